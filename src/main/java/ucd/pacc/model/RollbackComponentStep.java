/*
 * Rollback of one component, built on AppSingleComponentRemovalInventoryStep with
 * RollbackRemovalType as the removal kind. It adds no state of its own and only supplies keywords:
 * the pac keywords for the step, its removal type and its target inventory status, plus the JSON
 * special activity and name prefix.
 */
package ucd.pacc.model;

public class RollbackComponentStep extends AppSingleComponentRemovalInventoryStep<RollbackRemovalType> {

	public RollbackComponentStep(ParseSourcePosition position, StepName name, ComponentName component, 
			ProcessName process, RollbackRemovalType removalType, InventoryStatusName targetInventoryStatus) {
		super(position, name, component, process, removalType, targetInventoryStatus);
	}

	@Override
	public String getPacStepKeyword() {
		return "rollback-component";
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
		// RollbackMultipleComponentsStep uses the same special activity; the JSON name prefix
		// differs, along with the step keyword.
		return "uninstallVersionDiff";
	}

	@Override
	public String getJsonNamePrefix() {
		return "rollback-component";
	}

}
