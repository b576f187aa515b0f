/*
 * Tests GraphJsonBuilder by round trips: a model is parsed from PAC text or server JSON, built
 * into JSON, parsed back with JsonParser, and the two models are compared through describe, a
 * reflective text rendering of their getters. Other tests pin the exact JSON: free anchors for
 * wrapped steps, edge order in switches, nested for-each graphs, property defaults as strings, and
 * options left out when unset. describe sorts steps and skips positions, anchors and lookup maps,
 * so it compares the content of a model rather than its layout.
 */
package ucd.pacc.compiler;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.jupiter.api.Test;

import ucd.pacc.model.FinishStep;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.ParseSinkName;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.RunGenericProcessStep;
import ucd.pacc.model.RunOperationalProcessForMultipleComponentsStep;
import ucd.pacc.model.StartStep;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepActionStart;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.JsonObjectParseSource;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.parser.analysis.PopulateStepByNameMapProcessor;
import ucd.pacc.parser.json.JsonParser;
import ucd.pacc.parser.pac.PacParser;

class GraphJsonBuilderTest {

  /**
   * Completes an install-component step after its name; each test appends its own on-success
   * action.
   */
  private static final String INSTALL =
      " component \"c\" process \"p\" select-versions-without-inventory-status \"s\"";

  @Test
  void compiledSampleReadsBackIntoTheModelItCameFrom() throws Exception {
    // The path is relative to the working directory, so the test must run from the project root.
    String pac = Files.readString(Path.of("src/test/resources/samples/sample.pac"));
    CompilerOptions options = new CompilerOptions();
    options.setComment(Optional.of("release 1.2"));
    StringWriter out = new StringWriter();
    // translate writes the JSON into the StringWriter, whose text is then parsed as a JsonObject.
    new Compiler(new ReaderParseSource(new ParseSourceName("sample.pac"), new StringReader(pac)),
        new ParseSink(new ParseSinkName("out"), out), options).translate();
    JsonObject json = (JsonObject)readJson(out.toString());
    assertEquals("release 1.2", json.getString("comment"));
    // The compiled JSON must parse into a model that matches the one parsed straight from the PAC
    // text.
    assertEquals(describe(parsePac(pac)), describe(parseJson(json)));
  }

  /**
   * sample.json holds the forms of the server that PAC does not make, e.g. iterators without a
   * changed-component selection.
   */
  @Test
  void serverSampleReadsBackIntoTheModelItCameFrom() throws Exception {
    String text = Files.readString(Path.of("src/test/resources/samples/sample.json"));
    StepGraph graph = parseJson((JsonObject)readJson(text));
    // Parsing, building with no comment and parsing again must give the same description.
    assertEquals(describe(graph), describe(parseJson(build(graph, Optional.empty()))));
  }

  /**
   * Edges name the outer iterator of an application-process step, which PAC does not name.
   */
  @Test
  void wrappedStepsGetFreeAnchorsAndKeepTheAnchorsTheyWereReadWith() throws Exception {
    StepGraph graph = parsePac("start step \"install-component-1\"\n"
        + "join \"install-component-1\" step \"A\" step \"B\"\n"
        + "install-component \"A\"" + INSTALL + " on success finish\n"
        + "install-component \"B\"" + INSTALL + " on success finish\n");
    JsonObject json = build(graph, Optional.empty());
    // The join already holds the name install-component-1, so the two wrapped install steps take
    // the next free anchors, 2 and 3.
    assertEquals("install-component-1, install-component-2, install-component-3",
        json.getJsonArray("children").getValuesAs(JsonObject.class).stream().
            filter(c -> !c.getString("type").equals("finish")).
            map(c -> c.getString("name")).collect(joining(", ")));
    assertEquals("install-component-2, install-component-3", edgesFrom(json, "install-component-1").
        map(e -> e.getString("to")).collect(joining(", ")));
    StepGraph readBack = parseJson(json);
    assertEquals(describe(graph), describe(readBack));
    // Written again, the anchors read back are kept rather than numbered anew.
    assertEquals(json, build(readBack, Optional.empty()));
  }

