/*
 * Registers with Retrofit as a converter factory. Every response type, whatever its declared type,
 * is handed to VODGsonResponseBodyConverter. Every request body is serialised as UTF-8 JSON. A
 * single Gson instance, made by create, serves both directions.
 */
package com.ixlefen.vodupload;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter of the video api: answers go through VODGsonResponseBodyConverter, which turns a
 * non-zero code into ServerException; request bodies are JSON.
 */
public class VODGsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    /**
     * Private, so instances come only from create, each with its own default Gson.
     */
    private VODGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static VODGsonConverterFactory create() {
        return new VODGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new VODGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Serialises against the declared parameter type rather than the runtime class of
                // value, so generic element types are kept.
                return RequestBody.create(JSON, gson.toJson(value, type));
            }
        };
    }
}
