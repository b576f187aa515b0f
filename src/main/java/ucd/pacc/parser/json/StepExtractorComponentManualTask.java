/*
 * Builds a component manual task step from a JSON step object: extract() creates the step from
 * position and step name, then the inherited configureStep fills in the manual-task settings.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ComponentManualTaskStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorComponentManualTask extends StepExtractorAbstractManualTask<ComponentManualTaskStep>
{
	StepExtractorComponentManualTask(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "component manual task step", jsonUtil);
	}

	@Override
	public ComponentManualTaskStep extract()
	{
		var step = new ComponentManualTaskStep(position, getStepName());
		configureStep(step);
		return step;
	}
}
