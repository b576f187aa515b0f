/*
 * Turns a triple-quoted literal into its content in three passes. It drops the first and last
 * three characters and replaces each run of six quotes with three. It then removes a blank first
 * line when more lines follow, and strips up to indent leading spaces or tabs from every line,
 * where indent is the start column minus one; line terminators are kept.
 */
package ucd.pacc.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ucd.pacc.model.ParseSourcePosition;

class TripleUnquoter {
  private static final String TRIPLE_QUOTE = "\"\"\"";
  private static final String DOUBLED_TRIPLE_QUOTE = "\"\"\"\"\"\"";
  private static final Pattern LINE_WITH_EOL =
      Pattern.compile("[^\n\r]*(\r\n|\n|\r)");

  private final String text;
  private final int indent;

  TripleUnquoter(String text, ParseSourcePosition position) {
    this.text = text;
    Objects.requireNonNull(text);
    indent = position.getColumn() - 1;
  }

  public String unquote() {
    return unindent(unescapeQuotes(stripOuterQuotes(text)));
  }

  private String stripOuterQuotes(String text) {
    return text.substring(TRIPLE_QUOTE.length(), text.length() - TRIPLE_QUOTE.length());
  }

  private String unescapeQuotes(String text) {
    return text.replace(DOUBLED_TRIPLE_QUOTE, TRIPLE_QUOTE);
  }

  private String unindent(String text) {
    List<String> lines = splitLines(text);
    if (lines.size() > 1 && isBlankLine(lines.get(0))) {
      lines.remove(0);
    }
    StringBuilder sb = new StringBuilder();
    for (String line : lines) {
      sb.append(trimIndent(line));
    }
    return sb.toString();
  }

  private List<String> splitLines(String s) {
    List<String> lines = new ArrayList<>();
    Matcher m = LINE_WITH_EOL.matcher(s);
    int start, end;
    // Each line keeps its own terminator, with \r\n matched as one. For example, "a\r\nb" splits
    // into "a\r\n" and "b", the unterminated tail being added after the loop; an empty string
    // gives no lines.
    for (start = 0; m.find(start); start = end) {
      end = m.end();
      lines.add(s.substring(start, end));
    }
    if (start != s.length()) {
      lines.add(s.substring(start));
    }
    return lines;
  }

  /**
   * With indent 4, "      x\n" becomes "  x\n" and "\tx" becomes "x". Removal stops at the first
   * other character, so a shallower line loses only the blanks it has.
   */
  private String trimIndent(String line) {
    int start = 0;
    int end = line.length();
    while (start < indent && start < end && isWhitespace(line.charAt(start))) {
      ++start;
    }
    return line.substring(start, end);
  }

  private boolean isWhitespace(int c) {
    return c == ' ' || c == '\t';

  }

  private boolean isEol(int c) {
    return c == '\n' || c == '\r';
  }

  private boolean isBlankLine(String line) {
    return line.chars()
        .allMatch(c -> isWhitespace(c) || isEol(c));
  }
}
