package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Step with a flat, ordered action list. Callers get a read-only view; subclasses can modify the
 * list through getModifiableActions.
 */
public abstract class ActionStep extends AbstractStep implements ActionContainer {
    private final List<StepAction> actions;

    protected ActionStep(ParseSourcePosition position, StepName name) {
        super(position, name);
        this.actions = new ArrayList<>();
    }

    @Override
    public void addAction(StepAction action) {
        Objects.requireNonNull(action);
        actions.add(action);
    }

    @Override
    public List<StepAction> getActions() {
        return Collections.unmodifiableList(getModifiableActions());
    }

    protected List<StepAction> getModifiableActions() {
        return actions;
    }
}
