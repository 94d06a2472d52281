/*
 * Retrofit converter factory that claims only response bodies declared as String or org.json
 * JSONObject. It returns null for any other type, so Retrofit tries its next factory. String
 * bodies are read whole. JSON bodies are read and parsed, and a parse failure prints the stack
 * trace and yields null instead of throwing.
 */
package com.ixlefen.readx.http.convert;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomRawTypeConvertFactory extends Converter.Factory {
    public static CustomRawTypeConvertFactory create() {
        return new CustomRawTypeConvertFactory();
    }

    private CustomRawTypeConvertFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (type == String.class) {
            return new StringResponseConvert();
        }
        if (type == JSONObject.class) {
            return new JSONObjectResponseConvert();
        }
        return null;
    }

    private static class StringResponseConvert implements Converter<ResponseBody, String> {
        @Override
        public String convert(ResponseBody value) throws IOException {
            // ResponseBody.string reads the entire body into memory and closes it.
            return value.string();
        }
    }

    private static class JSONObjectResponseConvert implements Converter<ResponseBody, JSONObject> {
        @Override
        public JSONObject convert(ResponseBody value) throws IOException {
            // This stays null when parsing throws JSONException, while an IOException from reading
            // the body still propagates to Retrofit.
            JSONObject jsonObject = null;
            try {
                String json = value.string();
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }
}
