/*
 * A working directory value that must not be empty; it has no upper length limit.
 */
package ucd.pacc.model;

public class WorkingDirectory extends StringishImpl {
	
	public WorkingDirectory(String value) {
		super(value);
	}

	@Override
	protected int getMinLength() {
		return 1;
	}

}
