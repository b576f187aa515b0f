/*
 * Reports two steps sharing the same anchor, with an optional source position and a message.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class NonUniqueStepAnchorException extends ParseException {
   private static final long serialVersionUID = 1L;

   public NonUniqueStepAnchorException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }
}
