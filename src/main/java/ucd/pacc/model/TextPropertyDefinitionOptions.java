/*
 * Property definition options whose type is always reported as TEXT.
 */
package ucd.pacc.model;

public class TextPropertyDefinitionOptions extends AbstractPropertyExpressionPropertyDefinitionOptions {

	@Override
	public PropertyDefinitionType getType() {
		return PropertyDefinitionType.TEXT;
	}
}
