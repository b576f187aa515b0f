/*
 * Contract for objects that hold property definitions; the default lookup scans
 * getPropertyDefinitions for the first match by name.
 */
package ucd.pacc.model;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public interface PropertyDefinitionContainer {

	List<PropertyDefinition> getPropertyDefinitions();
	
	void addPropertyDefinition(PropertyDefinition propertyDefinition);
	
	/**
	 * A null name throws NullPointerException; if two definitions share a name, findAny may return
	 * either one.
	 */
	default Optional<PropertyDefinition> getPropertyDefinition(PropertyName name) {
		Objects.requireNonNull(name);
		return getPropertyDefinitions()
			.stream()
			.filter(p -> p.getName().equals(name))
			.findAny();
	}
	
}
