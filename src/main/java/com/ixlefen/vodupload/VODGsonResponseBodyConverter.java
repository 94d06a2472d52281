/*
 * Converts an upload API response body into the requested type after checking the server's result
 * code. The body is first parsed as BaseResponseBean. Only a code of 0 leads to a second parse as
 * the target type; any other code throws ServerException carrying the server's code and message.
 */
package com.ixlefen.vodupload;

import com.google.gson.Gson;
import com.ixlefen.vodupload.entity.BaseResponseBean;
import com.ixlefen.vodupload.entity.ServerException;
import com.ixlefen.vodupload.internal.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 对retrofit接口返回结果解析
 */

public class VODGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = VODGsonResponseBodyConverter.class.getName();
    private static final Logger LOG = new Logger(TAG);

    private final Gson gson;
    private final Type type;

    VODGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body can be read only once, so it is kept as a string for both parses. The finally
        // block closes it even when a parse or the code check throws.
        String response = value.string();
        LOG.d("response =" + response);
        try {
            BaseResponseBean baseResponseBean = gson.fromJson(response, BaseResponseBean.class);
            if (baseResponseBean.getCode() != 0) {
                throw new ServerException(baseResponseBean.getCode(), baseResponseBean.getMessage());
            }
            return gson.fromJson(response, type);
        } finally {
            value.close();
        }
    }
}
