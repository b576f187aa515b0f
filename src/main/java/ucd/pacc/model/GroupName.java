package ucd.pacc.model;

/**
 * Name for a group of users allowed to execute some action.
 */
public class GroupName extends StringishImpl {
    /**
     * Length limits come from the overrides below: at least 1, at most 255.
     */
    public GroupName(String value) {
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
