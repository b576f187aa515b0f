/*
 * Adapts a function from String to T into a position-aware parser that reports the function's
 * IllegalArgumentException as a SyntaxException at that position. parseWithExceptionCarrier
 * rethrows any ParseException wrapped in ParseExceptionCarrierException, so it can pass through
 * code that cannot declare checked exceptions.
 */
package ucd.pacc.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.SyntaxException;

public interface StringParser<T> {

  static <T> T parseWithExceptionCarrier(ParseSourcePosition position, Function<String, T> ctor, String value) {
    try {
      return parse(position, ctor, value);
    } catch (ParseException e) {
      throw new ParseExceptionCarrierException(e);
    }
  }

  static <T> T parse(ParseSourcePosition position, Function<String, T> ctor, String value) throws ParseException {
    return create(ctor).parse(position, value);
  }

  static <T> StringParser<T> create(Function<String, T> ctor) {
    Objects.requireNonNull(ctor);
    return (position, value) -> {
      // The position is checked when the parser runs, not when create is called.
      Objects.requireNonNull(position);
      try {
        return ctor.apply(value);
      } catch (IllegalArgumentException e) {
        throw new SyntaxException(
            Optional.of(position),
            e.getMessage(),
            e);
      }
    };
  }

  T parse(ParseSourcePosition position, String value) throws ParseException;
}
