/*
 * Builds an install-component step: the single-component base is given the key
 * inventoryVersionDiff, and extract() creates the step from step, component and process names plus
 * target inventory status before the shared configuration.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.InstallComponentStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorInstallComponent extends StepExtractorAppSingleComponent<InstallComponentStep>
{
	StepExtractorInstallComponent(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "install component step", jsonUtil, "inventoryVersionDiff");
	}

	@Override
	public InstallComponentStep extract()
	{
		var step = new InstallComponentStep(
			position, getStepName(), getComponentName(), getProcessName(), getTargetInventoryStatus());
		configureStep(step);
		return step;
	}
}
