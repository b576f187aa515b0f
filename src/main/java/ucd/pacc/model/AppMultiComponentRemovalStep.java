/*
 * A multi-component inventory step that also carries a removal type. The type parameter T lets
 * each subclass fix which RemovalType subtype it accepts, and the removal type is required to be
 * non-null at construction.
 */
package ucd.pacc.model;

import java.util.Objects;

public abstract class AppMultiComponentRemovalStep<T extends RemovalType>
  extends AppMultiComponentInventoryStep
  implements AppRemovalProcessStep<T>
{
  /**
   * Typed as T, so subclasses get their own removal type back from getRemovalType without a cast.
   */
  private T removalType;

  protected AppMultiComponentRemovalStep(ParseSourcePosition position, StepName name, ProcessName process, T removalType, InventoryStatusName targetInventoryStatus)
  {
    super(position, name, process, targetInventoryStatus);
    this.removalType = Objects.requireNonNull(removalType);
  }

  @Override
  public T getRemovalType()
  {
    return removalType;
  }

  @Override
  public void setRemovalType(T removalType)
  {
    this.removalType = removalType;
  }
}
