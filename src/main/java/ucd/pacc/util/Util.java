/*
 * Gathers static helpers for writing and reading double-quoted strings and for bridging Optional,
 * Stream and Iterable. escape and quote produce escaped text that unquote turns back into the
 * value, while tripleUnquoteAndRemoveIndent hands its text and position to TripleUnquoter. The
 * remaining helpers adapt an Optional or a class test into a Stream or an Optional for use inside
 * stream pipelines.
 */
package ucd.pacc.util;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import ucd.pacc.model.ParseSourcePosition;

/**
 * Static helpers for strings, streams and optionals.
 */
public final class Util {
  private Util() {}

  /**
   * Escapes text for a double-quoted string: quote, backslash and control characters.
   */
  public static String escape(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          // Control characters with no short escape become a backslash, the letter u and four
          // lowercase hex digits, e.g. char 1 becomes backslash u 0001. Characters at or above
          // 0x20, non-ASCII ones included, pass through unchanged.
          if (c < 0x20) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  public static String quote(String s) {
    return "\"" + escape(s) + "\"";
  }

  /**
   * Turns a double-quoted string back into its value; the inverse of quote, which also takes the
   * escapes \/ and \'.
   */
  public static String unquote(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    // Starting at 1 and stopping before the last character skips the surrounding quotes without
    // checking them. An input shorter than two characters gives an empty result.
    for (int i = 1; i < s.length() - 1; ++i) {
      char c = s.charAt(i);
      if (c != '\\') {
        sb.append(c);
        continue;
      }
      // Moves past the backslash to the escaped character. A backslash just before the closing
      // quote takes that quote as the character it escapes.
      c = s.charAt(++i);
      switch (c) {
        case 'b': sb.append('\b'); break;
        case 'f': sb.append('\f'); break;
        case 'n': sb.append('\n'); break;
        case 'r': sb.append('\r'); break;
        case 't': sb.append('\t'); break;
        case 'u':
          // Reads the four hex digits after the u and then skips them, e.g. digits 0041 give 'A'
          // and i ends on the last digit.
          sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
          i += 4;
          break;
        // Any other escaped character stands for itself, which covers the quote, backslash, slash
        // and apostrophe escapes.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String tripleUnquoteAndRemoveIndent(String text, ParseSourcePosition position) {
    return new TripleUnquoter(text, position).unquote();
  }

  /**
   * Concatenates the streams lazily, in order.
   */
  @SafeVarargs
  public static <T> Stream<T> concat(Stream<? extends T>... streams) {
    return Arrays.stream(streams).flatMap(Function.identity());
  }

  public static <T> Stream<T> stream(Optional<T> optional) {
    return optional.map(Stream::of).orElseGet(Stream::empty);
  }

  public static <T> void ifPresentOrElse(Optional<T> optional, Consumer<? super T> action,
      Runnable emptyAction) {
    optional.ifPresentOrElse(action, emptyAction);
  }

  public static <T> Iterable<T> toSingleUseIterable(Stream<T> stream) {
    // Each call of iterator() asks the same stream for its iterator, so a second iteration throws
    // IllegalStateException because the stream is already consumed.
    return stream::iterator;
  }

  public static <T> Function<Object, Stream<T>> asInstanceofStream(Class<T> klass) {
    // Suited to flatMap: instances of klass pass through cast and everything else drops out. null
    // is never an instance, so it is dropped too.
    return o -> klass.isInstance(o) ? Stream.of(klass.cast(o)) : Stream.empty();
  }

  public static <T> Function<Object, Optional<T>> asInstanceofOptional(Class<T> klass) {
    return o -> klass.isInstance(o) ? Optional.of(klass.cast(o)) : Optional.empty();
  }

  public static boolean isNotEmpty(String s) {
    // null and the empty string both count as empty.
    return s != null && !s.isEmpty();
  }

  /**
   * An unmodifiable copy; a null key or value throws NullPointerException.
   */
  public static <K, V> Map<K, V> nullFreeCopy(Map<K, V> map) {
    return Map.copyOf(map);
  }
}
