/*
 * Builds a SetFinalProcessStatusStep whose status comes from the top-level "status" string, which
 * FinalStatus.getForJsonKeyword converts to a FinalStatus.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.FinalStatus;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.SetFinalProcessStatusStep;
import ucd.pacc.util.JsonUtil;

class StepExtractorSetFinalProcessStatus extends StepExtractor<SetFinalProcessStatusStep> {

	StepExtractorSetFinalProcessStatus(final ParseSourcePosition position, final JsonObject object,
			final JsonUtil jsonUtil) {
		super(position, object, "set final process status step", jsonUtil);
	}

	@Override
	public SetFinalProcessStatusStep extract() {
		return new SetFinalProcessStatusStep(position, getStepName(), getFinalStatus());
	}

	private FinalStatus getFinalStatus() {
		// The conversion runs inside parse, which receives the raw string and the keyword lookup
		// as a function.
		return parse(FinalStatus::getForJsonKeyword, mustGetString("status"));
	}

}
