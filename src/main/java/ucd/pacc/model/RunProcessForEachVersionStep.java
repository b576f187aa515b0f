/*
 * Models a step that runs a process for each version of one named component. The component is
 * always required, and the step maps to the JSON special activity keyword allVersionsIterator.
 */
package ucd.pacc.model;

public class RunProcessForEachVersionStep extends AppComponentFirstOnlineStep implements JsonSpecialActivityStep {

	public RunProcessForEachVersionStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process) {
		super(position, name, component, process);
	}

	@Override
	public String getJsonNamePrefix() {
		return "run-proc-each-ver";
	}

	@Override
	public String getPacStepKeyword() {
		return "run-process-for-each-version";
	}

	@Override
	public String getJsonSpecialActivityKeyword() {
		return "allVersionsIterator";
	}

	@Override
	public boolean isComponentRequired() {
		return true;
	}
}
