/*
 * Reads JSON from the source with JsonParser into a StepGraph, renders that graph as text with
 * GraphPacBuilder, and writes the text plus a newline to the sink. The options are required but
 * carry nothing this translator uses.
 */
package ucd.pacc.decompiler;

import static java.util.Objects.requireNonNull;

import java.io.IOException;
import java.io.Writer;

import ucd.pacc.compiler.Translator;
import ucd.pacc.compiler.TranslatorOptions;
import ucd.pacc.model.StepGraph;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ParseSource;
import ucd.pacc.parser.json.JsonParser;

public class Decompiler implements Translator {

  private final ParseSource source;
  private final ParseSink sink;

  public Decompiler(ParseSource source, ParseSink sink, TranslatorOptions options) {
    this.source = requireNonNull(source);
    this.sink = requireNonNull(sink);
    // Rejects null options as Compiler does, but nothing is stored.
    requireNonNull(options);
  }

  public void translate() throws IOException, ParseException {
    JsonParser parser = new JsonParser();
    StepGraph graph = parser.parse(source);
    GraphPacBuilder graphBuilder = new GraphPacBuilder();
    graphBuilder.process(graph);
    String pac = graphBuilder.getString();
    Writer out = sink.getWriter();
    out.write(pac);
    out.write("\n");
  }

}
