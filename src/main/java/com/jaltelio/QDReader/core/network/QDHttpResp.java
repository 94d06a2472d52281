/*
 * Holds the outcome of one HTTP call: a success flag and a code, plus either text data with an
 * extra code and a request id, or a bitmap with its url. isOk reports only the flag, while
 * isSuccess also needs a payload. isJsonValid and toJson parse the text, and on failure they turn
 * the response into a failure with code -10006.
 */
package com.jaltelio.QDReader.core.network;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;

import okhttp3.Response;

import org.json.JSONObject;

public class QDHttpResp
{

    public int Code;
    private Bitmap bitmap;
    private String bitmapUrl;
    private String data;
    private int extraCode;
    public Response response;
    /**
     * Stays -1 unless the five-argument constructor sets it.
     */
    public long requestId;
    private boolean success;

    public QDHttpResp()
    {
        requestId = -1L;
        response = null;
    }

    public QDHttpResp(boolean succeeded, int code)
    {
        requestId = -1L;
        response = null;
        success = succeeded;
        Code = code;
    }

    public QDHttpResp(boolean succeeded, int code, int extra, String text, long id)
    {
        requestId = -1L;
        response = null;
        success = succeeded;
        Code = code;
        data = text;
        extraCode = extra;
        requestId = id;
    }

    public QDHttpResp(boolean succeeded, Bitmap image, String url)
    {
        requestId = -1L;
        response = null;
        success = succeeded;
        bitmap = image;
        bitmapUrl = url;
    }

    public int getCode()
    {
        return Code;
    }

    public String getData()
    {
        return data;
    }

    public String getErrorMessage()
    {
        return ErrorCode.getResultMessage(Code);
    }

    public int getExtra()
    {
        return extraCode;
    }

    /**
     * Parses only when isSuccess holds, so an empty body returns false and changes no state.
     */
    public boolean isJsonValid()
    {
        boolean valid = false;
        if(isSuccess())
        {
            try
            {
                new JSONObject(data);
                valid = true;
            }
            catch(Exception exception)
            {
                QDLog.exception(exception);
                success = false;
                Code = -10006;
            }
        }
        return valid;
    }

    public boolean isOk()
    {
        return success;
    }

    /**
     * Needs both the flag and a payload, meaning non-empty data or a bitmap that is not recycled.
     * With the flag true and data "", this returns false while isOk returns true.
     */
    public boolean isSuccess()
    {
        boolean succeeded;
        if(success)
        {
            if(data != null && data.length() > 0 || bitmap != null && !bitmap.isRecycled())
                succeeded = true;
            else
                succeeded = false;
        } else
        {
            succeeded = false;
        }
        return succeeded;
    }

    /**
     * Unlike isJsonValid, this parses without checking success first. A failure returns null and
     * marks the response failed.
     */
    public JSONObject toJson()
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(data);
        }
        catch(Exception exception)
        {
            QDLog.exception(exception);
            success = false;
            Code = -10006;
            jsonobject = null;
        }
        return jsonobject;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
