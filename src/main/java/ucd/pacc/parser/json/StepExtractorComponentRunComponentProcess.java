/*
 * Reads a component-level run-component-process step: extract() builds it from the inherited step
 * name and the process name below, then adds each property returned by the inherited
 * findProperties.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.ComponentRunComponentProcessStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.util.JsonUtil;

public class StepExtractorComponentRunComponentProcess extends StepExtractor<ComponentRunComponentProcessStep>
{
	protected StepExtractorComponentRunComponentProcess(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "run component process step", jsonUtil);
	}

	@Override
	public ComponentRunComponentProcessStep extract()
	{
		var result = new ComponentRunComponentProcessStep(position, getStepName(), getProcessName());
		findProperties().forEach(result::addProperty);

		return result;
	}

	private ProcessName getProcessName()
	{
		// The process name is required and read at BASE, rather than from a componentProcess child
		// as in the application-level extractor.
		return parse(ProcessName::new, mustFindString(new JsonKey("componentProcessName"), BASE));
	}
}
