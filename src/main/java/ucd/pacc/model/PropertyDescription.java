/*
 * Description string that declares length bounds of 1 and 4000 to StringishImpl.
 */
package ucd.pacc.model;

public class PropertyDescription extends StringishImpl {

	public PropertyDescription(String value) {
		super(value);
	}

	@Override
	protected int getMinLength() {
		return 1;
	}

	@Override
	protected int getMaxLength() {
		return 4000;
	}

}
