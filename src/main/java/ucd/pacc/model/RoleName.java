package ucd.pacc.model;

/**
 * Role name string that declares length bounds of 1 and 255 to StringishImpl.
 */
public class RoleName extends StringishImpl {

	public RoleName(String value) {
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
