/*
 * Builds VIP-chapter and purchase URLs on the API host and wraps the matching HTTP calls. It looks
 * up a book's VIP chapter data and buys single chapters or a whole book through a QDHttpClient.
 * Every purchase body carries bookId as a string, plus an intelliRecomInfoStr field when
 * IntelligenceProvider has a non-empty entry for the book. Callback variants turn the reply's
 * "code" field into BuyListener onSuccess or onError and send failures to QDBeaconReport under
 * "DEV_BuyChapter". Blocking variants return a parsed BuyResult, or null when no response came
 * back. After a successful purchase, parseDataAndsendReportAppLog sends an app-log report with
 * consumeType 0 when payDetailInfo.worthBalance is above zero.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.entity.BuyResult;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bi.LogReportService;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.daltetix.http.model.subscribtion.VipChapters;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyApi {
    private static final String PATH_VIP_BUY_VIP = "/api/v1/subscription/buyVipChapter";
    private static final String PATH_VIP_BUY_WHOLE_BOOK = "/api/v1/subscription/buyWholeBook";
    /**
     * %1$s takes the bookId, and the single-chapter path also takes chapterId as %2$s.
     */
    private static final String PATH_VIP_GET_ALL_VIP = "/api/v2/subscription/vipChapters?bookId=%1$s";
    private static final String PATH_VIP_GET_SINGLE_VIP = "/api/v2/subscription/vipChapter?bookId=%1$s&chapterId=%2$s";


    /**
     * The host is prepended before formatting, so only the placeholder changes: bookId 123 gives a
     * URL ending in vipChapters?bookId=123.
     */
    public static String getAllVipChaptersUrl(long bookId) {
        return String.format(Host.getApiHost() + PATH_VIP_GET_ALL_VIP, bookId);
    }

    public static String getVipChapterInfoUrl(long bookId, long chapterId) {
        return String.format(Host.getApiHost() + PATH_VIP_GET_SINGLE_VIP, bookId, chapterId);
    }

    public static String getBuyUrl() {
        return Host.getApiHost() + PATH_VIP_BUY_VIP;
    }

    public static String getBuyWholeBookUrl() {
        return Host.getApiHost() + PATH_VIP_BUY_WHOLE_BOOK;
    }

    /**
     * The request runs asynchronously and its reply goes to callback unparsed.
     */
    public static void getAllVipChapterInfo(Context context, long bookId, QDHttpCallBack callback) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.get(context.toString(), getAllVipChaptersUrl(bookId), callback);
    }

    /**
     * This is a blocking call that parses the response data with Gson into VipChapters. It returns
     * null only when the client gave back no response object.
     */
    public static VipChapters getAllVipChapterInfo2(Context context, long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.get(getAllVipChaptersUrl(bookId));
        if (resp == null) {
            return null;
        }
        return GsonWrap.buildGson().fromJson(resp.getData(), VipChapters.class);
    }

    /**
     * Sends the same request as getAllVipChapterInfo2 but returns the raw response for the caller
     * to parse.
     */
    public static QDHttpResp getAllVipChapterInfo3(long bookId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        return httpClient.get(getAllVipChaptersUrl(bookId));
    }

    /**
     * 获取单章VIP信息
     */
    @Deprecated
    public static QDHttpResp getVipChapterInfo(long bookId, long chapterId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        return httpClient.get(getVipChapterInfoUrl(bookId, chapterId));
    }

    /**
     * 获取单章VIP信息
     */
    public static HttpResult<VipChapter> getVipChapterInfo2(long bookId, long chapterId) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
        QDHttpResp resp = httpClient.get(getVipChapterInfoUrl(bookId, chapterId));
        if (resp == null) {
            return null;
        } else {
            // The anonymous TypeToken subclass keeps the VipChapter type argument at runtime, so
            // Gson can build HttpResult<VipChapter> rather than a raw HttpResult.
            TypeToken<HttpResult<VipChapter>> typeToken = new TypeToken<HttpResult<VipChapter>>() {};
            return GsonWrap.buildGson().fromJson(resp.getData(), typeToken.getType());
        }
    }

    /**
     * Buys the whole book asynchronously. The body carries bookId as a string and isiap "0", and
     * the client turns off cache use and sets no-store, unlike the chapter-purchase client.
     */
    public static void buyWholeBook(Context context, long bookId, final BuyListener listener) {
        long tmpStart = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId + "");
            obj.put("isiap", "0");
            String recomInfo = IntelligenceProvider.getInstance().get(bookId);
            // The field is left out entirely, rather than sent empty, when the provider has
            // nothing for this book.
            if (!TextUtils.isEmpty(recomInfo)) {
                obj.put("intelliRecomInfoStr", recomInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QDHttpClient httpClient = new QDHttpClient.Builder()
                .setLazyLoad(false).setUseCache(false).setNoStore(true).build();
        httpClient.postJson(context.toString(), getBuyWholeBookUrl(), obj.toString(),
                new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // If resp or its JSON is null, neither listener method is called.
                        if (resp != null) {
                            JSONObject obj = resp.getJson();
                            if (obj != null) {
                                // A missing code counts as -1 and goes to onError. For example,
                                // {"code":1001,"msg":"m"} leads to onError(1001, "m").
                                int code = obj.optInt("code", -1);
                                if (code != 0) {
                                    String msg = obj.optString("msg");
                                    listener.onError(code, msg);
                                    QDBeaconReport.report(false, msg, "DEV_BuyChapter");
                                } else {
                                    // The app-log check runs before the listener hears of the
                                    // success, and the listener receives the full reply JSON as a
                                    // string.
                                    parseDataAndsendReportAppLog(obj);
                                    listener.onSuccess(resp.getJson().toString());
                                    QDBeaconReport.report(true, "", "DEV_BuyChapter");
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp resp) {
                        // Transport failures pass the HTTP response's code and error message, and
                        // the beacon report uses the code as its message.
                        listener.onError(resp.getCode(), resp.getErrorMessage());
                        QDBeaconReport.report(false, String.valueOf(resp.getCode()), "DEV_BuyChapter");
                    }
                });
    }

    /**
     * Works as a blocking twin of the callback version, with the same body and client settings,
     * returning BuyResult or null. A null or non-zero BuyResult is reported with the response's
     * code, not BuyResult's code, and success is not reported here.
     */
    public static BuyResult buyWholeBook(long bookId) {
        long tmpStart = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId + "");
            obj.put("isiap", "0");
            String recomInfo = IntelligenceProvider.getInstance().get(bookId);
            if (!TextUtils.isEmpty(recomInfo)) {
                obj.put("intelliRecomInfoStr", recomInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QDHttpClient httpClient = new QDHttpClient.Builder()
                .setLazyLoad(false).setUseCache(false).setNoStore(true).build();
        QDHttpResp resp = httpClient.postJson(getBuyWholeBookUrl(), obj.toString());
        if (resp == null) {
            return null;
        }
        BuyResult buyResult = GsonWrap.buildGson().fromJson(resp.getData(), BuyResult.class);
        if (buyResult == null || buyResult.getCode() != 0) {
            QDBeaconReport.report(false, String.valueOf(resp.getCode()), "DEV_BuyChapter");
        }
        // The String overload checks for code 0 itself, so calling it on every outcome still
        // reports only successful purchases.
        parseDataAndsendReportAppLog(resp.getData());
        return buyResult;
    }

    /**
     * onSuccess gets the reply JSON as text; onError gets either the server's code and msg or the
     * HTTP code and error message.
     */
    public interface BuyListener {
        void onSuccess(String result);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * Keeps the older signature; listen and targetVender are not passed on.
     */
    @Deprecated
    public static void buyVipChapter(Context context, long bookId, ArrayList<String> listChapterIds, int listen, String targetVender, final BuyListener listener) {
        buyVipChapter(context, bookId, listChapterIds, listener);
    }

    /**
     * Buys the listed chapters asynchronously, with the ids sent as a chapterIds array in list
     * order. A successful reply updates the per-book count and the last-purchase setting and
     * records statistics before the listener is told; success is not sent to QDBeaconReport.
     */
    @Deprecated
    public static void buyVipChapter(Context context, long bookId, ArrayList<String> listChapterIds, final BuyListener listener) {
        long tmpStart = System.currentTimeMillis();

        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId + "");
            JSONArray array = new JSONArray();
            for (String chapterId : listChapterIds) array.put(chapterId);
            obj.put("chapterIds", array);
            String recomInfo = IntelligenceProvider.getInstance().get(bookId);
            if (!TextUtils.isEmpty(recomInfo)) {
                obj.put("intelliRecomInfoStr", recomInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.postJson(context.toString(), getBuyUrl(), obj.toString(),
                new QDHttpCallBack() {
                    @Override
                    public void onError(QDHttpResp resp) {
                        listener.onError(resp.getCode(), resp.getErrorMessage());
                        QDBeaconReport.report(false, String.valueOf(resp.getCode()), "DEV_BuyChapter");
                    }

                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (resp != null) {
                            JSONObject obj = resp.getJson();
                            if (obj != null) {
                                int code = obj.optInt("code", -1);
                                if (code != 0) {
                                    String msg = obj.optString("msg");
                                    QDBeaconReport.report(false, msg, "DEV_BuyChapter");
                                    listener.onError(code, msg);
                                } else {
                                    parseDataAndsendReportAppLog(obj);
                                    // Only single-chapter purchases feed the per-book counter kept
                                    // by setBuyCount.
                                    if (listChapterIds != null && listChapterIds.size() == 1) {
                                        setBuyCount(bookId);
                                    }

                                    if (listChapterIds != null) {
                                        // The purchase size is stored as text, for example "3"
                                        // after buying three chapters. In that case the success
                                        // statistic is also recorded three times, once per
                                        // chapter.
                                        QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + listChapterIds.size());
                                        for (int i = 0; i < listChapterIds.size(); i++) {
                                            TogetherStatistic.statisticBuyChapterSuccess();
                                        }
                                    }

                                    listener.onSuccess(resp.getJson().toString());
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Uses the same body as the callback version and returns BuyResult or null. It writes no
     * settings or statistics and, like the blocking whole-book purchase, reports only failures.
     */
    public static BuyResult buyVipChapter(long bookId, List<String> listChapterIds) {
        long tmpStart = System.currentTimeMillis();

        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId + "");
            JSONArray array = new JSONArray();
            for (String chapterId : listChapterIds) array.put(chapterId);
            obj.put("chapterIds", array);
            String recomInfo = IntelligenceProvider.getInstance().get(bookId);
            if (!TextUtils.isEmpty(recomInfo)) {
                obj.put("intelliRecomInfoStr", recomInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpClient.postJson(getBuyUrl(), obj.toString());
        if (resp == null) {
            return null;
        }
        BuyResult buyResult = GsonWrap.buildGson().fromJson(resp.getData(), BuyResult.class);
        if (buyResult == null || buyResult.getCode() != 0) {
            QDBeaconReport.report(false, String.valueOf(resp.getCode()), "DEV_BuyChapter");
        }
        parseDataAndsendReportAppLog(resp.getData());
        return buyResult;
    }

    /**
     * Posts to the same purchase URL as buyVipChapter and returns the raw response; the app-log
     * check runs only when resp.isSuccess() is true.
     */
    public static QDHttpResp preBuyVipChapter(long bookId, String listChapterIds)    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bookId", bookId + "");
            JSONArray array = new JSONArray();
            // The whole string becomes a single array element; a comma-separated string is not
            // split.
            array.put(listChapterIds);
            obj.put("chapterIds", array);
            String recomInfo = IntelligenceProvider.getInstance().get(bookId);
            if (!TextUtils.isEmpty(recomInfo)) {
                obj.put("intelliRecomInfoStr", recomInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QDHttpClient httpApi = new QDHttpClient.Builder().build();
        QDHttpResp resp = httpApi.postJson(getBuyUrl(), obj.toString());
        if (resp != null && resp.isSuccess()) {
            parseDataAndsendReportAppLog(resp.getJson());
        }
        return resp;
    }

    /**
     * 记录每本书单章购买次数，格式为 "bookId,count%bookId,count"
     */
    @Deprecated
    private static void setBuyCount(long bookId) {
        // The stored value "never" stops all counting. Otherwise the setting is wrapped in % on
        // both sides so an id matches only a whole entry. For example, with "12,3%7,1" and bookId
        // 7, "%12,3%7,1%" contains "%7,", so the entry becomes "7,2" and the result is "12,3%7,2".
        String result = "";
        String bookCount = QDConfig.getInstance().GetSetting("SettingBuyBookCount", "");

        if ("never".equals(bookCount)) {
            return;
        }
        if (("%" + bookCount + "%").contains("%" + bookId + ",") || ("%" + bookCount + "%").contains("%" + bookId + "%")) {
            String temp[] = bookCount.split("%");
            for (int i = 0; i < temp.length; i++) {
                // Adding a comma lets an entry with no count, such as "7", still match; its split
                // has one part, so it is kept as is.
                if ((temp[i] + ",").startsWith(bookId + ",")) {
                    String temp2[] = temp[i].split(",");
                    if (temp2.length > 1) {
                        int count = Integer.parseInt(temp2[1]) + 1;
                        temp[i] = temp2[0] + "," + count;
                    }
                    break;
                }
            }

            for (int i = 0; i < temp.length; i++) {
                result += temp[i] + "%";
            }
            // Drops the trailing % left by the join loop.
            result = result.substring(0, result.length() - 1);
        } else {
            // A book not yet listed is appended as "bookId,1"; when the setting is empty it
            // becomes the only entry, for example "7,1".
            if (bookCount.length() == 0) {
                result = bookId + "," + 1;
            } else {
                result = bookCount + "%" + bookId + "," + 1;
            }
        }
        QDConfig.getInstance().SetSetting("SettingBuyBookCount", result);
    }

    /**
     * Returns quietly unless the text parses and has code 0, then hands a fresh parse to the
     * JSONObject overload. A body that isn't JSON is caught and printed, so no report is sent.
     */
    public static void parseDataAndsendReportAppLog(String data){
        try {
            JSONObject dataJson = new JSONObject(data);
            if (!dataJson.has("code") || dataJson.getInt("code") != 0) {
                return;
            }
            parseDataAndsendReportAppLog(new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not check code, so callers check it first. A missing data or payDetailInfo object, or a
     * non-integer worthBalance, throws and is caught, so nothing is sent.
     */
    public static void parseDataAndsendReportAppLog(JSONObject data){
        try {
            String payDetailInfo = "payDetailInfo";
            if (data.getJSONObject("data").getJSONObject(payDetailInfo).getInt("worthBalance") > 0) {
                sendReportAppLog(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads through LogReportService without waiting for the outcome. The outer object has type
     * 4 and carries the inner JSON, with consumeTime in epoch milliseconds, as a string rather
     * than a nested object.
     */
    public static void sendReportAppLog(int consumeType){
        try {
            JsonObject logAppJson = new JsonObject();
            logAppJson.addProperty("type", 4);
            JsonObject contentJson = new JsonObject();
            contentJson.addProperty("qimei", QDAppInfo.getQIMEI());
            contentJson.addProperty("consumeType",consumeType);
            contentJson.addProperty("consumeTime", System.currentTimeMillis());
            logAppJson.addProperty("content", contentJson.toString());
            RetrofitManager.getInstance().getService(LogReportService.class)
                    .reportAppLog(logAppJson)
                    .subscribe(new ReadxSubscriber() {
                        // The upload's result is discarded; exceptions raised while building or
                        // subscribing are printed and not passed on.
                        @Override
                        protected void onSuccess(Object result) {

                        }

                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
