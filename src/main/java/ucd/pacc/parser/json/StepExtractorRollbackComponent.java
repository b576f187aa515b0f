/*
 * Builds a rollback-component step: the single-component base is given the key
 * uninstallVersionDiff, and extract() passes step, component and process names, the removal type
 * and the target inventory status before the shared configuration.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.RollbackComponentStep;
import ucd.pacc.model.RollbackRemovalType;
import ucd.pacc.util.JsonUtil;

class StepExtractorRollbackComponent extends StepExtractorAppSingleComponent<RollbackComponentStep>
{
	StepExtractorRollbackComponent(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "rollback component step", jsonUtil, "uninstallVersionDiff");
	}

	@Override
	public RollbackComponentStep extract()
	{
		var step = new RollbackComponentStep(
			position,
			getStepName(),
			getComponentName(),
			getProcessName(),
			getRemovalType(RollbackRemovalType::getForJsonKeyword),
			getTargetInventoryStatus());
		configureStep(step);
		return step;
	}
}
