/*
 * An action that targets a step by a fixed, non-null name given at construction.
 */
package ucd.pacc.model;

import java.util.Objects;

public class StepActionStart extends StepAction {

	private final StepName target;

	public StepActionStart(StepName target) {
		this.target = target;
		Objects.requireNonNull(target);
	}

	public StepName getTarget() {
		return target;
	}
}
