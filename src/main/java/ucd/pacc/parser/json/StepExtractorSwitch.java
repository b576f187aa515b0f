/*
 * Builds a SwitchStep whose switch expression is the top-level "propertyName" string, which the
 * PropertyNameOrExpression.create factory turns into an expression through the base class's parse
 * helper.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PropertyNameOrExpression;
import ucd.pacc.model.SwitchStep;
import ucd.pacc.util.JsonUtil;

class StepExtractorSwitch extends StepExtractor<SwitchStep> {

	StepExtractorSwitch(final ParseSourcePosition position, final JsonObject object,
			final JsonUtil jsonUtil) {
		super(position, object, "switch step", jsonUtil);
	}

	@Override
	public SwitchStep extract() {
		return new SwitchStep(position, getStepName(), getExpression());
	}

	private PropertyNameOrExpression getExpression() {
		return parse(PropertyNameOrExpression::create, mustGetString("propertyName"));
	}

}
