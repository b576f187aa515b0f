/*
 * Runs JsonPath queries over javax.json structures. A structure's JSON text is parsed once by the
 * JsonPath configuration's own provider and cached, and each query runs on that parsed copy.
 * translate then rebuilds the result, which is made of that provider's lists, maps and plain Java
 * scalars, into JsonArray and JsonObject trees, leaving scalars as they are. find returns the
 * whole result, findUnique first reduces a collection result to its only element, and
 * mustFindUnique throws when findUnique finds nothing.
 */
package ucd.pacc.util;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.ParseContext;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.spi.JsonProvider;

/**
 * Evaluates JsonPath expressions against javax.json structures and translates
 * the results back into javax.json values.
 */
public class JsonUtil {
  /**
   * Keyed weakly by JsonValue using equals and hashCode, so structurally equal inputs share one
   * parsed copy, and an entry is dropped once its key is no longer strongly reachable elsewhere.
   */
  private final WeakHashMap<JsonValue, Object> parsedJsonCache = new WeakHashMap<>();
  private final JsonProvider jsonProvider = JsonProvider.provider();
  private final com.jayway.jsonpath.spi.json.JsonProvider jsonPathProvider;
  private final ParseContext jsonPathContext;

  /**
   * Tags produced by typeOf, so that each translate method can switch on one kind per value.
   */
  private static enum Type {
    NULL,
    STRING,
    BOOLEAN,
    CHARACTER,
    BYTE,
    SHORT,
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    BIGINTEGER,
    BIGDECIMAL,
    JSONVALUE,
    LIST,
    MAP,
    COLLECTION
  }

