/*
 * An action-group step that adds a process warning, with the pac keyword "add-process-warning".
 * The constructor and setWarning both reject null, so getWarning never returns null.
 */
package ucd.pacc.model;

import java.util.Objects;

public class AddProcessWarningStep
  extends ActionGroupStep
{
  private Warning warning;

  public AddProcessWarningStep(ParseSourcePosition position, StepName name, Warning warning)
  {
    super(position, name);
    this.warning = Objects.requireNonNull(warning);
  }

  public Warning getWarning()
  {
    return warning;
  }

  public void setWarning(Warning warning)
  {
    this.warning = Objects.requireNonNull(warning);
  }

  @Override
  public String getPacStepKeyword()
  {
    return "add-process-warning";
  }

  @Override
  public String toString()
  {
    // Prints the keyword, the quoted step name and the quoted warning inside braces.
    return "{" + getPacStepKeyword() + " " + getName().quote() + " warning=" + getWarning().quote() + "}";
  }
}
