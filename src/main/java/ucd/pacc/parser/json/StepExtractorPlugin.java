/*
 * Builds a plugin step: extract() creates it from the step name and the required pluginName and
 * commandName, sets the precondition script and optional working directory, then adds every
 * property found.
 */
package ucd.pacc.parser.json;

import java.util.Optional;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PluginCommandName;
import ucd.pacc.model.PluginName;
import ucd.pacc.model.PluginStep;
import ucd.pacc.model.WorkingDirectory;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

class StepExtractorPlugin extends StepExtractor<PluginStep>
{
	StepExtractorPlugin(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "plugin step", jsonUtil);
	}

	@Override
	public PluginStep extract()
	{
		var step = new PluginStep(position, getStepName(), getPluginName(), getPluginCommandName());
		step.setPreconditionScript(getPreconditionScript());
		step.setWorkingDirectory(getWorkingDirectory());
		findProperties().forEach(step::addProperty);
		return step;
	}

	private PluginName getPluginName()
	{
		// pluginName and commandName are read with mustGetString, so a step lacking either fails
		// rather than building a partial PluginStep.
		return parse(PluginName::new, mustGetString("pluginName"));
	}

	private PluginCommandName getPluginCommandName()
	{
		return parse(PluginCommandName::new, mustGetString("commandName"));
	}

	private Optional<WorkingDirectory> getWorkingDirectory()
	{
		// An empty workingDir is treated like a missing one, leaving the working directory unset.
		return findString(new JsonKey("workingDir"), BASE).filter(Util::isNotEmpty).map(createParser(WorkingDirectory::new));
	}
}
