/*
 * Models a step that uninstalls versions across several components. The superclass holds the
 * process, removal type and target inventory status. It shares its option keywords and JSON
 * special activity with the single-component uninstall step; only its step keyword and name prefix
 * differ.
 */
package ucd.pacc.model;

public class UninstallMultipleComponentsStep extends AppMultiComponentRemovalStep<UninstallRemovalType> {
	
	public UninstallMultipleComponentsStep(ParseSourcePosition position, StepName name, ProcessName process,
			UninstallRemovalType removalType, InventoryStatusName targetInventoryStatus) {
		super(position, name, process, removalType, targetInventoryStatus);
	}

	@Override
	public String getPacStepKeyword() {
		return "uninstall-multiple-components";
	}

	@Override
	public String getPacRemovalTypeKeyword() {
		return "select-versions";
	}

	@Override
	public String getPacTargetInventoryStatusKeyword() {
		return "select-versions-with-inventory-status";
	}

	@Override
	public String getJsonSpecialActivityKeyword() {
		return "uninstallAllVersionsIterator";
	}

	@Override
	public String getJsonNamePrefix() {
		return "uninstall-multiple-components";
	}
}
