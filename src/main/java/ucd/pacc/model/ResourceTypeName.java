package ucd.pacc.model;

/**
 * Resource type name string that declares length bounds of 1 and 255 to StringishImpl.
 */
public class ResourceTypeName extends StringishImpl {

	public ResourceTypeName(String value) {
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
