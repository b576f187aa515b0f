/*
 * Mixin for options types that carry an optional default value given as a PropertyExpression.
 */
package ucd.pacc.model;

import java.util.Optional;

public interface PropertyExpressionPropertyDefinitionOptions {

	Optional<PropertyExpression> getDefaultValue();
	void setDefaultValue(Optional<PropertyExpression> defaultValue);
	
}
