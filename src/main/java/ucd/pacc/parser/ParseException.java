/*
 * Base of the parser's checked exceptions: it stores an optional source position, which must
 * itself be a non-null Optional, and folds that position into the message when present.
 */
package ucd.pacc.parser;

import java.util.Objects;
import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;

public class ParseException extends Exception {
   private static final long serialVersionUID = 1L;

   private final Optional<ParseSourcePosition> position;

   public ParseException(Optional<ParseSourcePosition> position, String message) {
      super(message);
      this.position = Objects.requireNonNull(position);
   }

   public ParseException(Optional<ParseSourcePosition> position, Throwable cause) {
      super(cause);
      this.position = Objects.requireNonNull(position);
   }

   public ParseException(Optional<ParseSourcePosition> position, String message, Throwable cause) {
      super(message, cause);
      this.position = Objects.requireNonNull(position);
   }

   @Override
   public String getMessage() {
      // With a position, the text becomes source(position): message, using the position's own
      // string form; with an empty Optional the base message is returned unchanged. For a
      // cause-only instance the base message is the cause's toString.
      String msg = super.getMessage();
      return this.position.map(
            it -> String.format("%s(%s): %s", it.getSource(), it, msg))
         .orElse(msg);
   }

   /** The source position of this exception, if available. **/
   public Optional<ParseSourcePosition> getPosition() {
      return this.position;
   }
}
