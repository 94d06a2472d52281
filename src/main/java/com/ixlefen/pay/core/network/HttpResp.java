package com.ixlefen.pay.core.network;

import android.graphics.Bitmap;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Result of one pay-server request: whether it succeeded, the HTTP or error code, the body text and
 * where it came from (0 unknown, 1 cache only, 2 network).
 */
public class HttpResp {
    public Response mResponse;
    private boolean mSuccess;
    private int mCode;
    private int mLoadType;
    private String mData;
    private long mSize;
    private JSONObject mJson;
    private Bitmap mBitmap;
    private String mBitmapUrl;

    public HttpResp(boolean success, int code) {
        this(success, code, 0, null, 0L);
    }

    /** A picture answer: successful while the bitmap is there and not recycled. */
    public HttpResp(boolean success, Bitmap bitmap, String bitmapUrl) {
        this(success, success ? 200 : ErrorCode.EXCEPTION_OKHTTP_BITMAP_URL);
        mBitmap = bitmap;
        mBitmapUrl = bitmapUrl;
    }

    public HttpResp(boolean success, int code, int loadType, String data, long size) {
        mSuccess = success;
        mCode = code;
        mLoadType = loadType;
        mData = data;
        mSize = size;
    }

    /** True only when the request succeeded and brought a non-empty body. */
    public boolean isSuccess() {
        if (!mSuccess) {
            return false;
        }
        return (mData != null && mData.length() > 0) || (mBitmap != null && !mBitmap.isRecycled());
    }

    /** True when the body is a JSON object. */
    public boolean isJson() {
        return getJson() != null;
    }

    public JSONObject getJson() {
        if (mJson == null && mData != null) {
            try {
                mJson = new JSONObject(mData);
            } catch (Exception e) {
                mJson = null;
            }
        }
        return mJson;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getBitmapUrl() {
        return mBitmapUrl;
    }

    public String getData() {
        return mData;
    }

    public int getCode() {
        return mCode;
    }

    public int getLoadType() {
        return mLoadType;
    }

    public long getSize() {
        return mSize;
    }

    public String getErrorMessage() {
        return ErrorCode.getResultMessage(mCode);
    }
}
