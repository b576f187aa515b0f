package ucd.pacc.model;

import java.time.Instant;
import java.util.Objects;
import java.util.Optional;

import ucd.pacc.parser.ParseException;

/**
 * A model of property options for an date/time property.
 */
public class DateTimePropertyDefinitionOptions extends AbstractPropertyDefinitionOptions {
    private Optional<Instant> defaultValue;
    
    /**
     * Construction.
     */
    public DateTimePropertyDefinitionOptions() {
        defaultValue = Optional.empty();
    }
    
    /**
     * The default value.
     * @return an empty optional if no default is specified for the property
     */
    public Optional<Instant> getDefaultValue() {
        return defaultValue;
    }
    
    /**
     * Set the default value.
     * @param defaultValue
     */
    public void setDefaultValue (Optional<Instant> defaultValue) {
        Objects.requireNonNull(defaultValue);
        this.defaultValue = defaultValue;
    }
    
    @Override
    public PropertyDefinitionType getType() {
        return PropertyDefinitionType.DATE_TIME;
    }
    
    @Override
    public void checkDefaultAgainstPattern (Step step, PropertyDefinition propertyDefinition)
            throws ParseException {
        // The default is checked as its epoch-millisecond string, e.g. one second past the epoch
        // becomes "1000". No default passes an empty optional.
        checkDefaultValueAgainstPattern(step, propertyDefinition,
                getDefaultValue().map(Instant::toEpochMilli).map(String::valueOf));
    }
}
