/*
 * Settings object with no content; the private constructor keeps NONE the only instance.
 */
package ucd.pacc.compiler;

final class TranslatorOptionsNone implements TranslatorOptions {

  static final TranslatorOptionsNone NONE = new TranslatorOptionsNone();

  private TranslatorOptionsNone() {}
  
}
