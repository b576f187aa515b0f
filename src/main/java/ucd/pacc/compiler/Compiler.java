/*
 * Parses the source with PacParser into a StepGraph, turns the graph into a JSON object with
 * GraphJsonBuilder, and writes that object pretty-printed to the sink's writer, followed by a
 * newline. The options only matter when they are a CompilerOptions, whose comment is passed to the
 * builder before the graph is processed.
 */
package ucd.pacc.compiler;

import static java.util.Collections.singletonMap;
import static java.util.Objects.requireNonNull;

import java.io.IOException;
import java.io.Writer;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.stream.JsonGenerator;

import ucd.pacc.model.StepGraph;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ParseSource;
import ucd.pacc.parser.pac.PacParser;

public class Compiler implements Translator {

  private final ParseSource source;
  private final ParseSink sink;
  private final TranslatorOptions options;

  public Compiler(ParseSource source, ParseSink sink, TranslatorOptions options) {
    this.source = requireNonNull(source);
    this.sink = requireNonNull(sink);
    this.options = requireNonNull(options);
  }

  public void translate() throws IOException, ParseException {
    PacParser parser = new PacParser();
    StepGraph graph = parser.parse(source);
    GraphJsonBuilder graphBuilder = new GraphJsonBuilder();
    // Any other options, such as the shared none() instance, leave the builder's comment unset.
    if (options instanceof CompilerOptions)
      graphBuilder.setComment(((CompilerOptions)options).getComment());
    graphBuilder.process(graph);
    JsonObject json = graphBuilder.getJson();
    Writer out = sink.getWriter();
    Json.createWriterFactory(singletonMap(JsonGenerator.PRETTY_PRINTING, null)).createWriter(out).
        writeObject(json);
    // Output goes to the sink's writer, which is neither flushed nor closed here.
    out.write("\n");
  }

}
