/*
 * Wraps an already parsed JSON object as a named parse source. Both name and object must be
 * non-null, and getReader serializes the object afresh on each call, so every reader it returns
 * starts at the beginning of the text.
 */
package ucd.pacc.parser;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonWriter;

import ucd.pacc.model.ParseSourceName;

public class JsonObjectParseSource implements ParseSource {
   private final ParseSourceName name;

   private final JsonObject json;

   public JsonObjectParseSource(ParseSourceName name, JsonObject json) {
      this.name = Objects.requireNonNull(name);
      this.json = Objects.requireNonNull(json);
   }

   @Override
   public ParseSourceName getName() {
      return this.name;
   }

   @Override
   public Reader getReader() {
      StringWriter writer = new StringWriter();
      JsonWriter jsonWriter = Json.createWriter(writer);
      jsonWriter.writeObject(this.json);
      // Closing the writer flushes the JSON into the StringWriter before its text is taken.
      jsonWriter.close();
      return new StringReader(writer.toString());
   }

   public JsonObject getJson() {
      return this.json;
   }
}
