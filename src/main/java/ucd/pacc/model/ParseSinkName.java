package ucd.pacc.model;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import ucd.pacc.util.Util;

/**
 * Name of a parse sink, such as a file, URL, today this is used only for logging.
 */
public class ParseSinkName extends StringishImpl {
    public ParseSinkName(String value) {
        super(value);
    }
    
    @Override
    protected int getMinLength() {
        return 1;
    }
    
    @Override
    public String toString() {
        // Shows only the file name of a path value, e.g. "dir/a.pac" becomes "a.pac" where "/" is
        // the separator.
        try {
            String name = getValue();
            // Values containing "://" are kept whole so a URL is not cut down to its last segment.
            if (name.contains(File.separator) && !name.contains("://")) {
                return Util.escape(Paths.get(name).getFileName().toString());
            }
        } catch (InvalidPathException e) {
            // not a valid file path, can just return the escaped string
        }
        // Reached for plain names, URLs and strings Paths cannot parse.
        return escape();
    }
}
