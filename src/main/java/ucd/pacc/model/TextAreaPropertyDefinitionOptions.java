/*
 * Property definition options whose type is always reported as TEXT_AREA.
 */
package ucd.pacc.model;

public class TextAreaPropertyDefinitionOptions extends AbstractPropertyExpressionPropertyDefinitionOptions {

	@Override
	public PropertyDefinitionType getType() {
		return PropertyDefinitionType.TEXT_AREA;
	}
}
