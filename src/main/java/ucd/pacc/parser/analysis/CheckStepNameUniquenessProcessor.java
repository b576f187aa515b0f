/*
 * Rejects any two steps with the same name. The name set is a field, so it spans every step this
 * instance processes, while a nested instance starts empty.
 */
package ucd.pacc.parser.analysis;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.Step;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.NonUniqueStepNameException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Check that all step names are unique.
 */
public class CheckStepNameUniquenessProcessor
extends StepGraphProcessor<CheckStepNameUniquenessProcessor> {
   private final Set<StepName> names;

   public CheckStepNameUniquenessProcessor() {
      this.names = new HashSet<>();
   }

   @Override
   protected CheckStepNameUniquenessProcessor createNestedInstance() {
      return new CheckStepNameUniquenessProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      checkName(step);
   }

   protected void checkName(Step step) throws ParseException {
      StepName name = step.getName();
      // For steps named a, b, a, the third add returns false and the exception reports a at the
      // third step's position.
      if (!this.names.add(name)) {
         throw new NonUniqueStepNameException(
               Optional.of(step.getPosition()),
               "non-unique step name: name=" + name.quote());
      }
   }
}
