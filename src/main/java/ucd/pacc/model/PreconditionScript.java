package ucd.pacc.model;

/**
 * A script to run prior to component execution.
 */
public class PreconditionScript extends StringishImpl {
    /**
     * An empty script is rejected; no maximum length is set here.
     */
    public PreconditionScript(String value) {
        super(value);
    }

    @Override
    protected int getMinLength() {
        return 1;
    }
}
