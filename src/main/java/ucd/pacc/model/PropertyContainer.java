package ucd.pacc.model;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Interface, implemented by Step and routine classes.
 */
public interface PropertyContainer {
    List<Property> getProperties();
    
    /**
     * Add a property.
     * @param property
     */
    void addProperty (Property property);
    
    /**
     * Get the property with the supplied name.
     * @param name the property name
     * @return property if found, absent if not found
     */
    default Optional<Property> getProperty (PropertyName name) {
        Objects.requireNonNull(name);
        // A linear scan. With duplicate names, findAny does not promise which match is returned.
        return getProperties().stream()
                .filter(p -> p.getName().equals(name))
                .findAny();
    }

    /**
     * Get the property expression for the property with the supplied name.
     * @param name the property name
     * @return property expression if found, absent if not found
     */
    default Optional<PropertyExpression> getPropertyExpression (PropertyName name) {
        // Empty when no property has the name.
        return getProperty(name)
                .map(p -> p.getExpression());
    }
}
