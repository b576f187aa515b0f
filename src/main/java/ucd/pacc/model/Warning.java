/*
 * A warning message that must not be empty; it has no upper length limit.
 */
package ucd.pacc.model;

public class Warning extends StringishImpl {

    public Warning(String message) {
        super(message);
    }

    @Override
    protected int getMinLength() {
        return 1;
    }
}
