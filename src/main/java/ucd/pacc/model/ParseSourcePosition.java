/*
 * Records where in a named source something was parsed: the source name, a line and a column, all
 * fixed at construction. Equality and hashing use all three fields, so two positions match only
 * when source, line and column all agree.
 */
package ucd.pacc.model;

import java.util.Objects;

/**
 * A position in a parse source; line and column are both 1-based.
 */
public class ParseSourcePosition {
    private final ParseSourceName source;
    private final int line;
    private final int column;

    public ParseSourcePosition(ParseSourceName source, int line, int column) {
        this.source = Objects.requireNonNull(source);
        // Line and column are stored exactly as given; no range is enforced here.
        this.line = line;
        this.column = column;
    }

    public ParseSourceName getSource() {
        return source;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is never an instance, so it gives false; a subclass instance with the
        // same three fields compares equal.
        if (!(o instanceof ParseSourcePosition))
            return false;
        ParseSourcePosition other = (ParseSourcePosition) o;
        return source.equals(other.source) && line == other.line && column == other.column;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, line, column);
    }

    /**
     * Formats as line:column; ParseException puts the source in front.
     */
    @Override
    public String toString() {
        return line + ":" + column;
    }
}
