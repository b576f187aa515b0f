/*
 * A component-level manual task step, with pac keyword "component-manual-task" and JSON keyword
 * "componentManualTask". It starts with an any-user approval restriction and tells its base class
 * which restriction types it permits.
 */
package ucd.pacc.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ComponentManualTaskStep
  extends AbstractManualTaskStep
{
  /**
   * Built once for the class and wrapped as read-only, so the shared set cannot be changed through
   * getAcceptableTaskApprovalRestrictionTypes.
   */
  private static final Set<Class<? extends TaskApprovalRestriction>> acceptableTaskApprovalRestrictions;
  static
  {
    // Three restriction classes are permitted: role-based, deploying user and any user.
    Set<Class<? extends TaskApprovalRestriction>> set
      = new HashSet<>(Arrays.asList(RoleBasedTaskApprovalRestriction.class,
                                    DeployingUserTaskApprovalRestriction.class,
                                    AnyUserTaskApprovalRestriction.class));
    acceptableTaskApprovalRestrictions = Collections.unmodifiableSet(set);
  }

  public ComponentManualTaskStep(ParseSourcePosition position, StepName name)
  {
    // Defaults to AnyUserTaskApprovalRestriction, which is one of the permitted types.
    super(position, name, new AnyUserTaskApprovalRestriction());
  }

  @Override
  public String getPacStepKeyword()
  {
    return "component-manual-task";
  }

  @Override
  public String getJsonKeyword()
  {
    return "componentManualTask";
  }

  @Override
  protected Set<Class<? extends TaskApprovalRestriction>> getAcceptableTaskApprovalRestrictionTypes()
  {
    return acceptableTaskApprovalRestrictions;
  }
}
