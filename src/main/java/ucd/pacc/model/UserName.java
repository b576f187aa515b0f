/*
 * A user name, which must be 1 to 255 characters long or construction throws.
 */
package ucd.pacc.model;

public class UserName extends StringishImpl {

	public UserName(String value) {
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