  /**
   * The reader makes a match case of each edge value, in order of first appearance, and the
   * default case of an edge without one.
   */
  @Test
  void switchCasesAreValueEdgesWithTheDefaultLast() throws Exception {
    StepGraph graph = parsePac("start step \"S\"\n"
        + "switch \"S\" evaluate mode case \"b\" step \"B\" case \"a\" step \"A\" step \"B\"\n"
        + "  default step \"D\"\n"
        + "join \"A\" finish join \"B\" finish join \"D\" finish\n");
    JsonObject json = build(graph, Optional.empty());
    // Case b leads to B, and case a leads to A and then B, so edges follow the PAC order of cases
    // and their steps. The default edge has no value field, which the fallback shows as -.
    assertEquals("B VALUE b, A VALUE a, B VALUE a, D VALUE -", edgesFrom(json, "S").
        map(e -> e.getString("to") + " " + e.getString("type") + " " + e.getString("value", "-")).
        collect(joining(", ")));
    assertEquals(describe(graph), describe(parseJson(json)));
  }

  /**
   * A for-each graph has its own finish, edges and anchors, and the comment is for the process
   * only.
   */
  @Test
  void forEachGraphIsANestedGraphOfItsOwn() throws Exception {
    StepGraph graph = parsePac("start step \"Each\"\n"
        + "for-each-agent \"Each\" tag \"linux\" start step \"Each\"\n"
        + "  install-component \"Each\"" + INSTALL + " on success finish\n"
        + "end on success step \"Install\"\n"
        + "install-component \"Install\"" + INSTALL + " on success finish\n");
    JsonObject json = build(graph, Optional.of("note"));
    assertEquals("note", json.getString("comment"));
    // Anchors are numbered per graph: the outer Install step also gets install-component-1, the
    // same anchor the inner step gets in the nested graph.
    assertEquals("install-component-1", edgesFrom(json, "Each").findFirst().get().getString("to"));
    JsonObject forEach = json.getJsonArray("children").getValuesAs(JsonObject.class).stream().
        filter(c -> c.getString("type").equals("eachAgentIterator")).findFirst().get();
    // The iterator's first child is the nested graph.
    JsonObject nested = forEach.getJsonArray("children").getJsonObject(0);
    assertEquals("graph", nested.getString("type"));
    assertFalse(nested.containsKey("comment"));
    // The nested finish name is generated, so it is taken from the model instead of being written
    // into the expected JSON.
    String nestedFinish = graph.<ForEachAgentStep>getStepByName(new StepName("Each")).get().
        getFinishStep().getName().getValue();
    // As at the top level, the start edge carries no from key and each edge is typed SUCCESS.
    assertEquals(readJson("["
        + "{\"to\":\"install-component-1\",\"type\":\"SUCCESS\"},"
        + "{\"from\":\"install-component-1\",\"to\":\"" + nestedFinish + "\",\"type\":\"SUCCESS\"}]"),
        nested.getJsonArray("edges"));
    assertEquals(describe(graph), describe(parseJson(json)));
  }

