/*
 * Builds an AcquireLockStep from a step's JSON object, with the step name from the base extractor
 * and the lock expression parsed from the mandatory "lockName" field, under the "acquire lock
 * step" context.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.AcquireLockStep;
import ucd.pacc.model.LockExpression;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.util.JsonUtil;

class StepExtractorAcquireLock extends StepExtractor<AcquireLockStep> {

    StepExtractorAcquireLock(ParseSourcePosition position,
                             JsonObject          object,
                             JsonUtil            jsonUtil) {
        super(position, object, "acquire lock step", jsonUtil);
    }

    @Override
    public AcquireLockStep extract() {
        return new AcquireLockStep(position, getStepName(), getLockExpression());
    }

    private LockExpression getLockExpression() {
        return parse(LockExpression::new, mustGetString("lockName"));
    }
}
