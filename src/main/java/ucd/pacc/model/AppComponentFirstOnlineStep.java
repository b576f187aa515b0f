/*
 * Adds one boolean flag, run on first online resource only, to a component step. The flag starts
 * false and is read and written through the RunOnFirstOnlineResourceOnlyStep interface, while
 * subclasses still supply their keywords.
 */
package ucd.pacc.model;

public abstract class AppComponentFirstOnlineStep
  extends AppComponentStep
  implements RunOnFirstOnlineResourceOnlyStep
{
  private boolean runOnFirstOnlineResourceOnly;

  protected AppComponentFirstOnlineStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process)
  {
    super(position, name, component, process);
  }

  @Override
  public boolean isRunOnFirstOnlineResourceOnly()
  {
    return this.runOnFirstOnlineResourceOnly;
  }

  @Override
  public void setRunOnFirstOnlineResourceOnly(boolean runOnFirstOnlineResourceOnly)
  {
    this.runOnFirstOnlineResourceOnly = runOnFirstOnlineResourceOnly;
  }
}
