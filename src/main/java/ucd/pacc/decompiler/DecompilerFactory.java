/*
 * Builds the translator that turns JSON into text from a source, sink and options; a null source,
 * sink or options is rejected.
 */
package ucd.pacc.decompiler;

import ucd.pacc.compiler.TranslatorFactory;
import ucd.pacc.compiler.TranslatorOptions;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ParseSource;

public class DecompilerFactory implements TranslatorFactory {

  @Override
  public Decompiler create(ParseSource source, ParseSink sink, TranslatorOptions options) {
    return new Decompiler(source, sink, options);
  }

}
