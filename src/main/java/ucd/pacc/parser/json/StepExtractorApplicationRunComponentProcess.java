/*
 * Reads a run-component-process step from a JSON step object. The step name, component name,
 * process name and properties are taken from the object's child of type componentProcess, while
 * the changed-component selection and other settings come from inherited getters. extract() builds
 * the step, sets anchor, resource-tag and changed-component selection, applies each optional
 * setting only when present, and then adds the properties. Two nested subclasses decide the
 * changed-component selection: one supplies none, the other builds it from resourceSelectionMode
 * and componentIds.
 */
package ucd.pacc.parser.json;

import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import ucd.pacc.model.ApplicationRunComponentProcessStep;
import ucd.pacc.model.ChangedComponentResourceListSelection;
import ucd.pacc.model.ChangedComponentResourceSelectionMode;
import ucd.pacc.model.ComponentName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.Property;
import ucd.pacc.model.StepName;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

abstract class StepExtractorApplicationRunComponentProcess extends StepExtractor<ApplicationRunComponentProcessStep>
{
	/**
	 * Variant for steps that carry no changed-component selection; the step always receives an
	 * empty Optional.
	 */
	static class WithoutChangedComponents extends StepExtractorApplicationRunComponentProcess
	{
		WithoutChangedComponents(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
		{
			super(position, object, jsonUtil);
		}

		@Override
		protected Optional<ChangedComponentResourceListSelection> getByChangedComponent()
		{
			return Optional.empty();
		}
	}

	/**
	 * Variant whose selection combines a mandatory resourceSelectionMode with an optional list of
	 * component ids.
	 */
	static class WithChangedComponents extends StepExtractorApplicationRunComponentProcess
	{
		WithChangedComponents(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
		{
			super(position, object, jsonUtil);
		}

		@Override
		protected Optional<ChangedComponentResourceListSelection> getByChangedComponent()
		{
			// The selection mode is required, so a missing resourceSelectionMode fails here before
			// any component id is read.
			var result = new ChangedComponentResourceListSelection(getSelectionMode());
			getComponentIdStrings().map(s -> parse(ComponentName::new, s)).forEach(result::addComponent);

			return Optional.of(result);
		}

		private ChangedComponentResourceSelectionMode getSelectionMode()
		{
			return parse(
				ChangedComponentResourceSelectionMode::getForJsonKeyword,
				mustFindString(new JsonKey("resourceSelectionMode"), BASE));
		}

		private Stream<String> getComponentIdStrings()
		{
			// componentIds may be a JSON array of strings or a single comma-separated string; any
			// other value type is rejected.
			return Optional.ofNullable(object.get("componentIds"))
				.map(
					ids -> {
						switch (ids.getValueType())
						{
							case ARRAY :
								var array = (JsonArray) ids;
								// Each array element is checked with checkIsJsonString, naming the
								// componentIds field, ahead of the cast to JsonString.
								return array
									.stream()
									.peek(id -> checkIsJsonString("componentIds", id))
									.map(JsonString.class::cast)
									.map(JsonString::getString);
							case STRING :
								var string = ((JsonString) ids).getString();
								// Splitting on a comma with surrounding blanks, then trimming and
								// dropping empties, turns " a, b ,,c " into "a", "b", "c".
								return Arrays.stream(string.split("\\s*,\\s*")).map(String::trim).filter(Util::isNotEmpty);
							default :
								// An explicit JSON null is not treated as absent: its value type
								// is NULL, so it lands here and throws.
								throw createSyntaxExceptionCarrier(
									"unparseable value for field 'componentIds' in " + context);
						}
					})
				.orElse(Stream.empty());
		}
	}

	StepExtractorApplicationRunComponentProcess(
		ParseSourcePosition position,
		JsonObject object,
		JsonUtil jsonUtil)
	{
		super(position, object, "run component process step", jsonUtil);
	}

	@Override
	public ApplicationRunComponentProcessStep extract()
	{
		var step = new ApplicationRunComponentProcessStep(position, getStepName(), getComponentName(), getProcessName());

		step.setAnchor(getAnchor());
		step.setByResourceTag(getByResourceTag());
		step.setByChangedComponent(getByChangedComponent());

		// Each optional setting is applied only when found, so otherwise the step keeps its own
		// default.
		getMaxConcurrentProcesses().ifPresent(step::setMaxConcurrentProcesses);
		getFailFast().ifPresent(step::setFailFast);
		getIgnoreChildWarnings().ifPresent(step::setIgnoreChildWarnings);
		getRunOnFirstOnlineResourceOnly().ifPresent(step::setRunOnFirstOnlineResourceOnly);
		step.setPreconditionScript(getPreconditionScript());

		findProperties().forEach(step::addProperty);

		return step;
	}

	@Override
	protected StepName getStepName()
	{
		// Overrides the inherited lookup: the name is required on the componentProcess child, not
		// on the step object itself.
		return parse(
			StepName::new,
			mustFindString(new JsonKey("name"), new JsonPath("$.children[?(@.type == 'componentProcess')]")));
	}

	protected ComponentName getComponentName()
	{
		return parse(
			ComponentName::new,
			mustFindString(new JsonKey("componentName"), new JsonPath("$.children[?(@.type == 'componentProcess')]")));
	}

	protected ProcessName getProcessName()
	{
		return parse(
			ProcessName::new,
			mustFindString(
				new JsonKey("componentProcessName"),
				new JsonPath("$.children[?(@.type == 'componentProcess')]")));
	}

	@Override
	protected Stream<Property> findProperties()
	{
		var properties =
			findJsonObject(new JsonKey("properties"), new JsonPath("$.children[?(@.type == 'componentProcess')]"));
		// With no properties object on the componentProcess child, the step gets no properties;
		// otherwise each entry becomes one Property via extractProperty.
		if (!properties.isPresent())
			return Stream.empty();

		return properties.get().entrySet().stream().map(this::extractProperty);
	}

	protected abstract Optional<ChangedComponentResourceListSelection> getByChangedComponent();
}
