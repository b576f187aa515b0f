package ucd.pacc.http;

import static java.util.Objects.requireNonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;

import ucd.pacc.main.ProcessSpec;
import ucd.pacc.parser.BadRootActivityException;
import ucd.pacc.parser.ParseException;

/**
 * This class is used to get and save process definitions in UrbanCode Deploy.
 * It does all of its work within the current thread and does not have any
 * resources that need to be explicitly closed.
 * <p>
 * There are three flavors of save/restore methods in this class. One manipulates
 * top-level 'process' objects, one manipulates 'component*Process' objects,
 * and one manipulates 'application*Process' objects. You should use the one
 * that is most consistent with the structure of the {@link ProcessSpec} object
 * you give it. In other words, when dealing with a generic process, always
 * use the methods named '*GenericProcess'. When dealing with a component
 * process, always use the methods named '*ComponentProcess'. And when
 * dealing with an application process, always use the methods named
 * '*ApplicationProcess'.
 */
@SuppressWarnings("deprecation")
public class DeployProcessApi {

  /**
   * Used when a response entity declares no charset, the HTTP/1.1 default for text.
   */
  private static final Charset HTTP_DEFAULT_CHARSET = StandardCharsets.ISO_8859_1;
  /**
   * Upper bound, in characters, on the server message copied into a PUT failure.
   */
  static final int MAX_MESSAGE = 255;

  /**
   * Name of the GET query parameter and of the PUT header that carry an application parent.
   */
  static final String APPLICATION_HEADER = "application";
  
  /**
   * Name of the GET query parameter and of the PUT header that carry a component parent.
   */
  static final String COMPONENT_HEADER = "component";

  private CloseableHttpClient httpClient;
  private String baseUrl;

  /**
   * Create an object that can read and write process definitions with
   * UrbanCode Deploy.
   * @param httpClient normally this object is created using
   * {@link HttpClientFactory}.
   * @param baseUrl the root for UrbanCode Deploy in a URL. It looks something
   * like this: {@code https://server.example/deploy/}.
   */
  public DeployProcessApi(CloseableHttpClient httpClient, String baseUrl) {
    this.httpClient = requireNonNull(httpClient);
    this.baseUrl = requireNonNull(baseUrl);
  }
  
  /**
   * Get an application process from UrbanCode Deploy.
   * @param process defines the identity of the process to read.
   * @param version the version is only used to construct the URL.
   * @return the 'rootActivity' object inside the returned JSON.
   */
  public Optional<JsonObject> getApplicationProcess(ProcessSpec process, int version) throws IOException, ParseException {
    // A parent in the spec, if any, is sent as the 'application' query parameter.
    return getProcess("rest/deploy/applicationProcess/%s/%d", process, version, Optional.of(APPLICATION_HEADER));
  }
  
  /**
   * Get a component process from UrbanCode Deploy.
   * @param process defines the identity of the process to read.
   * @param version the version is only used to construct the URL.
   * @return the 'rootActivity' object inside the returned JSON.
   */
  public Optional<JsonObject> getComponentProcess(ProcessSpec process, int version) throws IOException, ParseException {
    return getProcess("rest/deploy/componentProcess/%s/%d", process, version, Optional.of(COMPONENT_HEADER));
  }
  
  /**
   * Get a generic process from UrbanCode Deploy.
   * @param process defines the identity of the process to read.
   * @param version the version is only used to construct the URL.
   * @return the 'rootActivity' object inside the returned JSON.
   */
  public Optional<JsonObject> getGenericProcess(ProcessSpec process, int version) throws IOException, ParseException {
    // No parent parameter, so any parent in the spec is ignored.
    return getProcess("rest/process/%s/%d", process, version, Optional.empty());
  }

