package ucd.pacc.model;

/**
 * Base interface for a step capable of adding/removing component inventory.
 */
public interface InventoryStep extends JsonSpecialActivityStep {
    /**
     * The name of the target inventory status.
     * @return
     */
    InventoryStatusName getTargetInventoryStatus();
    
    /**
     * Set the target inventory status.
     * @param targetInventoryStatus
     */
    void setTargetInventoryStatus (InventoryStatusName targetInventoryStatus);
    
    /**
     * The .pac keyword for the inventory status value for the TargetInventoryStatus property.
     * @return the keyword
     */
    String getPacTargetInventoryStatusKeyword();
}
