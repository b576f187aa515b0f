/*
 * Wraps a Properties object for named lookups. get returns an optional value. getProgramName and
 * getProgramLocation need their entries to be set and fail otherwise. The location value is
 * resolved against the current working directory and normalized.
 */
package ucd.pacc.main;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

class SystemProperties {
    private static final String PACC_PROGRAM = "pacc.program";
    private static final String PACC_LOCATION = "pacc.location";

    private final Properties properties;

    SystemProperties(Properties properties) {
        this.properties = Objects.requireNonNull(properties);
    }

    public Optional<String> get(String name) {
        Objects.requireNonNull(name);
        return Optional.ofNullable(getProperties().getProperty(name));
    }

    public Properties getProperties() {
        return properties;
    }

    public String getProgramName() {
        return mustGet(PACC_PROGRAM);
    }

    public Path getProgramLocation() {
        return Paths.get(mustGet(PACC_LOCATION)).toAbsolutePath().normalize();
    }

    /**
     * Required lookups either return the stored value or stop with a RuntimeException that names
     * the missing key.
     */
    private String mustGet(String name) {
        return get(name).orElseThrow(() -> new RuntimeException(
                "required system property not set: " + name));
    }
}
