/*
 * Builds buffered character readers and writers over either a file path or a stream the caller
 * already holds. Each one decodes or encodes through the CharsetDecoder or CharsetEncoder passed
 * in, so malformed or unmappable characters are handled by that object's configured actions rather
 * than by a charset's defaults.
 */
package ucd.pacc.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class IOFactory {

  public BufferedReader fileReader(Path file, CharsetDecoder decoder) throws IOException {
    // A null argument throws NullPointerException before any file or stream is touched.
    Objects.requireNonNull(file);
    Objects.requireNonNull(decoder);
    return new BufferedReader(
        new InputStreamReader(
            Files.newInputStream(file),
            decoder));
  }

  public BufferedWriter fileWriter(Path file, CharsetEncoder encoder) throws IOException {
    Objects.requireNonNull(file);
    Objects.requireNonNull(encoder);
    // Files.newOutputStream with no options creates the file, or truncates it to empty if it
    // already exists.
    return new BufferedWriter(
        new OutputStreamWriter(
            Files.newOutputStream(file),
            encoder));
  }

  public BufferedReader streamReader(InputStream in, CharsetDecoder decoder) {
    Objects.requireNonNull(in);
    Objects.requireNonNull(decoder);
    // The reader wraps the caller's stream directly, so closing the reader also closes that
    // stream.
    return new BufferedReader(
        new InputStreamReader(
            in,
            decoder));
  }

  public BufferedWriter streamWriter(OutputStream out, CharsetEncoder encoder) {
    Objects.requireNonNull(out);
    Objects.requireNonNull(encoder);
    return new BufferedWriter(
        new OutputStreamWriter(
            out,
            encoder));
  }
}
