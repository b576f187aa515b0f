package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

/**
 * Exception for a step cycle in a {@link ucd.pacc.model.StepGraph}.
 */
public class StepCycleException extends ParseException {
   private static final long serialVersionUID = 1L;

   /**
    * The message names the steps of the cycle, joined by "->".
    */
   public StepCycleException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }
}
