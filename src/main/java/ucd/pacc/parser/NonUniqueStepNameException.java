/*
 * Reports two steps sharing the same name, with an optional source position and a message.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class NonUniqueStepNameException extends ParseException {
   private static final long serialVersionUID = 1L;

   public NonUniqueStepNameException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }
}
