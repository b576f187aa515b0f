/*
 * Builds a generic manual task step: extract() runs the inherited configureStep, which uses the
 * approval restriction overridden here, then sets whether a comment is required and the optional
 * comment prompt. The restriction is either deploying-user-only or a set of named users and groups
 * read from comma-separated strings.
 */
package ucd.pacc.parser.json;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.json.JsonObject;
import javax.json.JsonString;

import ucd.pacc.model.CommentPrompt;
import ucd.pacc.model.DeployingUserTaskApprovalRestriction;
import ucd.pacc.model.GenericManualTaskStep;
import ucd.pacc.model.GroupName;
import ucd.pacc.model.IdentityBasedTaskApprovalRestriction;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.TaskApprovalRestriction;
import ucd.pacc.model.UserName;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

class StepExtractorGenericManualTask extends StepExtractorAbstractManualTask<GenericManualTaskStep>
{
	StepExtractorGenericManualTask(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "generic manual task step", jsonUtil);
	}

	@Override
	public GenericManualTaskStep extract()
	{
		var step = new GenericManualTaskStep(position, getStepName());

		configureStep(step);
		step.setCommentRequired(getCommentRequired());
		step.setCommentPrompt(getCommentPrompt());

		return step;
	}

	@Override
	protected TaskApprovalRestriction getApprovalRestriction()
	{
		// A true deployingUserOnly wins outright, and any userNames or groupNames are then
		// ignored.
		if (getBoolean("deployingUserOnly"))
			return new DeployingUserTaskApprovalRestriction();

		// When both userNames and groupNames are missing, the restriction is returned with no
		// users and no groups.
		var result = new IdentityBasedTaskApprovalRestriction();
		getCommaSeparatedList("userNames", UserName::new).forEach(result::addUser);
		getCommaSeparatedList("groupNames", GroupName::new).forEach(result::addGroup);

		return result;
	}

	protected <T> Stream<T> getCommaSeparatedList(String key, Function<String, T> ctor)
	{
		// A missing key yields an empty stream; otherwise the string is split by splitOnCommas and
		// each piece is parsed through ctor.
		return Optional
			.ofNullable(object.getJsonString(key))
			.map(JsonString::getString)
			.map(this::splitOnCommas)
			.orElse(Stream.empty())
			.map(createParser(ctor));
	}

	protected boolean getCommentRequired()
	{
		return getBoolean("commentRequired");
	}

	protected boolean getBoolean(String key)
	{
		// A missing key reads as false; a present value that is not a JSON boolean makes
		// getBoolean throw ClassCastException.
		return object.containsKey(key) && object.getBoolean(key);
	}

	protected Optional<CommentPrompt> getCommentPrompt()
	{
		// An empty commentPrompt counts the same as a missing one, leaving the Optional empty.
		return Optional
			.ofNullable(object.getJsonString("commentPrompt"))
			.map(JsonString::getString)
			.filter(Util::isNotEmpty)
			.map(createParser(CommentPrompt::new));
	}
}
