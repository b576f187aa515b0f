/*
 * Reports a property definition whose default does not match its pattern, with an optional source
 * position and message.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class PropertyDefinitionDefaultViolatesPatternException extends ParseException {
   private static final long serialVersionUID = 1L;

   public PropertyDefinitionDefaultViolatesPatternException(Optional<ParseSourcePosition> position,
         String message) {
      super(position, message);
   }

}
