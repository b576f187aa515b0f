/*
 * Models a step that sets the process's final status. The status is held in a field that both the
 * constructor and the setter keep non-null. toString prints the keyword, the quoted step name and
 * the status.
 */
package ucd.pacc.model;

import java.util.Objects;

public class SetFinalProcessStatusStep extends ActionGroupStep {

	private FinalStatus status;

	public SetFinalProcessStatusStep(ParseSourcePosition position, StepName name, FinalStatus status) {
		super(position, name);
		this.status = status;
		Objects.requireNonNull(status);
	}

	public FinalStatus getStatus() {
		return status;
	}
	
	public void setStatus(FinalStatus status) {
		Objects.requireNonNull(status);
		this.status = status;
	}
	
	@Override
	public String getPacStepKeyword() {
		return "set-final-process-status";
	}
	
	@Override
	public String toString() {
		return "{" + getPacStepKeyword() + " " + getName().quote() + " status=" + getStatus() + "}";
	}
}
