/*
 * Extends the app-process extractor for steps that target one component, whose data sits under a
 * version iterator child with a type string supplied at construction, and below it a
 * 'componentProcess' child. Step name, process name and properties are read from that component
 * process, status and removal type from the version iterator, and the component name from the top
 * level.
 */
package ucd.pacc.parser.json;

import static java.util.Objects.requireNonNull;

import java.util.function.Function;
import java.util.stream.Stream;

import javax.json.JsonObject;

import ucd.pacc.model.AppProcessStep;
import ucd.pacc.model.ComponentName;
import ucd.pacc.model.InventoryStatusName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.Property;
import ucd.pacc.model.RemovalType;
import ucd.pacc.model.StepName;
import ucd.pacc.util.JsonUtil;

abstract class StepExtractorAppSingleComponent<T extends AppProcessStep> extends StepExtractorAppProcess<T> {

    // the iterator that contains the version information, which
    // varies by step type and the ctor arg to this ctor allows
    // supplying the correct iterator to find it in
    private final String versionIterator;

    StepExtractorAppSingleComponent(ParseSourcePosition position,
                                    JsonObject          object,
                                    String              context,
                                    JsonUtil            jsonUtil,
                                    String              versionIterator) {
        super(position, object, context, jsonUtil);
        this.versionIterator = requireNonNull(versionIterator);
    }

    @Override
    protected StepName getStepName() {
        // nested within the version iterator and the component process
        var prop = new JsonKey("name");
        // For versionIterator "X" the path is $.children[?(@.type == 'X')].children[?(@.type ==
        // 'componentProcess')], with no environment iterator level as in the multi-component
        // variant.
        var path =
            new JsonPath("$.children[?(@.type == '" + versionIterator + "')].children[?(@.type == 'componentProcess')]");
        return parse(StepName::new, mustFindString(prop, path));
    }

    /**
     * A missing "properties" object gives an empty stream; otherwise each key/value entry becomes
     * a Property through extractProperty.
     */
    @Override
    protected Stream<Property> findProperties() {
        var outerPath = new JsonPath("$.children[?(@.type == '" + versionIterator + "')].children[?(@.type == 'componentProcess')]");
        var props = findJsonObject(new JsonKey("properties"), outerPath);

        if (!props.isPresent()) {
            return Stream.empty();
        }

        return props
            .get()
            .entrySet()
            .stream()
            .map(this::extractProperty);
    }

    /**
     * Unlike the nested fields, "componentName" is required at the step's top level.
     */
    protected ComponentName getComponentName() {
        return parse(ComponentName::new, mustGetString("componentName"));
    }

    /**
     * Overrides the top-level lookup of the base class, since here the process name sits inside
     * the component process child.
     */
    @Override
    protected ProcessName getProcessName() {
        // nested within the version iterator and the component process
        var prop = new JsonKey("componentProcessName");
        var path = new JsonPath("$.children[?(@.type == '" + versionIterator + "')].children[?(@.type == 'componentProcess')]");
        return parse(ProcessName::new, mustFindString(prop, path));
    }

    protected InventoryStatusName getTargetInventoryStatus() {
        var prop = new JsonKey("status");
        var path = new JsonPath("$.children[?(@.type == '" + versionIterator + "')]");
        return parse(InventoryStatusName::new, mustFindString(prop, path));
    }

    /**
     * "selectionType" is read from the version iterator and converted by the caller-supplied ctor
     * into the needed RemovalType subtype.
     */
    protected <R extends RemovalType> R getRemovalType(Function<String, R> ctor) {
        var prop = new JsonKey("selectionType");
        var path = new JsonPath("$.children[?(@.type == '" + versionIterator + "')]");
        return parse(ctor, mustFindString(prop, path));
    }
}
