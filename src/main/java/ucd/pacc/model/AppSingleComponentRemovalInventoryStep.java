/*
 * Single-component counterpart of AppMultiComponentRemovalStep. It is a component inventory step
 * carrying a removal type of subtype T, which must be non-null at construction, alongside the
 * target inventory status kept by its superclass.
 */
package ucd.pacc.model;

import java.util.Objects;

public abstract class AppSingleComponentRemovalInventoryStep<T extends RemovalType>
  extends AppComponentInventoryStep
  implements AppRemovalProcessStep<T>
{
  private T removalType;

  protected AppSingleComponentRemovalInventoryStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process, T removalType, InventoryStatusName targetInventoryStatus)
  {
    super(position, name, component, process, targetInventoryStatus);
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
