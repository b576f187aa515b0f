/*
 * Shared base for turning one step's JSON object into a Step model, with subclasses supplying
 * extract(). Lookups either go through jsonUtil with a JsonPath built from BASE and a validated
 * JsonKey, or read the object's top-level members directly; path results are normalized by
 * analyzeFindings into a value, absence or an error. Strings become model values through
 * createParser, which binds the extractor's position, and errors are raised as an unchecked
 * ParseExceptionCarrierException wrapping a SyntaxException whose message names the field and the
 * context, so they can escape lambdas and streams.
 */
package ucd.pacc.parser.json;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import ucd.pacc.model.ComponentTagName;
import ucd.pacc.model.Concurrency;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PreconditionScript;
import ucd.pacc.model.Property;
import ucd.pacc.model.PropertyExpression;
import ucd.pacc.model.PropertyName;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.SyntaxException;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.ParseExceptionCarrierException;
import ucd.pacc.util.StringParser;
import ucd.pacc.util.Util;

/**
 * T is the concrete Step type that extract() returns.
 */
abstract class StepExtractor <T extends Step> {

    // a key is a plain identifier: a letter or underscore, then letters, digits or underscores
    static final Pattern KEY_PATTERN = Pattern.compile("[_a-zA-Z][_a-zA-Z0-9]*");

    // a path is '$', optionally followed by '.'-separated parts, and never ends with '.'
    static final Pattern PATH_PATTERN = Pattern.compile("\\$(\\..*)?(?<!\\.)");

    /**
     * Root path, so the find methods look up top-level keys: key failFast under BASE gives the
     * path $.failFast.
     */
    static final JsonPath BASE = new JsonPath("$");

    /**
     * Handed to every string parser built by createParser; messages from
     * createSyntaxExceptionCarrier carry no position.
     */
    protected final ParseSourcePosition position;
    protected final JsonObject object;
    /**
     * Appended to each error message, as in "missing field 'name' in " followed by the context.
     */
    protected final String context;
    protected final JsonUtil jsonUtil;

    /**
     * Wraps a key that must match KEY_PATTERN, so a dotted path built from it stays well formed;
     * null gives NullPointerException and a mismatch IllegalArgumentException.
     */
    protected static final class JsonKey {
	final String key;

	JsonKey(String key) {
	    this.key = key;

	    Objects.requireNonNull(key);
	    if (!KEY_PATTERN.matcher(key).matches())
		throw new IllegalArgumentException("bad key: " + key);
	}

	@Override
	public String toString() {
	    return key;
	}
    }

    /**
     * Wraps a path that must match PATH_PATTERN: $ alone or $ followed by dot-separated text not
     * ending in a dot, such as $.a.b.
     */
    protected static final class JsonPath {
	final String path;

	JsonPath(String path) {
	    this.path = path;

	    Objects.requireNonNull(path);
	    if (!PATH_PATTERN.matcher(path).matches())
		throw new IllegalArgumentException("bad path: " + path);
	}

	/**
	 * Builds a new path rather than changing this one; appending key name to $ gives $.name.
	 */
	JsonPath append(JsonKey key) {
	    return new JsonPath(path + "." + key.key);
	}

	@Override
	public String toString() {
	    return path;
	}
    }

    protected StepExtractor(ParseSourcePosition position,
			    JsonObject object,
			    String context,
			    JsonUtil jsonUtil) {
	this.position = Objects.requireNonNull(position);
	this.object = Objects.requireNonNull(object);
	this.context = Objects.requireNonNull(context);
	this.jsonUtil = Objects.requireNonNull(jsonUtil);
    }

    public abstract T extract();

    /**
     * Defaults to the anchor; subclasses can override it to derive the name differently.
     */
    protected StepName getStepName() 
    {
        return getAnchor();
    }

    /**
     * Reads the required, non-empty top-level name member and converts it to a StepName through
     * the position-aware parser.
     */
    protected StepName getAnchor()
    {
        return parse(StepName::new, mustGetString("name"));
    }

    protected Optional<String> findString(
        JsonKey key,
        JsonPath path
    ) {
	return findInstanceOfType(key, path, String.class);
    }

    protected Optional<Boolean> findBoolean(
        JsonKey key,
        JsonPath path
    ) {
	return findInstanceOfType(key, path, Boolean.class);
    }

    protected Optional<JsonObject> findJsonObject(
        JsonKey key,
        JsonPath path
    ) {
	return findInstanceOfType(key, path, JsonObject.class);
    }

    /**
     * Finds an object at a full path rather than at a key under a path; the literal NONE appears
     * as the field name in any error message.
     */
    protected Optional<JsonObject> findJsonObjectNode(JsonPath path) {
	Object results = jsonUtil.find(object, path.path);
	return analyzeFindings(results, "NONE", JsonObject.class);    
    }

