/*
 * Base for steps that hold a source position, a name and an optional anchor. getAnchor falls back
 * to the name when no anchor was set, so every step has an anchor that actions can target.
 * toString renders the subclass keyword and the quoted name in braces.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

abstract class AbstractStep implements Step {
    private ParseSourcePosition position;

    private StepName name;

    private Optional<StepName> anchor;

    AbstractStep(ParseSourcePosition position, StepName name) {
        this.position = Objects.requireNonNull(position);
        this.name = Objects.requireNonNull(name);
        this.anchor = Optional.empty();
    }

    @Override
    public ParseSourcePosition getPosition() {
        return position;
    }

    @Override
    public void setPosition(ParseSourcePosition position) {
        this.position = Objects.requireNonNull(position);
    }

    @Override
    public StepName getName() {
        return name;
    }

    @Override
    public void setName(StepName name) {
        this.name = Objects.requireNonNull(name);
    }

    @Override
    public StepName getAnchor() {
        // The name is read at call time, so a later setName also changes the anchor unless
        // setAnchor has been called.
        return anchor.orElse(getName());
    }

    @Override
    public void setAnchor(StepName anchor) {
        // Once set, the anchor cannot be cleared back to the default of following the name.
        this.anchor = Optional.of(Objects.requireNonNull(anchor));
    }

    @Override
    public String toString() {
        return "{" + getPacStepKeyword() + " " + getName().quote() + "}";
    }

    @Override
    public abstract String getPacStepKeyword();
}
