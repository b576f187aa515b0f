/*
 * Rejects any two steps with the same anchor. The anchor set is a field, so it spans every step
 * this instance processes, while a nested instance starts with an empty set.
 */
package ucd.pacc.parser.analysis;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.Step;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.NonUniqueStepAnchorException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Check that all step anchors are unique.
 */
public class CheckStepAnchorUniquenessProcessor
extends StepGraphProcessor<CheckStepAnchorUniquenessProcessor> {
   private final Set<StepName> anchors;

   public CheckStepAnchorUniquenessProcessor() {
      this.anchors = new HashSet<>();
   }

   @Override
   protected CheckStepAnchorUniquenessProcessor createNestedInstance() {
      return new CheckStepAnchorUniquenessProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      checkName(step);
   }

   protected void checkName(Step step) throws ParseException {
      StepName anchor = step.getAnchor();
      // For steps with anchors p, q, p, the third add returns false and the exception names that
      // third step and p.
      if (!this.anchors.add(anchor)) {
         throw new NonUniqueStepAnchorException(
               Optional.of(step.getPosition()),
               String.format("non-unique step anchor: step=%s anchor=%s",
                  step.getName().quote(),
                  anchor.quote()));
      }
   }
}
