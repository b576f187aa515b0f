package ucd.pacc.model;

public class StepActionStart extends StepAction {

	private final StepName target;

	public StepActionStart(StepName target) {
		this.target = target;
		// A null target makes construction fail.
		target.getClass();
	}

	public StepName getTarget() {
		return target;
	}
}
