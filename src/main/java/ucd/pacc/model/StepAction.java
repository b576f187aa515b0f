/*
 * Base for an action that leads to a target step, identified by name. Its optional source position
 * is empty by default and can never be null.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public abstract class StepAction {

	private Optional<ParseSourcePosition> position = Optional.empty();
	
	protected StepAction() {
	}
	
	public abstract StepName getTarget();

	public Optional<ParseSourcePosition> getPosition() {
		return position;
	}
	public void setPosition(Optional<ParseSourcePosition> position) {
		Objects.requireNonNull(position);
		this.position = position;
	}
}
