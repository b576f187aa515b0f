/*
 * Compiles a process source file and uploads the result as JSON. parseArguments must fill the
 * arguments field first. doProcessCommand then reads the file with the command's charset and
 * translates it into an in-memory string. It parses that string as one JSON object and opens an
 * HTTP client for the given user and password. Finally it passes the object, with the process and
 * version from the arguments, to the injected UploadMethod.
 */
package ucd.pacc.main;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.util.Objects;
import java.util.Optional;

import javax.json.JsonObject;
import javax.json.spi.JsonProvider;

import ucd.pacc.compiler.CompilerFactory;
import ucd.pacc.compiler.CompilerOptions;
import ucd.pacc.compiler.TranslatorOptions;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.model.ParseSinkName;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.util.IOFactory;

class UploadProcessCommand extends AbstractProcessCommand {
    /**
     * Strategy for the final upload call. The entry points pass unbound DeployProcessApi method
     * references, whose receiver becomes the api parameter.
     */
    interface UploadMethod {
        void upload(DeployProcessApi api, ProcessSpec process, int processVersion,
                JsonObject processJson) throws IOException;
    }

    private final UploadMethod uploadMethod;

    /**
     * Empty until parseArguments runs. The methods below call get() on it, so using them before
     * parsing throws NoSuchElementException.
     */
    private Optional<Arguments> arguments;

    UploadProcessCommand(GlobalProcessState globalProcessState, IOFactory ioFactory,
            HttpClientFactory httpClientFactory, DeployProcessApiFactory deployProcessApiFactory,
            JsonProvider jsonProvider, CompilerFactory compilerFactory,
            ArgumentParser argumentParser, UploadMethod uploadMethod) {
        super(globalProcessState, ioFactory, httpClientFactory, deployProcessApiFactory, jsonProvider,
                compilerFactory, argumentParser);
        this.uploadMethod = Objects.requireNonNull(uploadMethod);
        this.arguments = Optional.empty();
    }

    @Override
    protected void parseArguments() throws BadArgumentException {
        // Replaces the empty default with the parser's result; the program name from the process
        // state is passed along with the raw arguments.
        this.arguments = getArgumentParser().parse(getGlobalProcessState().getArguments(),
                getGlobalProcessState().getProgramInfo().getName());
    }

    @Override
    protected void doProcessCommand()
            throws ParseException, IOException, GeneralSecurityException {

        // Both Optionals are read with get(), so an empty arguments or password value throws
        // NoSuchElementException here.
        var arguments = getArguments().get();
        var password = getPassword().get();
        String jsonText;
        var decoder = getCharset().newDecoder();
        // Translation finishes before the HTTP client is created, so a parse error ends the
        // command without contacting the server.
        try (var bufferedReader = getIOFactory().fileReader(arguments.getFile(), decoder);
                var stringWriter = new StringWriter()) {
            var translator = getTranslatorFactory().create(
                    new ReaderParseSource(createParseSourceName(), bufferedReader),
                    new ParseSink(createParseSinkName(), stringWriter),
                    getTranslatorOptions());
            translator.translate();
            // The writer is read after translate returns and inside the block, so the string holds
            // the whole translator output.
            jsonText = stringWriter.toString();
        }

        try (var httpClient = getHttpClientFactory().create(arguments.getUser(), password);
                var stringReader = new StringReader(jsonText);
                var jsonReader = getJsonProvider().createReader(stringReader)) {
            // readObject needs the text to be a single JSON object; any other shape fails here,
            // before any upload call.
            var process = jsonReader.readObject();
            var api = getDeployProcessApiFactory().create(httpClient, arguments.getUrl());
            getUploadMethod().upload(api, arguments.getProcess(), arguments.getProcessVersion(),
                    process);
        }
    }

    protected Optional<Arguments> getArguments() {
        return arguments;
    }

    protected UploadMethod getUploadMethod() {
        return uploadMethod;
    }

    protected ParseSourceName createParseSourceName() {
        // The source name is the file path exactly as it was given in the arguments.
        return new ParseSourceName(getArguments().get().getFile().toString());
    }

    protected ParseSinkName createParseSinkName() {
        var arguments = getArguments().get();
        var processId = arguments.getProcess().getIdentifier();
        var processVersion = arguments.getProcessVersion();
        // The sink name is the process identifier and version joined by a colon; for example,
        // identifier "deploy" and version 3 give "deploy:3".
        return new ParseSinkName(processId + ":" + processVersion);
    }

    protected TranslatorOptions getTranslatorOptions() {
        CompilerOptions options = new CompilerOptions();
        // flatMap leaves the comment empty when either the arguments or the comment flag is
        // absent. The CompilerOptions object itself is returned as the TranslatorOptions.
        options.setComment(getArguments().flatMap(Arguments::getComment));
        return options;
    }
}
