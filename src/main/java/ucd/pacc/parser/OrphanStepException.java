/*
 * Raised for a step that no action can start, carrying an optional source position and a message.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

/**
 * Exception because a step cannot be started.
 */
public class OrphanStepException extends ParseException {
   private static final long serialVersionUID = 1L;

   public OrphanStepException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }

}
