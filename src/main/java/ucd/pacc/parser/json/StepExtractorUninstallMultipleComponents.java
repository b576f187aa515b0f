/*
 * Builds an UninstallMultipleComponentsStep the way the single-component uninstall extractor does,
 * but without a component name; the step name, process name, removal type and target inventory
 * status go into the constructor before configureStep runs.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.UninstallMultipleComponentsStep;
import ucd.pacc.model.UninstallRemovalType;
import ucd.pacc.util.JsonUtil;

class StepExtractorUninstallMultipleComponents
		extends StepExtractorAppMultiComponent<UninstallMultipleComponentsStep> {

	StepExtractorUninstallMultipleComponents(ParseSourcePosition position, JsonObject object,
			JsonUtil jsonUtil) {
		// Uses the same uninstallAllVersionsIterator type keyword as the single-component
		// uninstall extractor.
		super(position, object, "uninstall multiple components step", jsonUtil,
				"uninstallAllVersionsIterator");
	}

	@Override
	public UninstallMultipleComponentsStep extract() {
		UninstallMultipleComponentsStep step = new UninstallMultipleComponentsStep(position,
				getStepName(), getProcessName(), getRemovalType(UninstallRemovalType::getForJsonKeyword),
				getTargetInventoryStatus());
		configureStep(step);
		return step;
	}

}
