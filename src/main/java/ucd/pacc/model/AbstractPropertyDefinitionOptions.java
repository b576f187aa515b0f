/*
 * Base for property-definition options. It keeps label, description, required flag and pattern in
 * one lazily created CommonPropertyDefinitionOptions. Getters read through the optional and fall
 * back to empty or false. Each setter creates the shared object first, so even setting an empty
 * label makes it present. checkDefaultValueAgainstPattern lets subclasses test a default string
 * against the pattern and raise a parse error.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.PropertyDefinitionDefaultViolatesPatternException;
import ucd.pacc.util.Util;

abstract class AbstractPropertyDefinitionOptions implements PropertyDefinitionOptions {
    /**
     * Empty until a setter needs it or setCommonOptions supplies one; it may also be reset to
     * empty through setCommonOptions.
     */
    private Optional<CommonPropertyDefinitionOptions> commonOptions;

    protected AbstractPropertyDefinitionOptions() {
        commonOptions = Optional.empty();
    }

    @Override
    public Optional<CommonPropertyDefinitionOptions> getCommonOptions() {
        return commonOptions;
    }

    @Override
    public void setCommonOptions(Optional<CommonPropertyDefinitionOptions> commonOptions) {
        this.commonOptions = Objects.requireNonNull(commonOptions);
    }

    protected CommonPropertyDefinitionOptions getOrCreateCommonOptions() {
        Optional<CommonPropertyDefinitionOptions> options = getCommonOptions();
        if (!options.isPresent()) {
            // The new object is stored and also kept in the local variable, so get() returns the
            // same instance that was saved.
            setCommonOptions(options = Optional.of(new CommonPropertyDefinitionOptions()));
        }
        return options.get();
    }

    @Override
    public Optional<PropertyLabel> getLabel() {
        return commonOptions.flatMap(CommonPropertyDefinitionOptions::getLabel);
    }

    @Override
    public void setLabel(Optional<PropertyLabel> label) {
        getOrCreateCommonOptions().setLabel(label);
    }

    @Override
    public Optional<PropertyDescription> getDescription() {
        return commonOptions.flatMap(CommonPropertyDefinitionOptions::getDescription);
    }

    @Override
    public void setDescription(Optional<PropertyDescription> description) {
        getOrCreateCommonOptions().setDescription(description);
    }

    @Override
    public boolean isRequired() {
        // Without common options, a definition counts as not required.
        return commonOptions.map(CommonPropertyDefinitionOptions::isRequired).orElse(false);
    }

    @Override
    public void setRequired(boolean required) {
        getOrCreateCommonOptions().setRequired(required);
    }

    @Override
    public Optional<PropertyPattern> getPattern() {
        return commonOptions.flatMap(CommonPropertyDefinitionOptions::getPattern);
    }

    @Override
    public void setPattern(Optional<PropertyPattern> pattern) {
        getOrCreateCommonOptions().setPattern(pattern);
    }

    protected void checkDefaultValueAgainstPattern(Step step,
            PropertyDefinition propertyDefinition, Optional<String> value) throws ParseException {
        final var pattern = getPattern();
        // Nothing is checked when either the default or the pattern is missing; only a present
        // default that fails matches raises the exception.
        if (value.isPresent() && pattern.isPresent()) {
            final var v = value.get();
            final var p = pattern.get();
            if (!p.matches(v)) {
                // The error points at the property definition's own position when it has one, and
                // otherwise at the enclosing step's position.
                final var position = propertyDefinition.getPosition().orElse(step.getPosition());
                throw new PropertyDefinitionDefaultViolatesPatternException(Optional.of(position),
                        String.format("property definition default does not match pattern:"
                                + " step=%s propdef=%s pattern=%s default=%s",
                                step.getName().quote(), propertyDefinition.getName().quote(),
                                p.quote(), Util.quote(v)));
            }
        }
    }
}
