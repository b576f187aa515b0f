/*
 * Gathers what a command needs from the running process into one holder of final fields: system
 * properties, environment, standard streams, console, exit hook, arguments, working directory and
 * program info. The one-argument constructor reads these from the real process. The full
 * constructor takes each piece directly, which lets tests supply fakes such as an exit hook that
 * does not stop the JVM. The private constructor sits between them and builds ProgramInfo from the
 * system properties plus the version.
 */
package ucd.pacc.main;

import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Contains information like command-line arguments that reflect stuff not
 * available outside of the <code>main</code> method.
 */
class GlobalProcessState {
    private final SystemProperties systemProperties;
    private final Environment environment;
    private final InputStream stdin;
    private final PrintStream stdout;
    private final PrintStream stderr;
    private final Optional<ConsoleWrapper> console;
    private final Consumer<Integer> exiter;
    private final String[] arguments;
    private final Path workingDirectory;
    private final ProgramInfo programInfo;

    GlobalProcessState(String[] arguments) {
        // The console is empty when System.console() returns null, as when input or output is
        // redirected. The version comes from the package manifest, falling back to the
        // test.pacc.version system property; if neither is set, ProgramInfo rejects the null and
        // construction throws. The working directory is "." made absolute and normalized.
        this(new SystemProperties(System.getProperties()), new Environment(System.getenv()), System.in, System.out,
                System.err, Optional.ofNullable(System.console()).map(ConsoleWrapper::new), System::exit, arguments,
                Optional.ofNullable(GlobalProcessState.class.getPackage().getImplementationVersion())
                        .orElse(System.getProperty("test.pacc.version")),
                Paths.get(".").toAbsolutePath().normalize());
    }

    GlobalProcessState(SystemProperties systemProperties, Environment environment, InputStream stdin, PrintStream stdout, PrintStream stderr,
            Optional<ConsoleWrapper> console, Consumer<Integer> exiter, String[] arguments, Path workingDirectory, ProgramInfo programInfo) {
        this.systemProperties = Objects.requireNonNull(systemProperties);
        this.environment = Objects.requireNonNull(environment);
        this.stdin = Objects.requireNonNull(stdin);
        this.stdout = Objects.requireNonNull(stdout);
        this.stderr = Objects.requireNonNull(stderr);
        this.console = Objects.requireNonNull(console);
        this.exiter = Objects.requireNonNull(exiter);
        this.arguments = Objects.requireNonNull(arguments);
        this.workingDirectory = Objects.requireNonNull(workingDirectory);
        this.programInfo = Objects.requireNonNull(programInfo);
    }

    private GlobalProcessState(SystemProperties systemProperties, Environment environment, InputStream stdin, PrintStream stdout, PrintStream stderr,
            Optional<ConsoleWrapper> console, Consumer<Integer> exiter, String[] arguments, String programVersion, Path workingDirectory) {
        // Program name and location come from the same system properties object that this state
        // stores.
        this(systemProperties, environment, stdin, stdout, stderr, console, exiter, arguments, workingDirectory,
                new ProgramInfo(systemProperties.getProgramName(), programVersion, systemProperties.getProgramLocation()));
    }

    public SystemProperties getSystemProperties() {
        return systemProperties;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public InputStream getStdin() {
        return stdin;
    }

    public PrintStream getStdout() {
        return stdout;
    }

    public PrintStream getStderr() {
        return stderr;
    }

    public Optional<ConsoleWrapper> getConsole() {
        return console;
    }

    public String[] getArguments() {
        return arguments;
    }

    public Path getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * With the default hook this is System.exit and does not return; other hooks may return.
     */
    public void exit(int status) {
        exiter.accept(status);
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }
}
