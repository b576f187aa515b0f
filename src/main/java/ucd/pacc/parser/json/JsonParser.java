package ucd.pacc.parser.json;

import java.io.IOException;
import java.util.Optional;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.stream.JsonParsingException;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.StepGraph;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSource;
import ucd.pacc.parser.Parser;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.ParseExceptionCarrierException;

public class JsonParser implements Parser {

    @Override
    public StepGraph parse(ParseSource source)
			throws IOException, ParseException
    {
        ParseSourcePosition position;
        position = new ParseSourcePosition(source.getName(), 1, 1);

        try {
            JsonObject json = Json.createReader(source.getReader())
                                  .readObject();
            var jsonUtil = new JsonUtil();

            return new GraphExtractor(json, position, jsonUtil).extract();
        } catch (JsonParsingException e) {
            throw new ParseException(Optional.of(position), e.getMessage(), e);
        } catch (ParseExceptionCarrierException e) {
            // Rethrows the wrapped cause so callers receive the checked exception rather than the
            // carrier.
            throw e.getCause();
        }
    }
}
