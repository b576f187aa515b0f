/*
 * Builds an AddProcessWarningStep from a step's JSON object, pairing the step name from the base
 * extractor with a Warning parsed from the mandatory "warningMessage" field, under the "add
 * process warning step" context.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.AddProcessWarningStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.Warning;
import ucd.pacc.util.JsonUtil;

class StepExtractorAddProcessWarning extends StepExtractor<AddProcessWarningStep> {

    StepExtractorAddProcessWarning(ParseSourcePosition position,
                                   JsonObject          object,
                                   JsonUtil            jsonUtil) {
        super(position, object, "add process warning step", jsonUtil);
    }

    @Override
    public AddProcessWarningStep extract() {
        return new AddProcessWarningStep(position, getStepName(), getWarning());
    }

    private Warning getWarning() {
        return parse(Warning::new, mustGetString("warningMessage"));
    }
}
