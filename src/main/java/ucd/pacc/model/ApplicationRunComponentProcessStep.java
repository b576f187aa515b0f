/*
 * A step that runs a component process from application scope. It can optionally limit itself to
 * resources picked by a changed-component selection. Component, process, property and first-online
 * settings come from its superclasses, and its pac keyword and JSON name prefix are the same text.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public class ApplicationRunComponentProcessStep
  extends AppComponentFirstOnlineStep
{
  /**
   * Empty by default. The setter rejects null, so pass Optional.empty() to remove the selection.
   */
  private Optional<ChangedComponentResourceListSelection> byChangedComponent;

  public ApplicationRunComponentProcessStep(ParseSourcePosition position, StepName name, ComponentName component, ProcessName process)
  {
    super(position, name, component, process);
    this.byChangedComponent = Optional.empty();
  }

  public Optional<ChangedComponentResourceListSelection> getByChangedComponent()
  {
    return byChangedComponent;
  }

  public void setByChangedComponent(Optional<ChangedComponentResourceListSelection> byChangedComponent)
  {
    this.byChangedComponent = Objects.requireNonNull(byChangedComponent);
  }

  @Override
  public String toString()
  {
    // Shows the keyword, step name, component and process only; neither the changed-component
    // selection nor the properties are printed.
    return String.format("{%s %s component=%s process=%s}",
                         getPacStepKeyword(),
                         getName().quote(),
                         getComponent().quote(),
                         getProcess().quote());
  }

  @Override
  public String getPacStepKeyword()
  {
    return "application-run-component-process";
  }

  @Override
  public String getJsonNamePrefix()
  {
    return "application-run-component-process";
  }
}
