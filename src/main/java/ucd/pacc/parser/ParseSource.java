/*
 * Names a parse input and hands out a Reader over its characters.
 */
package ucd.pacc.parser;

import java.io.Reader;

import ucd.pacc.model.ParseSourceName;

public interface ParseSource {
   public ParseSourceName getName();

   public Reader getReader();
}
