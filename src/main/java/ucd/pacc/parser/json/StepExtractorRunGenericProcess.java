/*
 * Builds a RunGenericProcessStep from one JSON step object: the step name and a required process
 * name go into the constructor, then an optional resource path, an optional ignore-child-warnings
 * flag and any properties are applied to the new step before it is returned.
 */
package ucd.pacc.parser.json;

import java.util.Optional;

import javax.json.JsonObject;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.ResourcePath;
import ucd.pacc.model.RunGenericProcessStep;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

class StepExtractorRunGenericProcess extends StepExtractor<RunGenericProcessStep> {

	StepExtractorRunGenericProcess(final ParseSourcePosition position, final JsonObject object,
			final JsonUtil jsonUtil) {
		super(position, object, "run generic process step", jsonUtil);
	}

	@Override
	public RunGenericProcessStep extract() {
		RunGenericProcessStep step = new RunGenericProcessStep(position, getStepName(),
				getProcessName());
		step.setResourcePath(getResourcePath());
		getIgnoreChildWarnings().ifPresent(step::setIgnoreChildWarnings);
		findProperties().forEach(step::addProperty);
		return step;
	}

	private ProcessName getProcessName() {
		return parse(ProcessName::new, mustFindString(new JsonKey("processName"), BASE));
	}

	private Optional<ResourcePath> getResourcePath() {
		// A missing key and a value rejected by Util.isNotEmpty both end as an empty Optional,
		// which leaves the resource path unset.
		return findString(new JsonKey("resourcePath"), BASE).filter(Util::isNotEmpty)
				.map(createParser(ResourcePath::new));
	}

}