  public JsonUtil() {
    // With SUPPRESS_EXCEPTIONS, a path that cannot be evaluated yields null instead of throwing,
    // so findUnique reports it as an empty Optional.
    Configuration conf = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS);
    jsonPathProvider = conf.jsonProvider();
    jsonPathContext = JsonPath.using(conf);
  }

  public JsonObject readJsonObject(String json) {
    return jsonProvider.createReader(new StringReader(json)).readObject();
  }

  /**
   * The result is cast unchecked to T and can be null, a scalar, or a rebuilt JsonArray or
   * JsonObject; a T that does not match fails only where the caller uses the value.
   */
  public <T> T find(JsonStructure root, String path) {
    return translate(read(root, path));
  }

  public <T> Optional<T> findUnique(JsonStructure root, String path) {
    // Example: a path whose match list is ["a"] returns Optional of "a". No match gives an empty
    // list, then null, then an empty Optional, and two matches throw from getSingleton. A single
    // match that is JSON null also ends up empty.
    return Optional.ofNullable(translate(getSingleton(read(root, path))));
  }

  public <T> Optional<T> findUnique(JsonStructure root, String path, Class<T> klass) {
    return findUnique(root, path).flatMap(Util.asInstanceofOptional(klass));
  }

  /**
   * Throws, with the path in the message, both when nothing matches and when the single match is
   * JSON null.
   */
  public <T> T mustFindUnique(JsonStructure root, String path) {
    Optional<T> opt = findUnique(root, path);
    if (!opt.isPresent()) {
      throw new RuntimeException("unique path not found: " + path);
    }
    return opt.get();
  }

  private Object read(JsonStructure root, String path) {
    // The cached parsed object, not the text, is handed to the context, so repeated queries on one
    // structure parse its text only on the first call.
    return jsonPathContext.parse(getParsedJson(root)).read(path);
  }

  private Object getParsedJson(JsonValue value) {
    Objects.requireNonNull(value);
    Object parsedJson = parsedJsonCache.get(value);
    if (parsedJson == null) {
      parsedJson = parse(value);
      parsedJsonCache.put(value, parsedJson);
    }
    return parsedJson;
  }

  private Object parse(JsonValue value) {
    return jsonPathProvider.parse(value.toString());
  }

  /**
   * Only Collection results are unwrapped: an empty one gives null, one element gives that
   * element, and more than one throws. A Map or scalar passes through unchanged.
   */
  private <T> T getSingleton(Object object) {
    if (object instanceof Collection) {
      Collection<?> collection = (Collection<?>) object;
      Iterator<?> iterator = collection.iterator();
      if (!iterator.hasNext()) {
        return null;
      }
      @SuppressWarnings("unchecked")
      T result = (T) iterator.next();
      if (iterator.hasNext()) {
        throw new RuntimeException("collection contains multiple elements");
      }
      return result;
    } else {
      @SuppressWarnings("unchecked")
      T result = (T) object;
      return result;
    }
  }

  @SuppressWarnings("unchecked")
  private <T, I> T translate(I input) {
    // Scalars and values that are already javax.json pass through untouched; only lists, maps and
    // other collections are rebuilt, recursively, into JsonArray or JsonObject.
    switch (typeOf(input)) {
      case NULL :
      case STRING :
      case BOOLEAN :
      case CHARACTER :
      case BYTE :
      case SHORT :
      case INTEGER :
      case LONG :
      case FLOAT :
      case DOUBLE :
      case BIGINTEGER :
      case BIGDECIMAL :
      case JSONVALUE :
        return (T) input;
      case LIST :
        return (T) translateList((List<?>) input);
      case MAP :
        return (T) translateMap((Map<?, ?>) input);
      case COLLECTION :
        return (T) translateCollection((Collection<?>) input);
      default :
        throw new RuntimeException("unimplemented type: " + input.getClass().getName());
    }
  }

  private JsonArray translateList(List<?> input) {
    if (input == null) {
      return null;
    }
    if (input instanceof JsonArray) {
      return (JsonArray) input;
    }
    // Each element is appended by kind, recursing for nested lists, maps and collections. For
    // example, the list [1, "x", null, {k=true}] becomes the JsonArray [1,"x",null,{"k":true}].
    JsonArrayBuilder builder = jsonProvider.createArrayBuilder();
    for (Object val : input) {
      switch (typeOf(val)) {
        case NULL :
          builder.addNull();
          break;
        case STRING :
          builder.add(val.toString());
          break;
        case BOOLEAN :
          builder.add(((Boolean) val).booleanValue());
          break;
        // A Character becomes a one-character JSON string, so 'c' is stored as "c".
        case CHARACTER :
          builder.add(val.toString());
          break;
        case BYTE :
          builder.add(((Byte) val).byteValue());
          break;
        case SHORT :
          builder.add(((Short) val).shortValue());
          break;
        case INTEGER :
          builder.add(((Integer) val).intValue());
          break;
        case LONG :
          builder.add(((Long) val).longValue());
          break;
        case FLOAT :
          builder.add(((Float) val).floatValue());
          break;
        case DOUBLE :
          builder.add(((Double) val).doubleValue());
          break;
        case BIGINTEGER :
          builder.add((BigInteger) val);
          break;
        case BIGDECIMAL :
          builder.add((BigDecimal) val);
          break;
        case JSONVALUE :
          builder.add((JsonValue) val);
          break;
        case LIST :
          builder.add(translateList((List<?>) val));
          break;
        case MAP :
          builder.add(translateMap((Map<?, ?>) val));
          break;
        case COLLECTION :
          builder.add(translateCollection((Collection<?>) val));
          break;
        default :
          throw new RuntimeException("unimplemented type: " + input.getClass().getName());
      }
    }
    return builder.build();
  }

  private JsonObject translateMap(Map<?, ?> input) {
    if (input == null) {
      return null;
    }
    if (input instanceof JsonObject) {
      return (JsonObject) input;
    }
    JsonObjectBuilder builder = jsonProvider.createObjectBuilder();
    input.forEach((keyobj, val) -> {
      // Keys must be Strings; any other key type throws ClassCastException.
      String key = (String) keyobj;
      switch (typeOf(val)) {
        case NULL :
          builder.addNull(key);
          break;
        case STRING :
          builder.add(key, val.toString());
          break;
        case BOOLEAN :
          builder.add(key, ((Boolean) val).booleanValue());
          break;
        case CHARACTER :
          builder.add(key, val.toString());
          break;
        case BYTE :
          builder.add(key, ((Byte) val).byteValue());
          break;
        case SHORT :
          builder.add(key, ((Short) val).shortValue());
          break;
        case INTEGER :
          builder.add(key, ((Integer) val).intValue());
          break;
        case LONG :
          builder.add(key, ((Long) val).longValue());
          break;
        case FLOAT :
          builder.add(key, ((Float) val).floatValue());
          break;
        case DOUBLE :
          builder.add(key, ((Double) val).doubleValue());
          break;
        case BIGINTEGER :
          builder.add(key, (BigInteger) val);
          break;
        case BIGDECIMAL :
          builder.add(key, (BigDecimal) val);
          break;
        case JSONVALUE :
          builder.add(key, (JsonValue) val);
          break;
        case LIST :
          builder.add(key, translateList((List<?>) val));
          break;
        case MAP :
          builder.add(key, translateMap((Map<?, ?>) val));
          break;
        case COLLECTION :
          builder.add(key, translateCollection((Collection<?>) val));
          break;
        default :
          throw new RuntimeException("unimplemented type: " + input.getClass().getName());
      }
    });
    return builder.build();
  }

  private JsonArray translateCollection(Collection<?> input) {
    // Copying into an ArrayList reuses the list path and keeps the collection's iteration order.
    return translateList(new ArrayList<>(input));
  }

  /**
   * The order of checks matters. JsonValue is tested before List and Map, so a JsonArray or
   * JsonObject is classed as JSONVALUE and kept rather than rebuilt. List is tested before
   * Collection, so lists take the LIST case. Anything unmatched throws.
   */
  private Type typeOf(Object obj) {
    if (obj == null) {
      return Type.NULL;
    }
    if (obj instanceof String) {
      return Type.STRING;
    }
    if (obj instanceof Boolean) {
      return Type.BOOLEAN;
    }
    if (obj instanceof Character) {
      return Type.CHARACTER;
    }
    if (obj instanceof Byte) {
      return Type.BYTE;
    }
    if (obj instanceof Short) {
      return Type.SHORT;
    }
    if (obj instanceof Integer) {
      return Type.INTEGER;
    }
    if (obj instanceof Long) {
      return Type.LONG;
    }
    if (obj instanceof Float) {
      return Type.FLOAT;
    }
    if (obj instanceof Double) {
      return Type.DOUBLE;
    }
    if (obj instanceof BigInteger) {
      return Type.BIGINTEGER;
    }
    if (obj instanceof BigDecimal) {
      return Type.BIGDECIMAL;
    }
    if (obj instanceof JsonValue) {
      return Type.JSONVALUE;
    }
    if (obj instanceof List<?>) {
      return Type.LIST;
    }
    if (obj instanceof Map<?, ?>) {
      return Type.MAP;
    }
    if (obj instanceof Collection<?>) {
      return Type.COLLECTION;
    }
    throw new RuntimeException("unimplemented type: " + obj.getClass().getName());
  }
}
