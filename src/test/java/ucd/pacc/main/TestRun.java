/*
 * Builds the GlobalProcessState a command runs in, with fixed stdin, arguments and password, and
 * output kept in memory to inspect afterwards.
 */
package ucd.pacc.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

/**
 * The process state of one program run in a test: given stdin, arguments and typed password,
 * captured stdout and stderr, and an exit that records its status instead of ending the JVM.
 */
class TestRun {
    final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
    final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    /** Null while the program has not exited. */
    Integer exitStatus;
    final GlobalProcessState state;

    TestRun(String stdin, String password, String... arguments) {
        // The console answers only the exact prompt "password: "; any other prompt gets Mockito's
        // default null.
        ConsoleWrapper console = mock(ConsoleWrapper.class);
        when(console.readPassword("password: ")).thenReturn(password.toCharArray());
        // System properties and environment are empty, so nothing from the JVM running the tests
        // leaks in. The exit handler only records the status, so the command returns normally
        // after exiting.
        state = new GlobalProcessState(new SystemProperties(new Properties()), new Environment(Map.of()),
                new ByteArrayInputStream(stdin.getBytes(UTF_8)), new PrintStream(stdout, true, UTF_8),
                new PrintStream(stderr, true, UTF_8), Optional.of(console), status -> exitStatus = status,
                arguments, Paths.get("."), new ProgramInfo("pacc-test", "test", Paths.get(".")));
    }

    String stdout() {
        return stdout.toString(UTF_8);
    }

    String stderr() {
        return stderr.toString(UTF_8);
    }
}
