/*
 * Interface for steps whose actions live in an ActionGroup. It delegates the action stream to the
 * group and can ask whether one event's actions target a given anchor.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.stream.Stream;

public interface ActionGroupContainer extends ActionView {
    ActionGroup getActionGroup();
    void setActionGroup(ActionGroup actionGroup);
    default boolean isTargettingStepOnEvent(StepName anchor, ActionsOnEvent.Event event) {
        Objects.requireNonNull(anchor);
        // The result is false when the group has no list for that event; otherwise it is true when
        // any action in that list targets the anchor.
        return event.selectFromGroup(getActionGroup()).map((
                ActionsOnEvent a) -> a.isTargettingStep(anchor)).orElse(false);
    }
    @Override
    default Stream<StepAction> getActionStream() {
        return getActionGroup().getActionStream();
    }
}
