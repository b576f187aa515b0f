package ucd.pacc.decompiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import ucd.pacc.model.CommonPropertyDefinitionOptions;
import ucd.pacc.model.FinishStep;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.JoinStep;
import ucd.pacc.model.MultiValuedPropertyDefinitionOptions;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.StartStep;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.parser.json.JsonParser;
import ucd.pacc.parser.pac.PacParser;

class GraphPacBuilderTest {

  private static final Path SAMPLES = Path.of("src", "test", "resources", "samples");
  private static final Set<String> IGNORED_FIELDS = Set.of("position", "anchor", "stepByNameMap", "stepByAnchorMap");

  // Round trips: the text must read back as the model it was written from, clause for clause.

  @Test
  void jsonSampleReadsBackAsTheSameModel() throws Exception {
    StepGraph json;
    try (Reader reader = Files.newBufferedReader(SAMPLES.resolve("sample.json"))) {
      json = new JsonParser().parse(new ReaderParseSource(new ParseSourceName("sample.json"), reader));
    }
    assertSameModel(json, parsePac(build(json)));
  }

  @Test
  void pacSampleReadsBackAsTheSameModelAndText() throws Exception {
    StepGraph pac = parsePac(Files.readString(SAMPLES.resolve("sample.pac")));
    String text = build(pac);
    StepGraph again = parsePac(text);
    assertSameModel(pac, again);
    assertEquals(text, build(again));
  }

  // What the writer must get right on its own.

  @Test
  void selectDefaultsAreWrittenSelected() throws Exception {
    String text = build(parsePac("""
        start step t
        application-manual-task t restrict-approval-to any-user
            property-definition one as select of value a value b label B selected with required true
            property-definition many as multi-select of value a selected value b value c selected
            property-definition none as select of value a
        """));
    assertEquals("""
        start
            step "t"

        application-manual-task "t"
            restrict-approval-to any-user
            property-definition "one" as select of
                value "a"
                value "b" label "B" selected
                with required true
            property-definition "many" as multi-select of
                value "a" selected
                value "b"
                value "c" selected
            property-definition "none" as select of
                value "a\"""", text);
  }

  @Test
  void stringsAreQuotedAndEscaped() throws Exception {
    // Keywords as names, every escape, and a multi-line triple-quoted value, which goes out on one
    // line.
    StepGraph graph = parsePac("""
        start step "step"
        add-process-warning "step" "q\\" b\\\\ n\\n t\\t r\\r u\\u0001 \\u00e9 s\\/"
            on success step "finish"
        acquire-lock "finish"
            lock \"""
                 line 1
                   line 2
                 \"""
        """);
    String text = build(graph);
    assertEquals("""
        start
            step "step"

        add-process-warning "step" "q\\" b\\\\ n\\n t\\t r\\r u\\u0001 \u00e9 s/"
            on success step "finish"

        acquire-lock "finish"
            lock "line 1\\n  line 2\\n\"""", text);
    assertSameModel(graph, parsePac(text));
  }

  @Test
  void dateTimeDefaultsAtOrBeforeTheEpochUseTheXmlForm() throws Exception {
    // The millis form takes only positive numbers.
    String text = build(parsePac("""
        start step t
        generic-manual-task t restrict-approval-to deploying-user
            property-definition later as date-time with default xml "2024-01-31T12:00:00Z"
            property-definition epoch as date-time with default xml "1970-01-01T00:00:00Z"
            property-definition earlier as date-time with default xml "1969-07-20T20:17:40.5Z"
        """));
    assertEquals("""
        start
            step "t"

        generic-manual-task "t"
            restrict-approval-to deploying-user
            property-definition "later" as date-time with
                default millis 1706702400000
            property-definition "epoch" as date-time with
                default xml "1970-01-01T00:00:00Z"
            property-definition "earlier" as date-time with
                default xml "1969-07-20T20:17:40.500Z\"""", text);
  }

