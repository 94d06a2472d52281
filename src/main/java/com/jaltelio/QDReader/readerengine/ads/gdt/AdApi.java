/*
 * Builds and sends the reader's ad-related HTTP requests: fetching ads, unlocking a chapter after
 * an ad, buying ad-free time and reporting a group of ads. Each endpoint is the current
 * Host.getApiHost() plus one of the path constants, resolved at every call. Device and location
 * details go out both as an inline query string in getAdInfo and as a map from
 * getCommonAdsQueryMap, for callers that build their own request. unlockChapter and
 * reportGroupAAdsV2 run on QDThreadPool, so unlock listener calls arrive on a pool thread, while
 * bugAdForFree answers through the HTTP client's callback.
 */
package com.jaltelio.QDReader.readerengine.ads.gdt;

import android.content.Context;
import android.os.Build;

import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.DESUtils;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.encrypt.Base64;
import com.jaltelio.QDReader.readerengine.ads.utils.LocationUtils;
import com.qq.gdt.action.qadid.QADID;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdApi {
    public static final String URL_AD_FETCH = "/api/v1/ads/fetch";
    public static final String URL_AD_UNLOCK = "/api/v2/ads/unlock";
    public static final String URL_BUY_AD_FREE = "/api/v1/ads/buyChannelAdsFree";
    public static final String URL_REPORT_GROUP_A_ADS_V2 = "/api/v1/ads/reportGroupAAdsV2";

    public static void getAdInfo(Context context, QDHttpCallBack callBack) {
        QDHttpClient qDHttpClient = new QDHttpClient.Builder().build();
        String url = getAdFetchUrl();
        double[] latLng = LocationUtils.getLatAndLng(context);
        // Coordinates are sent as integers in millionths of a degree, truncated by the cast: a
        // latitude of 31.2304 becomes 31230400 and a longitude of -0.1278 becomes -127800.
        String context_url = url + "?carrierCode=" + NetUtils.getCarrierCode(context) + "&"
                + "connectType=" + NetUtils.getAPNType(context) + "&"
                + "latitude=" + (int) (latLng[0] * 1E6) + "&"
                + "longitude=" + (int) (latLng[1] * 1E6) + "&"
                + "muidType=1" + "&"
                + "qadid=" + QADID.createQADID(context.getApplicationContext()) + "&"
                + "appVer=" + QDAppInfo.getInstance().getVersionName() + "&"
                + "osVer=" + Build.VERSION.RELEASE;
        qDHttpClient.get(context.toString(), context_url, callBack);
    }

    /**
     * Overload that sends an unlockType of 1.
     */
    public static void unlockChapter(Context context, String adId, final long bookId,
                                     final long chapterId, final OnAdUnLockListener onAdUnLockListener) {
        unlockChapter(context, adId, bookId, chapterId, 1, onAdUnLockListener);
    }

    /**
     * The body carries the MD5 hex of adId and an unLockToken built from both ids, so for bookId
     * 12 and chapterId 34 the token is the MD5 hex of "ads12her34". A JSONException only prints
     * its trace, and any fields put before it are still sent.
     */
    public static void unlockChapter(Context context, String adId, final long bookId,
                                     final long chapterId, int unlockType, final OnAdUnLockListener onAdUnLockListener) {
        final QDHttpClient qDAdsHttpClient = new QDHttpClient.Builder().build();
        final String url = getAdUnLockUrl();
        final JSONObject params = new JSONObject();
        try {
            params.put("adId", Md5Util.md5Hex(adId));
            params.put("bookId", bookId);
            params.put("chapterId", chapterId);
            params.put("unLockToken", Md5Util.md5Hex("ads" + bookId + "her" + chapterId));
            params.put("unlockType", unlockType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // postJson here returns the response directly, so the blocking call is submitted to pool 0
        // to keep it off the caller's thread.
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp qdHttpResp = qDAdsHttpClient.postJson(url, params.toString());
                JSONObject json = qdHttpResp.getJson();
                // Success needs both HTTP 200 and a body code of 0; any other body code or HTTP
                // status reports failure with the body's msg text.
                if (qdHttpResp.getCode() == 200) {
                    int code = json.optInt("code");
                    if (code == 0) {
                        if (onAdUnLockListener != null) {
                            // The listener hears of success before the limited-free expiry times
                            // below are written, so code reacting to the callback may still see
                            // the old ExpiredTime values.
                            onAdUnLockListener.onUnLockStatus(true, bookId, chapterId, json.optString("msg"));
                            try {
                                JSONObject data = json.optJSONObject("data");
                                // Any exception in this block, such as a missing data object, is
                                // only printed and does not undo the success already reported.
                                int limitFreeChapter = data.optInt("limitFreeChapter", 0); //# 0非限免 1限免
                                if (limitFreeChapter != 0) {
                                    long limitFreeChapterExpiredTime = data.optLong("limitFreeChapterExpiredTime", 0);
                                    JSONArray limitChapterIdList = data.optJSONArray("limitChapterIdList");
                                    // Each nonzero id in the list gets the shared expiry time on
                                    // its cached ChapterItem from the book's QDChapterManager; ids
                                    // that read as 0 or are not cached are skipped.
                                    if (limitChapterIdList != null) {
                                        for (int i = 0; i < limitChapterIdList.length(); i++) {
                                            long cid = limitChapterIdList.optLong(i, 0);
                                            if (cid != 0) {
                                                ChapterItem cacheChapterByChapterId = QDChapterManager.getInstance(bookId).getChapterByChapterId(cid);
                                                if (cacheChapterByChapterId != null) {
                                                    cacheChapterByChapterId.ExpiredTime = limitFreeChapterExpiredTime;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (onAdUnLockListener != null) {
                            onAdUnLockListener.onUnLockStatus(false, bookId, chapterId, json.optString("msg"));
                        }
                    }
                } else {
                    if (onAdUnLockListener != null) {
                        onAdUnLockListener.onUnLockStatus(false, bookId, chapterId, json.optString("msg"));
                    }
                }
            }
        });
    }

    private static String getAdUnLockUrl() {
        return Host.getApiHost() + URL_AD_UNLOCK;
    }

    private static String getAdFetchUrl() {
        return Host.getApiHost() + URL_AD_FETCH;
    }

    private static String getAdReportGroupAUrlV2() {
        return Host.getApiHost() + URL_REPORT_GROUP_A_ADS_V2;
    }

    private static String getBuyChannelAdsFree() {
        return Host.getApiHost() + URL_BUY_AD_FREE;
    }

    /**
     * Encrypts buyParams with DES under QDAppInfo.getEncryptKey(), Base64-encodes the result and
     * posts it as strategyId.
     */
    public static void bugAdForFree(String buyParams, final CallBack callBack) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        JSONObject obj = new JSONObject();
        try {
            obj.put("strategyId", Base64.encode(DESUtils.encryptDES(buyParams.getBytes(), QDAppInfo.getEncryptKey(), "utf-8")));
            httpClient.postJson("bugAdForFree", getBuyChannelAdsFree(), obj.toString(), new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp result) {
                    if (result != null) {
                        // isSuccess is passed as true whenever the HTTP call succeeds; the body's
                        // code, -1 when absent, is what tells outcomes apart through
                        // ErrorCode.getResultMessage. A null or unsuccessful result produces no
                        // callback at all.
                        if (result.isSuccess()) {
                            JSONObject jsonObject = result.getJson();
                            int code = jsonObject.optInt("code", -1);
                            if (callBack != null) {
                                callBack.onBuyStatus(true, code, ErrorCode.getResultMessage(code));
                            }
                            QDLog.e("ImgAd", jsonObject.toString());
                        }
                    }
                }

                @Override
                public void onError(QDHttpResp result) {
                    // On error the HTTP response code, not a body code, is passed to the callback
                    // and mapped to a message.
                    QDLog.e("ImgAd", "error: " + result.getData());
                    if (callBack != null) {
                        callBack.onBuyStatus(false, result.getCode(), ErrorCode.getResultMessage(result.getCode()));
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the body skips both the request and the callback.
            e.printStackTrace();
        }
    }

    /**
     * 上报分组广点通广告
     */
    public static void reportGroupAAdsV2() {
        // An empty POST on a pool thread whose response is not read.
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpClient httpClient = new QDHttpClient.Builder().build();
                httpClient.post(getAdReportGroupAUrlV2());
            }
        });
    }

    /**
     * errorMsg receives the response's msg field on success as well as on failure.
     */
    public interface OnAdUnLockListener {
        void onUnLockStatus(boolean success, long bookId, long chapterId, String errorMsg);
    }

    public interface CallBack {
        void onBuyStatus(boolean isSuccess, int code, String message);
    }

    /**
     * Defaults to adsType 1 and useToUnlock 0.
     */
    public static Map<String, String> getImgAdsQueryMap() {
        return getImgAdsQueryMap(1, 0);
    }

    public static Map<String, String> getImgAdsQueryMap(int adsType, int useToUnlock) {
        Map<String, String> query = getCommonAdsQueryMap();
        query.put("adsType", adsType + "");
        query.put("useToUnlock", useToUnlock + "");

        return query;
    }

    /**
     * Same parameters as getAdInfo's query string, taken from the application context and returned
     * as a new mutable map so callers such as getImgAdsQueryMap can add keys; coordinates use the
     * same millionths-of-a-degree truncation.
     */
    public static Map<String, String> getCommonAdsQueryMap() {
        Map<String, String> query = new HashMap<String, String>();

        double[] latLon = LocationUtils.getLatAndLng(ApplicationContext.getInstance());
        query.put("carrierCode", NetUtils.getCarrierCode(ApplicationContext.getInstance()));
        query.put("connectType", NetUtils.getAPNType(ApplicationContext.getInstance()) + "");
        query.put("latitude", ((int) (latLon[0] * 1E6)) + "");
        query.put("longitude", ((int) (latLon[1] * 1E6)) + "");
        query.put("muidType", "1");
        query.put("qadid", QADID.createQADID(ApplicationContext.getInstance()));
        query.put("appVer", QDAppInfo.getInstance().getVersionName());
        query.put("osVer", Build.VERSION.RELEASE);
        return query;
    }


}
