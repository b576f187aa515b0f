package ucd.pacc.model;

/**
 * A step that runs a component inventory add/remove activity for multiple components in
 * an application process to accomplish target status. The activity is chosen based the
 * difference between actual version status and target version status.
 */
public class InstallMultipleComponentsStep extends AppMultiComponentInventoryStep {
    public InstallMultipleComponentsStep (ParseSourcePosition position, StepName name,
            ProcessName process, InventoryStatusName targetInventoryStatus) {
        super(position, name, process, targetInventoryStatus);
    }
    
    @Override
    public String getPacStepKeyword() {
        return "install-multiple-components";
    }
    
    @Override
    public String getPacTargetInventoryStatusKeyword() {
        // The same status keyword as the single-component install step.
        return "select-versions-without-inventory-status";
    }
    
    @Override
    public String getJsonSpecialActivityKeyword() {
        // The same JSON activity as InstallComponentStep.
        return "inventoryVersionDiff";
    }
    
    @Override
    public String getJsonNamePrefix() {
        // The prefix matches the .pac keyword, which keeps it apart from the single-component
        // step.
        return "install-multiple-components";
    }
}
