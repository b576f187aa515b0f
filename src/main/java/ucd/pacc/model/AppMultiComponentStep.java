/*
 * A step that acts on several components of an application process. It has an optional component
 * tag filter and a cap on how many components run at once.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public abstract class AppMultiComponentStep
  extends AppProcessResourceStep
  implements MultiComponentStep
{
  /**
   * Starts as a limit of 100 from Concurrency.limited(100). setMaxConcurrentComponents can replace
   * it with any non-null Concurrency.
   */
  private Concurrency maxConcurrentComponents;
  /**
   * Empty until set. The setter takes an Optional and rejects null, so a caller clears the tag by
   * passing Optional.empty().
   */
  private Optional<ComponentTagName> byComponentTag = Optional.empty();

  protected AppMultiComponentStep(ParseSourcePosition position, StepName name, ProcessName process)
  {
    super(position, name, process);
    this.maxConcurrentComponents = Concurrency.limited(100);
  }

  @Override
  public Optional<ComponentTagName> getByComponentTag()
  {
    return byComponentTag;
  }

  @Override
  public void setByComponentTag(Optional<ComponentTagName> byComponentTag)
  {
    this.byComponentTag = Objects.requireNonNull(byComponentTag);
  }

  @Override
  public Concurrency getMaxConcurrentComponents()
  {
    return maxConcurrentComponents;
  }

  @Override
  public void setMaxConcurrentComponents(Concurrency maxConcurrentComponents)
  {
    this.maxConcurrentComponents = Objects.requireNonNull(maxConcurrentComponents);
  }
}
