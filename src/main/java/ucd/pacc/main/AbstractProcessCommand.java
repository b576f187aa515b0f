/*
 * Extends the command skeleton for commands that talk to the deploy server. Before the subclass
 * work runs, the user's password is read from the console. The HTTP client, API, JSON and
 * translator factories and the argument parser given at construction are exposed to subclasses. A
 * strict UUID parser is also offered as a static helper. The password starts empty and only
 * readPassword sets it, so getPassword holds a value only once doCommand has begun.
 */
package ucd.pacc.main;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.json.spi.JsonProvider;

import ucd.pacc.compiler.TranslatorFactory;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.IOFactory;

abstract class AbstractProcessCommand extends AbstractCommand {
    private static final String UUID_TEMPLATE = "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX";
    /**
     * Each X in the template becomes \p{XDigit}, giving a 36-character pattern of hex groups of 8,
     * 4, 4, 4 and 12 digits joined by hyphens.
     */
    private static final Pattern UUID_PATTERN = Pattern.compile(UUID_TEMPLATE.replace("X", "\\p{XDigit}"));
    private static final int UUID_LENGTH = UUID_TEMPLATE.length();

    /**
     * A stricter equivalent of {@link UUID#fromString(String)} that only accepts
     * inputs in the exact canonical form, excluding e.g. short fields.
     * 
     * @param s the uuid-like string
     * @return the parsed UUID
     * @see UUID#fromString(String)
     */
    public static UUID fromString(String s) {
        // The quick length test turns away wrong-length input before the regex runs, and only
        // strings that pass both checks reach UUID.fromString. A null argument throws
        // NullPointerException from length().
        if (s.length() != UUID_LENGTH || !UUID_PATTERN.matcher(s).matches())
            throw new IllegalArgumentException("Invalid UUID string: " + s);

        return UUID.fromString(s);
    }

    private final HttpClientFactory httpClientFactory;
    private final DeployProcessApiFactory deployProcessApiFactory;
    private final JsonProvider jsonProvider;
    private final TranslatorFactory translatorFactory;
    private final ArgumentParser argumentParser;
    private Optional<String> password;

    AbstractProcessCommand(GlobalProcessState globalProcessState, IOFactory ioFactory,
            HttpClientFactory httpClientFactory, DeployProcessApiFactory deployProcessApiFactory,
            JsonProvider jsonProvider, TranslatorFactory translatorFactory, ArgumentParser argumentParser) {
        super(globalProcessState, ioFactory);
        this.httpClientFactory = Objects.requireNonNull(httpClientFactory);
        this.deployProcessApiFactory = Objects.requireNonNull(deployProcessApiFactory);
        this.jsonProvider = Objects.requireNonNull(jsonProvider);
        this.translatorFactory = Objects.requireNonNull(translatorFactory);
        this.argumentParser = Objects.requireNonNull(argumentParser);
        password = Optional.empty();
    }

    @Override
    protected void doCommand() throws ParseException, IOException, GeneralSecurityException, URISyntaxException {
        // The password is read before doProcessCommand so subclasses can call getPassword().get().
        // With no console, the IOException here ends the run as an IO error before any server
        // contact.
        readPassword();
        doProcessCommand();
    }

    protected abstract void doProcessCommand() throws ParseException, IOException, GeneralSecurityException, URISyntaxException;

    /**
     * Attempts to read the user password from the console.
     * 
     * @throws IOException if no console is available
     */
    protected void readPassword() throws IOException {
        // The char array from the console is turned into a String, which is kept for the rest of
        // the command.
        password = Optional.of(new String(mustGetConsole().readPassword("password: ")));
    }

    protected Optional<String> getPassword() {
        return password;
    }

    protected HttpClientFactory getHttpClientFactory() {
        return httpClientFactory;
    }

    protected DeployProcessApiFactory getDeployProcessApiFactory() {
        return deployProcessApiFactory;
    }

    protected JsonProvider getJsonProvider() {
        return jsonProvider;
    }

    protected TranslatorFactory getTranslatorFactory() {
        return translatorFactory;
    }

    protected ArgumentParser getArgumentParser() {
        return argumentParser;
    }

    protected ConsoleWrapper mustGetConsole() throws IOException {
        // Throws an IOException rather than returning empty, and execute reports it as an IO
        // error.
        return getGlobalProcessState().getConsole().orElseThrow(() -> new IOException("direct console access unavailable"));
    }
}
