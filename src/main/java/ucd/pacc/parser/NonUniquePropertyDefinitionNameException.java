/*
 * Reports two property definitions with the same name within one step, with an optional source
 * position and a message.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class NonUniquePropertyDefinitionNameException extends ParseException {
   private static final long serialVersionUID = 1L;

   public NonUniquePropertyDefinitionNameException(Optional<ParseSourcePosition> position,
         String message) {
      super(position, message);
   }
}
