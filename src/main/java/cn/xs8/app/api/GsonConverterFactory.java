/*
 * Response JSON is decoded from raw bytes in one fixed charset, ignoring any charset the response
 * declares, and request bodies are encoded in the same charset with a matching content type.
 * Retrofit asks the factory for a converter per type; each converter holds the Gson adapter found
 * for that type and reuses it for every call.
 */
package cn.xs8.app.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A Retrofit converter of JSON with Gson in a given character set, for servers that send GB18030
 * rather than UTF-8 (whatever their content type says).
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final Charset charset;

    private GsonConverterFactory(Gson gson, Charset charset) {
        this.gson = gson;
        this.charset = charset;
    }

    public static GsonConverterFactory create(Gson gson, Charset charset) {
        if (gson == null || charset == null) {
            throw new NullPointerException("gson and charset are required");
        }
        return new GsonConverterFactory(gson, charset);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once when Retrofit builds the converter, not on each response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                Reader reader = new InputStreamReader(value.byteStream(), charset);
                try {
                    return adapter.read(gson.newJsonReader(reader));
                } finally {
                    // Closing in finally releases the body even when parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        // The content type names the same charset the writer encodes with, so the server can
        // decode the bytes.
        final MediaType mediaType = MediaType.parse("application/json; charset=" + charset.name());
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                Buffer buffer = new Buffer();
                Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
                adapter.write(gson.newJsonWriter(writer), value);
                // Closing flushes the writer's buffered, encoded characters into the buffer;
                // reading before this could lose the tail of the JSON.
                writer.close();
                return RequestBody.create(mediaType, buffer.readByteString());
            }
        };
    }
}
