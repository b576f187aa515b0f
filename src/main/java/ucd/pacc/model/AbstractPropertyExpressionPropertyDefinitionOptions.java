/*
 * Adds an optional PropertyExpression default on top of the common option handling.
 * checkDefaultAgainstPattern turns that default into its raw string with Stringish::getValue and
 * passes it to the inherited pattern check. An absent default is therefore never checked.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

import ucd.pacc.parser.ParseException;

abstract class AbstractPropertyExpressionPropertyDefinitionOptions
        extends AbstractPropertyDefinitionOptions implements
        PropertyExpressionPropertyDefinitionOptions {

    private Optional<PropertyExpression> defaultValue;

    protected AbstractPropertyExpressionPropertyDefinitionOptions() {
        this.defaultValue = Optional.empty();
    }

    @Override
    public Optional<PropertyExpression> getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(Optional<PropertyExpression> defaultValue) {
        this.defaultValue = Objects.requireNonNull(defaultValue);
    }

    @Override
    public void checkDefaultAgainstPattern(Step step, PropertyDefinition propertyDefinition)
            throws ParseException {
        checkDefaultValueAgainstPattern(step, propertyDefinition,
                getDefaultValue().map(Stringish::getValue));
    }
}
