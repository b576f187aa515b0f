/*
 * Extends the app-process extractor for steps that run a component process across several
 * components, reading nested fields from a fixed chain of children: an environment iterator, then
 * a version iterator whose type string is given at construction, then a component process. Step
 * name, resource tag, status and removal type come from those nested objects, and properties are
 * never read. configureStep first applies the app-process settings, then sets by-component-tag and
 * an optional component concurrency limit.
 */
package ucd.pacc.parser.json;

import static java.util.Objects.requireNonNull;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.json.JsonObject;

import ucd.pacc.model.AppMultiComponentInventoryStep;
import ucd.pacc.model.InventoryStatusName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.Property;
import ucd.pacc.model.RemovalType;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.StepName;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.Util;

abstract class StepExtractorAppMultiComponent<T extends AppMultiComponentInventoryStep>
    extends StepExtractorAppProcess<T> {

    // the iterator that contains the version information, which
    // varies by step type and the ctor arg to this ctor allows
    // supplying the correct iterator to find it in
    private final String versionIterator;

    StepExtractorAppMultiComponent(ParseSourcePosition position,
                                   JsonObject          object,
                                   String              context,
                                   JsonUtil            jsonUtil,
                                   String              versionIterator) {
        super(position, object, context, jsonUtil);
        this.versionIterator = requireNonNull(versionIterator);
    }

    @Override
    protected void configureStep(T step) {
        super.configureStep(step);

        step.setByComponentTag(getByComponentTag());
        getMaxConcurrentComponents()
            .ifPresent(step::setMaxConcurrentComponents);
    }

    /**
     * The path filters children by their "type": with versionIterator "X" it matches the 'X' child
     * inside the environment iterator, then that child's 'componentProcess' child. mustFindString
     * makes the name mandatory.
     */
    @Override
    protected StepName getStepName() {
        // nested within the environment iterator, the version iterator
        // and the component process
        var prop = new JsonKey("name");
        var path = new JsonPath("$.children[?(@.type == 'componentEnvironmentIterator')]"
            + ".children[?(@.type == '" + versionIterator + "')]"
            + ".children[?(@.type == 'componentProcess')]");
        return parse(StepName::new, mustFindString(prop, path));
    }

    /**
     * The tag comes from the environment iterator itself, not the version iterator; a missing or
     * empty "tagId" gives no tag.
     */
    @Override
    protected Optional<ResourceTagName> getByResourceTag() {
        var prop = new JsonKey("tagId");
        var path = new JsonPath("$.children[?(@.type == 'componentEnvironmentIterator')]");
        return findString(prop, path)
            .filter(Util::isNotEmpty)
            .map(createParser(ResourceTagName::new));
    }

    protected InventoryStatusName getWithStatus() {
        var prop = new JsonKey("status");
        var path = new JsonPath("$.children[?(@.type == 'componentEnvironmentIterator')]"
            + ".children[?(@.type == '" + versionIterator + "')]");
        return parse(InventoryStatusName::new, mustFindString(prop, path));
    }

    /**
     * The caller's ctor turns "selectionType" into its own RemovalType subtype, so one lookup
     * serves every removal kind.
     */
    protected <R extends RemovalType> R getRemovalType(Function<String, R> ctor) {
        var prop = new JsonKey("selectionType");
        var path = new JsonPath("$.children[?(@.type == 'componentEnvironmentIterator')]"
            + ".children[?(@.type == '" + versionIterator + "')]");
        return parse(ctor, mustFindString(prop, path));
    }

    protected InventoryStatusName getTargetInventoryStatus() {
        var prop = new JsonKey("status");
        var path = new JsonPath("$.children[?(@.type == 'componentEnvironmentIterator')]"
            + ".children[?(@.type == '" + versionIterator + "')]");
        return parse(InventoryStatusName::new, mustFindString(prop, path));
    }

    /**
     * Returning nothing means configureStep adds no properties to property-container steps built
     * by this extractor.
     */
    @Override
    protected Stream<Property> findProperties() {
        return Stream.empty();
    }
}
