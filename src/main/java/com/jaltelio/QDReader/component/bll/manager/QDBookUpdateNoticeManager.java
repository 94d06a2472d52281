/*
 * Reads, adds and removes per-book update notices through three HTTP endpoints and reports each
 * outcome through UpdateNoticeCallBack. Each call builds its own QDHttpClient and passes
 * ctx.toString() as the request's first argument. Get sends the book id as a query parameter; add
 * and remove post a JSON body holding an array of book ids. On a reply, a JSON "code" of 0 means
 * success and any other code is turned into a message by ErrorCode.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.Context;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDBookUpdateNoticeManager {


    private static QDBookUpdateNoticeManager mInstance;

    /**
     * Lazily creates the single instance under the class lock; the constructor is private, so this
     * is the only way to get one.
     */
    public static synchronized QDBookUpdateNoticeManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDBookUpdateNoticeManager();
        }
        return mInstance;
    }

    private QDBookUpdateNoticeManager() {

    }

    /**
     * Success receives the whole reply JSON; errors receive a message and a numeric code, which is
     * either the server's "code" or the HTTP response code.
     */
    public interface UpdateNoticeCallBack {
        public void onUpdateNoticeSuccess(JSONObject oResult);

        public void onUpdateNoticeError(String msg, int code);
    }

    /**
     * 获取更新提醒的值
     */

    public void getUpdateNotice(Context ctx, long bookId, String TAG,
                                final UpdateNoticeCallBack mUpdateNoticeCallBack) {
        // The URL is the endpoint with a bookId query, e.g. bookId 42 appends "?bookId=42".
        StringBuffer urlStringBuffer = new StringBuffer();
        urlStringBuffer.append(BookApi.getUpdtaeNoticeGet());
        urlStringBuffer.append("?bookId=");
        urlStringBuffer.append(bookId);

        QDHttpClient httpClient = new QDHttpClient.Builder()
                .setLazyLoad(false).build();

        httpClient.get(ctx.toString(), urlStringBuffer.toString(),
                new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        // A null JSON body is reported as error -10001 with the response code. A
                        // body whose "code" is non-zero is reported as an error with that code.
                        JSONObject oResult = response.getJson();
                        if (oResult == null) {
                            mUpdateNoticeCallBack.onUpdateNoticeError(ErrorCode.getResultMessage(-10001), response.getCode());
                        }else if(oResult.optInt("code") == 0){
                            if (mUpdateNoticeCallBack != null) {
                                mUpdateNoticeCallBack.onUpdateNoticeSuccess(oResult);
                            }
                        } else {
                            mUpdateNoticeCallBack.onUpdateNoticeError(ErrorCode.getResultMessage(oResult.optInt("code")), oResult.optInt("code"));
                        }

                    }

                    @Override
                    public void onError(QDHttpResp response) {
                        // Transport failures pass the client's error message and the response code
                        // through unchanged.
                        mUpdateNoticeCallBack.onUpdateNoticeError(response
                                .getErrorMessage(),response.getCode());

                    }
                });

    }

    /**
     * 添加更新提醒
     */
    public void addUpdateNotice(Context ctx,
                                ArrayList<Long> bookIds,
                                ArrayList<Long> bookName,
                                final UpdateNoticeCallBack mUpdateNoticeCallBack) throws JSONException {
        // The body is {"bookId":[...]}; a null or empty list still sends {"bookId":[]}. For
        // example, ids 1 and 2 give {"bookId":[1,2]}.
        JSONObject jsonObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        if (bookIds != null && bookIds.size() > 0) {
            StringBuffer bookIdstringBuffer = new StringBuffer();
            for (long temp : bookIds) {
                jSONArray.put(temp);
            }
        }
        jsonObject.put("bookId", jSONArray);

        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.postJson(ctx.toString(), BookApi.getUpdtaeNoticeAdd(),
                jsonObject.toString(), new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        // Handled the same way as in getUpdateNotice: a null body reports -10001's
                        // message with the HTTP code, code 0 reports success, and any other code
                        // reports an error.
                        JSONObject oResult = response.getJson();
                        if (oResult == null) {
                            mUpdateNoticeCallBack.onUpdateNoticeError(ErrorCode.getResultMessage(-10001),response.getCode());
                        }else if(oResult.optInt("code") == 0){
                            if (mUpdateNoticeCallBack != null) {
                                mUpdateNoticeCallBack.onUpdateNoticeSuccess(oResult);
                            }
                        } else {
                            mUpdateNoticeCallBack.onUpdateNoticeError(ErrorCode.getResultMessage(oResult.optInt("code")), oResult.optInt("code"));
                        }

                    }

                    public void onError(QDHttpResp response) {
                        // Transport failures report the client's message and the HTTP code.
                        mUpdateNoticeCallBack.onUpdateNoticeError(response
                                .getErrorMessage(),response.getCode());

                    }
                });

    }

    /**
     * 删除更新提醒
     */
    public void delUpdateNotice(Context ctx,
                                ArrayList<Long> bookIds,
                                ArrayList<Long> bookNames,
                                final UpdateNoticeCallBack mUpdateNoticeCallBack) throws JSONException {
        // The body has the same shape as in addUpdateNotice: {"bookId":[...]}, with an empty array
        // when no ids are given.
        JSONObject jsonObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        if (bookIds != null && bookIds.size() > 0) {
            StringBuffer bookIdstringBuffer = new StringBuffer();
            for (long temp : bookIds) {
                jSONArray.put(temp);
            }
        }
        jsonObject.put("bookId", jSONArray);

        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.postJson(ctx.toString(), BookApi.getUpdtaeNoticeDel(),
                jsonObject.toString(), new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp response) {
                        // A non-null body is reported as success when its "code" is zero, else as
                        // an error with that code. A null body triggers no callback.
                        JSONObject oResult = response.getJson();
                        if (oResult != null) {
                            if (oResult.optInt("code") == 0) {
                                mUpdateNoticeCallBack.onUpdateNoticeSuccess(oResult);
                            } else {
                                mUpdateNoticeCallBack.onUpdateNoticeError(ErrorCode.getResultMessage(oResult.optInt("code")), oResult.optInt("code"));
                            }
                        }

                    }

                    public void onError(QDHttpResp response) {
                        // Transport failures report the client's message and the HTTP code.
                        mUpdateNoticeCallBack.onUpdateNoticeError(response
                                .getErrorMessage(),response.getCode());

                    }
                });
    }
}
