/*
 * Holds up to three optional action lists, for success, failure and completion. The getOrCreate
 * methods share one helper. It returns the existing list, or builds an ActionsOnEvent for the
 * matching event and stores it through the setter, so repeated calls return the same object.
 * getActionStream joins the present lists: success first, then failure, then complete.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import ucd.pacc.util.Util;

public class ActionGroup implements ActionView {
    /**
     * Each field stays empty until it is set or created. The setters reject null but accept
     * Optional.empty(), which clears a list.
     */
    private Optional<ActionsOnEvent> actionsOnSuccess;

    private Optional<ActionsOnEvent> actionsOnFailure;

    private Optional<ActionsOnEvent> actionsOnComplete;

    public ActionGroup() {
        actionsOnSuccess = Optional.empty();
        actionsOnFailure = Optional.empty();
        actionsOnComplete = Optional.empty();
    }

    public Optional<ActionsOnEvent> getActionsOnSuccess() {
        return actionsOnSuccess;
    }

    public void setActionsOnSuccess(Optional<ActionsOnEvent> actionsOnSuccess) {
        this.actionsOnSuccess = Objects.requireNonNull(actionsOnSuccess);
    }

    public ActionsOnEvent getOrCreateActionsOnSuccess() {
        return getOrCreateActionsOnEvent(ActionsOnEvent.Event.SUCCESS, this::getActionsOnSuccess,
                this::setActionsOnSuccess);
    }

    public Optional<ActionsOnEvent> getActionsOnFailure() {
        return actionsOnFailure;
    }

    public void setActionsOnFailure(Optional<ActionsOnEvent> actionsOnFailure) {
        this.actionsOnFailure = Objects.requireNonNull(actionsOnFailure);
    }

    public ActionsOnEvent getOrCreateActionsOnFailure() {
        return getOrCreateActionsOnEvent(ActionsOnEvent.Event.FAILURE, this::getActionsOnFailure,
                this::setActionsOnFailure);
    }

    public Optional<ActionsOnEvent> getActionsOnComplete() {
        return actionsOnComplete;
    }

    public void setActionsOnComplete(Optional<ActionsOnEvent> actionsOnComplete) {
        this.actionsOnComplete = Objects.requireNonNull(actionsOnComplete);
    }

    public ActionsOnEvent getOrCreateActionsOnComplete() {
        return getOrCreateActionsOnEvent(ActionsOnEvent.Event.COMPLETE, this::getActionsOnComplete,
                this::setActionsOnComplete);
    }

    @Override
    public Stream<StepAction> getActionStream() {
        // A missing list contributes an empty stream, so a fresh group yields no actions at all.
        return Util.concat(getActionsOnSuccess().map(ActionsOnEvent::getActionStream).orElse(
                Stream.empty()), getActionsOnFailure().map(ActionsOnEvent::getActionStream).orElse(
                Stream.empty()), getActionsOnComplete().map(ActionsOnEvent::getActionStream)
                .orElse(Stream.empty()));
    }

    /**
     * The getter and setter are passed as method references so one routine serves all three
     * events; the event given must match the field those references reach.
     */
    private ActionsOnEvent getOrCreateActionsOnEvent(ActionsOnEvent.Event event,
            Supplier<Optional<ActionsOnEvent>> getter,
            Consumer<Optional<ActionsOnEvent>> setter) {
        final var actionsOnEvent = getter.get();
        if (actionsOnEvent.isPresent()) {
            return actionsOnEvent.get();
        }
        // The new object is stored before it is returned, so actions the caller adds to it are
        // later visible through the getter.
        final var actions = new ActionsOnEvent(event);
        setter.accept(Optional.of(actions));
        return actions;
    }
}
