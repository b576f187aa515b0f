package ucd.pacc.model;

/**
 * A task approval restriction meaning that only the deploying user is allowed to approve the
 * manual task.
 */
public class DeployingUserTaskApprovalRestriction implements TaskApprovalRestriction {
}
