/*
 * Resource path expression that declares a minimum length of 1 for its checks.
 */
package ucd.pacc.model;

public class ResourcePath extends AbstractExpression {

	public ResourcePath(String value) {
		super(value);
	}

	@Override
	protected int getMinLength() {
		return 1;
	}
	
}
