/*
 * Builds an AddInventoryStatusStep from a step's JSON object, combining the step name from the
 * base extractor with an InventoryStatusName parsed from the mandatory "status" field, under the
 * "add inventory status step" context.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.AddInventoryStatusStep;
import ucd.pacc.model.InventoryStatusName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorAddInventoryStatus extends StepExtractor<AddInventoryStatusStep> {

    StepExtractorAddInventoryStatus(ParseSourcePosition position,
                                    JsonObject          object,
                                    JsonUtil            jsonUtil) {
        super(position, object, "add inventory status step", jsonUtil);
    }

    @Override
    public AddInventoryStatusStep extract() {
        return new AddInventoryStatusStep(position, getStepName(), getStatusName());
    }

    private InventoryStatusName getStatusName() {
        return parse(InventoryStatusName::new, mustGetString("status"));
    }
}
