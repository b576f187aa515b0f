/*
 * Step contract that adds a component name to the Step and PropertyContainer contracts.
 */
package ucd.pacc.model;

public interface ComponentStep
  extends Step, PropertyContainer
{
  public ComponentName getComponent();

  public void setComponent(ComponentName component);
}
