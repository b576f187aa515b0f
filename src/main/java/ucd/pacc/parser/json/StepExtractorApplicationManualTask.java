/*
 * Builds an application manual task step from one JSON step object: extract() creates the step
 * from the source position and the step name, then hands it to the inherited configureStep to fill
 * in the remaining manual-task settings.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ApplicationManualTaskStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorApplicationManualTask extends StepExtractorAbstractManualTask<ApplicationManualTaskStep>
{
	StepExtractorApplicationManualTask(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "application manual task step", jsonUtil);
	}

	@Override
	public ApplicationManualTaskStep extract()
	{
		var step = new ApplicationManualTaskStep(position, getStepName());
		configureStep(step);
		return step;
	}
}
