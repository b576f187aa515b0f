/*
 * A step that runs a named component process directly inside an action group, not through an
 * application process. It carries its own ordered property list and implements PropertyContainer
 * itself, so properties are appended through addProperty, which rejects null, and read back as an
 * unmodifiable view.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ComponentRunComponentProcessStep
  extends ActionGroupStep
  implements PropertyContainer
{
  /**
   * Set once in the constructor and required to be non-null; this class has no setter for it.
   */
  private ProcessName process;
  private final List<Property> properties;

  public ComponentRunComponentProcessStep(ParseSourcePosition position, StepName name, ProcessName process)
  {
    super(position, name);

    this.process = Objects.requireNonNull(process);

    this.properties = new ArrayList<>();
  }

  public ProcessName getProcess()
  {
    return process;
  }

  @Override
  public List<Property> getProperties()
  {
    return Collections.unmodifiableList(properties);
  }

  @Override
  public void addProperty(Property property)
  {
    properties.add(Objects.requireNonNull(property));
  }

  @Override
  public String toString()
  {
    // Labels the process as componentProcess and leaves the properties out.
    return String.format("{%s %s componentProcess=%s}",
                         getPacStepKeyword(),
                         getName().quote(),
                         getProcess().quote());
  }

  @Override
  public String getPacStepKeyword()
  {
    return "component-run-component-process";
  }

  public String getJsonNamePrefix()
  {
    return "component-run-component-process";
  }
}
