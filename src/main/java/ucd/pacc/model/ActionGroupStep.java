/*
 * Step base whose actions are held in an ActionGroup. Each step starts with its own empty group,
 * which setActionGroup can replace with any non-null group.
 */
package ucd.pacc.model;

import java.util.Objects;

public abstract class ActionGroupStep extends AbstractStep implements ActionGroupContainer {
    private ActionGroup actionGroup;

    protected ActionGroupStep(ParseSourcePosition position, StepName name) {
        super(position, name);
        this.actionGroup = new ActionGroup();
    }

    @Override
    public ActionGroup getActionGroup() {
        return actionGroup;
    }

    @Override
    public void setActionGroup(ActionGroup actionGroup) {
        this.actionGroup = Objects.requireNonNull(actionGroup);
    }
}