  /**
   * The reader parses every default from a string by the definition's type.
   */
  @Test
  void propertyDefinitionDefaultsAreStrings() throws Exception {
    StepGraph graph = parsePac("start step \"T\"\n"
        + "application-manual-task \"T\" restrict-approval-to any-user\n"
        + "  property-definition \"text\" as text with default \"t\"\n"
        + "  property-definition \"check\" as checkbox with default true\n"
        + "  property-definition \"when\" as date-time with default millis 1700000000000\n"
        + "  property-definition \"one\" as select of value \"a\" value \"b\" label \"B\" selected\n"
        + "  property-definition \"many\" as multi-select of\n"
        + "    value \"a\" selected value \"b\" value \"c\" selected\n"
        + "  property-definition \"bare\" as checkbox\n"
        + "  on success finish\n");
    JsonObject json = build(graph, Optional.empty());
    JsonObject task = json.getJsonArray("children").getJsonObject(1);
    // Each default is written as a string: the date-time as its millis, the select as its selected
    // value b, and the multi-select as its selected values joined by commas, a,c. The checkbox
    // without a default gets no value field, shown as -.
    assertEquals("text=t check=true when=1700000000000 one=b many=a,c bare=-",
        task.getJsonArray("propDefs").getValuesAs(JsonObject.class).stream().
            map(p -> p.getString("name") + "=" + p.getString("value", "-")).collect(joining(" ")));
    assertEquals(describe(graph), describe(parseJson(json)));
  }

  /**
   * DownloadProcessCommand hands this on when the server has no process yet.
   */
  @Test
  void emptyProcessIsOneFinishAndOneEdge() throws Exception {
    StepGraph graph = new StepGraph();
    // A new graph holds only start and finish; the finish action gives the single edge, and the
    // name map is filled before building.
    graph.getStartStep().addAction(new StepActionFinish(graph.getFinishStep()));
    new PopulateStepByNameMapProcessor().process(graph);
    JsonObject json = build(graph, Optional.empty());
    String finish = graph.getFinishStep().getName().getValue();
    // The finish name is random, so it comes from the model, and the start edge again has no from
    // key.
    assertEquals(readJson("{\"type\":\"graph\","
        + "\"children\":[{\"type\":\"finish\",\"name\":\"" + finish + "\"}],"
        + "\"edges\":[{\"to\":\"" + finish + "\",\"type\":\"SUCCESS\"}]}"), json);
    assertEquals(describe(graph), describe(parseJson(json)));
  }

  /**
   * A step made in code has no resource path or component tag until one is set.
   */
  @Test
  void stepsMadeInCodeLeaveOutTheOptionsNotSet() throws Exception {
    StepGraph graph = new StepGraph();
    ParseSourcePosition position = new ParseSourcePosition(new ParseSourceName("code"), 1, 1);
    graph.addStep(new RunGenericProcessStep(position, new StepName("G"), new ProcessName("p")));
    graph.addStep(new RunOperationalProcessForMultipleComponentsStep(position, new StepName("M"),
        new ProcessName("p")));
    graph.getStartStep().addAction(new StepActionStart(new StepName("G")));
    // Steps added in code need the name map filled before building, as in the previous test.
    new PopulateStepByNameMapProcessor().process(graph);
    JsonObject json = build(graph, Optional.empty());
    // Children 1 and 2 are G and M, the steps added above; the assertions rest on that order.
    JsonObject run = json.getJsonArray("children").getJsonObject(1);
    assertFalse(run.containsKey("resourcePath"));
    assertFalse(json.getJsonArray("children").getJsonObject(2).containsKey("componentTagId"));
  }

  private static Stream<JsonObject> edgesFrom(JsonObject json, String from) {
    // Start edges have no from key, and the null fallback keeps them out of every match.
    return json.getJsonArray("edges").getValuesAs(JsonObject.class).stream().
        filter(e -> from.equals(e.getString("from", null)));
  }

  private static JsonObject build(StepGraph graph, Optional<String> comment) throws Exception {
    GraphJsonBuilder builder = new GraphJsonBuilder();
    builder.setComment(comment);
    builder.process(graph);
    return builder.getJson();
  }

  private static JsonValue readJson(String text) {
    return Json.createReader(new StringReader(text)).readValue();
  }

  private static StepGraph parsePac(String text) throws Exception {
    return new PacParser().
        parse(new ReaderParseSource(new ParseSourceName("test.pac"), new StringReader(text)));
  }

  private static StepGraph parseJson(JsonObject json) throws Exception {
    return new JsonParser().parse(new JsonObjectParseSource(new ParseSourceName("test.json"), json));
  }

