package ucd.pacc.main;

import java.nio.file.Path;
import java.util.Objects;

/**
 * An immutable object to hold information about this program's name, version
 * and location.
 */
class ProgramInfo {
    private final String name;
    private final String version;
    private final Path location;

    /**
     * All three values are required. A missing program version surfaces here as a
     * NullPointerException.
     */
    ProgramInfo(String name, String version, Path location) {
        this.name = Objects.requireNonNull(name);
        this.version = Objects.requireNonNull(version);
        this.location = Objects.requireNonNull(location);
    }


    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Path getLocation() {
        return location;
    }
}
