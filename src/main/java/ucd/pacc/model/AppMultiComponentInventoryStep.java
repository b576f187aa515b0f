/*
 * Gives a multi-component step a target inventory status. The status must be non-null at
 * construction and is returned unchanged by getTargetInventoryStatus.
 */
package ucd.pacc.model;

import java.util.Objects;

public abstract class AppMultiComponentInventoryStep
  extends AppMultiComponentStep
  implements InventoryStep
{
  /**
   * Holds the status given to the constructor until it is replaced through
   * setTargetInventoryStatus.
   */
  private InventoryStatusName targetInventoryStatus;

  protected AppMultiComponentInventoryStep(ParseSourcePosition position, StepName name, ProcessName process, InventoryStatusName targetInventoryStatus)
  {
    super(position, name, process);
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
    this.targetInventoryStatus = targetInventoryStatus;
  }
}
