package ucd.pacc.model;

/**
 * A step that runs a single component inventory add/remove activity to accomplish target
 * status. The activity is chosen based the difference between actual version status and target
 * version status.
 */
public class InstallComponentStep extends AppComponentInventoryStep {
    public InstallComponentStep (ParseSourcePosition position, StepName name, ComponentName component,
            ProcessName process, InventoryStatusName targetInventoryStatus) {
        super(position, name, component, process, targetInventoryStatus);
    }
    
    @Override
    public String getPacStepKeyword() {
        return "install-component";
    }
    
    @Override
    public String getPacTargetInventoryStatusKeyword() {
        // The .pac keyword for the TargetInventoryStatus property, the same as for the
        // multi-component step.
        return "select-versions-without-inventory-status";
    }
    
    @Override
    public String getJsonSpecialActivityKeyword() {
        // The same JSON activity as InstallMultipleComponentsStep; the two differ only in their
        // keywords and prefixes.
        return "inventoryVersionDiff";
    }
    
    @Override
    public String getJsonNamePrefix() {
        // The prefix is the same text as the .pac step keyword.
        return "install-component";
    }
}
