/*
 * Wraps a caller-supplied reader as a named parse source. getReader returns that same reader every
 * time, so text consumed by one read is gone for the next.
 */
package ucd.pacc.parser;

import java.io.Reader;
import java.util.Objects;

import ucd.pacc.model.ParseSourceName;

public class ReaderParseSource implements ParseSource {
   private final ParseSourceName name;

   private final Reader reader;

   public ReaderParseSource(ParseSourceName name, Reader reader) {
      this.name = Objects.requireNonNull(name);
      this.reader = Objects.requireNonNull(reader);
   }

   @Override
   public ParseSourceName getName() {
      return this.name;
   }

   @Override
   public Reader getReader() {
      return this.reader;
   }
}
