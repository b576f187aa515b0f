/*
 * Action group step that releases a lock. The lock expression is required and can be replaced
 * through its setter, which rejects null. toString shows the keyword, the quoted step name and the
 * quoted lock.
 */
package ucd.pacc.model;

import java.util.Objects;

public class ReleaseLockStep extends ActionGroupStep {

	private LockExpression lock;

	public ReleaseLockStep(ParseSourcePosition position, StepName name, LockExpression lock) {
		super(position, name);
		this.lock = lock;
		Objects.requireNonNull(lock);
	}

	public LockExpression getLock() {
		return lock;
	}

	public void setLock(LockExpression lock) { 
		Objects.requireNonNull(lock);
		this.lock = lock;
	}

	@Override
	public String getPacStepKeyword() {
		return "release-lock";
	}

	@Override
	public String toString() {
		return "{" + getPacStepKeyword() + " " + getName().quote() + " lock=" + getLock().quote() + "}";
	}

}
