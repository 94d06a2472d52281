/*
 * Requests book recommendations and posts negative feedback on them. The two recommend GETs are
 * issued from the caller's thread with a default client. postRecommendNeg builds its JSON body and
 * a non-lazy client inside a Runnable on ThreadPool 0. In every case the caller's callback handles
 * the response.
 */
package com.daltetix.api;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendApi {
    public static final int TYPE_BOOK = 1;


    private static final String URL_RECOMMEND_BOOK = "/api/v1/bookCity/recommend";
    private static final String URL_RECOMMEND_BOOK_V2 = "/api/v2/bookCity/recommend";
    private static final String URL_RECOMMEND_NEG = "/api/v1/bookCity/recommendNeg";
    /**
     * The feed constants and the feedback constants reuse the values 1 and 2, so a value only has
     * meaning together with the field it fills.
     */
    public final static int TYPE_VIEWED = 1;          //看过类型
    public final static int TYPE_NEG = 2;            //负反馈类型
    public final static int TYPE_NEG_VIEWD = 1;           //看过类型负反馈
    public final static int TYPE_NEG_NOT_INTERESTED = 2;  //不感兴趣



    private static String getRecommendNegUrl() {
        return Host.getApiHost() + URL_RECOMMEND_NEG;
    }

    private static String getRecommendBookUrl() {
        return Host.getApiHost() + URL_RECOMMEND_BOOK;
    }

    /**
     * type is appended as a query parameter: type 1 gives the host followed by
     * /api/v2/bookCity/recommend?type=1.
     */
    private static String getRecommendBookUrlV2(int type) {
        return Host.getApiHost() + URL_RECOMMEND_BOOK_V2 + "?type=" + type;
    }

    public static void getRecommendBook(QDHttpCallBack callback) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.get("getRecommendBookUrl", getRecommendBookUrl(), callback);
    }

    /**
     * The callback comes first and type second, the reverse of the URL helper's single argument.
     */
    public static void getRecommendBookV2(QDHttpCallBack callback, int type) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.get("getRecommendBookUrlV2", getRecommendBookUrlV2(type), callback);
    }

    /**
     * 作用：推荐。看过，不感兴趣【负反馈接口】
     */
    public static void postRecommendNeg(final Long bookId, final int negType, final QDHttpCallBack callback) {
        Runnable runnable = () -> {
            JSONObject mJSONObject = new JSONObject();
            try {
                // A null bookId leaves the key out under Android's org.json, and type is always
                // TYPE_BOOK (1), while negType is sent as given.
                mJSONObject.put("bookId", bookId);
                mJSONObject.put("negType", negType);           //负反馈场景
                mJSONObject.put("type", TYPE_BOOK);            //数据类型：1、书籍
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
            httpClient.postJson("postRecommendNeg", getRecommendNegUrl(), mJSONObject.toString(), callback);
        };
        ThreadPool.getInstance(0).submit(runnable);
    }
}
