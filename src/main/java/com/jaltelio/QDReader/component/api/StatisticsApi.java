/*
 * Reports reading statistics and device details to the API host. Chapter clicks go to the click
 * endpoint. Membership and epub chapter reads go to the membership endpoint on a ThreadPool
 * worker; the epub variant also sends a DES-encrypted, Base64-encoded summary. Device reports post
 * either asynchronously with a callback or synchronously with a returned response.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.RecallAdInfo;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DESUtils;
import com.jaltelio.QDReader.framework.core.encrypt.Base64;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsApi {
    private static final String TAG = "StatisticsApi";
    /**
     * Set only in reportDevice's success path; nothing in this class resets it.
     */
    public static boolean hasReported = false;
    private static final String PATH_STATISTIC_DEVICE_REPORT = "/api/v1/statistic/reportDevice";
    public static final String PATH_STATISTIC_BOOK_CLICK = "/api/v1/statistic/reportClick";
    public static final String PATH_MEMBERSHIP_BOOK_CLICK = "/api/v1/membership/reportReadChapter";


    private static String getStatisticDeviceReportUrl() {
        return Host.getApiHost() + PATH_STATISTIC_DEVICE_REPORT;
    }

    private static String getPathStatisticBookClickUrl() {
        return Host.getApiHost() + PATH_STATISTIC_BOOK_CLICK;
    }

    public static String getStatisticMembershipClick() {
        return Host.getApiHost() + PATH_MEMBERSHIP_BOOK_CLICK;
    }

    /**
     * Numeric bookType values sent in click reports: "qd" maps to 2 and "comic" to 1.
     */
    private static final int TYPE_QD = 2;
    private static final int TYPE_COMIC = 1;

    /**
     * 点击数据上报
     */
    public static void addClick(long bookId, long chapterId, int isFree, String bookType) {
        // isFree is passed through and sent under the isVipChapter key.
        addClickNormal(bookId, chapterId, isFree, bookType);
    }

    /**
     * Posts with a null callback and ignores the result. A bookType other than "qd" or "comic"
     * leaves the field out. A null bookType throws inside the try, so the click is dropped and a
     * stack trace is printed.
     */
    private static void addClickNormal(final long bookId, final long chapterId, final int isVipChapter, String bookType) {
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        String url = getPathStatisticBookClickUrl();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isVipChapter", isVipChapter);
            jsonObject.put("bookId", bookId);
            jsonObject.put("chapterId", chapterId);
            if (bookType.equals("qd")) {
                jsonObject.put("bookType", TYPE_QD);
            } else if (bookType.equals("comic")) {
                jsonObject.put("bookType", TYPE_COMIC);
            }
            String requestJson = jsonObject.toString();

            qdHttpClient.postJson("", url, requestJson, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addClickMemberShip(final long bookId, final long chapterId) {
        // Runs on a pool worker so the caller does not wait; any failure is only printed.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
                String url = getStatisticMembershipClick();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bookId", bookId);
                    jsonObject.put("chapterId", chapterId);
                    String requestJson = jsonObject.toString();
                    qdHttpClient.postJson(url, requestJson);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always sends a normal click as a "qd" book. The membership report follows only for VIP
     * chapters (isVipChapter == 1) when report is true.
     */
    public static void addClickWithEpub(final long bookId, final long chapterId, String bookName, int isVipChapter, int charsCount, boolean report) {
        addClickNormal(bookId, chapterId, isVipChapter, "qd");
        if (isVipChapter == 1 && report)
            addClickMemberShipWithEpub(bookId, chapterId, bookName, charsCount);
    }

    /**
     * 统计epub相关数据
     */
    private static void addClickMemberShipWithEpub(final long bookId, final long chapterId, final String bookName, final int charsCount) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
                String url = getStatisticMembershipClick();
                try {
                    // Fields are joined with "|" and end with the current time. The string is
                    // DES-encrypted with the app key, Base64-encoded and sent as epubInfo beside
                    // the plain bookId and chapterId. getBytes() uses the platform default
                    // charset.
                    String encryInfo = bookId + "|" + chapterId + "|" + bookName + "|" + charsCount + "|" + System.currentTimeMillis();
                    byte[] des = DESUtils.encryptDES(encryInfo.getBytes(), QDAppInfo.getEncryptKey(), "utf-8");
                    String ent = Base64.encode(des);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bookId", bookId);
                    jsonObject.put("chapterId", chapterId);
                    jsonObject.put("epubInfo", ent);
                    String requestJson = jsonObject.toString();
                    qdHttpClient.postJson(url, requestJson);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * reportDevice's outcome: onSuccess receives the server msg and the whole body when code is 0.
     * onError receives a message plus the response code, or -1 when the request itself failed.
     */
    public interface StatisticCallback {
        void onSuccess(String message, JSONObject data);

        void onError(String message, int code);
    }

    public static void reportDevice(String deviceInfo, final StatisticCallback callBack, RecallAdInfo recallAdInfo) {

        try {
            final QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceInfo", deviceInfo);
            // recallAdInfo is optional; when it is null the body carries deviceInfo alone.
            if (recallAdInfo != null) {
                jsonObject.put("recallAdInfo", recallAdInfo.toJSONObject());
            }
            String url = getStatisticDeviceReportUrl();
            QDLog.d("devicetest", "reportDevice: " + deviceInfo);
            qdHttpClient.postJson(TAG, url, jsonObject.toString(), new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    // A non-success response reports "error" with the response's code and returns
                    // before any parsing.
                    if (!qdHttpResp.isSuccess()) {
                        if (callBack != null) {
                            callBack.onError("error", qdHttpResp.getCode());
                        }
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(qdHttpResp.getData());

                        // optInt reads a missing code as 0, so a body without one counts as
                        // success.
                        int status = json.optInt("code");
                        if (status != 0) {
                            if (callBack != null) {
                                callBack.onError(json.optString("msg"), qdHttpResp.getCode());
                            }
                            return;
                        }
                        if (callBack != null) {
                            callBack.onSuccess(json.optString("msg"), json);
                        }
                        // Set even when callBack is null. A body that is not valid JSON throws
                        // before this point, which skips both the callback and the flag.
                        hasReported = true;

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    if (callBack != null) {
                        callBack.onError("error", -1);
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking variant with no recallAdInfo and no callback, and it leaves hasReported unchanged.
     * Returns the client's response as is, or null if building the JSON body fails.
     */
    public static QDHttpResp reportDeviceSync(String deviceInfo) {

        try {
            final QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceInfo", deviceInfo);
            String url = getStatisticDeviceReportUrl();
            QDLog.d("devicetest", "reportDeviceSync: " + deviceInfo);
            return qdHttpClient.postJson(url, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
