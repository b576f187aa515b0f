/*
 * Expression form of a property reference; all its behaviour comes from AbstractExpression.
 */
package ucd.pacc.model;

public class PropertyExpression extends AbstractExpression {

	public PropertyExpression(String value) {
		super(value);
	}

}
