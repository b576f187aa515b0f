package ucd.pacc.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

import ucd.pacc.compiler.CompilerFactory;
import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.StepGraph;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.parser.json.JsonParser;
import ucd.pacc.parser.pac.PacParser;
import ucd.pacc.util.IOFactory;

/**
 * PacCMain and CcaPMain: a TranslatorCommand with the compiler or decompiler factory.
 */
class TranslatorProgramsTest {

    /**
     * No arguments and an empty password: the translator reads stdin and writes stdout.
     */
    private static TestRun pacC(String stdin) {
        TestRun run = new TestRun(stdin, "");
        new TranslatorCommand(run.state, new IOFactory(), new CompilerFactory()).execute();
        return run;
    }

    @Test
    void pacCCompilesStdinToTheProcessJson() {
        // One step joined to finish; the JSON then has two children and two edges.
        TestRun run = pacC("start step a\njoin a finish\n");
        assertNull(run.exitStatus, run.stderr());
        JsonObject json = Json.createReader(new StringReader(run.stdout())).readObject();
        assertEquals("graph", json.getString("type"));
        assertEquals(2, json.getJsonArray("children").size());
        assertEquals(2, json.getJsonArray("edges").size());
    }

    @Test
    void pacCReportsAParseErrorAndExitsOne() {
        TestRun run = pacC("start\n  step a $");
        // Only the prefix is compared, since more text may follow the first line of the message.
        assertEquals("Parse error: <stdin>(2:10): extraneous input '$'",
                run.stderr().substring(0, "Parse error: <stdin>(2:10): extraneous input '$'".length()));
        assertEquals(1, run.exitStatus);
    }

    @Test
    void ccaPDecompilesStdinToPacWithTheSameSteps() throws Exception {
        String json = Files.readString(Path.of("src/test/resources/samples/sample.json"));
        TestRun run = new TestRun(json, "");
        new TranslatorCommand(run.state, new IOFactory(), new DecompilerFactory()).execute();
        assertNull(run.exitStatus, run.stderr());
        // The sample itself, parsed directly, is the expected model.
        StepGraph expected = new JsonParser().parse(new ReaderParseSource(new ParseSourceName("in"), new StringReader(json)));
        StepGraph actual = new PacParser().parse(new ReaderParseSource(new ParseSourceName("out"), new StringReader(run.stdout())));
        // Only names and their order are compared, since PAC drops some JSON details.
        assertEquals(stepNames(expected), stepNames(actual));
    }

    private static List<String> stepNames(StepGraph graph) {
        // Start and finish come first; PAC gives them no names.
        return graph.getSteps().stream().skip(2).map(s -> s.getName().getValue()).collect(Collectors.toList());
    }
}
