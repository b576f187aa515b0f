package ucd.pacc.model;

public class StepActionFinish extends StepAction {

	private final FinishStep finishStep;

	public StepActionFinish(FinishStep target) {
		this.finishStep = target;
		target.getClass();
	}

	/**
	 * Reads the finish step's current name, so renaming that step changes the target.
	 */
	public StepName getTarget() {
		return finishStep.getName();
	}
}
