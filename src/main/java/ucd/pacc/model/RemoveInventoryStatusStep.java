package ucd.pacc.model;

/**
 * Step that removes an inventory status. The status is required, and setStatus rejects null before
 * replacing the current value.
 */
public class RemoveInventoryStatusStep extends ActionGroupStep {

	private InventoryStatusName status;

	public RemoveInventoryStatusStep(ParseSourcePosition position, StepName name, InventoryStatusName status) {
		super(position, name);
		this.status = status;
		status.getClass();
	}

	public InventoryStatusName getStatus() {
		return status;
	}

	public void setStatus(InventoryStatusName status) {
		status.getClass();
		this.status = status;
	}

	@Override
	public String getPacStepKeyword() {
		return "remove-inventory-status";
	}

	@Override
	public String toString() {
		return "{" + getPacStepKeyword() + " " + getName().quote() + " status=" + getStatus().quote() + "}";
	}

}
