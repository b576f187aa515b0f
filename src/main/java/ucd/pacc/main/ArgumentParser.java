/*
 * Splits a command line into flag values and positional fields for the download commands. Flags
 * may appear anywhere and are removed together with their values, so the remaining entries can be
 * read by position: user, server URL, process, optional version, output file. Only flags given to
 * the constructor are allowed, and any other flag-like argument is rejected. The result is always
 * a present Optional.
 */
package ucd.pacc.main;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ucd.pacc.util.Util;

public class ArgumentParser {
    private String[] acceptedFlags;

    /**
     * Every accepted flag must start with "--"; otherwise construction fails with a
     * RuntimeException.
     */
    public ArgumentParser(String... acceptedFlags) {
        this.acceptedFlags = acceptedFlags;
        for (String flag : acceptedFlags) {
            if (!flag.startsWith("--")) {
                throw new RuntimeException("Flags must begin with --");
            }
        }
    }

    public Optional<Arguments> parse(String[] arguments, String programName) throws BadArgumentException {
        // looking for a flag/value pair anywhere in the argument list
        List<String> args = new ArrayList<>(Arrays.asList(arguments));
        Optional<String> parent = Optional.empty();
        Optional<String> comment = Optional.empty();

        Iterator<String> iter = args.iterator();
        while (iter.hasNext()) {
            String arg = iter.next();

            // Only arguments longer than two characters that start with "--" count as flags, so a
            // bare "--" stays as a positional value.
            if (isFlagish(arg) && !isAcceptedFlag(arg)) {
                throw new BadArgumentException(String.format("'%s' is not a valid argument for this command", arg));
            }

            switch (arg) {
            case Arguments.COMPONENT_FLAG:
            case Arguments.APPLICATION_FLAG:
                iter.remove();
                if (!iter.hasNext()) {
                    throw new BadArgumentException(String.format("'%s' requires an argument", arg));
                }
                // Both --component and --application fill the same parent slot. A value that trims
                // to empty gives no parent, and a repeated flag keeps the last value. The value is
                // taken as is, even when it begins with "--".
                parent = Optional.of(iter.next()).map(String::trim).filter(s -> !s.isEmpty());
                iter.remove();
                break;

            case Arguments.COMMENT_FLAG:
                iter.remove();
                if (!iter.hasNext()) {
                    throw new BadArgumentException(String.format("'%s' requires an argument", arg));
                }
                comment = Optional.of(iter.next()).map(String::trim).filter(s -> !s.isEmpty());
                iter.remove();
                break;
            }
        }

        if (args.size() < 4) {
            throw new BadArgumentException(
                    String.format("missing arguments: usage: %s <user-name> <server-url> <process-id> [<version>|latest] output.pac %s", programName,
                            generateFlagArgDocs()));
        }

        // Remaining positional arguments; the version is optional.
        String user = args.get(0);
        String url = args.get(1);
        String process = args.get(2);
        int processVersion;
        Path outputFile;
        if (args.size() >= 5) {
            processVersion = parseProcessVersion(args.get(3));
            outputFile = Paths.get(args.get(4));
        } else {
            processVersion = -1;
            outputFile = Paths.get(args.get(3));
        }
        ProcessSpec processSpec = new ProcessSpec(process, parent);
        return Optional.of(new Arguments(user, url, processSpec, processVersion, outputFile, comment));
    }

    protected boolean isFlagish(String rawArg) {
        return rawArg.length() > 2 && rawArg.startsWith("--");
    }

    protected boolean isAcceptedFlag(String flagArg) {
        if (!isFlagish(flagArg)) {
            return false;
        }
        return Arrays.asList(acceptedFlags).contains(flagArg);
    }

    /**
     * "latest" maps to -1, the same value used when the version is left out. Any other string that
     * is not an integer becomes a BadArgumentException, and negative numbers are accepted as
     * given.
     */
    protected int parseProcessVersion(String s) throws BadArgumentException {
        if ("latest".equals(s))
            return -1;

        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e) {
            throw new BadArgumentException("version: " + Util.quote(s), e);
        }
    }

    private String generateFlagArgDocs() {
        List<String> flagUsage = new ArrayList<>();
        for (String flag : acceptedFlags) {
            // For "--comment" this yields "[--comment <comment>]".
            flagUsage.add(String.format("[%s <%s>]", flag, flag.substring("--".length())));
        }
        return flagUsage.stream().collect(Collectors.joining(" "));
    }
}
