/*
 * Walks a StepGraph once per instance. process runs the graph start hook, then for every step its
 * start hook, processStep, a nested walk when the step is a StepGraphContainer, and its end hook,
 * and finally the graph end hook. Each nested graph is walked by a fresh instance from
 * createNestedInstance through processStepGraph, which bypasses process, so nested instances are
 * never marked executed. Subclasses override the empty hooks, and checkExecuted throws until a
 * top-level process call has completed.
 */
package ucd.pacc.util;

import ucd.pacc.model.Step;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepGraphContainer;
import ucd.pacc.parser.ParseException;

public abstract class StepGraphProcessor<T extends StepGraphProcessor<T>> {
  /**
   * Set only after processStepGraph returns normally. If a step throws, the flag stays false and
   * process may be called again; a call after a successful run throws IllegalStateException.
   */
  boolean executed;

  protected StepGraphProcessor() {
  }

  public void process(StepGraph graph) throws ParseException {
    checkNotExecuted();
    processStepGraph(graph);
    setExecuted(true);
  }

  protected boolean isExecuted() {
    return executed;
  }

  protected void setExecuted(boolean executed) {
    this.executed = executed;
  }

  protected void checkNotExecuted() {
    if (isExecuted()) {
      throw new IllegalStateException(
          "processor already executed: processor="
              + getClass().getName());
    }
  }

  protected void checkExecuted() {
    if (!isExecuted()) {
      throw new IllegalStateException(
          "processor not executed: processor="
              + getClass().getName());
    }
  }

  @SuppressWarnings("unused")
  protected void processStepStart(Step step) throws ParseException {
  }

  protected abstract void processStep(Step step) throws ParseException;

  @SuppressWarnings("unused")
  protected void processStepEnd(Step step) throws ParseException {
  }

  protected void processStepGraph(StepGraph graph) throws ParseException {
    processStepGraphStart(graph);
    processStepGraphSteps(graph);
    processStepGraphEnd(graph);
  }

  @SuppressWarnings("unused")
  protected void processStepGraphStart(StepGraph graph) throws ParseException {
  }

  protected void processStepGraphSteps(StepGraph graph) throws ParseException {
    for (Step step : graph.getSteps()) {
      processStepStart(step);
      processStep(step);
      if (step instanceof StepGraphContainer) {
        processStepAsStepGraphContainer((StepGraphContainer) step);
      }
      processStepEnd(step);
    }
  }

  @SuppressWarnings("unused")
  protected void processStepGraphEnd(StepGraph graph) throws ParseException {
  }

  protected abstract T createNestedInstance() throws ParseException;

  protected void processStepAsStepGraphContainer(StepGraphContainer container) throws ParseException {
    // Each container step gets its own new instance, so fields filled while walking a nested graph
    // are separate from this instance's.
    T nestedInstance = createNestedInstance();
    processStepGraphContainerStart(nestedInstance, container);
    processStepGraphContainer(nestedInstance, container);
    processStepGraphContainerEnd(nestedInstance, container);
  }

  @SuppressWarnings("unused")
  protected void processStepGraphContainerStart(T nestedInstance, StepGraphContainer container) throws ParseException {
  }

  @SuppressWarnings("unused")
  protected void processStepGraphContainer(T nestedInstance, StepGraphContainer container) throws ParseException {
    nestedInstance.processStepGraph(container.getGraph());
  }

  @SuppressWarnings("unused")
  protected void processStepGraphContainerEnd(T nestedInstance, StepGraphContainer container) throws ParseException {
  }
}
