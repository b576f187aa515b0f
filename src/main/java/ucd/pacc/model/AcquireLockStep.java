/*
 * Step that acquires the lock named by a LockExpression. Its keyword is "acquire-lock". The
 * constructor rejects a null lock, and toString adds the quoted lock after the step name.
 */
package ucd.pacc.model;

import java.util.Objects;

public class AcquireLockStep extends ActionGroupStep {
    private LockExpression lock;

    public AcquireLockStep(ParseSourcePosition position, StepName name, LockExpression lock) {
        super(position, name);
        this.lock = lock;
        Objects.requireNonNull(lock);
    }

    public LockExpression getLock() {
        return lock;
    }

    public void setLock(LockExpression lock) {
        this.lock = lock;
    }

    @Override
    public String getPacStepKeyword() {
        return "acquire-lock";
    }

    @Override
    public String toString() {
        return "{" + getPacStepKeyword() + " " + getName().quote() +
        		" lock=" + getLock().quote() + "}";
    }
}
