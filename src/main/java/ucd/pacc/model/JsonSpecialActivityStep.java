package ucd.pacc.model;

/**
 * A step whose Json activity can be specialized for specific supported purposes.
 */
public interface JsonSpecialActivityStep extends Step {
    /**
     * The value of the special activityType value from the Json file.
     * @return
     */
    String getJsonSpecialActivityKeyword();
    
    /**
     * Indicates whether a ComponentPropertyName operand is required.
     * @return true if operand required
     */
    default boolean isComponentRequired() {
        // False by default. Steps that need a component operand must override this.
        return false;
    }
}
