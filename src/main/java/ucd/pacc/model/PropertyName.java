/*
 * Property name string that declares length bounds of 1 and 255 to StringishImpl.
 */
package ucd.pacc.model;

public class PropertyName extends StringishImpl {

	public PropertyName(String value) {
		super(value);
	}

	@Override
	protected int getMinLength() {
		return 1;
	}

	@Override
	protected int getMaxLength() {
		return 255;
	}

}