    /**
     * An absent node, including a JSON null, becomes a "cannot find path" error.
     */
    protected JsonObject mustFindJsonObjectNode(JsonPath path) {
	return findJsonObjectNode(path)
	    .orElseThrow(() ->
			 createSyntaxExceptionCarrier("cannot find path '" +
						      path +
						      "' in " +
						      context));
    }


    /**
     * Resolves path plus key with jsonUtil, so BASE and tagId give $.tagId, and lets
     * analyzeFindings decide between a value, absence or an error.
     */
    protected <U> Optional<U> findInstanceOfType(JsonKey key,
						 JsonPath path,
						 Class<U> targetType) {
	Object results = jsonUtil.find(object, path.append(key).path);
	return analyzeFindings(results, key.key, targetType);
    }

    protected String mustFindString(JsonKey key, JsonPath path) {
	return mustFindInstanceOfType(key, path, String.class);
    }
    protected JsonObject mustFindJsonObject(JsonKey key, JsonPath path) {
	return mustFindInstanceOfType(key, path, JsonObject.class);
    }

    /**
     * Unlike the find methods, absence or null here raises "missing field"; wrong types and
     * duplicates still fail inside analyzeFindings.
     */
    private <U> U mustFindInstanceOfType(JsonKey key, JsonPath path, Class<U> targetType) {
	return findInstanceOfType(key, path, targetType)
	    .orElseThrow(() ->
			 createSyntaxExceptionCarrier("missing field '" +
						      key +
						      "' in " +
						      context));
    }

    /**
     * An array result is read as a list of matches: none means absent, one is converted, more than
     * one raises "non-unique field". Any other result is returned if it already has the target
     * type, treated as absent if null, and rejected otherwise.
     */
    private <U> Optional<U> analyzeFindings(Object findings, String key, Class<U> targetType) {
	if (findings instanceof JsonArray) {
	    JsonArray array = (JsonArray) findings;
	    int size = array.size();

	    if (size == 0) {
		return Optional.empty();
	    } else if (size == 1) {
		JsonValue value = array.get(0);

		// A JSON null match counts as absent, so optional fields may be written as null.
		if (value == null || value == JsonValue.NULL) {
		    return Optional.empty();
		} else if (targetType.isInstance(value)) {
		    return Optional.of(targetType.cast(value));
		} else if ((value instanceof JsonString) && targetType ==
			   String.class) {
		    // JsonString is not a String, so string targets need this unwrapping; a match of "x"
		    // yields Optional of x.
		    String string = ((JsonString) value).getString();
		    return string == null ?
			Optional.empty() : Optional.of(targetType.cast(string));
		} else if ((value == JsonValue.TRUE) &&
			   (targetType == Boolean.class ||
			    targetType == boolean.class)) {
		    // JSON booleans arrive as the constants TRUE and FALSE, not Boolean objects, so each
		    // is mapped to its Java value here.
		    return Optional.of(targetType.cast(true));
		} else if ((value == JsonValue.FALSE) &&
			   (targetType == Boolean.class ||
			    targetType == boolean.class)) {
		    return Optional.of(targetType.cast(false));
		} else {
		    // A single match of another type lands here.
		    throw createSyntaxExceptionCarrier("invalid value in field '" +
						       key +
						       "' in " +
						       context);
		}
	    } else {
		// A path that matches two members produces this error even when both values are valid.
		throw createSyntaxExceptionCarrier("non-unique field '" +
						   key +
						   "' in " +
						   context);
	    }
	} else if (targetType.isInstance(findings)) {
	    return Optional.of(targetType.cast(findings));
	} else if (findings == null) {
	    return Optional.empty();
	} else {
	    throw createSyntaxExceptionCarrier("invalid value in field '" +
					       key +
					       "' in " +
					       context);
	}
    }

    /**
     * Reads a direct member without jsonUtil. A present non-string, including JSON null, fails as
     * invalid; a missing member fails as missing; an empty string fails as blank, so {"name": ""}
     * gives "blank field 'name'".
     */
    protected String mustGetString(String key)
    {
        var value = object.get(key);
        if (value != null && !(value instanceof JsonString)) {
            throw createSyntaxExceptionCarrier("invalid value in field '" +
                                            key +
                                            "' in " +
                                            context);
        }
        // The cast cannot fail because only null or a JsonString reaches it.
        var jsonString = Optional.ofNullable((JsonString) value);
        var string = mustGet(jsonString.map(JsonString::getString), key);

        if (string.isEmpty()) {
            throw createSyntaxExceptionCarrier("blank field '" +
                                            key +
                                            "' in " +
                                            context);
        }

        return string;
    }

    protected <U> U mustGet(Optional<U> opt, String key)
    {
       return opt.orElseThrow(() -> createSyntaxExceptionCarrier(
                    "missing field '" + key + "' in " + context));
    }

