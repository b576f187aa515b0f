/*
 * Interface for holders of a flat action list; the action stream is the stream of getActions, in
 * list order.
 */
package ucd.pacc.model;

import java.util.List;
import java.util.stream.Stream;

public interface ActionContainer extends ActionView {
    List<StepAction> getActions();
    void addAction(StepAction action);
    @Override
    default Stream<StepAction> getActionStream() {
        return getActions().stream();
    }
}
