package ucd.pacc.parser;

import java.io.IOException;

import ucd.pacc.model.StepGraph;

public interface Parser {
   /**
    * Parse the given source.
    *
    * @param source The source to parse.
    * @throws IOException When some I/O problem occurs while reading from the source.
    */
   public StepGraph parse(ParseSource source) throws IOException, ParseException;
}
