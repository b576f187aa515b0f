/*
 * Property definition options whose type is always reported as SECURE.
 */
package ucd.pacc.model;

public class SecurePropertyDefinitionOptions extends AbstractPropertyExpressionPropertyDefinitionOptions {

	@Override
	public PropertyDefinitionType getType() {
		return PropertyDefinitionType.SECURE;
	}
}
