/*
 * Base for steps that run a named application process inside an action group. It holds the process
 * name plus run options: fail-fast, ignoring child warnings, a process concurrency limit and an
 * optional precondition script. A new step starts with false, false, unlimited and empty.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public abstract class AppProcessStep
  extends ActionGroupStep
{
  private ProcessName process;
  private boolean failFast;
  private boolean ignoreChildWarnings;
  /**
   * Defaults to Concurrency.unlimited(), unlike the limit of 100 that AppMultiComponentStep places
   * on components.
   */
  private Concurrency maxConcurrentProcesses;
  /**
   * Empty until set. The setter rejects null, so clear the script with Optional.empty().
   */
  private Optional<PreconditionScript> preconditionScript;

  protected AppProcessStep(ParseSourcePosition position, StepName name, ProcessName process)
  {
    super(position, name);
    this.process = Objects.requireNonNull(process);
    this.maxConcurrentProcesses = Concurrency.unlimited();
    this.preconditionScript = Optional.empty();
  }

  public ProcessName getProcess()
  {
    return process;
  }

  public void setProcess(ProcessName process)
  {
    this.process = Objects.requireNonNull(process);
  }

  public boolean isFailFast()
  {
    return failFast;
  }

  public void setFailFast(boolean failFast)
  {
    this.failFast = failFast;
  }

  public boolean isIgnoreChildWarnings()
  {
    return ignoreChildWarnings;
  }

  public void setIgnoreChildWarnings(boolean ignoreChildWarnings)
  {
    this.ignoreChildWarnings = ignoreChildWarnings;
  }

  public Concurrency getMaxConcurrentProcesses()
  {
    return maxConcurrentProcesses;
  }

  public void setMaxConcurrentProcesses(Concurrency maxConcurrentProcesses)
  {
    this.maxConcurrentProcesses = Objects.requireNonNull(maxConcurrentProcesses);
  }

  public Optional<PreconditionScript> getPreconditionScript()
  {
    return preconditionScript;
  }

  public void setPreconditionScript(Optional<PreconditionScript> preconditionScript)
  {
    this.preconditionScript = Objects.requireNonNull(preconditionScript);
  }

  /**
   * Each concrete step supplies its own prefix. The subclasses in this package return the same
   * text as their pac keyword, for example "apply-configuration".
   */
  public abstract String getJsonNamePrefix();
}