  @Test
  void forEachBodyFinishesItselfAndItsGroupActsOutside() throws Exception {
    String text = build(parsePac("""
        start step loop
        for-each-agent loop
            start step inner
            join inner finish
        end
        on success finish
        """));
    assertEquals("""
        start
            step "loop"

        for-each-agent "loop"
            max-concurrent-agents unlimited
            start
                step "inner"
            join "inner"
                finish
            end
            on success finish""", text);
    StepGraph graph = parsePac(text);
    ForEachAgentStep loop = graph.<ForEachAgentStep>getStepByName(new StepName("loop")).orElseThrow();
    JoinStep inner = loop.getGraph().<JoinStep>getStepByName(new StepName("inner")).orElseThrow();
    assertEquals(loop.getFinishStep().getName(), inner.getActions().get(0).getTarget());
    assertEquals(graph.getFinishStep().getName(),
        loop.getActionGroup().getActionsOnSuccess().orElseThrow().getActions().get(0).getTarget());
  }

  private static String build(StepGraph graph) throws Exception {
    GraphPacBuilder builder = new GraphPacBuilder();
    builder.process(graph);
    return builder.getString();
  }

  private static StepGraph parsePac(String text) throws Exception {
    return new PacParser().parse(new ReaderParseSource(new ParseSourceName("test.pac"), new StringReader(text)));
  }

  /**
   * Compares two models field by field. Left out: source positions, anchors (PAC has none), the
   * lookup maps (their steps are compared in the lists), and the names of start and finish steps,
   * which each reader makes up.
   */
  private static void assertSameModel(Object expected, Object actual) throws IllegalAccessException {
    compare("graph", expected, actual);
  }

  private static void compare(String path, Object expected, Object actual) throws IllegalAccessException {
    expected = withoutEmptyCommonOptions(expected);
    actual = withoutEmptyCommonOptions(actual);
    if (expected == null || actual == null || expected.getClass() != actual.getClass()) {
      if (expected != actual) {
        fail(path + ": expected " + expected + " but was " + actual);
      }
    } else if (expected instanceof Optional) {
      compare(path + ".get", ((Optional<?>) expected).orElse(null), ((Optional<?>) actual).orElse(null));
    } else if (expected instanceof List) {
      List<?> e = (List<?>) expected;
      List<?> a = (List<?>) actual;
      assertEquals(e.size(), a.size(), path + ".size");
      for (int i = 0; i < e.size(); ++i) {
        compare(path + "[" + i + "]", e.get(i), a.get(i));
      }
    } else if (expected instanceof Enum || !expected.getClass().getName().startsWith("ucd.pacc.")) {
      // Library values, such as a pattern's compiled regex, by their text.
      assertEquals(expected.toString(), actual.toString(), path);
    } else {
      for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
        for (Field field : c.getDeclaredFields()) {
          boolean syntheticName = field.getName().equals("name")
              && (expected instanceof StartStep || expected instanceof FinishStep);
          if (!Modifier.isStatic(field.getModifiers()) && !IGNORED_FIELDS.contains(field.getName()) && !syntheticName) {
            field.setAccessible(true);
            if (expected instanceof MultiValuedPropertyDefinitionOptions && field.getName().startsWith("defaultValue")) {
              // A default is its value's text: the JSON reader keeps its label only in the values.
              assertEquals(String.valueOf(field.get(expected)), String.valueOf(field.get(actual)),
                  path + "." + field.getName());
            } else {
              compare(path + "." + field.getName(), field.get(expected), field.get(actual));
            }
          }
        }
      }
    }
  }

  /**
   * The JSON reader keeps options that set nothing, which PAC cannot write and reads as none.
   */
  private static Object withoutEmptyCommonOptions(Object o) {
    boolean empty = o instanceof Optional && ((Optional<?>) o).isPresent()
        && ((Optional<?>) o).get() instanceof CommonPropertyDefinitionOptions
        && !((CommonPropertyDefinitionOptions) ((Optional<?>) o).get()).isAnySettingDefined();
    return empty ? Optional.empty() : o;
  }
}
