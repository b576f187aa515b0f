package ucd.pacc.model;

/**
 * An expression designating which members of a resource lock pool are locked by a
 * lock step.
 */
public class LockExpression extends AbstractExpression {
    /**
     * Construction.
     * @param value unparsed expression
     */
    public LockExpression(String value) {
        super(value);
    }

    @Override
    protected int getMinLength() {
        // An empty expression is rejected; no maximum length is set here.
        return 1;
    }
}
