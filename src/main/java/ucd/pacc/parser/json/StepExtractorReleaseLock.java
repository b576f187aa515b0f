/*
 * Builds a release-lock step from its step name and a lock expression parsed from the required
 * lockName field.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.LockExpression;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ReleaseLockStep;
import ucd.pacc.util.JsonUtil;

class StepExtractorReleaseLock extends StepExtractor<ReleaseLockStep>
{
	StepExtractorReleaseLock(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "release lock step", jsonUtil);
	}

	@Override
	public ReleaseLockStep extract()
	{
		return new ReleaseLockStep(position, getStepName(), getLockExpression());
	}

	private LockExpression getLockExpression()
	{
		// The raw lockName text is wrapped as a LockExpression through the inherited parse.
		return parse(LockExpression::new, mustGetString("lockName"));
	}
}
