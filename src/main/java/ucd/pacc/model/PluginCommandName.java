package ucd.pacc.model;

/**
 * The name of a plugin's process, which is a PluginAction instance bound to a specific plugin.
 * Must be defined as a process in the PluginName plugin.
 */
public class PluginCommandName extends StringishImpl {
    /**
     * Length limits from the overrides below: at least 1, at most 255.
     */
    public PluginCommandName(String value) {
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
