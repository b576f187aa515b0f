/*
 * Stateless marker restriction; both manual task steps use a fresh instance as their default
 * restriction.
 */
package ucd.pacc.model;

public class AnyUserTaskApprovalRestriction
  implements TaskApprovalRestriction
{
}
