/*
 * Selects resources by a mode plus an ordered list of component names. The mode is never null,
 * components are appended through addComponent, which rejects null, and the list is read back as
 * an unmodifiable view.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ChangedComponentResourceListSelection
{
  private ChangedComponentResourceSelectionMode mode;
  private final List<ComponentName> components;

  public ChangedComponentResourceListSelection(ChangedComponentResourceSelectionMode mode)
  {
    this.mode = Objects.requireNonNull(mode);
    this.components = new ArrayList<>();
  }

  public ChangedComponentResourceSelectionMode getMode()
  {
    return mode;
  }

  public void setMode(ChangedComponentResourceSelectionMode mode)
  {
    this.mode = Objects.requireNonNull(mode);
  }

  public void addComponent(ComponentName component)
  {
    components.add(Objects.requireNonNull(component));
  }

  public List<ComponentName> getComponents()
  {
    return Collections.unmodifiableList(components);
  }

  public boolean containsComponent(ComponentName name)
  {
    Objects.requireNonNull(name);
    // Linear scan using equals that rejects a null name up front. Duplicate entries make no
    // difference because it only asks whether any entry matches.
    return getComponents().stream().filter(c -> c.equals(name)).findAny().isPresent();
  }
}
