package ucd.pacc.main;

import java.io.Console;
import java.util.Objects;

/**
 * A wrapper around a {@link Console} which only does what we need in order to
 * build meaningful mocked test scenarios.
 */
class ConsoleWrapper {
    private final Console console;

    /**
     * Constructs with a real console.
     * 
     * @param console the console to wrap
     */
    ConsoleWrapper(Console console) {
        this.console = Objects.requireNonNull(console);
    }

    /**
     * Prompts using a format string and its arguments. The typed characters are not echoed.
     */
    public char[] readPassword(String fmt, Object... args) {
        return console.readPassword(fmt, args);
    }
}
