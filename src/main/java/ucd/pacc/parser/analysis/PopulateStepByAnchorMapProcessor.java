/*
 * Builds a map from step anchor to step and installs it on the graph. The start callback seeds it
 * with the finish step, processStep adds each step, and the end callback hands the map to the
 * graph.
 */
package ucd.pacc.parser.analysis;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import ucd.pacc.model.FinishStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Populate the StepGraph's step-by-anchor map.
 */
public class PopulateStepByAnchorMapProcessor
extends StepGraphProcessor<PopulateStepByAnchorMapProcessor> {
   private Map<StepName, Step> map = new HashMap<>();

   @Override
   protected PopulateStepByAnchorMapProcessor createNestedInstance() {
      return new PopulateStepByAnchorMapProcessor();
   }

   @Override
   protected void processStepGraphStart(StepGraph graph) {
      FinishStep finishStep = graph.getFinishStep();
      // A later step with the same anchor replaces this entry, since put overwrites.
      this.map.put(finishStep.getAnchor(), finishStep);
   }

   @Override
   protected void processStepGraphEnd(StepGraph graph) {
      // The graph receives this instance's map object itself; nothing here copies it.
      graph.setStepByAnchorMap(Optional.of(this.map));
   }

   @Override
   protected void processStep(Step step) {
      this.map.put(step.getAnchor(), step);
   }
}
