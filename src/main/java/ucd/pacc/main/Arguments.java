package ucd.pacc.main;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

/**
 * Arguments to command.
 * <ol> <li>user name</li> <li>url of the server</li> <li>process id or name</li>
 * <li>process version (number, or "latest"; optional)</li>
 * <li>output .pac file to save generated text to</li></ol>
 * An optional comment for the process may be given with a flag.
 */
class Arguments {
    /**
     * ArgumentParser switches on these constants, so a command recognizes a flag only when its
     * exact string matches.
     */
    public static final String COMMENT_FLAG = "--comment";
    public static final String APPLICATION_FLAG = "--application";
    public static final String COMPONENT_FLAG = "--component";

    private final String user;
    private final String url;
    private final ProcessSpec process;
    /**
     * -1 means the latest version.
     */
    private final int processVersion;
    private final Path file;
    private final Optional<String> comment;

    /**
     * Every reference must be non-null, and a missing comment is Optional.empty. processVersion is
     * not range-checked.
     */
    Arguments(String user, String url, ProcessSpec process, int processVersion, Path file, Optional<String> comment) {
        this.user = Objects.requireNonNull(user);
        this.url = Objects.requireNonNull(url);
        this.process = Objects.requireNonNull(process);
        this.file = Objects.requireNonNull(file);
        this.comment = Objects.requireNonNull(comment);
        this.processVersion = processVersion;
    }

    protected String getUser() {
        return user;
    }

    protected String getUrl() {
        return url;
    }

    protected ProcessSpec getProcess() {
        return process;
    }

    protected int getProcessVersion() {
        return processVersion;
    }

    protected Path getFile() {
        return file;
    }

    protected Optional<String> getComment() {
        return comment;
    }
}
