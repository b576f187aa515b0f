package ucd.pacc.parser.analysis;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.FinishStep;
import ucd.pacc.model.StartStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepAction;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.OrphanStepException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Check that all steps (except the start and finish steps) are the target of an action.
 *
 * <p>A StepGraphProcessor that throws
 * {@link OrphanStepException} when a Step is not the
 * target of some action.
 */
public class CheckNoOrphansProcessor extends StepGraphProcessor<CheckNoOrphansProcessor> {
   /**
    * Targets of all non-finish actions seen by this instance; a nested instance starts with an
    * empty set.
    */
   private final Set<StepName> targets;

   public CheckNoOrphansProcessor() {
      this.targets = new HashSet<>();
   }

   @Override
   protected CheckNoOrphansProcessor createNestedInstance() {
      return new CheckNoOrphansProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      collectTargets(step);
   }

   @Override
   protected void processStepGraphEnd(StepGraph graph) throws ParseException {
      // Check that every step (other than the start and finish steps)
      // is the target of some action.
      for (Step step : graph.getSteps()) {
         StepName name = step.getName();

         // Start and finish steps are exempt. Any other step missing from the targets can never
         // run, and the first one found stops the check.
         if (!(step instanceof StartStep)) {
            if (!(step instanceof FinishStep)) {
               if (!this.targets.contains(name)) {
                  throw new OrphanStepException(
                        Optional.of(step.getPosition()),
                        "step can never start: step=" + name.quote());
               }
            }
         }
      }
   }

   /**
    * Finish actions are skipped, so they never make a step count as reachable.
    */
   protected void collectTargets(Step step) {
      step.getActionStream()
         .filter(action -> !(action instanceof StepActionFinish))
         .map(StepAction::getTarget)
         .forEach(this.targets::add);
   }
}
