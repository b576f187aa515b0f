/*
 * Builds a rollback-multiple-components step: the multi-component base is given the key
 * uninstallVersionDiff, and extract() passes step and process names, the removal type and the
 * target inventory status, with no single component name, then applies the shared configuration.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.RollbackMultipleComponentsStep;
import ucd.pacc.model.RollbackRemovalType;
import ucd.pacc.util.JsonUtil;

class StepExtractorRollbackMultipleComponents extends StepExtractorAppMultiComponent<RollbackMultipleComponentsStep>
{
	StepExtractorRollbackMultipleComponents(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "rollback multiple components step", jsonUtil, "uninstallVersionDiff");
	}

	@Override
	public RollbackMultipleComponentsStep extract()
	{
		var step = new RollbackMultipleComponentsStep(
			position,
			getStepName(),
			getProcessName(),
			getRemovalType(RollbackRemovalType::getForJsonKeyword),
			getTargetInventoryStatus());
		configureStep(step);
		return step;
	}
}
