/*
 * Builds a for-each-resource-tag step: extract() names the step, converts the mandatory child of
 * type graph into its nested step graph, sets the tag concurrency only when maxIteration is
 * present, and adds one ResourceTagName per id listed under tags.
 */
package ucd.pacc.parser.json;

import java.util.Optional;
import java.util.stream.Stream;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;

import ucd.pacc.model.Concurrency;
import ucd.pacc.model.ForEachResourceTagStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.StepGraph;
import ucd.pacc.util.JsonUtil;

class StepExtractorForEachResourceTag extends StepExtractor<ForEachResourceTagStep>
{
	StepExtractorForEachResourceTag(ParseSourcePosition position, JsonObject object, JsonUtil jsonUtil)
	{
		super(position, object, "for each resource tag step", jsonUtil);
	}

	@Override
	public ForEachResourceTagStep extract()
	{
		var step = new ForEachResourceTagStep(position, getStepName());
		step.setGraph(getGraph());
		getMaxConcurrentTags().ifPresent(step::setMaxConcurrentTags);
		findTags().forEach(step::addTag);
		return step;
	}

	private StepGraph getGraph()
	{
		return new GraphExtractor(findGraph(), position, jsonUtil).extract();
	}

	private Optional<Concurrency> getMaxConcurrentTags()
	{
		// maxIteration is optional; Concurrency.createFromJsonString converts its text, and
		// absence leaves the step's default in place.
		return findString(new JsonKey("maxIteration"), BASE).map(createParser(Concurrency::createFromJsonString));
	}

	private JsonObject findGraph()
	{
		return mustFindJsonObjectNode(new JsonPath("$.children[?(@.type == 'graph')]"));
	}

	private Stream<ResourceTagName> findTags()
	{
		// Tag ids are always read with the path $.tags[*].id; each value is checked as a JSON
		// string before being cast and parsed.
		return ((JsonArray) jsonUtil.find(object, "$.tags[*].id"))
			.stream()
			.peek(id -> checkIsJsonString("id", id))
			.map(JsonString.class::cast)
			.map(JsonString::getString)
			.map(createParser(ResourceTagName::new));
	}
}
