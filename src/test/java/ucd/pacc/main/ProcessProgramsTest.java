package ucd.pacc.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.spi.JsonProvider;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ucd.pacc.compiler.Compiler;
import ucd.pacc.compiler.CompilerFactory;
import ucd.pacc.compiler.CompilerOptions;
import ucd.pacc.compiler.TranslatorOptions;
import ucd.pacc.decompiler.Decompiler;
import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.model.ParseSinkName;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.parser.JsonObjectParseSource;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.util.IOFactory;

/**
 * The upload and download programs, wired as their mains wire them, against the deployment server
 * stand-in in stubs/, started here with processes that exist with no saved activities.
 */
class ProcessProgramsTest {
    private static final Path SAMPLE = Paths.get("src/test/resources/samples/sample.pac");
    private static Process server;
    private static String url;
    private static CloseableHttpClient client;
    private static DeployProcessApi api;

    @TempDir
    Path dir;

    @BeforeAll
    static void startServer() throws Exception {
        // Starts DeployServer with the running JVM's own launcher in single-file source mode, so
        // the relative path assumes the project root as working directory. Port 0 lets the server
        // take any free port, and its stderr is inherited so its failures show in the test output.
        server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/DeployServer.java",
                "0", "admin", "secret", "generic/Empty", "component/web/Deploy", "application/shop/Release")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server's first stdout line, which it prints only after its HTTP server
        // has started, so no request can arrive early.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8)).readLine();
        url = line.substring("listening on ".length());
        // Uses the same user and password passed to the server, so the direct api calls made by
        // the assertions pass its basic authentication.
        client = new HttpClientFactory().create("admin", "secret");
        api = new DeployProcessApi(client, url);
    }

    @AfterAll
    static void stopServer() throws Exception {
        // The client is closed before the server process is destroyed.
        client.close();
        server.destroy();
    }

    private static JsonObject compile(String pac, CompilerOptions options) throws Exception {
        StringWriter json = new StringWriter();
        new Compiler(new ReaderParseSource(new ParseSourceName("in.pac"), new StringReader(pac)),
                new ParseSink(new ParseSinkName("out.json"), json), options).translate();
        return Json.createReader(new StringReader(json.toString())).readObject();
    }

    /**
     * The reverse of compile, with no translator options, giving PAC text to compare.
     */
    private static String decompile(JsonObject json) throws Exception {
        StringWriter pac = new StringWriter();
        new Decompiler(new JsonObjectParseSource(new ParseSourceName("in.json"), json),
                new ParseSink(new ParseSinkName("out.pac"), pac), TranslatorOptions.none()).translate();
        return pac.toString();
    }

    private static String sample() throws Exception {
        return Files.readString(SAMPLE);
    }

    /**
     * The given password is what the mocked console returns at the "password: " prompt, so a wrong
     * one reaches the server; stdin is empty.
     */
    private static TestRun upload(ArgumentParser parser, UploadProcessCommand.UploadMethod method, String password,
            String... arguments) {
        TestRun run = new TestRun("", password, arguments);
        new UploadProcessCommand(run.state, new IOFactory(), new HttpClientFactory(), new DeployProcessApiFactory(),
                JsonProvider.provider(), new CompilerFactory(), parser, method).execute();
        return run;
    }

    /**
     * Downloads always type the right password; only upload is tried with a wrong one.
     */
    private static TestRun download(ArgumentParser parser, DownloadProcessCommand.DownloadMethod method,
            String... arguments) {
        TestRun run = new TestRun("", "secret", arguments);
        new DownloadProcessCommand(run.state, new IOFactory(), new HttpClientFactory(), new DeployProcessApiFactory(),
                JsonProvider.provider(), new DecompilerFactory(), parser, method).execute();
        return run;
    }

    /** Uploads the sample with a comment and checks that the server holds its compiled JSON. */
    private void assertUploads(ArgumentParser parser, UploadProcessCommand.UploadMethod method,
            DownloadProcessCommand.DownloadMethod get, ProcessSpec process, String... parent) throws Exception {
        // User, server URL, process identifier and file come first; the parent flag pair, if any,
        // is appended after the comment option.
        String[] arguments = { "admin", url, process.getIdentifier(), SAMPLE.toString(), "--comment", "first cut" };
        TestRun run = upload(parser, method, "secret", concat(arguments, parent));
        // Passing stderr as the message shows the command's own error when it exited.
        assertNull(run.exitStatus, run.stderr());
        // The finish step's name is made anew by each compile, and the text has none.
        JsonObject saved = get.download(api, process, -1).get();
        assertEquals("first cut", saved.getString("comment"));
        assertEquals(decompile(compile(sample(), new CompilerOptions())), decompile(saved));
    }

    /** Saves the compiled sample, downloads it by number and checks the .pac file written. */
    private void assertDownloads(ArgumentParser parser, UploadProcessCommand.UploadMethod put,
            DownloadProcessCommand.DownloadMethod method, ProcessSpec process, String... parent) throws Exception {
        // Seeds the server directly through the api, so the command under test has only to fetch.
        JsonObject json = compile(sample(), new CompilerOptions());
        put.upload(api, process, -1, json);
        Path file = dir.resolve("out.pac");
        // Version "1" is the save just made, since every process these tests download from starts
        // with none saved.
        String[] arguments = { "admin", url, process.getIdentifier(), "1", file.toString() };
        TestRun run = download(parser, method, concat(arguments, parent));
        assertNull(run.exitStatus, run.stderr());
        assertEquals(decompile(json), Files.readString(file));
    }

    private static String[] concat(String[] first, String[] second) {
        return Stream.concat(Arrays.stream(first), Arrays.stream(second))
                .toArray(String[]::new);
    }

    @Test
    void uploadGenericProcess() throws Exception {
        assertUploads(new ArgumentParser("--comment"), DeployProcessApi::putGenericProcess,
                DeployProcessApi::getGenericProcess, new ProcessSpec("generic-upload"));
    }

    @Test
    void uploadComponentProcess() throws Exception {
        assertUploads(new ArgumentParser("--comment", "--component"), DeployProcessApi::putComponentProcess,
                DeployProcessApi::getComponentProcess, new ProcessSpec("Deploy", Optional.of("web")),
                "--component", "web");
    }

    @Test
    void uploadApplicationProcess() throws Exception {
        assertUploads(new ArgumentParser("--comment", "--application"), DeployProcessApi::putApplicationProcess,
                DeployProcessApi::getApplicationProcess, new ProcessSpec("Release", Optional.of("shop")),
                "--application", "shop");
    }

    /**
     * No options, since a generic download passes no parent flag.
     */
    @Test
    void downloadGenericProcess() throws Exception {
        assertDownloads(new ArgumentParser(), DeployProcessApi::putGenericProcess,
                DeployProcessApi::getGenericProcess, new ProcessSpec("generic-download"));
    }

    @Test
    void downloadComponentProcess() throws Exception {
        assertDownloads(new ArgumentParser(Arguments.COMPONENT_FLAG), DeployProcessApi::putComponentProcess,
                DeployProcessApi::getComponentProcess, new ProcessSpec("Download", Optional.of("web")),
                "--component", "web");
    }

    @Test
    void downloadApplicationProcess() throws Exception {
        assertDownloads(new ArgumentParser(Arguments.APPLICATION_FLAG), DeployProcessApi::putApplicationProcess,
                DeployProcessApi::getApplicationProcess, new ProcessSpec("Download", Optional.of("shop")),
                "--application", "shop");
    }

    /**
     * Empty was registered at startup with nothing saved, so the latest version is 0, which
     * DeployServer answers with no rootActivity.
     */
    @Test
    void aProcessWithNoSavedActivitiesDownloadsAsTheEmptyProcess() throws Exception {
        Path file = dir.resolve("empty.pac");
        TestRun run = download(new ArgumentParser(), DeployProcessApi::getGenericProcess,
                "admin", url, "Empty", file.toString());
        assertNull(run.exitStatus, run.stderr());
        // Compiling the written file proves it is valid PAC; one child and one edge compare with
        // two of each for a one-step process in TranslatorProgramsTest.
        JsonObject json = compile(Files.readString(file), new CompilerOptions());
        assertEquals(1, json.getJsonArray("children").size());
        assertEquals(1, json.getJsonArray("edges").size());
    }

    @Test
    void failuresEndInOneLineAndExitStatusOne() throws Exception {
        ArgumentParser generic = new ArgumentParser("--comment");
        // "start step nowhere" points at a step that is never defined, so compiling fails at 1:7,
        // where "step" begins.
        Path bad = Files.writeString(dir.resolve("bad.pac"), "start step nowhere");
        TestRun run = upload(generic, DeployProcessApi::putGenericProcess, "secret", "admin", url, "Never", bad.toString());
        assertTrue(run.stderr().startsWith("Parse error: bad.pac(1:7): missing target step"), run.stderr());
        assertEquals(1, run.exitStatus);
        // The file that failed to compile was never sent.
        run = download(new ArgumentParser(), DeployProcessApi::getGenericProcess, "admin", url, "Never", dir.resolve("x.pac").toString());
        assertTrue(run.stderr().matches("IO error: GET failed: .* status=404\\s*"), run.stderr());
        assertEquals(1, run.exitStatus);

        // DeployServer's basic authenticator rejects the wrong password with 401 before any
        // handler runs.
        run = upload(generic, DeployProcessApi::putGenericProcess, "wrong", "admin", url, "Empty",
                SAMPLE.toString());
        assertTrue(run.stderr().matches("IO error: .* status=401\\s*"), run.stderr());
        assertEquals(1, run.exitStatus);

        // Version 1 is based on version 0, no longer the latest once a version has been saved.
        String[] stale = { "admin", url, "Stale", "1", SAMPLE.toString() };
        // DeployServer accepts a save only when its base equals its count of saved versions, or is
        // -1; Stale starts with none, so the first run passes and becomes version 1.
        assertNull(upload(generic, DeployProcessApi::putGenericProcess, "secret", stale).exitStatus);
        // The same arguments send the same base again, now one behind, so DeployServer replies
        // 409.
        run = upload(generic, DeployProcessApi::putGenericProcess, "secret", stale);
        // The reply body "version conflict: ..." appears in stderr after "message=".
        assertTrue(run.stderr().contains("status=409 message={version conflict"), run.stderr());
        assertEquals(1, run.exitStatus);
    }
}
