/*
 * Names a plugin as a string-like value whose length bounds are 1 to 255 characters.
 */
package ucd.pacc.model;

/**
 * The name of a plugin.
 */
public class PluginName extends StringishImpl {
    public PluginName(String value) {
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
