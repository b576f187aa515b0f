/*
 * Adds a component name and an append-only list of properties to an application process step,
 * fulfilling ComponentStep. Properties can only be added through addProperty, which rejects null,
 * and they are read back as an unmodifiable view in insertion order.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class AppComponentStep
  extends AppProcessResourceStep
  implements ComponentStep
{
  private ComponentName component;
  /**
   * Owned by this step and never handed out directly; getProperties wraps it.
   */
  private final List<Property> properties;

  protected AppComponentStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process)
  {
    super(position, name, process);
    this.component = Objects.requireNonNull(component);
    // Starts empty, so a new step has no properties until addProperty is called.
    this.properties = new ArrayList<>();
  }

  @Override
  public ComponentName getComponent()
  {
    return component;
  }

  @Override
  public void setComponent(ComponentName component)
  {
    this.component = component;
  }

  @Override
  public void addProperty(Property property)
  {
    properties.add(Objects.requireNonNull(property));
  }

  @Override
  public List<Property> getProperties()
  {
    return Collections.unmodifiableList(properties);
  }
}
