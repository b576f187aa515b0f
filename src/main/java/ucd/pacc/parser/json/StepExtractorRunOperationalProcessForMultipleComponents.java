/*
 * Builds a RunOperationalProcessForMultipleComponentsStep through one of two nested variants that
 * differ in which iterator child of the JSON object holds the operational data.
 * WithoutChangedComponents searches a componentEnvironmentIterator child and sets no
 * changed-component selection, while WithChangedComponents searches a changedResourceIterator
 * child and also builds a selection from its resourceSelectionMode and monitorTag.
 * getOperationalProcessFilterContainerType feeds the JSONPath expressions for the step name and
 * the resource tag, so both lookups follow the chosen variant.
 */
package ucd.pacc.parser.json;

import java.util.Optional;

import javax.json.JsonObject;

import ucd.pacc.model.ChangedComponentResourceSelectionMode;
import ucd.pacc.model.ChangedComponentResourceTagSelection;
import ucd.pacc.model.ComponentTagName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.RunOperationalProcessForMultipleComponentsStep;
import ucd.pacc.model.StepName;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

abstract class StepExtractorRunOperationalProcessForMultipleComponents
		extends StepExtractorAppProcess<RunOperationalProcessForMultipleComponentsStep> {

	static class WithoutChangedComponents extends StepExtractorRunOperationalProcessForMultipleComponents {

		WithoutChangedComponents(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil) {
			super(position, object, jsonUtil);
		}

		@Override
		protected Optional<ChangedComponentResourceTagSelection> getByChangedComponent() {
			return Optional.empty();
		}

		@Override
		protected String getOperationalProcessFilterContainerType() {
			return "componentEnvironmentIterator";
		}

	}

	static class WithChangedComponents extends StepExtractorRunOperationalProcessForMultipleComponents {

		WithChangedComponents(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil) {
			super(position, object, jsonUtil);
		}

		@Override
		protected Optional<ChangedComponentResourceTagSelection> getByChangedComponent() {
			// The selection mode is required and goes into the constructor; the monitored
			// component tag is optional and is set afterwards.
			ChangedComponentResourceTagSelection result = new ChangedComponentResourceTagSelection(
					getSelectionMode());
			result.setByComponentTag(getMonitoredComponentTag());
			return Optional.of(result);
		}

		@Override
		protected String getOperationalProcessFilterContainerType() {
			return "changedResourceIterator";
		}

		private ChangedComponentResourceSelectionMode getSelectionMode() {
			return parse(ChangedComponentResourceSelectionMode::getForJsonKeyword,
					mustFindString(new JsonKey("resourceSelectionMode"),
							new JsonPath("$.children[?(@.type == 'changedResourceIterator')]")));
		}

		private Optional<ComponentTagName> getMonitoredComponentTag() {
			// A missing monitorTag, or one rejected by Util.isNotEmpty, gives an empty tag.
			return findString(new JsonKey("monitorTag"),
					new JsonPath("$.children[?(@.type == 'changedResourceIterator')]"))
							.filter(Util::isNotEmpty).map(createParser(ComponentTagName::new));
		}

	}

	public StepExtractorRunOperationalProcessForMultipleComponents(ParseSourcePosition position,
			JsonObject object, JsonUtil jsonUtil) {
		super(position, object, "run operation process for multiple components step", jsonUtil);
	}

	@Override
	public RunOperationalProcessForMultipleComponentsStep extract() {
		RunOperationalProcessForMultipleComponentsStep step = new RunOperationalProcessForMultipleComponentsStep(
				position, getStepName(), getProcessName());
		configureStep(step);
		step.setByComponentTag(getByComponentTag());
		step.setByChangedComponent(getByChangedComponent());
		// The setter is called only when a maximum is present.
		getMaxConcurrentComponents().ifPresent(step::setMaxConcurrentComponents);
		return step;
	}

	@Override
	protected StepName getStepName() {
		// The name sits three levels down: container child, then operationalProcessFilter, then
		// componentProcess; for WithChangedComponents the path begins $.children[?(@.type ==
		// 'changedResourceIterator')].
		return parse(StepName::new,
				mustFindString(new JsonKey("name"),
						new JsonPath("$.children[?(@.type == '" + getOperationalProcessFilterContainerType()
								+ "')].children[?(@.type == 'operationalProcessFilter')]"
								+ ".children[?(@.type == 'componentProcess')]")));
	}

	@Override
	protected Optional<ResourceTagName> getByResourceTag() {
		// tagId is read from the container child itself, and an empty value is treated like a
		// missing one.
		return findString(new JsonKey("tagId"), new JsonPath("$.children[?(@.type == '"
				+ getOperationalProcessFilterContainerType() + "')]")).filter(Util::isNotEmpty)
						.map(createParser(ResourceTagName::new));
	}

	/**
	 * Empty means the step gets no changed-component selection.
	 */
	protected abstract Optional<ChangedComponentResourceTagSelection> getByChangedComponent();

	/**
	 * Returns the type keyword of the iterator child that wraps the operational process filter.
	 */
	protected abstract String getOperationalProcessFilterContainerType();

}
