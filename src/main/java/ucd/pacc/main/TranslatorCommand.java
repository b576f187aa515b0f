/*
 * Translates standard input to standard output. It opens a reader and a writer over the process's
 * stdin and stdout with the command's charset. It then builds one translator from the injected
 * factory, with fixed source and sink names and no options, and runs it once. The command takes no
 * arguments. Parse, I/O and security errors propagate out of doCommand.
 */
package ucd.pacc.main;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Objects;

import ucd.pacc.compiler.TranslatorFactory;
import ucd.pacc.compiler.TranslatorOptions;
import ucd.pacc.model.ParseSinkName;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSink;
import ucd.pacc.parser.ReaderParseSource;
import ucd.pacc.util.IOFactory;

class TranslatorCommand extends AbstractCommand {
    private final TranslatorFactory translatorFactory;

    TranslatorCommand(GlobalProcessState globalProcessState, IOFactory ioFactory,
            TranslatorFactory translatorFactory) {
        super(globalProcessState, ioFactory);
        this.translatorFactory = Objects.requireNonNull(translatorFactory);
    }

    @Override
    protected void doCommand() throws ParseException, IOException, GeneralSecurityException {
        var gps = getGlobalProcessState();
        // Both the reader and the writer are closed when the block ends, including when translate
        // throws.
        try (var in = getIOFactory().streamReader(gps.getStdin(), getCharset().newDecoder());
                var out = getIOFactory().streamWriter(gps.getStdout(), getCharset().newEncoder())) {
            // The names are fixed labels rather than file paths, because the data comes from the
            // standard streams and not from named files.
            var translator = getTranslatorFactory().create(
                    new ReaderParseSource(new ParseSourceName("<stdin>"), in),
                    new ParseSink(new ParseSinkName("<stdout>"), out),
                    TranslatorOptions.none());
            translator.translate();
        }
    }

    @Override
    protected void parseArguments() throws BadArgumentException {
        // This command takes no arguments.
    }

    protected TranslatorFactory getTranslatorFactory() {
        return translatorFactory;
    }
}
