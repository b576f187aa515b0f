/*
 * Action group step that removes an inventory status. The status name is required in both the
 * constructor and the setter, and null throws NullPointerException in either. toString shows the
 * "remove-inventory-status" keyword, the quoted step name and the quoted status.
 */
package ucd.pacc.model;

import java.util.Objects;

public class RemoveInventoryStatusStep extends ActionGroupStep {

	private InventoryStatusName status;

	public RemoveInventoryStatusStep(ParseSourcePosition position, StepName name, InventoryStatusName status) {
		super(position, name);
		this.status = status;
		Objects.requireNonNull(status);
	}

	public InventoryStatusName getStatus() {
		return status;
	}

	public void setStatus(InventoryStatusName status) {
		Objects.requireNonNull(status);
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
