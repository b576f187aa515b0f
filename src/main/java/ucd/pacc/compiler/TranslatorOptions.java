/*
 * Marker type for translator settings; none() returns one shared empty instance.
 */
package ucd.pacc.compiler;

public interface TranslatorOptions {

  static TranslatorOptions none() {
    return TranslatorOptionsNone.NONE;
  }

}
