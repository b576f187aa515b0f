/*
 * Reports a reference to a step name the graph lacks, keeping that name for callers beside the
 * position and message.
 */
package ucd.pacc.parser;

import java.util.Objects;
import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.StepName;

public class NoSuchStepException extends ParseException {
   private static final long serialVersionUID = 1L;

   private final StepName stepName;

   public NoSuchStepException(Optional<ParseSourcePosition> position, String message,
         StepName stepName) {
      super(position, message);
      // A null step name is refused here, so getStepName never returns null.
      this.stepName = Objects.requireNonNull(stepName);
   }

   public StepName getStepName() {
      return stepName;
   }
}
