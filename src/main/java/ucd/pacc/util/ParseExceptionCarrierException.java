/*
 * Carries a checked ParseException through code that can only throw unchecked exceptions, and
 * getCause returns it already typed as ParseException. The wrapper records no message, suppressed
 * exceptions or stack trace of its own.
 */
package ucd.pacc.util;

import java.util.Objects;

import ucd.pacc.parser.ParseException;

public class ParseExceptionCarrierException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  public ParseExceptionCarrierException(ParseException cause) {
    super(null, cause, false, false);
    Objects.requireNonNull(cause);
  }

  @Override
  public synchronized ParseException getCause() {
    return (ParseException) super.getCause();
  }
}
