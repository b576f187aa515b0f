/*
 * Shared base for manual task steps. It keeps an ordered list of property definitions, an optional
 * notification template name and an approval restriction. Subclasses supply the JSON keyword and
 * the set of restriction classes that setApprovalRestriction accepts. The constructor stores its
 * restriction without consulting that set.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public abstract class AbstractManualTaskStep extends ActionGroupStep implements
        PropertyDefinitionContainer {
    private final List<PropertyDefinition> propertyDefinitions;

    private Optional<NotificationTemplateName> notificationTemplate;

    private TaskApprovalRestriction approvalRestriction;

    protected AbstractManualTaskStep(ParseSourcePosition position, StepName name,
            TaskApprovalRestriction approvalRestriction) {
        super(position, name);
        this.approvalRestriction = Objects.requireNonNull(approvalRestriction);
        this.propertyDefinitions = new ArrayList<>();
        this.notificationTemplate = Optional.empty();
    }

    @Override
    public void addPropertyDefinition(PropertyDefinition propertyDefinition) {
        Objects.requireNonNull(propertyDefinition);
        propertyDefinitions.add(propertyDefinition);
    }

    @Override
    public List<PropertyDefinition> getPropertyDefinitions() {
        // The returned view is read-only but backed by the live list, so later additions show
        // through it.
        return Collections.unmodifiableList(propertyDefinitions);
    }

    @Override
    public Optional<PropertyDefinition> getPropertyDefinition(PropertyName name) {
        Objects.requireNonNull(name);
        // addPropertyDefinition does not reject duplicate names; when two definitions share a
        // name, findAny may return either one.
        return getPropertyDefinitions().stream()
                .filter(p -> p.getName().equals(name))
                .findAny();
    }

    public Optional<NotificationTemplateName> getNotificationTemplate() {
        return notificationTemplate;
    }

    public void setNotificationTemplate(Optional<NotificationTemplateName> notificationTemplate) {
        this.notificationTemplate = Objects.requireNonNull(notificationTemplate);
    }

    public TaskApprovalRestriction getApprovalRestriction() {
        return approvalRestriction;
    }

    public void setApprovalRestriction(TaskApprovalRestriction approvalRestriction) {
        Objects.requireNonNull(approvalRestriction);
        final var klass = approvalRestriction.getClass();
        // The test compares the exact runtime class, so a subclass of an accepted type is rejected
        // unless that subclass is listed itself.
        if (!getAcceptableTaskApprovalRestrictionTypes().contains(klass)) {
            throw new IllegalArgumentException(
                    "unacceptable task approval restriction type: " + klass.getName());
        }
        this.approvalRestriction = approvalRestriction;
    }

    public abstract String getJsonKeyword();

    /**
     * The set consulted by setApprovalRestriction before it replaces the current restriction.
     */
    protected abstract Set<Class<? extends TaskApprovalRestriction>>
            getAcceptableTaskApprovalRestrictionTypes();
}
