/*
 * Models a step that uninstalls versions of one named component. Its removal type and target
 * inventory status are handled by the superclass. The overrides supply fixed keywords: PAC
 * keywords for the step and its two options, the JSON special activity
 * uninstallAllVersionsIterator, and a JSON name prefix.
 */
package ucd.pacc.model;

public class UninstallComponentStep extends AppSingleComponentRemovalInventoryStep<UninstallRemovalType> {
	
	public UninstallComponentStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process,
			UninstallRemovalType removalType, InventoryStatusName targetInventoryStatus) {
		super(position, name, component, process, removalType, targetInventoryStatus);
	}

	@Override
	public String getPacStepKeyword() {
		return "uninstall-component";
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
		return "uninstall-component";
	}
}
