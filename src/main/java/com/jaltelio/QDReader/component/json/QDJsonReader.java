/*
 * Converts JSON text into org.json objects by walking a Jackson token stream, and supplies
 * routines that consume and discard a whole object or array so streaming readers can skip content
 * they don't need. Each routine expects the parser on the opening token and returns with it on the
 * matching closing token, so callers can keep calling nextToken on the same parser afterwards.
 */
package com.jaltelio.QDReader.component.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDJsonReader
{
  /**
   * Any parse error is logged and yields null; input whose first token is not an object, such as a
   * top-level array, yields an empty JSONObject instead.
   */
  public static JSONObject parse(String json)
  {
    try
    {
      JsonFactory factory = new JsonFactory();
      JsonParser parser = factory.createParser(json);
      // Moves onto the first token, which parseJSONObject expects to be the opening brace.
      parser.nextToken();
      return parseJSONObject(parser);
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return null;
  }

  private static JSONObject parseJSONObject(JsonParser parser)
    throws Exception
  {
    JSONObject object = new JSONObject();
    if (parser.getCurrentToken() != JsonToken.START_OBJECT)
      return object;
    // Each pass reads a field-name token, then the next call moves onto its value; nested
    // containers are read recursively and leave the parser on their own closing token, so this
    // loop's next call lands on the following field.
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String name = parser.getCurrentName();
      JsonToken token = parser.nextToken();
      if (token == JsonToken.START_OBJECT)
      {
        JSONObject child = parseJSONObject(parser);
        object.put(name, child);
      }
      else if (token == JsonToken.START_ARRAY)
      {
        JSONArray array = parseJsonArray(parser);
        object.put(name, array);
      }
      else if (token == JsonToken.VALUE_STRING)
      {
        object.put(name, parser.getText());
      }
      else if (token == JsonToken.VALUE_TRUE)
      {
        object.put(name, true);
      }
      else if (token == JsonToken.VALUE_FALSE)
      {
        object.put(name, false);
      }
      else if (token == JsonToken.VALUE_NUMBER_INT)
      {
        // For example 42 ends up as an Integer and 3000000000 as a Long.
        long currLongValue = parser.getLongValue();
        // Values from Integer.MIN_VALUE up to below Integer.MAX_VALUE are stored as int, the rest as long
        if (currLongValue >= -2147483648L && currLongValue < 2147483647L)
          object.put(name, (int)currLongValue);
        else
          object.put(name, currLongValue);
      }
      else if (token == JsonToken.VALUE_NUMBER_FLOAT)
      {
        // The value is read and stored as a double.
        object.put(name, parser.getDoubleValue());
      }
      else if (token == JsonToken.VALUE_NULL)
      {
        // org.json's put with a null value removes the key, so JSON null fields are absent from
        // the result rather than stored.
        object.put(name, null);
      }
    }
    return object;
  }

  private static JSONArray parseJsonArray(JsonParser parser)
    throws Exception
  {
    JSONArray array = new JSONArray();
    if (parser.getCurrentToken() != JsonToken.START_ARRAY)
      return array;
    while (parser.nextToken() != JsonToken.END_ARRAY)
    {
      JsonToken token = parser.getCurrentToken();
      if (token == JsonToken.START_OBJECT)
      {
        JSONObject object = parseJSONObject(parser);
        array.put(object);
        continue;
      }
      if (token == JsonToken.VALUE_STRING)
      {
        array.put(parser.getText());
        continue;
      }
      if (token == JsonToken.VALUE_TRUE)
      {
        array.put(true);
        continue;
      }
      if (token == JsonToken.VALUE_FALSE)
      {
        array.put(false);
        continue;
      }
      if (token == JsonToken.VALUE_NUMBER_INT)
      {
        // Array integers keep the parser's own number type: Integer, Long or BigInteger by size.
        array.put(parser.getNumberValue());
        continue;
      }
      if (token == JsonToken.VALUE_NUMBER_FLOAT)
      {
        // Array decimals are stored as float and keep only single precision, whereas decimal
        // fields in objects keep a double.
        array.put(parser.getFloatValue());
        continue;
      }
      if (token == JsonToken.VALUE_NULL)
      {
        array.put(null);
        continue;
      }
      // Only a nested array is left to handle here; any other token is passed over.
      if (token != JsonToken.START_ARRAY)
        continue;
      JSONArray child = parseJsonArray(parser);
      array.put(child);
    }
    return array;
  }

  // Skips over the array the parser is positioned on, discarding its contents
  public static void parseEmptyJsonArray(JsonParser parser)
    throws JsonParseException, IOException
  {
    // Does nothing when not on an array start, leaving the parser where it is.
    if (parser.getCurrentToken() != JsonToken.START_ARRAY)
      return;
    JsonToken token;
    do
    {
      // Scalar elements need no work; nested containers are consumed recursively so their inner
      // closing tokens aren't taken for this array's end.
      token = parser.nextToken();
      if (token == JsonToken.END_ARRAY)
        break;
      token = parser.getCurrentToken();
      if (token == JsonToken.START_OBJECT)
      {
        parseEmptyJsonObject(parser);
        continue;
      }
      if (token != JsonToken.START_ARRAY)
        continue;
      parseEmptyJsonArray(parser);
    }
    while (true);
  }

  // Skips over the object the parser is positioned on, discarding its contents
  public static void parseEmptyJsonObject(JsonParser parser)
    throws JsonParseException, IOException
  {
    if (parser.getCurrentToken() != JsonToken.START_OBJECT)
      return;
    JsonToken token;
    do
    {
      token = parser.nextToken();
      if (token == JsonToken.END_OBJECT)
        break;
      // Two reads per entry: the first lands on the field name (or the closing brace), the second
      // on its value.
      token = parser.nextToken();
      if (token == JsonToken.START_OBJECT)
      {
        parseEmptyJsonObject(parser);
        continue;
      }
      if (token != JsonToken.START_ARRAY)
        continue;
      parseEmptyJsonArray(parser);
    }
    while (true);
  }
}
