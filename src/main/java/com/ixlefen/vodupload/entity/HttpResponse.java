package com.ixlefen.vodupload.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An answer of the video api with its payload.
 */
public class HttpResponse<T> extends BaseResponseBean {
    @SerializedName(value = "results", alternate = {"data", "result"})
    private T results;

    public T getResults() {
        return results;
    }
}
