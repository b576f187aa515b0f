/*
 * An action that targets a given finish step; the target name is read from that step on each call.
 */
package ucd.pacc.model;

import java.util.Objects;

public class StepActionFinish extends StepAction {

	private final FinishStep finishStep;

	public StepActionFinish(FinishStep target) {
		this.finishStep = target;
		Objects.requireNonNull(target);
	}

	public StepName getTarget() {
		return finishStep.getName();
	}
}
