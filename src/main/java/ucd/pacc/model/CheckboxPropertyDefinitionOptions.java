/*
 * Holds the default of a checkbox property definition as a primitive boolean, so an unset default
 * and an explicit false are one and the same value. It reports its type as CHECKBOX and checks
 * that boolean against the definition's pattern through the inherited check.
 */
package ucd.pacc.model;

import java.util.Optional;

import ucd.pacc.parser.ParseException;

/**
 * A model of property options for a checkbox property; its default is false unless set.
 */
public class CheckboxPropertyDefinitionOptions extends AbstractPropertyDefinitionOptions {
    private boolean defaultValue;

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public PropertyDefinitionType getType() {
        return PropertyDefinitionType.CHECKBOX;
    }

    @Override
    public void checkDefaultAgainstPattern(Step step, PropertyDefinition propertyDefinition)
            throws ParseException {
        // The default is checked as "true" or "false".
        checkDefaultValueAgainstPattern(step, propertyDefinition,
                Optional.of(String.valueOf(getDefaultValue())));
    }
}