    /**
     * The SyntaxException gets no position; wrapping it in an unchecked carrier lets it be thrown
     * from lambdas and stream operations, and JsonParser.parse catches that carrier type and
     * unwraps it.
     */
    protected ParseExceptionCarrierException createSyntaxExceptionCarrier(String message)
    {
        return new ParseExceptionCarrierException(new SyntaxException(Optional.empty(), message));
    }

    /**
     * A missing properties member yields an empty stream. The mapping is lazy, so a bad property
     * value fails only when the stream is consumed.
     */
    protected Stream<Property> findProperties()
    {
        JsonObject properties = object.getJsonObject("properties");

        if (properties == null) {
            return Stream.empty();
        }

        return properties.entrySet()
                         .stream()
                         .map(this::extractProperty);
    }

    /**
     * Each boolean getter reads an optional top-level key through BASE; a non-boolean value there
     * is reported as an invalid value.
     */
    protected Optional<Boolean> getFailFast()
    {
        return findBoolean(new JsonKey("failFast"),BASE);
    }

    protected Optional<Boolean> getIgnoreChildWarnings()
    {
        return findBoolean( new JsonKey("isIgnoreChildWarnings"), BASE);
    }

    protected Optional<Boolean> getRunOnFirstOnlineResourceOnly()
    {
        return findBoolean(new JsonKey("runOnlyOnFirst"), BASE);
    }

    /**
     * Values that Util.isNotEmpty rejects are treated as absent instead of being parsed.
     */
    protected Optional<PreconditionScript> getPreconditionScript()
    {
        return findString(new JsonKey("preconditionScript"), BASE)
                              .filter(Util::isNotEmpty)
                              .map(createParser(PreconditionScript::new));
    }
    
    protected Optional<Concurrency> getMaxConcurrentProcesses()
    {
	// Read as a JSON string with no emptiness filter, unlike the tag and script getters, so any
	// string found reaches Concurrency.createFromJsonString.
	return findString(new JsonKey("maxIteration"), BASE)
                              .map(createParser(Concurrency::createFromJsonString));
    }

    protected Optional<Concurrency> getMaxConcurrentComponents()
    {
	return findString(new JsonKey("maxCompIteration"), BASE)
                                .map(createParser(Concurrency::createFromJsonString));
    }

    protected Optional<ComponentTagName> getByComponentTag()
    {
	return findString(new JsonKey("componentTagId"), BASE)
                                .filter(Util::isNotEmpty)
                                .map(createParser(ComponentTagName::new));
    }

    protected Optional<ResourceTagName> getByResourceTag()
    {
	return findString( new JsonKey("tagId"), BASE)
                                .filter(Util::isNotEmpty)
                                .map(createParser(ResourceTagName::new));
    }

    /**
     * Both key and string value go through the position-aware parser; any non-string value,
     * including numbers and booleans, fails with "bad property value".
     */
    protected Property extractProperty(Map.Entry<String,JsonValue> entry)
    {
        String key = entry.getKey();
        JsonValue value = entry.getValue();

        if (value instanceof JsonString) {
            JsonString jsonString = (JsonString) value;

            return new Property(parse(PropertyName::new, key),
                                parse(PropertyExpression::new,
                                      jsonString.getString()));
        } else {
            throw createSyntaxExceptionCarrier("bad property value for '" +
                                               key +
                                               "' in " +
                                               context);
        }
    }
    
    /**
     * Applies the parser immediately, so conversion errors surface at this call.
     */
    protected <U> U parse(Function<String,U> ctor, String value)
    {
        return createParser(ctor).apply(value);
    }

    /**
     * Returns a reusable function that hands each string with this extractor's position to
     * StringParser.parseWithExceptionCarrier, suited to Optional.map and stream mapping.
     */
    protected <U> Function<String,U> createParser(Function<String,U> ctor)
    {
        return x -> StringParser.parseWithExceptionCarrier(position,
                                                           ctor,
                                                           x);
    }

    /**
     * Null, meaning the member is absent, and every non-string type fail with the same
     * "unparseable value" message.
     */
    protected void checkIsJsonString(String key, JsonValue value) {
	if (value == null ||
	    value.getValueType() != JsonValue.ValueType.STRING) {
	    throw createSyntaxExceptionCarrier("unparseable value in field '" +
					       key +
					       "' in " +
					       context);
	}
    }    
    
    /**
     * String.split drops trailing empty pieces, so "a,,b," splits into a, an empty string and b
     * before Util.isNotEmpty filters them; parts are not trimmed, so "a, b" keeps " b".
     */
    protected Stream<String> splitOnCommas(String string) {
	return Arrays.stream(string.split(","))
	    .filter(Util::isNotEmpty);
    }
}
