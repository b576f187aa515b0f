/*
 * Tag-based counterpart of the list selection: a required mode plus an optional component tag,
 * which starts empty. Both setters reject null, so getMode and getByComponentTag never return
 * null, and the tag is cleared with Optional.empty().
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public class ChangedComponentResourceTagSelection
{
  private ChangedComponentResourceSelectionMode mode;
  private Optional<ComponentTagName> byComponentTag;

  public ChangedComponentResourceTagSelection(ChangedComponentResourceSelectionMode mode)
  {
    this.mode = Objects.requireNonNull(mode);
    this.byComponentTag = Optional.empty();
  }

  public ChangedComponentResourceSelectionMode getMode()
  {
    return mode;
  }

  public void setMode(ChangedComponentResourceSelectionMode mode)
  {
    this.mode = Objects.requireNonNull(mode);
  }

  public Optional<ComponentTagName> getByComponentTag()
  {
    return byComponentTag;
  }

  public void setByComponentTag(Optional<ComponentTagName> byComponentTag)
  {
    this.byComponentTag = Objects.requireNonNull(byComponentTag);
  }
}
