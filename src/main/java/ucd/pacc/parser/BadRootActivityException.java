/*
 * Parse failure type for a bad root activity, carrying an optional source position with a message,
 * a cause or both, each passed unchanged to ParseException.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class BadRootActivityException extends ParseException {
   private static final long serialVersionUID = 1L;

   public BadRootActivityException(Optional<ParseSourcePosition> position, String message) {
      super(position, message);
   }

   public BadRootActivityException(Optional<ParseSourcePosition> position, Throwable cause) {
      super(position, cause);
   }

   public BadRootActivityException(Optional<ParseSourcePosition> position, String message,
         Throwable cause) {
      super(position, message, cause);
   }
}
