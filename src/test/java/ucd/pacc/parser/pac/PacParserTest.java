package ucd.pacc.parser.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.antlr.v4.runtime.Vocabulary;
import org.junit.jupiter.api.Test;

import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.PluginStep;
import ucd.pacc.model.Property;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.NoSuchStepException;
import ucd.pacc.parser.NonUniqueStepNameException;
import ucd.pacc.parser.OrphanStepException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.PropertyDefinitionDefaultViolatesPatternException;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.parser.StepCycleException;
import ucd.pacc.parser.SyntaxException;
import ucd.pacc.parser.pac.antlr.AntlrLexer;
import ucd.pacc.util.Util;

class PacParserTest {

  private static StepGraph parse(String text) throws Exception {
    return new PacParser().parse(new ReaderParseSource(new ParseSourceName("t.pac"), new StringReader(text)));
  }

  private static String message(String text) {
    return assertThrows(SyntaxException.class, () -> parse(text)).getMessage();
  }

  @Test
  void syntaxErrorsNameTheirPosition() {
    assertEquals("t.pac(1:1): missing 'start' at '<EOF>'", message(""));
    // A stray character is an error, not skipped.
    assertEquals("t.pac(2:8): ", message("start step a\njoin a $").substring(0, 12));
    // Trailing text after the last step.
    assertEquals("t.pac(1:28): ", message("start step a join a finish extra").substring(0, 13));
  }

  @Test
  void stringFormsGiveTheirValues() throws Exception {
    String raw = "q\" b\\ s/ a' \b\f\n\r\t \u00e9 \u0001";
    StepGraph graph = parse("start step a\n"
        + "plugin a plugin step-2 command c\n"
        + "  property bare is plain.name-1\n"
        + "  property escaped is " + Util.quote(raw) + "\n"
        + "  property extra is \"\\/\\'\\u0041\"\n"
        + "  property triple is\n"
        + "    \"\"\"\n"
        + "    line one\n"
        + "      two \"\"\"\"\"\" end\n"
        + "    \"\"\"\n"
        + "  on success finish\n");
    PluginStep step = graph.<PluginStep>getStepByName(new StepName("a")).get();
    assertEquals("step-2", step.getPlugin().getValue());
    assertEquals(List.of("plain.name-1", raw, "/'A", "line one\n  two \"\"\" end\n"),
        step.getProperties().stream().map(Property::getExpression).map(e -> e.getValue())
            .collect(Collectors.toList()));
  }

  @Test
  void checksAfterParsingRejectBadProcesses() {
    assertThrows(NonUniqueStepNameException.class, () -> parse("start step a join a join a"));
    assertThrows(NoSuchStepException.class, () -> parse("start step a join a step b"));
    assertThrows(OrphanStepException.class, () -> parse("start step a join a join b"));
    assertThrows(StepCycleException.class, () -> parse("start step a join a step b join b step a"));
    ParseException e = assertThrows(PropertyDefinitionDefaultViolatesPatternException.class,
        () -> parse("start step a application-manual-task a restrict-approval-to any-user"
            + " property-definition p as checkbox with pattern \"true\""));
    assertEquals("t.pac(1:90): ", e.getMessage().substring(0, 13));
  }

  @Test
  void keywordsAreExactlyThoseOfPacKeywords() {
    Vocabulary vocabulary = AntlrLexer.VOCABULARY;
    TreeSet<String> literals = IntStream.rangeClosed(1, vocabulary.getMaxTokenType())
        .mapToObj(vocabulary::getLiteralName)
        .filter(name -> name != null)
        .map(name -> name.substring(1, name.length() - 1))
        .collect(Collectors.toCollection(TreeSet::new));
    assertEquals(new TreeSet<>(PacKeywords.getAllKeywords()), literals);
  }
}
