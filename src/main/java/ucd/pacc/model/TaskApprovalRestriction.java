/*
 * An empty marker type that declares no methods.
 */
package ucd.pacc.model;

public interface TaskApprovalRestriction {
 
}
