package ucd.pacc.model;

/**
 * Name of an inventory status for a component version.
 */
public class InventoryStatusName extends StringishImpl {
    /**
     * Length limits from the overrides below: at least 1, at most 255.
     */
    public InventoryStatusName(String value) {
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
