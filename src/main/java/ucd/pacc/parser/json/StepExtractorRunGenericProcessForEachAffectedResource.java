/*
 * Builds a RunGenericProcessForEachAffectedResourceStep, reading the step name and process name
 * from the child whose type is runProcess instead of from the top-level object, and then passes
 * the step to the base class's configureStep.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.RunGenericProcessForEachAffectedResourceStep;
import ucd.pacc.model.StepName;
import ucd.pacc.util.JsonUtil;

class StepExtractorRunGenericProcessForEachAffectedResource
		extends StepExtractorAppProcess<RunGenericProcessForEachAffectedResourceStep> {

	public StepExtractorRunGenericProcessForEachAffectedResource(ParseSourcePosition position,
			JsonObject object, JsonUtil jsonUtil) {
		super(position, object, "run generic process for each affected resource step", jsonUtil);
	}

	@Override
	public RunGenericProcessForEachAffectedResourceStep extract() {
		RunGenericProcessForEachAffectedResourceStep step = new RunGenericProcessForEachAffectedResourceStep(
				position, getStepName(), getProcessName());
		configureStep(step);
		return step;
	}

	@Override
	protected StepName getStepName() {
		// The JSONPath filter picks entries of the children array whose type is runProcess; for
		// children [{"type":"runProcess","name":"deploy"}] the step name is "deploy".
		return parse(StepName::new, mustFindString(new JsonKey("name"),
				new JsonPath("$.children[?(@.type == 'runProcess')]")));
	}

	@Override
	protected ProcessName getProcessName() {
		return parse(ProcessName::new, mustFindString(new JsonKey("processName"),
				new JsonPath("$.children[?(@.type == 'runProcess')]")));
	}

}
