/*
 * Builds a Compiler from a source, sink and options, each of which must be non-null.
 */
package ucd.pacc.compiler;

import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ParseSource;

public class CompilerFactory implements TranslatorFactory {

  @Override
  public Compiler create(ParseSource source, ParseSink sink, TranslatorOptions options) {
    return new Compiler(source, sink, options);
  }

}