  private Optional<JsonObject> getProcess(
      String urlTemplate, ProcessSpec process, int version, Optional<String> parentParam)
          throws IOException, ParseException 
  {
    requireNonNull(process);
    // Identifier fills %s and version fills %d; identifier "abc" and version 3 give
    // "rest/process/abc/3".
    String url = joinUrl(String.format(urlTemplate, process.getIdentifier(), version));
    HttpGet httpGet = new HttpGet(url);
    httpGet.addHeader("Accept", "application/json");
    Optional<String> parent = process.getParent();
    // Both must be present. URIBuilder appends the parameter with URL encoding, and url, used in
    // error text, stays without it.
    if (parentParam.isPresent() && parent.isPresent()) {
      try {
        httpGet.setURI(new URIBuilder(httpGet.getURI()).addParameter(parentParam.get(), parent.get()).build());
      } catch (URISyntaxException e) {
        throw new RuntimeException(e);
      }
    }
    // Non-2xx and bodiless replies throw IOException; the response and reader are closed on every
    // path.
    try (CloseableHttpResponse response = httpClient.execute(httpGet)) {
      int status = response.getStatusLine().getStatusCode();
      if (!isSuccessStatus(status))
        throw new IOException(
            String.format("GET failed: url={%s} status=%d", url, status));
      Optional<BufferedReader> reader = getEntityReader(response);
      if (!reader.isPresent())
        throw new IOException(
            String.format("GET returned no entity: url={%s} status=%d", url, status));
      try (BufferedReader in = reader.get()) {
        // Empty when the reply has no 'rootActivity' member.
        return extractRootActivity(in);
      }
    }
  }

  /**
   * Save the activities of an application process in UrbanCode Deploy.
   */
  public void putApplicationProcess(ProcessSpec process, int version, JsonObject object)
      throws IOException 
  {
    putProcess(
        "rest/deploy/applicationProcess/%s/saveActivities", "applicationProcessVersion", 
        Optional.of(APPLICATION_HEADER),
        process, version, object);
  }
  
  /**
   * Save the activities of a component process in UrbanCode Deploy.
   */
  public void putComponentProcess(ProcessSpec process, int version, JsonObject object)
      throws IOException 
  {
    putProcess(
        "rest/deploy/componentProcess/%s/saveActivities", "componentProcessVersion",
        Optional.of(COMPONENT_HEADER),
        process, version, object);
  }
  
  /**
   * Save the activities of a generic process in UrbanCode Deploy.
   */
  public void putGenericProcess(ProcessSpec process, int version, JsonObject object)
      throws IOException 
  {
    putProcess(
        "rest/process/%s/activities", "processVersion",
        Optional.empty(),
        process, version, object);
  }

  private void putProcess(
      String urlTemplate, String versionHeader, Optional<String> parentHeader,
      ProcessSpec process, int version, JsonObject object)
      throws IOException 
  {
    requireNonNull(urlTemplate);
    requireNonNull(versionHeader);
    requireNonNull(process);
    requireNonNull(object);
    // The version header carries the preceding version, but never less than -1.
    int previousVersion = Math.max(-1, version - 1);
    // These templates hold only %s, so version is passed but never appears in the URL.
    String url = joinUrl(String.format(urlTemplate, process.getIdentifier(), version));
    HttpPut httpPut = new HttpPut(url);
    httpPut.setEntity(new JsonEntity(object));
    // Version 5 sends 4; version 0 or lower sends -1.
    httpPut.addHeader(versionHeader, String.valueOf(previousVersion));
    Optional<String> parent = process.getParent();
    // Unlike GET, the parent travels as a request header.
    if (parent.isPresent() && parentHeader.isPresent())
      httpPut.addHeader(parentHeader.get(), parent.get());
    try (CloseableHttpResponse response = httpClient.execute(httpPut)) {
      int status = response.getStatusLine().getStatusCode();
      if (!isSuccessStatus(status)) {
        // Only text/plain bodies are read for the message.
        Optional<String> message = getMessage(response);
        if (message.isPresent())
          throw new IOException(
              String.format("PUT failed: url={%s} status=%d message={%s}",
                  url, status, message.get()));
        else
          throw new IOException(String.format("PUT failed: url={%s} status=%d", url, status));
      }
    }
  }
  
