package ucd.pacc.compiler;

import java.io.IOException;

import ucd.pacc.parser.ParseException;

/**
 * This interface is extended by tools that read in data and process it further.
 */
public interface Translator {

  /**
   * Read in data from the underlying parse source
   * and process it into the underlying parse sink.
   */
  void translate() throws IOException, ParseException;

}
