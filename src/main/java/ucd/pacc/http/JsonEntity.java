/*
 * Wraps a JSON structure as an HTTP request body that is written out as UTF-8. writeTo streams the
 * JSON straight to the given output, and getContent runs writeTo into a byte buffer and returns a
 * stream over the result. Because the bytes are produced again on each call, the entity is
 * repeatable and non-streaming, and its length is unknown in advance.
 */
package ucd.pacc.http;

import static java.util.Objects.requireNonNull;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonStructure;
import javax.json.JsonWriter;

import org.apache.http.entity.AbstractHttpEntity;

public class JsonEntity extends AbstractHttpEntity {

  private static final Charset CHARSET = StandardCharsets.UTF_8;
  private static final String CONTENT_TYPE = "application/json; charset=" + CHARSET.name();

  private JsonStructure value;

  public JsonEntity(JsonStructure value) {
    this.value = requireNonNull(value);
    setContentType(CONTENT_TYPE);
  }
  
  public JsonStructure getValue() {
    return value;
  }

  public boolean isRepeatable() {
    return true;
  }

  public long getContentLength() {
    return -1L; // The content length is not computed in advance.
  }

  public InputStream getContent() throws IOException, UnsupportedOperationException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeTo(out);
    return new ByteArrayInputStream(out.toByteArray());
  }

  public void writeTo(OutputStream outStream) throws IOException {
    // Closing these writers flushes the buffered bytes, and it also closes the stream passed in.
    try (BufferedOutputStream out = new BufferedOutputStream(outStream);
        OutputStreamWriter outWriter = new OutputStreamWriter(out, CHARSET);
        JsonWriter jsonWriter = Json.createWriter(outWriter))
    {
      jsonWriter.write(getValue());
    }
  }

  public boolean isStreaming() {
    return false;
  }

}
