/*
 * Extends a component step with a target inventory status name. The constructor requires it and
 * setTargetInventoryStatus rejects null, so getTargetInventoryStatus never returns null.
 */
package ucd.pacc.model;

import java.util.Objects;

public abstract class AppComponentInventoryStep
  extends AppComponentStep
  implements ComponentStep, InventoryStep
{
  private InventoryStatusName targetInventoryStatus;

  protected AppComponentInventoryStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process, InventoryStatusName targetInventoryStatus)
  {
    super(position, name, component, process);
    // Throws NullPointerException at construction if no status is given, before the object can be
    // used.
    this.targetInventoryStatus = Objects.requireNonNull(targetInventoryStatus);
  }

  @Override
  public InventoryStatusName getTargetInventoryStatus()
  {
    return targetInventoryStatus;
  }

  @Override
  public void setTargetInventoryStatus(InventoryStatusName targetInventoryStatus)
  {
    this.targetInventoryStatus = Objects.requireNonNull(targetInventoryStatus);
  }
}
