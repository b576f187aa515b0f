package ucd.pacc.parser;

import java.io.Writer;
import java.util.Objects;

import ucd.pacc.model.ParseSinkName;

/**
 * A sink of PACC.
 *
 * <p>I.e., the opposite of a {@link ParseSource}.
 */
public class ParseSink {
   private final ParseSinkName name;

   private final Writer writer;

   /**
    * Both arguments must be non-null; this class keeps the writer but never flushes or closes it.
    */
   public ParseSink(ParseSinkName name, Writer writer) {
      this.name = Objects.requireNonNull(name);
      this.writer = Objects.requireNonNull(writer);
   }

   public ParseSinkName getName() {
      return name;
   }

   public Writer getWriter() {
      return writer;
   }
}
