package ucd.pacc.model;

import java.util.Optional;

/**
 * Interface for steps that support ByComponentTag and MaxConcurrentComponents properties.
 */
public interface MultiComponentStep extends Step {
    /**
     * The ByComponentTag property value.
     * @return the value
     */
    Optional<ComponentTagName> getByComponentTag();
    
    /**
     * Set the ByComponentTag property.
     * @param byComponentTag the value
     */
    void setByComponentTag (Optional<ComponentTagName> byComponentTag);
    
    /**
     * The MaxConcurrentComponents property value.
     * @return the value
     */
    Concurrency getMaxConcurrentComponents();
    
    /**
     * Set the MaxConcurrentComponents property.
     * @param maxConcurrentComponents
     */
    void setMaxConcurrentComponents (Concurrency maxConcurrentComponents);
}