  /**
   * Left out of every description: positions, anchors, raw action streams, the finish step,
   * options (handled below, for property definitions only) and the lookup maps.
   */
  private static final Set<String> NOT_COMPARED = Set.of("getClass", "getPosition", "getAnchor",
      "getActionStream", "getFinishStep", "getOptions", "getCommonOptions", "getStepByNameMap",
      "getStepByAnchorMap");

  /**
   * Describes a model through its getters, as json-format.md section 8 asks: steps by name,
   * finish steps (named at random by PAC) alike, and property definitions through the getters of
   * the definition, plus the defaults and values of their options, if any. Defaults compare as
   * the model compares them, by value, and an absent default as no options at all.
   */
  private static String describe(Object o) {
    // An empty Optional renders as -, so an absent value and a missing one compare alike.
    if (o instanceof Optional)
      return ((Optional<?>)o).map(GraphJsonBuilderTest::describe).orElse("-");
    if (o instanceof Collection)
      return ((Collection<?>)o).stream().map(GraphJsonBuilderTest::describe).
          collect(joining(", ", "[", "]"));
    // Steps are described one by one and then sorted, so their order in the graph does not matter;
    // the start step is shown by its actions alone.
    if (o instanceof StepGraph)
      return ((StepGraph)o).getSteps().stream().
          map(s -> s instanceof StartStep ?
              "start " + describe(((StartStep)s).getActions()) : describe(s)).
          sorted().collect(joining("\n", "{\n", "}"));
    // All finish steps and finish actions render alike because finish names are random.
    if (o instanceof FinishStep || o instanceof StepActionFinish)
      return "finish";
    if (o instanceof Enum)
      return ((Enum<?>)o).name();
    // Values outside the model package, such as strings and numbers, use their own text, and null
    // gives "null".
    if (o == null || !o.getClass().getName().startsWith("ucd.pacc.model."))
      return String.valueOf(o);
    StringBuilder result = new StringBuilder(o.getClass().getSimpleName()).append("{");
    // Getters come sorted by name, so the text stays stable even though getMethods returns methods
    // in no fixed order.
    getters(o).filter(m -> !NOT_COMPARED.contains(m.getName())).
        forEach(m -> result.append(m.getName() + "=" + describe(invoke(m, o)) + " "));
    if (o instanceof PropertyDefinition)
      ((PropertyDefinition)o).getOptions().ifPresent(options -> getters(options).
          filter(m -> m.getName().matches("getDefaultValues?|getValues")).
          forEach(m -> {
            Object value = invoke(m, options);
            // getValues holds model objects and is described in depth, while a default uses its
            // own text.
            String text = m.getName().equals("getValues") ? describe(value) : String.valueOf(value);
            // An empty Optional, false and an empty list leave no trace, e.g. the bare checkbox's
            // false default matches JSON that has no value.
            if (!Set.of("Optional.empty", "false", "[]").contains(text))
              result.append(m.getName() + "=" + text + " ");
          }));
    return result.append("}").toString();
  }

  /**
   * getOrCreate getters would add to the model.
   */
  private static Stream<Method> getters(Object o) {
    // Takes public getters, inherited ones included, that have no parameters and a get or is
    // prefix followed by a capital letter.
    return Arrays.stream(o.getClass().getMethods()).
        filter(m -> m.getParameterCount() == 0 && m.getName().matches("(get|is)[A-Z].*")).
        filter(m -> !m.getName().startsWith("getOrCreate")).
        sorted(Comparator.comparing(Method::getName));
  }

  private static Object invoke(Method method, Object o) {
    try {
      // Public methods declared in a non-public class can only be called through reflection once
      // they are made accessible.
      method.setAccessible(true);
      return method.invoke(o);
    } catch (InvocationTargetException e) {
      // A getter that throws turns into text such as !NoSuchElementException, so both models must
      // fail alike instead of aborting the test.
      return "!" + e.getCause().getClass().getSimpleName();
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
