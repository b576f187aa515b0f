package ucd.pacc.compiler;

import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ParseSource;

/**
 * Normally a {@link Translator} should be created using this interface.
 */
public interface TranslatorFactory {
  
  /**
   * All arguments must be non-null; pass TranslatorOptions.none() when there are no options.
   */
  Translator create(ParseSource source, ParseSink sink, TranslatorOptions options);

}
