/*
 * Read-only view of a stream of step actions. isTargettingStep is true when any action's target
 * equals the anchor, and it stops at the first match.
 */
package ucd.pacc.model;

import java.util.stream.Stream;

public interface ActionView {
    Stream<StepAction> getActionStream();
    default boolean isTargettingStep(StepName anchor) {
        return getActionStream().map(StepAction::getTarget).filter(t -> t.equals(anchor)).findAny()
                .isPresent();
    }
}
