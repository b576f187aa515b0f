package ucd.pacc.main;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * A pair of identifier and optional parent identifier which makes it easy to
 * specify a process. Note that the identifier is either a UUID or a process
 * name.
 */
public class ProcessSpec {
    private final String identifier;
    private final Optional<String> parent;

    /**
     * UUID.toString gives the lowercase canonical form.
     */
    public ProcessSpec(UUID id) {
        this(id.toString(), Optional.empty());
    }

    public ProcessSpec(String identifier) {
        this(identifier, Optional.empty());
    }

    /**
     * A blank identifier is rejected after the null checks, but the stored value keeps any
     * surrounding whitespace. The parent is not checked for blankness here.
     */
    public ProcessSpec(String identifier, Optional<String> parent) {
        this.identifier = Objects.requireNonNull(identifier);
        this.parent = Objects.requireNonNull(parent);
        if (identifier.trim().isEmpty())
            throw new RuntimeException("Process id or name cannot be empty");
    }


    public String getIdentifier() {
        return identifier;
    }

    public Optional<String> getParent() {
        return parent;
    }
}
