/*
 * Rollback across several components, built on AppMultiComponentRemovalStep with
 * RollbackRemovalType and no component argument. It adds no state of its own. Its removal-type,
 * inventory-status and special-activity keywords match RollbackComponentStep, and only its step
 * keyword and name prefix differ.
 */
package ucd.pacc.model;

public class RollbackMultipleComponentsStep extends AppMultiComponentRemovalStep<RollbackRemovalType> {

	public RollbackMultipleComponentsStep(ParseSourcePosition position, StepName name, ProcessName process, 
			RollbackRemovalType removalType, InventoryStatusName targetInventoryStatus) {
		super(position, name, process, removalType, targetInventoryStatus);
	}

	@Override
	public String getPacStepKeyword() {
		return "rollback-multiple-components";
	}

	@Override
	public String getPacRemovalTypeKeyword() {
		return "rollback-type";
	}

	@Override
	public String getPacTargetInventoryStatusKeyword() {
		return "select-versions-with-inventory-status";
	}

	@Override
	public String getJsonSpecialActivityKeyword() {
		// Same JSON special activity as the single-component rollback step.
		return "uninstallVersionDiff";
	}

	@Override
	public String getJsonNamePrefix() {
		return "rollback-multiple-components";
	}

}
