/*
 * Models a step that runs one operational process across several components. On top of its
 * superclass it adds two options: a flag to run only on the first online resource, and an optional
 * changed-component tag selection. It reports the fixed keywords for its PAC step and its JSON
 * name prefix.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public class RunOperationalProcessForMultipleComponentsStep extends AppMultiComponentStep implements RunOnFirstOnlineResourceOnlyStep {

	/**
	 * Stays false until setRunOnFirstOnlineResourceOnly is called.
	 */
	private boolean runOnFirstOnlineResourceOnly;
	/**
	 * Starts as an empty Optional rather than null, and the setter rejects null, so
	 * getByChangedComponent never returns null.
	 */
	private Optional<ChangedComponentResourceTagSelection> byChangedComponent = Optional.empty();
	
	public RunOperationalProcessForMultipleComponentsStep(ParseSourcePosition position, StepName name, ProcessName process) {
		super(position, name, process);
	}

	@Override
	public boolean isRunOnFirstOnlineResourceOnly() {
		return runOnFirstOnlineResourceOnly;
	}

	@Override
	public void setRunOnFirstOnlineResourceOnly(boolean runOnFirstOnlineResourceOnly) {
		this.runOnFirstOnlineResourceOnly = runOnFirstOnlineResourceOnly;
	}
	
	public Optional<ChangedComponentResourceTagSelection> getByChangedComponent() {
		return byChangedComponent;
	}
	
	public void setByChangedComponent(Optional<ChangedComponentResourceTagSelection> byChangedComponent) {
		// A null throws NullPointerException. Pass Optional.empty() to clear the
		// selection.
		Objects.requireNonNull(byChangedComponent);
		this.byChangedComponent = byChangedComponent;
	}

	@Override
	public String getJsonNamePrefix() {
		return "run-op-multi-comp";
	}

	@Override
	public String getPacStepKeyword() {
		return "run-operational-process-for-multiple-components";
	}
}
