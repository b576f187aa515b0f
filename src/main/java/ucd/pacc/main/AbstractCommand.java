/*
 * Runs a command-line command as a fixed sequence: an optional debug banner, argument parsing,
 * then the command's own work, with the last two supplied by subclasses. Each checked failure from
 * those steps becomes a one-line message on stderr and exit status 1, and debug mode adds a stack
 * trace. Streams, environment and the exit hook come from a shared GlobalProcessState, so tests
 * can swap them.
 */
package ucd.pacc.main;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Objects;

import ucd.pacc.parser.ParseException;
import ucd.pacc.util.IOFactory;

abstract class AbstractCommand {
    private final GlobalProcessState globalProcessState;
    private final IOFactory ioFactory;
    private final Charset charset;

    AbstractCommand(GlobalProcessState globalProcessState, IOFactory ioFactory) {
        this.globalProcessState = Objects.requireNonNull(globalProcessState);
        this.ioFactory = Objects.requireNonNull(ioFactory);
        // Fixed to UTF-8 for every subclass; no constructor takes another charset.
        charset = StandardCharsets.UTF_8;
    }

    public void execute() {
        try {
            // Arguments are parsed before doCommand so the command can rely on them, and a parse
            // failure stops the run before any work starts. Unchecked exceptions are not caught
            // here and propagate to the caller.
            printProgramInfo();
            parseArguments();
            doCommand();
        }
        catch (ParseException | URISyntaxException e) {
            handleException(e, "Parse error");
        }
        catch (IOException e) {
            handleException(e, "IO error");
        }
        catch (GeneralSecurityException e) {
            handleException(e, "Encryption error");
        }
        catch (BadArgumentException e) {
            handleException(e, "Bad command-line argument");
        }
    }

    protected void handleException(Exception cause, String message) {
        GlobalProcessState gps = getGlobalProcessState();

        PrintStream stderr = gps.getStderr();
        stderr.println(message + ": " + cause.getMessage());
        if (isDebug())
            cause.printStackTrace(stderr);

        // Exiting goes through the injected hook, so with a test hook that does not terminate,
        // execute returns normally after this.
        gps.exit(1);
    }

    protected abstract void doCommand() throws ParseException, IOException, GeneralSecurityException, URISyntaxException;

    protected abstract void parseArguments() throws BadArgumentException;

    protected GlobalProcessState getGlobalProcessState() {
        return globalProcessState;
    }

    protected IOFactory getIOFactory() {
        return ioFactory;
    }

    protected Charset getCharset() {
        return charset;
    }

    protected boolean isDebug() {
        return getGlobalProcessState().getEnvironment().isDebug();
    }
    
    protected void printProgramInfo() {
        GlobalProcessState gps = getGlobalProcessState();
        if (isDebug()) {
            PrintStream stderr = gps.getStderr();
            ProgramInfo info = gps.getProgramInfo();
            stderr.printf("program=%s%n", info.getName());
            stderr.printf("version=%s%n", info.getVersion());
            stderr.printf("location=%s%n", info.getLocation());
            stderr.printf("workdir=%s%n", gps.getWorkingDirectory());
        }
    }
}
