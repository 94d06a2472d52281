/*
 * Wraps the daily sign-in endpoints: the user's sign calendar, signing in today, and signing in
 * for a past date. Each call builds a new non-lazy QDHttpClient inside a Runnable submitted to
 * ThreadPool 0. It parses the body as a Gson ServerResponse and reports through
 * DailySignInfoCallback.notice with the data and a result code. Network errors report -1. A null
 * response, an HTTP code other than 200, or a server code not listed produces no notice, so a
 * caller may get none.
 */
package com.daltetix.api;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.daltetix.api.url.DailySignAPI;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.UserSignDetail;
import com.daltetix.gsonobject.UserSignResponse;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public class DailySignInfoApi {


    /**
     * 获取个人签到日历
     * mDailySignInfoCallback 回调
     */
    public static void getUserSignDetail(final DailySignInfoCallback<UserSignDetail> mDailySignInfoCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QDHttpClient mClient = new QDHttpClient.Builder().setLazyLoad(false).build();
                mClient.get("getUserSignDetail", DailySignAPI.getUserSignDetail(), new QDHttpCallBack() {
                    @Override
                    public void beforeSuccess(QDHttpResp qdHttpResp) {

                    }

                    @Override
                    public void onSuccess(QDHttpResp qdHttpResp) {
                        if (qdHttpResp != null) {
                            // Only HTTP 200 is parsed; the code in the body then decides the
                            // notice: 0 passes the calendar with code 0, and -100 passes null with
                            // -100.
                            if (qdHttpResp.getCode() == 200) {
                                // The anonymous TypeToken keeps the generic type, so Gson fills
                                // data as a UserSignDetail.
                                ServerResponse<UserSignDetail> userSignDetailServerResponse = (ServerResponse<UserSignDetail>) GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<UserSignDetail>>() {
                                }.getType());
                                if (userSignDetailServerResponse.code == 0) {
                                    UserSignDetail userSignDetail = userSignDetailServerResponse.data;
                                    mDailySignInfoCallback.notice(userSignDetail, 0);
                                } else if (userSignDetailServerResponse.code == -100) {
                                    mDailySignInfoCallback.notice(null, -100);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp qdHttpResp) {
                        mDailySignInfoCallback.notice(null, -1);
                    }
                });

            }
        };
        // The request is set up on pool 0 rather than the calling thread; which thread runs the
        // callback is up to QDHttpClient.
        ThreadPool.getInstance(0).submit(runnable);
    }


    /**
     * 获取签到接口结果 mUserSignResponseCallback
     */
    public static void getSignResponse(final DailySignInfoCallback<UserSignResponse> mUserSignResponseCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QDHttpClient mClient = new QDHttpClient.Builder().setLazyLoad(false).build();
                mClient.post("getSignResponse", DailySignAPI.getUserSignResponse(), new QDHttpCallBack() {
                    @Override
                    public void beforeSuccess(QDHttpResp qdHttpResp) {

                    }

                    @Override
                    public void onSuccess(QDHttpResp qdHttpResp) {
                        if (qdHttpResp != null) {
                            if (qdHttpResp.getCode() == 200) {
                                ServerResponse<UserSignResponse> userSignResponseServerResponse = (ServerResponse<UserSignResponse>) GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<UserSignResponse>>() {
                                }.getType());
                                // Server codes: 0 passes the sign result; -20001 is passed on as
                                // is; -20002, -20004 and -20005 all become -20005, so the callback
                                // cannot tell them apart.
                                if (userSignResponseServerResponse.code == 0) {
                                    UserSignResponse info = userSignResponseServerResponse.data;
                                    mUserSignResponseCallback.notice(info, 0);
                                } else if (userSignResponseServerResponse.code == -20001) {
                                    mUserSignResponseCallback.notice(null, -20001);
                                } else if (userSignResponseServerResponse.code == -20004 || userSignResponseServerResponse.code == -20005 || userSignResponseServerResponse.code == -20004 || userSignResponseServerResponse.code == -20002) {
                                    mUserSignResponseCallback.notice(null, -20005);

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp qdHttpResp) {
                        // -1 marks only a failed request; failures reported by the server use the
                        // codes above.
                        mUserSignResponseCallback.notice(null, -1);
                    }
                });

            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * 获取补签接口结果 mSignSupplementCallback
     */
    public static void getSignSupplement(final DailySignInfoCallback<UserSignResponse> mSignSupplementCallback, final long checkInDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // checkInDate goes into the JSON body as a number exactly as the caller passes
                    // it.
                    json.put("checkInDate", checkInDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                QDHttpClient mClient = new QDHttpClient.Builder().setLazyLoad(false).build();
                mClient.postJson("getSignSupplement", DailySignAPI.getUserSignSupplement(), json.toString(), new QDHttpCallBack() {
                    @Override
                    public void beforeSuccess(QDHttpResp qdHttpResp) {

                    }

                    @Override
                    public void onSuccess(QDHttpResp qdHttpResp) {
                        if (qdHttpResp != null) {
                            if (qdHttpResp.getCode() == 200) {
                                ServerResponse<UserSignResponse> userSignResponseServerResponse = (ServerResponse<UserSignResponse>) GsonWrap.buildGson().fromJson(qdHttpResp.getData(), new TypeToken<ServerResponse<UserSignResponse>>() {
                                }.getType());
                                // 0 passes the supplement result; -20002, -20003 and -20005 all
                                // become -20003; other codes produce no notice.
                                if (userSignResponseServerResponse.code == 0) {
                                    UserSignResponse info = userSignResponseServerResponse.data;
                                    mSignSupplementCallback.notice(info, 0);
                                } else if (userSignResponseServerResponse.code == -20003 || userSignResponseServerResponse.code == -20002 || userSignResponseServerResponse.code == -20005) {
                                    mSignSupplementCallback.notice(null, -20003);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp qdHttpResp) {
                        mSignSupplementCallback.notice(null, -1);
                    }
                });

            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    public interface ItemClickCallback {
        void onSignSupplementClick(Long checkInDate);
    }

    /**
     * result is non-null only with code 0; every other code comes with null.
     */
    public interface DailySignInfoCallback<T> {
        void notice(T result, int code);
    }
}
