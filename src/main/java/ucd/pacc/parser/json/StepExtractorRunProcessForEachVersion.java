/*
 * Builds a RunProcessForEachVersionStep from the step name, component name and process name, then
 * passes it to the base class's configureStep.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.RunProcessForEachVersionStep;
import ucd.pacc.util.JsonUtil;

class StepExtractorRunProcessForEachVersion
		extends StepExtractorAppSingleComponent<RunProcessForEachVersionStep> {

	StepExtractorRunProcessForEachVersion(ParseSourcePosition position, JsonObject object,
			JsonUtil jsonUtil) {
		// The last argument gives the base class the iterator type keyword for this step kind; the
		// uninstall extractors pass uninstallAllVersionsIterator here instead.
		super(position, object, "run process for each version step", jsonUtil,
				"allVersionsIterator");
	}

	@Override
	public RunProcessForEachVersionStep extract() {
		RunProcessForEachVersionStep step = new RunProcessForEachVersionStep(position, getStepName(),
				getComponentName(), getProcessName());
		configureStep(step);
		return step;
	}

}
