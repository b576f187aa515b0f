/*
 * Verifies that every step named as a target by a non-finish action exists in the graph.
 * processStep collects each such action together with its owning step, and processStepGraphEnd
 * then looks each target up in the graph and throws NoSuchStepException for the first one missing,
 * so the end check depends on every step having been collected first. The collected state lives in
 * this instance; createNestedInstance gives a fresh one with an empty set.
 */
package ucd.pacc.parser.analysis;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepAction;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.NoSuchStepException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

public class CheckMissingActionTargetProcessor
extends StepGraphProcessor<CheckMissingActionTargetProcessor> {
   /**
    * Tuples compare by target name only, so two actions aimed at the same step count once; HashSet
    * keeps the first one added, so its position is the one reported.
    */
   private final Set<StepActionTuple> stepActionTuples;

   public CheckMissingActionTargetProcessor() {
      this.stepActionTuples = new HashSet<>();
   }

   @Override
   protected CheckMissingActionTargetProcessor createNestedInstance() {
      return new CheckMissingActionTargetProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      collectActions(step);
   }

   @Override
   protected void processStepGraphEnd(StepGraph graph) throws ParseException {
      // Check that all the action target are present.
      for (StepActionTuple tuple : this.stepActionTuples) {
         StepName target = tuple.getTarget();

         Optional<Step> targetStepSearch = graph.getStepByName(target);
         if (!targetStepSearch.isPresent()) {
            throw new NoSuchStepException(Optional.of(tuple.getPosition()),
                  "missing target step: step=" + target.quote(),
                  target);
         }
      }
   }

   /**
    * Finish actions are skipped here and so are never checked for a target.
    */
   protected void collectActions(Step step) {
      step.getActionStream()
         .filter(action -> !(action instanceof StepActionFinish))
         .map(action -> new StepActionTuple(step, action))
         .forEach(this.stepActionTuples::add);
   }

   private static class StepActionTuple {
      final Step owner;
      final StepAction action;

      StepActionTuple(Step owner, StepAction action) {
         this.owner = Objects.requireNonNull(owner);
         this.action = Objects.requireNonNull(action);
      }

      StepName getTarget() {
         return this.action.getTarget();
      }

      /**
       * Uses the action's own position when it has one, else the owning step's, so the exception
       * always carries a position.
       */
      ParseSourcePosition getPosition() {
         return this.action.getPosition().orElse(this.owner.getPosition());
      }

      @Override
      public boolean equals(Object obj) {
         if (obj instanceof StepActionTuple) {
            StepActionTuple rhs = (StepActionTuple) obj;
            return this.getTarget().equals(rhs.getTarget());
         }
         return false;
      }

      @Override
      public int hashCode() {
         return this.getTarget().hashCode();
      }
   }
}
