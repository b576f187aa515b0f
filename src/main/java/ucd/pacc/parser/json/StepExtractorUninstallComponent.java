/*
 * Builds an UninstallComponentStep for one component from the step name, component name, process
 * name, removal type and target inventory status, then passes the step to the base class's
 * configureStep.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.UninstallComponentStep;
import ucd.pacc.model.UninstallRemovalType;
import ucd.pacc.util.JsonUtil;

class StepExtractorUninstallComponent
		extends StepExtractorAppSingleComponent<UninstallComponentStep> {

	StepExtractorUninstallComponent(ParseSourcePosition position, JsonObject object,
			JsonUtil jsonUtil) {
		super(position, object, "uninstall component step", jsonUtil, "uninstallAllVersionsIterator");
	}

	@Override
	public UninstallComponentStep extract() {
		UninstallComponentStep step = new UninstallComponentStep(position, getStepName(),
				getComponentName(), getProcessName(),
				getRemovalType(UninstallRemovalType::getForJsonKeyword), getTargetInventoryStatus());
		configureStep(step);
		return step;
	}

}
