/*
 * Fetches one process definition from the deploy server and writes it to a file as text.
 * parseArguments stores the parsed arguments. After the inherited password read, doProcessCommand
 * opens an HTTP client and the output writer, asks the injected DownloadMethod for the process
 * JSON, and runs the translator from a JSON source into the file. When the download comes back
 * empty, a minimal graph whose start step goes straight to finish is translated instead. The
 * source and sink names built here carry the process id, the version and the file path.
 */
package ucd.pacc.main;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.security.GeneralSecurityException;
import java.util.Objects;
import java.util.Optional;

import javax.json.JsonObject;
import javax.json.spi.JsonProvider;

import org.apache.http.impl.client.CloseableHttpClient;

import ucd.pacc.compiler.GraphJsonBuilder;
import ucd.pacc.compiler.Translator;
import ucd.pacc.compiler.TranslatorOptions;
import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.model.ParseSinkName;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepGraph;
import ucd.pacc.parser.JsonObjectParseSource;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.analysis.PopulateStepByNameMapProcessor;
import ucd.pacc.util.IOFactory;

/**
 * Downloads process json from the server and writes it out as text. Uses a
 * {@link DownloadMethod} to get a generic process, a component process, or an
 * application process.
 */
class DownloadProcessCommand extends AbstractProcessCommand {
    /**
     * Each entry point supplies this as a method reference to the matching DeployProcessApi call.
     * An empty result leads to an empty process being translated.
     */
    interface DownloadMethod {
        Optional<JsonObject> download(DeployProcessApi api, ProcessSpec process, int version) throws IOException, ParseException;
    }

    private final DownloadMethod downloadMethod;
    /**
     * Empty until parseArguments runs; execute always calls that before doProcessCommand, so the
     * get() calls below find a value.
     */
    private Optional<Arguments> arguments;

    DownloadProcessCommand(GlobalProcessState globalProcessState, IOFactory ioFactory, HttpClientFactory httpClientFactory,
            DeployProcessApiFactory deployProcessApiFactory, JsonProvider jsonProvider, DecompilerFactory decompilerFactory,
            ArgumentParser argumentParser, DownloadMethod downloadMethod) {
        super(globalProcessState, ioFactory, httpClientFactory, deployProcessApiFactory, jsonProvider, decompilerFactory, argumentParser);
        this.downloadMethod = Objects.requireNonNull(downloadMethod);
        arguments = Optional.empty();
    }

    @Override
    protected void parseArguments() throws BadArgumentException {
        arguments = getArgumentParser().parse(getGlobalProcessState().getArguments(),
                getGlobalProcessState().getProgramInfo().getName());
    }

    @Override
    protected void doProcessCommand() throws IOException, GeneralSecurityException, ParseException {
        Arguments arguments = getArguments().get();
        String password = getPassword().get();
        CharsetEncoder encoder = getCharset().newEncoder();

        // Auto-close all the close-able things.
        try (CloseableHttpClient httpClient = getHttpClientFactory().create(arguments.getUser(), password);
                BufferedWriter bufferedWriter = getIOFactory().fileWriter(arguments.getFile(), encoder);) {
            DeployProcessApi api = getDeployProcessApiFactory().create(httpClient, arguments.getUrl());

            Optional<JsonObject> optionalProcess = getDownloadMethod().download(api, arguments.getProcess(), arguments.getProcessVersion());
            JsonObject process = null;
            if (optionalProcess.isPresent()) {
                process = optionalProcess.get();
            } else {
                process = createEmptyProcessRootActivity();
            }
            Translator translator = getTranslatorFactory().create(
                    new JsonObjectParseSource(createParseSourceName(), process),
                    new ParseSink(createParseSinkName(), bufferedWriter), TranslatorOptions.none());

            translator.translate();
        }
    }

    protected ParseSourceName createParseSourceName() {
        Arguments arguments = getArguments().get();
        String processId = arguments.getProcess().getIdentifier();
        int processVersion = arguments.getProcessVersion();
        // -1 stands for latest, so process abc at version 3 is named abc:3, and with no version it
        // is named abc:latest.
        if (processVersion == -1) {
            return new ParseSourceName(processId + ":latest");
        }
        return new ParseSourceName(processId + ":" + processVersion);
    }

    protected ParseSinkName createParseSinkName() {
        return new ParseSinkName(getArguments().get().getFile().toString());
    }

    protected Optional<Arguments> getArguments() {
        return arguments;
    }

    protected DownloadMethod getDownloadMethod() {
        return downloadMethod;
    }

    /**
     * Builds a graph whose start step has a single action that finishes. The name-map processor
     * runs over it before the JSON builder turns it into the object returned.
     */
    private JsonObject createEmptyProcessRootActivity() throws ParseException {
        StepGraph graph = new StepGraph();
        GraphJsonBuilder graphBuilder = new GraphJsonBuilder();
        PopulateStepByNameMapProcessor processor = new PopulateStepByNameMapProcessor();
        graph.getStartStep().addAction(new StepActionFinish(graph.getFinishStep()));
        processor.process(graph);
        graphBuilder.process(graph);
        return graphBuilder.getJson();
    }
}
