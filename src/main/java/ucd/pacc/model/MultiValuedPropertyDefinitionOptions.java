package ucd.pacc.model;

import java.util.List;

/**
 * Interface, implemented by options classes that use MultiValuedPropertyValueListOperand as
 * the default operand class. Support for adding values to the list.
 */
public interface MultiValuedPropertyDefinitionOptions extends PropertyDefinitionOptions {
    /**
     * Get an unmodifiable view of the underlying list.
     * @return the list
     */
    List<SelectPropertyValue> getValues();
    
    /**
     * Add a value to the list.
     * @param value
     */
    void addValue (SelectPropertyValue value);
}
