package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ucd.pacc.parser.ParseException;

/**
 * A model of property options for an multiselect property. 
 * Currently not supporting the 'rest api' option.
 */
public class MultiSelectPropertyDefinitionOptions extends AbstractPropertyDefinitionOptions
        implements MultiValuedPropertyDefinitionOptions {
    /**
     * Allowed values in insertion order. Duplicates are not filtered by addValue.
     */
    private List<SelectPropertyValue> values;
    private List<SelectPropertyValue> defaultValues;
    
    /**
     * Construction.
     */
    public MultiSelectPropertyDefinitionOptions() {
        values = new ArrayList<SelectPropertyValue>();
        defaultValues = new ArrayList<SelectPropertyValue>();
    }
    
    @Override
    public void addValue (SelectPropertyValue value) {
        Objects.requireNonNull(value);
        values.add(value);
    }
    
    /**
     * Add a default value.
     * @param value
     */
    public void addDefaultValue (SelectPropertyValue value) {
        Objects.requireNonNull(value);
        // A default missing from the allowed values is appended to them, keeping every default
        // among the values.
        if (!values.contains(value)) {
            addValue(value);
        }
        // Added even if already present, so repeating a default lists it twice.
        defaultValues.add(value);
    }
    
    /**
     * Multi-select specifies the list of allowed values.
     * @return possibly the empty list
     */
    @Override
    public List<SelectPropertyValue> getValues() {
        return Collections.unmodifiableList(values);
    }
    
    /**
     * Multi-select specifies the list of default values.
     * @return possibly the empty list
     */
    public List<SelectPropertyValue> getDefaultValues() {
        return Collections.unmodifiableList(defaultValues);
    }
    
    @Override
    public PropertyDefinitionType getType() {
        return PropertyDefinitionType.MULTI_SELECT;
    }
    
    @Override
    public void checkDefaultAgainstPattern (Step step, PropertyDefinition propertyDefinition)
            throws ParseException {
        // Each default is checked on its own. With no defaults no check runs.
        for (SelectPropertyValue value : getDefaultValues()) {
            checkDefaultValueAgainstPattern(step, propertyDefinition, Optional.of(value.getValue()));
        }
    }
}
