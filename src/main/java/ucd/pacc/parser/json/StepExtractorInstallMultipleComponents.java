/*
 * Builds an install-multiple-components step: the multi-component base is given the key
 * inventoryVersionDiff, and extract() creates the step from step name, process name and target
 * inventory status, with no single component name, then applies the shared configuration.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.InstallMultipleComponentsStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorInstallMultipleComponents extends StepExtractorAppMultiComponent<InstallMultipleComponentsStep>
{
	StepExtractorInstallMultipleComponents(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "install multiple components step", jsonUtil, "inventoryVersionDiff");
	}

	@Override
	public InstallMultipleComponentsStep extract()
	{
		var step = new InstallMultipleComponentsStep(
			position, getStepName(), getProcessName(), getTargetInventoryStatus());
		configureStep(step);
		return step;
	}
}
