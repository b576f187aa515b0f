/*
 * A generated entry node for a step graph, with a fixed synthesized position.
 */
package ucd.pacc.model;

import java.util.UUID;

public class StartStep extends ActionStep {

	public StartStep() {
		// The name is "start-" plus a random UUID, 42 characters, so each instance gets its own
		// name well inside StepName's 255 limit.
		super(new ParseSourcePosition(new ParseSourceName("<synthesized>"), 1, 1), new StepName("start-" + UUID.randomUUID()));
	}

	@Override
	public String getPacStepKeyword() {
		return "start";
	}
}