  private String joinUrl(String suffix) {
    String base = baseUrl;
    while (base.endsWith("/"))
      base = base.substring(0, base.length() - 1);
    return base + "/" + suffix;
  }

  /**
   * The caller must close the returned reader, which also closes the entity stream.
   */
  private Optional<BufferedReader> getEntityReader(HttpResponse response) throws IOException {
    Optional<HttpEntity> entity = Optional.ofNullable(response.getEntity());
    if (!entity.isPresent())
      return Optional.empty();
    // ContentType.getOrDefault supplies a type when none is declared; a type without a charset
    // falls back to ISO-8859-1.
    Charset entityCharset = entity.map(ContentType::getOrDefault).
        map(ContentType::getCharset).
        orElse(HTTP_DEFAULT_CHARSET);
    return Optional.of
        (new BufferedReader(new InputStreamReader(entity.get().getContent(), entityCharset)));
  }
  
  private Optional<String> getMessage(HttpResponse response) throws IOException {
    Optional<BufferedReader> reader = getTextPlainEntityReader(response);
    if (!reader.isPresent())
      return Optional.empty();
    try (BufferedReader in = reader.get()) {
      char[] buffer = new char[MAX_MESSAGE];
      // Read may return fewer characters than asked, so pos advances and limit shrinks until the
      // buffer is full or the stream ends.
      int pos = 0;
      // Read at most MAX_MESSAGE characters of the response body.
      for (int limit = buffer.length, n; limit > 0 && (n = in.read(buffer, pos, limit)) != -1; pos += n, limit -= n);
      // A blank body yields empty, so no empty message reaches the exception text.
      String text = new String(buffer, 0, pos).trim();
      if (text.isEmpty())
        return Optional.empty();
      else
        return Optional.of(text);
    }
  }
  
  private Optional<BufferedReader> getTextPlainEntityReader(HttpResponse response) throws IOException {
    Optional<HttpEntity> entity = Optional.ofNullable(response.getEntity());
    if (!entity.isPresent())
      return Optional.empty();
    Optional<ContentType> contentType = entity.map(ContentType::getOrDefault);
    // The MIME type is compared case-insensitively; parameters such as charset do not affect the
    // match.
    boolean isTextPlain = contentType.map(ContentType::getMimeType).
        filter(mt -> mt.equalsIgnoreCase(ContentType.TEXT_PLAIN.getMimeType())).
        isPresent();
    if (!isTextPlain)
      return Optional.empty();
    Charset entityCharset = contentType.
        map(ContentType::getCharset).
        orElse(HTTP_DEFAULT_CHARSET);
    return Optional.of
        (new BufferedReader(new InputStreamReader(entity.get().getContent(), entityCharset)));
  }
  
  private boolean isSuccessStatus(int status) {
    return status >= 200 && status < 300;
  }
  
  private Optional<JsonObject> extractRootActivity(Reader reader) throws ParseException {
    // readObject throws if the top-level value is not a JSON object.
    JsonObject json = Json.createReader(reader).readObject();
    JsonValue rootValue = json.get("rootActivity");
    if (rootValue == null)
      return Optional.empty();
    // Checks run in order: object, has 'type', 'type' is a string, 'type' equals "graph"; each
    // failure throws BadRootActivityException.
    if (!(rootValue instanceof JsonObject))
      throw new BadRootActivityException(
          Optional.empty(), "'rootActivity' is not an object value");
    JsonObject root = (JsonObject)rootValue;
    JsonValue typeValue = root.get("type");
    if (typeValue == null)
      throw new BadRootActivityException(
          Optional.empty(), "'rootActivity' does not appear to be process: 'type' not found");
    if (!(typeValue instanceof JsonString))
      throw new BadRootActivityException(
          Optional.empty(), "'rootActivity' does not appear to be process: 'type' is not a string value");
    String type = ((JsonString)typeValue).getString();
    if (!type.equals("graph"))
      throw new BadRootActivityException(
          Optional.empty(), "'rootActivity' does not appear to be process: 'type' is not 'graph': type=" + type);
    return Optional.of(root);
  }

}
