/*
 * An action-group step that adds an inventory status, given by name, and reports the pac keyword
 * "add-inventory-status". The constructor and setStatus both reject null, so getStatus never
 * returns null.
 */
package ucd.pacc.model;

import java.util.Objects;

public class AddInventoryStatusStep
  extends ActionGroupStep
{
  private InventoryStatusName status;

  public AddInventoryStatusStep(ParseSourcePosition position, StepName name, InventoryStatusName status)
  {
    super(position, name);
    this.status = Objects.requireNonNull(status);
  }

  public InventoryStatusName getStatus()
  {
    return status;
  }

  public void setStatus(InventoryStatusName status)
  {
    this.status = Objects.requireNonNull(status);
  }

  @Override
  public String getPacStepKeyword()
  {
    return "add-inventory-status";
  }

  @Override
  public String toString()
  {
    // Prints the keyword, then the quoted step name and the quoted status, all inside braces.
    return "{" + getPacStepKeyword() + " " + getName().quote() + " status=" + getStatus().quote() + "}";
  }
}
