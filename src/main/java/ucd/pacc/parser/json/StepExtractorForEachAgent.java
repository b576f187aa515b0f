/*
 * Builds a for-each-agent step whose body is a nested step graph. extract() names the step,
 * converts the child of type graph with GraphExtractor, sets the iteration limit only when
 * maxIteration is present, and adds one tag per id found. Tag ids come from a tagIds array when
 * one exists, otherwise from the id of each entry in tags.
 */
package ucd.pacc.parser.json;

import java.util.Optional;
import java.util.stream.Stream;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import ucd.pacc.model.Concurrency;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.StepGraph;
import ucd.pacc.util.JsonUtil;

class StepExtractorForEachAgent extends StepExtractor<ForEachAgentStep>
{
	StepExtractorForEachAgent(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "for each resource tag step", jsonUtil);
	}

	@Override
	public ForEachAgentStep extract()
	{
		var step = new ForEachAgentStep(position, getStepName());
		step.setGraph(getGraph());
		getMaxConcurrentAgents().ifPresent(step::setMaxConcurrentAgents);
		findTags().forEach(step::addTag);
		return step;
	}

	private StepGraph getGraph()
	{
		// The graph child is mandatory; its steps are extracted with the same source position and
		// JsonUtil as this step.
		return new GraphExtractor(findGraph(), position, jsonUtil).extract();
	}

	private Optional<Concurrency> getMaxConcurrentAgents()
	{
		// maxIteration is optional text converted by Concurrency.createFromJsonString; when absent
		// the step keeps its default.
		return findString(new JsonKey("maxIteration"), BASE).map(createParser(Concurrency::createFromJsonString));
	}

	private JsonObject findGraph()
	{
		return mustFindJsonObjectNode(new JsonPath("$.children[?(@.type == 'graph')]"));
	}

	private Stream<ResourceTagName> findTags()
	{
		var tagIds = object.get("tagIds");
		Stream<JsonValue> ids;
		// A tagIds array takes precedence; if tagIds is missing or holds any other value type, ids
		// are gathered with the path $.tags[*].id instead.
		if (tagIds != null && tagIds.getValueType() == JsonValue.ValueType.ARRAY)
		{
			ids = ((JsonArray) tagIds)
				.stream()
				.peek(id -> checkIsJsonString("tagIds", id));
		} else
		{
			ids = ((JsonArray) jsonUtil.find(object, "$.tags[*].id"))
				.stream()
				.peek(id -> checkIsJsonString("id", id));
		}
		// Both sources end the same way: each checked value is cast to a JSON string, unwrapped
		// and parsed into a ResourceTagName.
		return ids
			.map(JsonString.class::cast)
			.map(JsonString::getString)
			.map(createParser(ResourceTagName::new));
	}
}
