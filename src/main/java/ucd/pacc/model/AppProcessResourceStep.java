/*
 * Adds an optional resource tag to an application process step, starting empty. The setter accepts
 * Optional.empty() to clear the tag but rejects null, so getByResourceTag never returns null.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public abstract class AppProcessResourceStep
  extends AppProcessStep
  implements ResourceStep
{
  private Optional<ResourceTagName> byResourceTag;

  protected AppProcessResourceStep(ParseSourcePosition position, StepName name, ProcessName process)
  {
    super(position, name, process);
    this.byResourceTag = Optional.empty();
  }

  @Override
  public Optional<ResourceTagName> getByResourceTag()
  {
    return byResourceTag;
  }

  @Override
  public void setByResourceTag(Optional<ResourceTagName> byResourceTag)
  {
    this.byResourceTag = Objects.requireNonNull(byResourceTag);
  }
}
