/*
 * Builds an apply-configuration step: the constructor gives the single-component base the key
 * configurationDiff, and extract() creates the step from step, component and process names, then
 * applies the shared configuration.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ApplyConfigurationStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorApplyConfiguration extends StepExtractorAppSingleComponent<ApplyConfigurationStep>
{
	StepExtractorApplyConfiguration(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "apply configuration step", jsonUtil, "configurationDiff");
	}

	@Override
	public ApplyConfigurationStep extract()
	{
		var step = new ApplyConfigurationStep(position, getStepName(), getComponentName(), getProcessName());
		configureStep(step);
		return step;
	}
}
