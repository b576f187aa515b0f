/*
 * Gathers the entries of a select or multi-select property definition from a stream of
 * SelectPropertyValueNode items into one SelectPropertyValueList, which is then copied onto the
 * matching options object. The factory used fixes a mode flag that every list from supplier()
 * carries. In single-default mode a second selected node raises a SyntaxException wrapped in
 * ParseExceptionCarrierException. Multi mode keeps every selected node. Values and defaults are
 * kept in insertion-ordered sets, so source order survives into the options.
 */
package ucd.pacc.parser.pac;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import ucd.pacc.model.MultiSelectPropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyValue;
import ucd.pacc.parser.SyntaxException;
import ucd.pacc.util.ParseExceptionCarrierException;

/**
 * The constructor is private, so the two factories below are the only way to choose the mode.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
class SelectPropertyValueCollector implements Collector<SelectPropertyValueNode, SelectPropertyValueCollector.SelectPropertyValueList, SelectPropertyValueCollector.SelectPropertyValueList> {

    public static SelectPropertyValueCollector forSingleDefaultValue() {
        return new SelectPropertyValueCollector(true);
    }

    public static SelectPropertyValueCollector forMultipleDefaultValues() {
        return new SelectPropertyValueCollector(false);
    }

    /**
     * When true, each list accepts at most one selected node; the supplier passes this unchanged
     * to every list it creates.
     */
    private final boolean singleDefaultValue;

    @Override
    public Supplier<SelectPropertyValueList> supplier() {
        return () -> new SelectPropertyValueList(singleDefaultValue);
    }

    @Override
    public BiConsumer<SelectPropertyValueList, SelectPropertyValueNode> accumulator() {
        return (list, node) -> list.addValueNode(node);
    }

    @Override
    public BinaryOperator<SelectPropertyValueList> combiner() {
        // Merging runs the right list's defaults back through addDefaultValue. In single mode, two
        // partial lists that each hold a default therefore fail just as one sequential list would.
        return (list, other) -> list.combine(other);
    }

    @Override
    public Function<SelectPropertyValueList, SelectPropertyValueList> finisher() {
        return Function.identity();
    }

    @Override
    public Set<Characteristics> characteristics() {
        // IDENTITY_FINISH lets the stream skip finisher() and use the container as the result.
        // CONCURRENT and UNORDERED are absent, so a parallel stream builds separate lists and
        // merges them in encounter order.
        return EnumSet.of(Characteristics.IDENTITY_FINISH);
    }

    static class SelectPropertyValueList {

        private final LinkedHashSet<SelectPropertyValue> values;
        /**
         * Holds nodes rather than values so the source position is still at hand when a duplicate
         * default is reported.
         */
        private final LinkedHashSet<SelectPropertyValueNode> defaultValues;
        private final boolean singleDefaultValue;

        private SelectPropertyValueList(boolean singleDefaultValue) {
            this.singleDefaultValue = singleDefaultValue;
            this.defaultValues = new LinkedHashSet<>();
            this.values = new LinkedHashSet<>();
        }

        private void addValueNode(SelectPropertyValueNode node) {
            SelectPropertyValue value = node.getValue();
            addValue(value);

            // Every node's value is recorded; the node also counts as a default only when it is
            // marked selected.
            if (node.isSelected()) {
                addDefaultValue(node);
            }
        }

        private SelectPropertyValueList combine(SelectPropertyValueList right) {
            this.values.addAll(right.values);
            right.defaultValues.forEach(this::addDefaultValue);
            return this;
        }

        private void addDefaultValue(SelectPropertyValueNode node) {
            Objects.requireNonNull(node);
            // The check looks only at emptiness. The first selected node is stored, and any second
            // one throws, even for the same value, citing the second node's position and quoted
            // value.
            if (singleDefaultValue && !defaultValues.isEmpty()) {
                throw new ParseExceptionCarrierException(new SyntaxException(Optional.of(node.getPosition()), "multiple values selected for select property definition default: value=" + node.getValue().quote()));
            }
            defaultValues.add(node);
        }

        private void addValue(SelectPropertyValue value) {
            Objects.requireNonNull(value);
            values.add(value);
        }

        public void copyToOptions(SelectPropertyDefinitionOptions options) {
            Objects.requireNonNull(options);
            // Only lists from forSingleDefaultValue may be copied here; the other mode throws
            // IllegalStateException.
            if (!singleDefaultValue) {
                throw new IllegalStateException();
            }
            values.forEach(options::addValue);

            // The single-mode check leaves at most one default, so findAny yields it, or
            // Optional.empty() when nothing was selected.
            Optional<SelectPropertyValue> defaultValue = defaultValues.stream()
                    .findAny()
                    .map(SelectPropertyValueNode::getValue);
            options.setDefaultValue(defaultValue);
        }

        public void copyToOptions(MultiSelectPropertyDefinitionOptions options) {
            Objects.requireNonNull(options);
            if (singleDefaultValue) {
                throw new IllegalStateException();
            }
            values.forEach(options::addValue);
            // Adds all selected values in source order; when none were selected, no default is
            // added.
            defaultValues.stream().
                    map(SelectPropertyValueNode::getValue).
                    forEach(options::addDefaultValue);
        }
    }
}
