/*
 * A component step that applies configuration. It is marked as a JSON special activity with
 * keyword "configurationDiff", while its pac keyword and JSON name prefix are
 * "apply-configuration".
 */
package ucd.pacc.model;

public class ApplyConfigurationStep
  extends AppComponentStep
  implements ComponentStep, JsonSpecialActivityStep
{
  public ApplyConfigurationStep(ParseSourcePosition position,
                                StepName name,
                                ComponentName component,
                                ProcessName process)
  {
    super(position, name, component, process);
  }

  @Override
  public String getPacStepKeyword()
  {
    return "apply-configuration";
  }

  @Override
  public String getJsonSpecialActivityKeyword()
  {
    return "configurationDiff";
  }

  @Override
  public String getJsonNamePrefix()
  {
    return "apply-configuration";
  }

  /**
   * Reports that this step requires a component.
   */
  @Override
  public boolean isComponentRequired()
  {
    return true;
  }
}
