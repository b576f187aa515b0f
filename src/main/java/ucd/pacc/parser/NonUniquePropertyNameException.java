/*
 * Reports two properties sharing a name within one step, with an optional source position and a
 * message.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class NonUniquePropertyNameException extends ParseException {
   private static final long serialVersionUID = 1L;

   public NonUniquePropertyNameException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }
}
