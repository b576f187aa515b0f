package ucd.pacc.model;

/**
 * Name of a notification template. Templates must already exist in UCD to be referenced here.
 */
public class NotificationTemplateName extends StringishImpl {
    /**
     * Length limits from the overrides below: at least 1, at most 255.
     */
    public NotificationTemplateName(String value) {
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
