/*
 * Parse failure type carrying an optional source position with a message, a cause or both; each
 * constructor passes its arguments unchanged to ParseException, and the serial version is set
 * explicitly.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class SyntaxException extends ParseException {
   private static final long serialVersionUID = -1384178800215963647L;

   public SyntaxException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }

   public SyntaxException(Optional<ParseSourcePosition> position, Throwable cause) {
      super(position, cause);
   }

   public SyntaxException(Optional<ParseSourcePosition> position, String message, Throwable cause) {
      super(position, message, cause);
   }
}
