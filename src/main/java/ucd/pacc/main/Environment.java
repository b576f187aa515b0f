/*
 * Wraps the process environment map with null-checked lookups and reads the debug switch once.
 */
package ucd.pacc.main;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * The environment of the entire program run.
 */
class Environment {
    private static final String PACC_DEBUG = "PACC_DEBUG";

    private final Map<String, String> environment;
    
    private final boolean debug;

    Environment(Map<String, String> environment) {
        this.environment = Objects.requireNonNull(environment);
        // Debug is decided once, here, by the presence of PACC_DEBUG alone, so even an empty value
        // turns it on.
        debug = containsKey(PACC_DEBUG);
    }

    public Optional<String> get(String name) {
        // A missing name gives an empty Optional; a null name throws.
        return Optional.ofNullable(getMap().get(Objects.requireNonNull(name)));
    }

    public boolean containsKey(String name) {
        return getMap().containsKey(Objects.requireNonNull(name));
    }

    public Map<String, String> getMap() {
        return environment;
    }

    // True when the PACC_DEBUG environment variable is set.
    public boolean isDebug() {
        return debug;
    }
}
