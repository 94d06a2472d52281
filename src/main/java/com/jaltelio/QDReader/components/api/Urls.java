/*
 * Builds and hands out the server and web page addresses the app calls, keyed by name in one
 * static map. applyEnvironment clears that map and refills it from fixed host strings chosen by a
 * test/production flag; in the test environment the API and H5 hosts can be replaced through
 * QDConfig settings. loadCloudUrls then merges the "Urls" object of the cloud configuration on
 * top, replacing entries of the same name. The getters look a name up and, where the template has
 * format specifiers, fill them with String.format. The map starts empty, so applyEnvironment must
 * run before any getter, and loadCloudUrls after it, because a later applyEnvironment wipes the
 * cloud entries.
 */
package com.jaltelio.QDReader.components.api;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.log.QDLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Urls {
    /**
     * Copied from QDAppInfo's IMEI on each applyEnvironment call; it stays an empty string until
     * then.
     */
    public static String deviceId;
    /**
     * Test API host, also the fallback when the SettingUserDebugYuanShengHost setting is not
     * stored. It is public and not final, so a value set before applyEnvironment is used on the
     * next rebuild.
     */
    public static String debugApiHost;
    /**
     * Payment page base used only in the test environment; applyEnvironment reads it through a
     * local of the same name, which holds the production address otherwise.
     */
    public static String payH5Url;
    /**
     * Cached cover size in whatever unit DensityUtil returns; -1 means not yet computed, and
     * getHDCoverImageUrl fills it on first use and keeps it afterwards.
     */
    private static int mCoverImageSize;

    /**
     * Written only by applyEnvironment; it picks the test or production branch for each host
     * chosen there.
     */
    private static boolean isTestEnvironment;

    /**
     * Package id given to the H5 getters that take none; with 4, the help page URL ends in
     * "?pkgId=4". It is read at each call, so a change applies to the next URL built.
     */
    public static int defaultPkgId;
    /**
     * Test H5 host, also the fallback when the SettingUserDebugH5HostSet setting is not stored.
     */
    public static String debugH5Host;

    /**
     * Name to URL or format template. Only this class writes it: applyEnvironment clears and
     * refills it and loadCloudUrls adds to it. The map is rebuilt in place, so a getter that runs
     * while applyEnvironment is working can see it cleared or only partly filled.
     */
    private static HashMap<String, String> urlMap;

    public static boolean ywLoginSdkDebug = false;

    static {
        // The map starts empty: plain getters return null and formatting getters throw
        // NullPointerException until applyEnvironment has run.
        urlMap = new HashMap<String, String>();
        deviceId = "";
        debugApiHost = "http://apitest.novel-app.example/";
        debugH5Host = "https://oaapph5.novel-app.example/";
        payH5Url = "http://prepay.reader-group.example/h5/index";
        defaultPkgId = 4;
        mCoverImageSize = -1;
    }

    /**
     * Copies each name in the cloud JSON's "Urls" object into the map, overwriting an entry with
     * the same name and keeping all others. If there is no cloud JSON or it has no "Urls" object,
     * the map is left as it is. Non-string values are stored as their text form.
     */
    public static void loadCloudUrls() {
        JSONObject cloudJson = CloudConfig.getInstance().getCloudJson();
        JSONObject cloudConfig = cloudJson == null ? null : cloudJson.optJSONObject("Urls");
        if (cloudConfig != null) {
            // org.json reports key names as strings, which makes the cast below hold.
            Iterator<?> keys = cloudConfig.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                urlMap.put(key, cloudConfig.optString(key, ""));
            }
        }
    }

    /**
     * Passes notDoubtEnv as true, so the login SDK debug flag first follows the new environment
     * before any test-environment setting adjusts it.
     */
    public static void switchEnvironment(boolean isNewEnv) {
        applyEnvironment(isNewEnv, true);
    }

    /**
     * Rebuilds the whole map for one environment. With notDoubtEnv false, ywLoginSdkDebug keeps
     * its value in production; in the test environment the stored setting below sets it in either
     * case. Any exception is logged and swallowed, leaving the map holding only the entries put
     * before the failure.
     */
    public static void applyEnvironment(boolean isNewEnv, boolean notDoubtEnv) {
        try {
            isTestEnvironment = isNewEnv;
            deviceId = QDAppInfo.getInstance().getIMEI();

            // Clearing first removes entries from loadCloudUrls and keys left by the other
            // environment, so cloud overrides must be loaded again after this call.
            urlMap.clear();
            if (notDoubtEnv) {
                ywLoginSdkDebug = isTestEnvironment;
            }

            String CRASH_URL = isTestEnvironment ? "http://oaapps.book-portal.example/help/crash" : "http://apps.book-portal.example/help/crash";

            // Production hosts are fixed strings; the test API and H5 hosts chosen here are
            // replaced right below by stored settings.
            String apiHost = isTestEnvironment ? debugApiHost : "https://apiandroid.novel-app.example/";
            String H5Host = isTestEnvironment ? debugH5Host : "https://apph5.novel-app.example/";
            String safeUrl = isTestEnvironment ? "https://oaaq.reader-group.example" : "https://aq.reader-group.example";
            if (isTestEnvironment) {
                // With no saved setting these fall back to the public debug fields, so debugH5Host
                // and debugApiHost act as defaults.
                H5Host = QDConfig.getInstance().GetSetting("SettingUserDebugH5HostSet", Urls.debugH5Host);
                apiHost = QDConfig.getInstance().GetSetting("SettingUserDebugYuanShengHost", Urls.debugApiHost);
                // A stored "0", which is also the default, turns the login SDK debug flag on; any
                // other stored value turns it off. This overrides the assignment made from
                // notDoubtEnv above.
                ywLoginSdkDebug = QDConfig.getInstance().GetSetting("SettingUserDebugYWLoginSDKHost", "0").equals("0");
            }
            // In the test environment this reads the static field payH5Url; otherwise it holds the
            // fixed production payment page.
            String payH5Url = isTestEnvironment ? Urls.payH5Url : "https://pay.reader-group.example/h5/index";
            String wwwUrl = isTestEnvironment ? "https://oawww.novel-app.example/" : "https://www.novel-app.example/";
            String activityUrl = isTestEnvironment ? "https://oaactivity.novel-app.example/" : "https://activity.novel-app.example/";
            String mobileUrl = isTestEnvironment ? "https://oam.novel-app.example/" : "https://m.novel-app.example/";

            // Templates use positional specifiers such as %1$s, which the getters fill with
            // String.format; each name put here must match the getter's lookup exactly, spelling
            // included, as with "SelfLoginValidataUrl".
            urlMap.put("SelfLoginValidataUrl", apiHost + "hanzo/Api/User/LoginValidate");
            urlMap.put("H5BookDetails", H5Host + "views/page/book/detail.html?bookId=%1$s&pkgId=%2$s");
            urlMap.put("H5LastPage", H5Host + "views/page/book/lastPage.html?bookId=%1$s&pkgId=%2$s");
            urlMap.put("H5ShuPingPage", H5Host + "views/page/book/reviews.html?bookId=%1$s&pkgId=%2$s");
            urlMap.put("H5WriteShuPingPage", H5Host + "views/page/book/comment.html?bookId=%1$s&pkgId=%2$s");
            urlMap.put("H5ShuPingDetailPage", H5Host + "views/page/book/review_detail.html?bookId=%1$s&pkgId=%2$s&commentId=%3$s");

            urlMap.put("H5HomePage", H5Host + "views/page/homepage/index.html?pkgId=%1$s");
            urlMap.put("H5WelfarePage", H5Host + "views/page/newwelfare/index.html?pkgId=%1$s");
            urlMap.put("H5CategoryPage", H5Host + "views/page/category/index.html?pkgId=%1$s");
            urlMap.put("H5UserBalance", H5Host + "views/page/account/index.html?pkgId=%1$s");
            urlMap.put("H5HelpCenterUrl", H5Host + "views/page/help/index.html?pkgId=%1$s");
            urlMap.put("H5CheckInUrl", H5Host + "views/page/signin/detail.html?pkgid=%1$s");
            urlMap.put("H5HuiyuanCenterUrl", H5Host + "views/page/user/vip.html?pkgid=%1$s");
            urlMap.put("H5GongGaoCenterUrl", H5Host + "views/page/help/detail.html?id=10801&pkgid=%1$s");

            urlMap.put("H5TuijianUrl", H5Host + "views/page/account/rcm_ticket_detail.html?pkgid=%1$s");
            urlMap.put("H5YuepiaoUrl", H5Host + "views/page/account/month_ticket_detail.html?pkgid=%1$s");

            urlMap.put("H5MimeiGuiZeUrl", H5Host + "views/page/help/detail.html?id=11301&pkgid=%1$s");
            urlMap.put("H5GetMimeiZhiUrl", H5Host + "views/page/help/detail.html?id=11302&pkgid=%1$s");

            // These addresses are fixed and the same in both environments; the same page is stored
            // under two names.
            urlMap.put("GetMregisterPactUrl", "https://passport.reader-group.example/pact.html?mobile=1");
            //注册充值用户协议
            urlMap.put("RegisterAndChargeProtocol", "https://passport.reader-group.example/pact.html?mobile=1");
            urlMap.put("ZuoJiaCenterUrl", "https://page.author-portal.example/Intro?source=hxtxreader&ADTAG=hx.az-1");
            urlMap.put("XunZhangCenterUrl", H5Host + "views/page/account/medal.html?pkgid=%1$s");

            if (isTestEnvironment) {
                if (TextUtils.isEmpty(QDAppInfo.getInstance().getUserAgent())) {
                    QDAppInfo.getInstance().setUserAgent("Mozilla/mobile");
                }
                String userAgent = QDAppInfo.getInstance().getUserAgent();
                if (!TextUtils.isEmpty(userAgent)) {
                    // If H5Host is an empty string, substring(0, -1) throws; the catch then leaves
                    // the map with only the entries put so far.
                    QDAppInfo.getInstance().setUserAgent(userAgent + "/h5host(" + H5Host.substring(0, H5Host.length() - 1) + ")h5host");
                }
            }

            // These two use the production safe-center host in both environments; only
            // BindPhoneUrl below follows safeUrl.
            urlMap.put("GetSafeCenterUrl", "https://aq.reader-group.example?from=app&appLoginUrl=HXReader%3a%2f%2fapp%2fopenLogin");
            urlMap.put("ForgetPassWordUrl", "https://aq.reader-group.example/mobile/validateuser?from=app");
            urlMap.put("BindPhoneUrl", safeUrl + "/mobile/bindphone?surl=XSReader%3a%2f%2fapp%2fexit");

            // appId and areaId are read once, here, and fixed into the template; only userGuid and
            // returnUrl are filled per call. A change to either needs another applyEnvironment
            // call to take effect.
            urlMap.put("H5ChargeUrl", payH5Url+"?showHeader=0&appId="+ QDAppInfo.getInstance().getLoginAppId()+"&areaId="+ QDAppInfo.getInstance().getAreaId()+"&userGuid=%1$s&returnUrl=%2$s");

            urlMap.put("LoginAnnouncementUrl", wwwUrl + "notice");
            urlMap.put("GetNewUserBagH5Url", activityUrl + "2017/59628863/");
            urlMap.put("BookShortageUrl", apiHost + "hanzo/Api/Ranking/BookShortage");
            urlMap.put("RankingBooksShuHuangUrl", apiHost + "hanzo/Api/Ranking/RankingBooks?period=0&pageIndex=%1$s&rankingId=13");
            // "%1s" is a string specifier with width 1, not a positional one; with one argument
            // the value lands in the same place, and width 1 pads only empty text.
            urlMap.put("GetUserBookFansValue", apiHost + "hanzo/Api/Book/UserFans?bookId=%1s");
            urlMap.put("getReadXShareLink", mobileUrl + "share/book/%1$s");
            urlMap.put("getReadXShareBookListLink", mobileUrl + "booklist/info/%1$s");
            urlMap.put("ModifyNickNameUrl", apiHost + "hanzo/Api/User/ModifyNickName");
            urlMap.put("InteractionDaShangData", apiHost + "hanzo/Api/InterAction/GetDonate");
            urlMap.put("InteractionReplyComment", apiHost + "hanzo/Api/Review/AddReply");
            urlMap.put("InteractionMonthTicketData", apiHost + "hanzo/Api/InterAction/GetMonthTicket");
            urlMap.put("UpdateBookMarkUrl", apiHost + "hanzo/Api/BookMark/GetBookMarkList");
            urlMap.put("GetTopListUrl", apiHost + "hanzo/Api/BookMark/GetTopList");
            urlMap.put("AddBookMarkUrl", apiHost + "hanzo/Api/BookMark/Add");
            urlMap.put("SetHeadImageUrl", apiHost + "hanzo/Api/User/SetHeadImage");
            urlMap.put("BuyVipChapter", apiHost + "hanzo/Api/Billing/BuyVipChapter");
            urlMap.put("UpdateNoticeUrl", apiHost + "hanzo/Api/UpdateNotice/Get");
            urlMap.put("InteractionTuijianTicketData", apiHost + "hanzo/Api/InterAction/GetRecomTicket");
            urlMap.put("addUpdateNoticeUrl", apiHost + "hanzo/Api/UpdateNotice/AddBatch");
            urlMap.put("UserCenterUrl", apiHost + "hanzo/Api/User/Get");
            urlMap.put("ChapterListUrl", apiHost + "hanzo/Api/Book/GetChapterList?BookId=%1$s&timeStamp=%2$s&requestSource=%3$s&md5Signature=%4$s");
            urlMap.put("InteractionVoteTuijianTicket", apiHost + "hanzo/Api/InterAction/VoteRecomTicket");
            urlMap.put("VipChapterContentUrl", apiHost + "hanzo/Api/Book/GetVipContent?b=%1$s&c=%2$s&i=%3$s");
            urlMap.put("APKUpdateUrl", apiHost + "hanzo/Api/Client/AndroidUpdate?IsAutoCheck=%1$s");
            urlMap.put("GetUnBuyChapterList", apiHost + "hanzo/Api/Billing/GetUnBuyChapterList");
            urlMap.put("InteractionVoteMonthTicket", apiHost + "hanzo/Api/InterAction/VoteMonthTicket");
            urlMap.put("GetInteractionInfo", apiHost + "hanzo/Api/InterAction/GetInteractionInfo");
            urlMap.put("ChapterContentUrl", apiHost + "hanzo/Api/Book/GetContent?BookId=%1$s&ChapterId=%2$s");
            urlMap.put("delUpdateNoticeUrl", apiHost + "hanzo/Api/UpdateNotice/DelBatch");
            urlMap.put("SyncBookShelfUrl", apiHost + "hanzo/Api/BookCase/Refresh");
            urlMap.put("VipPriceUrl", apiHost + "hanzo/Api/Billing/GetVipPrice");
            urlMap.put("UpDateListUrl", apiHost + "hanzo/Api/UpdateNotice/GetList");
            // The cover template does not depend on the environment; its two slots take "c_" plus
            // the book id and a size.
            urlMap.put("HDCoverImageUrl", "http://covers.book-portal.example/qdbimg/349573/" + "%1$s/%2$s");
            urlMap.put("BookInfoUrl", apiHost + "hanzo/Api/Book/Get?BookId=%1$s&preview=1");
            urlMap.put("SimpleBookInfoUrl", apiHost + "hanzo/Api/Book/GetBasic?bookId=%1$s");
            urlMap.put("InteractionVoteDaShang", apiHost + "hanzo/Api/InterAction/AddDonate");
            urlMap.put("CloudConfig", apiHost + "hanzo/Api/Client/GetConf");

            urlMap.put("GetBookDetailUrl", apiHost + "hanzo/Api/Book/Get?bookId=%1$s&preview=%2$s&useCache=%3$s");
            urlMap.put("GetFansListUrl", apiHost + "hanzo/Api/Book/FansList?pageIndex=%1s&bookId=%2s");
            urlMap.put("PreloadBookUrl", apiHost + "hanzo/Api/TaskBeginners/AddActivate?gender=%1$s");


            urlMap.put("GetVipChapterlist", apiHost + "hanzo/Api/Billing/GetVipChapterlist");
            urlMap.put("ExcuteUserCheckIn", apiHost + "hanzo/Api/CheckIn/UserCheckIn");
            urlMap.put("UserReCheckInByBatchUrl",apiHost+"hanzo/Api/CheckIn/UserReCheckInByBatch");
            urlMap.put("GetUserCheckInStatus", apiHost + "hanzo/Api/CheckIn/GetCheckInDetail");
            urlMap.put("GetLotteryItem", apiHost + "hanzo/Api/CheckIn/GetLotteryItem");
            urlMap.put("UserCheckInLottery", apiHost + "hanzo/Api/CheckIn/UserCheckInLottery");
            urlMap.put("ReportShareBook", apiHost + "hanzo/Api/Statistics/ShareBook");
            urlMap.put("GetGlobalAd", apiHost + "hanzo/Api/Client/GetGlobalAd");
            urlMap.put("PushHostUrl", apiHost + "hanzo/Api/Client/GetPushHost");
            urlMap.put("WeixinLoginAccessToken", "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code");

            urlMap.put("AutoComplete", apiHost + "hanzo/Api/Search/AutoComplete");
            // The single slot takes a whole query string, so the caller supplies every name=value
            // pair.
            urlMap.put("BookStoreSearchUrl", apiHost + "hanzo/Api/Search/GetBookStore?%1$s");
            urlMap.put("SearchTopsUrl", apiHost + "hanzo/Api/Search/SearchTops");
            urlMap.put("DailyReadingTimeReportUrl", apiHost + "hanzo/Api/Statistics/ReadingTime");
            urlMap.put("GetReportReadRecordUrl", apiHost + "hanzo/Api/Other/YBLoadReadProgress");

            // %1$d needs an integer argument; a String would make String.format throw
            // IllegalFormatConversionException.
            urlMap.put("GetCommentReportReasonsUrl", apiHost + "hanzo/Api/ReportOffense/Reasons?type=%1$d");
            urlMap.put("CommentReportUrl", apiHost + "hanzo/Api/ReportOffense/BookComment");
            urlMap.put("BookListReportUrl", apiHost + "hanzo/Api/ReportOffense/Booklist");
            urlMap.put("ChapterReportUrl", apiHost + "hanzo/Api/ReportOffense/Chapter");

            urlMap.put("DeviceReportUrl", apiHost + "hanzo/Api/Activity/DeviceReport4Activity");
            urlMap.put("ReceiveGiftBag", apiHost + "hanzo/Api/Activity/ReceiveGiftBag");
            urlMap.put("UserActivityUrl", apiHost + "hanzo/Api/NewUserGiftBag/GetUserActivity");
            urlMap.put("GetNewUserGiftBagUrl", apiHost + "hanzo/Api/NewUserGiftBag/GetNewUserGiftBag?id=%1$s");

            // "%1d" is an integer with width 1, so getDetail 1 gives "getDetail=1".
            urlMap.put("RecomMineCreatedBookList", apiHost + "hanzo/Api/Booklist/MyCreate?getDetail=%1d");
            urlMap.put("RecomCollect", apiHost + "hanzo/Api/Booklist/MyCollect");
            urlMap.put("CreateRecomBookListUrl", apiHost + "hanzo/Api/Booklist/Add");
            urlMap.put("AddBookToRecomListUrl", apiHost + "hanzo/Api/Booklist/AddBook");
            urlMap.put("UpdateRecomBookListBasicInfoUrl", apiHost + "hanzo/Api/Booklist/Update");
            urlMap.put("UpdateBookInfoInRecomListUrl", apiHost + "hanzo/Api/Booklist/UpdateBook");
            urlMap.put("RecomBookListDetailUrl", apiHost + "hanzo/Api/Booklist/Detail?booklistId=%1$s");
            urlMap.put("CollectRecomBookListUrl", apiHost + "hanzo/Api/Booklist/Collect");
            urlMap.put("CancelCollectRecomBookListUrl", apiHost + "hanzo/Api/Booklist/CancelCollect");
            urlMap.put("RecomBookListDeleteUrl", apiHost + "hanzo/Api/Booklist/Delete");
            urlMap.put("RecomBookListDeleteBookUrl", apiHost + "hanzo/Api/Booklist/DeleteBook");

            urlMap.put("AddClickUrl", apiHost + "hanzo/Api/Book/AddClick?bookId=%1$d&chapterId=%2$d&isvip=%3$d");

            urlMap.put("CrashUrl", CRASH_URL);

            //站内信
            urlMap.put("GetMessageList", apiHost + "hanzo/Api/Message/GetMessageList?pageIndex=%1$d&typeId=%2$d");
            urlMap.put("GetTypeList", apiHost + "hanzo/Api/Message/GetTypeList");
            urlMap.put("DeleteMessage", apiHost + "hanzo/Api/Message/DeleteMessage");
            urlMap.put("SetMessageRead", apiHost + "hanzo/Api/Message/SetMessageRead");
            urlMap.put("BookCommentArea", apiHost + "hanzo/Api/BookComment/BookCommentArea?bookId=%1$d");
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    public static String getDeviceReportUrl() {
        // Returns null when the name is absent, like the other plain lookups.
        return urlMap.get("DeviceReportUrl");
    }

    public static String getReceiveGiftBagUrl() {
        // String.format with no arguments returns the template unchanged when it has no
        // specifiers, but throws NullPointerException if the entry is absent.
        return String.format(urlMap.get("ReceiveGiftBag"));
    }

    public static String getCreateRecomBookListUrl() {
        return urlMap.get("CreateRecomBookListUrl");
    }

    public static String getAddBookToRecomListUrl() {
        return urlMap.get("AddBookToRecomListUrl");
    }

    public static String getUpdateRecomBookListInfoUrl() {
        return urlMap.get("UpdateRecomBookListBasicInfoUrl");
    }

    public static String getUpdateBookInRecomListUrl() {
        return urlMap.get("UpdateBookInfoInRecomListUrl");
    }

    public static String getCollectRecomBookListUrl() {
        return urlMap.get("CollectRecomBookListUrl");
    }

    public static String getCancelCollectRecomBookListUrl() {
        return urlMap.get("CancelCollectRecomBookListUrl");
    }

    public static String getRecomBookListDetailUrl(long bookListId) {
        // A bookListId of 88 gives "...Booklist/Detail?booklistId=88".
        return String.format(urlMap.get("RecomBookListDetailUrl"), bookListId);
    }

    public static String getRecomBookListDeleteBookUrl() {
        return urlMap.get("RecomBookListDeleteBookUrl");
    }

    public static String getRecomBookListDeleteUrl() {
        return urlMap.get("RecomBookListDeleteUrl");
    }

    public static String getEmptyUrl() {
        return "";
    }

    public static String getAuthorRelativeListUrl(long bookId, int pageIndex, int pageSize) {
        // applyEnvironment never puts this name, so it comes only from loadCloudUrls; without it
        // String.format throws NullPointerException.
        return String.format(urlMap.get("GetAuthorRelativeListUrl"), bookId, pageIndex, pageSize);
    }

    public static String getRecomMineCreatedBookListUrl(int getDetail) {
        // Passing 0 gives "MyCreate?getDetail=0".
        return String.format(urlMap.get("RecomMineCreatedBookList"), getDetail);
    }

    public static String getRecomCollectUrl() {
        return urlMap.get("RecomCollect");
    }

    public static String getChapterContentUrl(long bid, long cid) {
        // bid 1 and cid 2 give "GetContent?BookId=1&ChapterId=2".
        return String.format(urlMap.get("ChapterContentUrl"), bid, cid);
    }

    public static String getVipChapterContentUrl(long bid, long cid) {
        // The third query value is the device id, read on every call, not from the caller.
        return String.format(urlMap.get("VipChapterContentUrl"), bid, cid, QDAppInfo.getInstance().getIMEI());
    }

    public static String getVipPriceUrl() {
        return urlMap.get("VipPriceUrl");
    }

    public static String getSyncBookShelfUrl() {
        return urlMap.get("SyncBookShelfUrl");
    }

    public static String getPushHostUrl() {
        // Logs the entry at debug level, then looks it up a second time to return it.
        QDLog.d("url msg = " + urlMap.get("PushHostUrl"));
        return urlMap.get("PushHostUrl");
    }

    public static String getEmptyUrl2() {
        return "";
    }

    public static String getReChargePriceListUrl(int type) {
        // Only loadCloudUrls provides this name. Unlike the formatting getters, an absent entry
        // does not throw: concatenation gives text starting with "null". Type 2 appends
        // "?chargeType=2".
        return urlMap.get("ReChagePriceListUrl") + "?chargeType=" + type;
    }

    public static String getAlipayRechargeOrderUrl(String priceId, String funTypeName, String funId) {
        // The payment names read from here down to getMobileCardChargeOrderUrl come only from
        // loadCloudUrls; caller values are inserted without URL encoding.
        return String.format(urlMap.get("AlipayRechargeOrderUrl"), priceId, funTypeName, funId);
    }

    public static String getAlipayRechargeOrderByHtmlUrl(String priceName, String funId) {
        // Two fixed values, "30" and "t", fill the third and fourth slots after the caller's two.
        return String.format(urlMap.get("AlipayRechargeOrderByHtmlUrl"), priceName, funId, "30", "t");
    }

    public static String getMobileMsgChargeChannelUrl() {
        // Returns null when the cloud configuration gave no such name.
        return urlMap.get("MobileMsgChargeChannelUrl");
    }

    public static String getMobileMsgChargeOrderYiDongUrl(String priceId, String phoneNum, String funId) {
        return String.format(urlMap.get("MobileMsgChargeOrderYiDongUrl"), priceId, phoneNum, funId);
    }

    public static String getMobileMsgChargeOrderYiDongRDOUrl() {
        return urlMap.get("MobileMsgChargeOrderYiDongRDOUrl");
    }

    public static String getMobileMsgChargeOrderWoPlusUrl() {
        return urlMap.get("MobileMsgChargeOrderWoPlusUrl");
    }

    public static String getMobileMsgChargeResultWoPlusUrl() {
        return urlMap.get("MobileMsgChargeResultWoPlusUrl");
    }

    public static String getMobileMsgChargeOrderDianXinUrl(String priceId, String phoneNum, String funId) {
        return String.format(urlMap.get("MobileMsgChargeOrderDianXinUrl"), priceId, phoneNum, funId);
    }

    public static String getPayPalChargeProductsUrl() {
        return urlMap.get("PayPalChargeProductsUrl");
    }

    public static String getPayPalChargeOrderUrl(String priceId) {
        // The fixed value "c" fills the second slot after the price id.
        return String.format(urlMap.get("PayPalChargeOrderUrl"), priceId, "c");
    }

    public static String getMobileCardChargeOrderGoodsUrl() {
        return urlMap.get("MobileCardChargeOrderGoodsUrl");
    }

    public static String getMobileCardChargeOrderUrl() {
        return urlMap.get("MobileCardChargeOrderUrl");
    }

    public static String getEmptyUrl3() {
        return "";
    }

    public static String getEmptyUrl4() {
        return "";
    }

    public static String getEmptyUrl5() {
        return "";
    }

    public static String getEmptyUrl6() {
        return "";
    }

    public static String getEmptyUrl7() {
        return "";
    }

    public static String getEmptyUrl8() {
        return "";
    }

    public static String getApkUpdateUrl(String isAutoCheck) {
        // The flag text is inserted exactly as given, so "1" gives "AndroidUpdate?IsAutoCheck=1".
        return String.format(urlMap.get("APKUpdateUrl"), isAutoCheck);
    }

    public static String getUserCenterUrl() {
        return urlMap.get("UserCenterUrl");
    }

    public static String getSetHeadImageUrl() {
        return urlMap.get("SetHeadImageUrl");
    }

    public static String getCloudConfigUrl() {
        // Logs at error level on every call before returning the entry.
        QDLog.e("getCloudConfig");
        return urlMap.get("CloudConfig");
    }

    public static String getCoverImageUrl(long bookId, boolean isHD) {
        // isHD is not read; both values give the device-sized URL from getHDCoverImageUrl.
        return getHDCoverImageUrl(bookId);
    }

    public static String getDefaultCoverImageUrl(long bookId) {
        return getCoverImageUrl(bookId, false);
    }

    public static String getShareCoverImageUrl(long bookId) {
        // Uses a fixed width of 150 rather than the cached device size: bookId 7 gives
        // ".../c_7/150".
        int width = 150;

        String url = String.format(urlMap.get("HDCoverImageUrl"), "c_" + String.valueOf(bookId), String.valueOf(width));
        QDLog.d("getShareCoverImageUrl bookId=" + bookId + "&size=" + width);
        if (url == null) {
            return "";
        }
        // With no specifiers left in the built URL, the extra bookId argument is ignored and the
        // text comes back unchanged.
        return String.format(url, bookId);
    }

    public static String getHDCoverImageUrl(long bookId) {
        // The size is computed once on first use and reused, so a later change in screen density
        // does not change it.
        if (Urls.mCoverImageSize == -1) {
            Urls.mCoverImageSize = DensityUtil.getCoverImageSize();
        }

        // With bookId 123 and a cached size of 300, the path ends in "/c_123/300".
        String url = String.format(urlMap.get("HDCoverImageUrl"), "c_" + String.valueOf(bookId), String.valueOf(Urls.mCoverImageSize));
        QDLog.d("getHDCoverImageUrl bookId=" + bookId);
        if (url == null) {
            return "";
        }
        return String.format(url, bookId);
    }

    public static String getBookStoreRankingBookUrl(int rankId, int pageIndex) {
        // Only loadCloudUrls provides this name; without it String.format throws
        // NullPointerException.
        return String.format(urlMap.get("BookStoreRankingBook"), rankId, pageIndex);
    }

    public static String getEmptyUrl9(String param1, String param2) {
        return "";
    }

    public static String getSelfLoginValidateUrl() {
        // The lookup name keeps the spelling used when the map was filled.
        return urlMap.get("SelfLoginValidataUrl");
    }

    public static String getInteractionMonthTicketUrl() {
        return urlMap.get("InteractionMonthTicketData");
    }

    public static String getInteractionTuijianTicketUrl() {
        return urlMap.get("InteractionTuijianTicketData");
    }

    public static String getInteractionDaShangUrl() {
        return urlMap.get("InteractionDaShangData");
    }

    public static String getInteractionInfoUrl() {
        return urlMap.get("GetInteractionInfo");
    }

    public static String getInteractionVoteMonthTicketUrl() {
        return urlMap.get("InteractionVoteMonthTicket");
    }

    public static String getInteractionVoteTuijianTicketUrl() {
        return urlMap.get("InteractionVoteTuijianTicket");
    }

    public static String getInteractionVoteDaShangUrl() {
        return urlMap.get("InteractionVoteDaShang");
    }

    public static String getBookInfoUrl(long bookId) {
        return String.format(urlMap.get("BookInfoUrl"), bookId);
    }

    public static String getSimpleBookInfoUrl(long bookId) {
        return String.format(urlMap.get("SimpleBookInfoUrl"), bookId);
    }

    public static String getChapterListUrl(long bookId, long uptime, int requestSource, String md5) {
        // Values fill BookId, timeStamp, requestSource and md5Signature in that order; the md5
        // text is inserted without encoding.
        return String.format(urlMap.get("ChapterListUrl"), bookId, uptime, requestSource, md5);
    }

    public static String getEmptyUrl10(int index, long bookId) {
        return "";
    }

    public static String getEmptyUrl11(int index, long bookId) {
        return "";
    }

    public static String getDailyReadingTimeReportUrl() {
        return urlMap.get("DailyReadingTimeReportUrl");
    }

    public static String getPreloadBookUrl(int gender) {
        // 0 maps to "f" and any other value to "m", so 1 gives "AddActivate?gender=m".
        return String.format(urlMap.get("PreloadBookUrl"), gender == 0 ? "f" : "m");
    }

    public static String getSearchTopsUrl() {
        return urlMap.get("SearchTopsUrl");
    }

    public static String getBookStoreSearchUrl(String key) {
        // The key is used as the whole query and is not encoded: "a=1&b=2" gives
        // "GetBookStore?a=1&b=2".
        return String.format(urlMap.get("BookStoreSearchUrl"), key);
    }

    public static String getReportReadRecordUrl() {
        return urlMap.get("GetReportReadRecordUrl");
    }

    public static String getCommentReportReasonsUrl(int type) {
        // A type of 3 gives "Reasons?type=3".
        return String.format(urlMap.get("GetCommentReportReasonsUrl"), type);
    }

    public static String getCommentReportUrl() {
        return urlMap.get("CommentReportUrl");
    }

    public static String getBookListReportUrl() {
        return urlMap.get("BookListReportUrl");
    }

    public static String getChapterReportUrl() {
        return urlMap.get("ChapterReportUrl");
    }

    public static String getEmptyUrl12(String param) {
        return "";
    }

    public static String getEmptyUrl13(String param1, String param2, String param3, String param4) {
        return "";
    }

    public static String getEmptyUrl14(String param1, String param2) {
        return "";
    }

    public static String getBookStoreAddReviewUrl() {
        // Only loadCloudUrls provides this name.
        return urlMap.get("BookStoreAddReviewUrl");
    }

    public static String getUpdateNoticeUrl(long bookId) {
        // bookId is not used; every call returns the same URL.
        return urlMap.get("UpdateNoticeUrl");
    }

    public static String getAddUpdateNoticeUrl() {
        // Formatting with no arguments returns the stored URL when it holds no specifiers.
        return String.format(urlMap.get("addUpdateNoticeUrl"));
    }

    public static String getDelUpdateNoticeUrl() {
        return String.format(urlMap.get("delUpdateNoticeUrl"));
    }

    public static String getAddBookMarkUrl() {
        return urlMap.get("AddBookMarkUrl");
    }

    public static String getUpdateBookMarkUrl() {
        return urlMap.get("UpdateBookMarkUrl");
    }

    public static String getRegisterAndChargeProtocolUrl() {
        return urlMap.get("RegisterAndChargeProtocol");
    }

    public static String getUpDateListUrl() {
        return urlMap.get("UpDateListUrl");
    }

    public static String getUnBuyChapterListUrl() {
        return urlMap.get("GetUnBuyChapterList");
    }

    public static String getBuyVipChapterUrl() {
        return urlMap.get("BuyVipChapter");
    }

    public static String getBookDetailUrl(long bookId, int isPreview, int useCache) {
        // bookId 5, isPreview 1 and useCache 0 give "bookId=5&preview=1&useCache=0".
        return String.format(urlMap.get("GetBookDetailUrl"), bookId, isPreview, useCache);
    }

    public static String getEmptyUrl15() {
        return "";
    }

    public static String getEmptyUrl16(int param1, int param2) {
        return "";
    }

    public static String getEmptyUrl17() {
        return "";
    }

    public static String getFansListUrl(int pageIndex, long bid) {
        // pageIndex 2 and bid 100 give "FansList?pageIndex=2&bookId=100".
        return String.format(urlMap.get("GetFansListUrl"), pageIndex, bid);
    }

    public static String getUserBookFansValueUrl(long bid) {
        return String.format(urlMap.get("GetUserBookFansValue"), bid);
    }

    public static String getHelpCenterUrl() {
        // Reads defaultPkgId at call time, so the result follows any change to that field.
        return getH5HelpCenterUrl(Urls.defaultPkgId);
    }

    public static String getH5HelpCenterUrl(int pkgId) {
        // The package id is turned into text before formatting, so 4 gives "?pkgId=4".
        return String.format(urlMap.get("H5HelpCenterUrl"), String.valueOf(pkgId));
    }

    public static String getH5CheckInUrl(int pkgId) {
        return String.format(urlMap.get("H5CheckInUrl"), String.valueOf(pkgId));
    }

    public static String getH5VipCenterUrl(int pkgId) {
        return String.format(urlMap.get("H5HuiyuanCenterUrl"), String.valueOf(pkgId));
    }

    public static String getH5MimeiGuiZeUrl(int pkgId) {
        return String.format(urlMap.get("H5MimeiGuiZeUrl"), String.valueOf(pkgId));
    }

    public static String getH5MimeiZhiUrl(int pkgId) {
        return String.format(urlMap.get("H5GetMimeiZhiUrl"), String.valueOf(pkgId));
    }

    public static String getH5TuijianUrl(int pkgId) {
        return String.format(urlMap.get("H5TuijianUrl"), String.valueOf(pkgId));
    }

    public static String getH5YuepiaoUrl(int pkgId) {
        return String.format(urlMap.get("H5YuepiaoUrl"), String.valueOf(pkgId));
    }

    public static String getAutoBuyHelpUrl() {
        // This name and HelpFSZUrl below come only from loadCloudUrls and return null without
        // them.
        return urlMap.get("AutoBuyHelpUrl");
    }

    public static String getHelpFSZUrl() {
        return urlMap.get("HelpFSZUrl");
    }

    public static String getShareLinkUrl(int type, long bid, int cid, int instanceId,
                                         long refBookId, String referer, String appName) {
        // Only loadCloudUrls provides "getShareLink"; without it the String.format call at the end
        // throws NullPointerException.
        String url = urlMap.get("getShareLink");
        // Nulls become empty text, so both values are encoded and fill their slots as "" rather
        // than "null".
        referer = (referer == null) ? "" : referer;
        appName = (appName == null) ? "" : appName;

        if (referer != null) {
            // URLEncoder uses form encoding: a space becomes "+" and "/" becomes "%2F".
            referer = URLEncoder.encode(referer);
        }

        if (appName != null) {
            appName = URLEncoder.encode(appName);
        }

        // Seven arguments fill the template's slots in this order: type, bid, cid, instanceId,
        // refBookId, referer, appName.
        return String.format(url, type, bid, cid, instanceId, refBookId, referer, appName);
    }

    public static String getReadXShareLinkUrl(long bid) {
        // bid 9 gives the mobile host followed by "share/book/9".
        return String.format(urlMap.get("getReadXShareLink"), bid);
    }

    public static String getReadXShareBookListLinkUrl(long bookListId) {
        return String.format(urlMap.get("getReadXShareBookListLink"), bookListId);
    }

    public static String getModifyNickNameUrl() {
        return urlMap.get("ModifyNickNameUrl");
    }

    public static String getForgetPassWordUrl() {
        return urlMap.get("ForgetPassWordUrl");
    }

    public static String getLoginAnnouncementUrl() {
        return urlMap.get("LoginAnnouncementUrl");
    }

    public static String getBindPhoneUrl() {
        return urlMap.get("BindPhoneUrl");
    }

    public static String getEmptyUrl18() {
        return "";
    }

    public static String getVipChapterlistUrl() {
        return urlMap.get("GetVipChapterlist");
    }

    public static String getEmptyUrl19() {
        return "";
    }

    public static String getUserCheckInStatusUrl() {
        return urlMap.get("GetUserCheckInStatus");
    }

    public static String getLotteryItemUrl() {
        return urlMap.get("GetLotteryItem");
    }

    public static String getUserCheckInLotteryUrl() {
        return urlMap.get("UserCheckInLottery");
    }

    public static String getReportShareBookUrl() {
        return urlMap.get("ReportShareBook");
    }

    public static String getExcuteUserCheckInUrl() {
        return urlMap.get("ExcuteUserCheckIn");
    }

    public static String getUserReCheckInByBatchUrl(){return urlMap.get("UserReCheckInByBatchUrl");}

    public static String getMregisterPactUrl() {
        return urlMap.get("GetMregisterPactUrl");
    }

    public static String getEmptyUrl20() {
        return "";
    }

    public static String getWeixinLoginAccessTokenUrl(String appId, String secret, String code) {
        // All three values are inserted without encoding, and the secret is placed in the query
        // string.
        return String.format(urlMap.get("WeixinLoginAccessToken"), appId, secret, code);
    }

    public static String getTopListUrl() {
        return urlMap.get("GetTopListUrl");
    }

    public static String getBookShortageUrl() {
        return urlMap.get("BookShortageUrl");
    }

    public static String getRankingBooksShuHuangUrl(int pageIndex) {
        // pageIndex 2 gives "pageIndex=2" in the ranking request, with period and rankingId fixed
        // in the template.
        return String.format(urlMap.get("RankingBooksShuHuangUrl"), pageIndex);
    }

    public static String getSafeCenterUrl() {
        return urlMap.get("GetSafeCenterUrl");
    }

    public static String getZuoJiaCenterUrl() {
        return urlMap.get("ZuoJiaCenterUrl");
    }

    public static String getXunZhangCenterUrl(int pkgId) {
        // The package id is turned into text before formatting.
        return String.format(urlMap.get("XunZhangCenterUrl"), String.valueOf(pkgId));
    }

    public static String getEmptyUrl21(String key) {
        return "";
    }

    public static String getAutoCompleteUrl() {
        return urlMap.get("AutoComplete");
    }

    public static String getEmptyUrl22() {
        return "";
    }

    public static String getEmptyUrl23() {
        return "";
    }

    public static String getDefaultUserBalanceUrl() {
        // Uses defaultPkgId as read at call time.
        return getH5UserBalanceUrl(Urls.defaultPkgId);
    }

    public static String getH5UserBalanceUrl(int pkgId) {
        return String.format(urlMap.get("H5UserBalance"), String.valueOf(pkgId));
    }

    public static String getH5LastPageUrl(long bookId) {
        // Delegates with defaultPkgId; the private builder turns both ids into text.
        return buildH5LastPageUrl(bookId, Urls.defaultPkgId);
    }

    private static String buildH5LastPageUrl(long bookId, int pkgId) {
        return String.format(urlMap.get("H5LastPage"), String.valueOf(bookId), String.valueOf(pkgId));
    }

    public static String getH5ShuPingPageUrl(long bookId) {
        return buildH5ShuPingPageUrl(bookId, Urls.defaultPkgId);
    }

    private static String buildH5ShuPingPageUrl(long bookId, int pkgId) {
        return String.format(urlMap.get("H5ShuPingPage"), String.valueOf(bookId), String.valueOf(pkgId));
    }


    public static String getH5HomePageUrl() {
        return buildH5HomePageUrl(Urls.defaultPkgId);
    }

    public static String getH5WelfarePageUrl() {
        return buildH5WelfarePageUrl(Urls.defaultPkgId);
    }

    private static String buildH5HomePageUrl(int pkgId) {
        return String.format(urlMap.get("H5HomePage"), String.valueOf(pkgId));
    }

    private static String buildH5WelfarePageUrl(int pkgId) {
        return String.format(urlMap.get("H5WelfarePage"), String.valueOf(pkgId));
    }

    public static String getH5CategoryPageUrl() {
        return buildH5CategoryPageUrl(Urls.defaultPkgId);
    }

    private static String buildH5CategoryPageUrl(int pkgId) {
        return String.format(urlMap.get("H5CategoryPage"), String.valueOf(pkgId));
    }

    public static String getH5ChargeUrl(long userGuid) {
        String returnUrl = getDefaultUserBalanceUrl();
        // The return URL is the balance page built with defaultPkgId, URL-encoded so its ":", "/",
        // "?" and "=" do not split the outer query. userGuid 42 gives
        // "userGuid=42&returnUrl=https%3A%2F%2F...".
        return String.format(urlMap.get("H5ChargeUrl"), String.valueOf(userGuid), URLEncoder.encode(returnUrl));
    }

    public static String getAddClickUrl(long bookId, long chapterId, int isVip) {
        // Long ids fit %d, so 5, 6 and 1 give "bookId=5&chapterId=6&isvip=1".
        return String.format(urlMap.get("AddClickUrl"), bookId, chapterId, isVip);
    }

    public static String getMessageListUrl(int pageIndex, int typeID) {
        // pageIndex 1 and typeID 2 give "pageIndex=1&typeId=2".
        return String.format(urlMap.get("GetMessageList"), pageIndex, typeID);
    }

    public static String getTypeListUrl() {
        return urlMap.get("GetTypeList");
    }

    public static String getDeleteMessageUrl() {
        return urlMap.get("DeleteMessage");
    }

    public static String getSetMessageReadUrl() {
        return urlMap.get("SetMessageRead");
    }

    public static String getShuPingPageUrl(long bookId) {
        // Uses the same template as getH5ShuPingPageUrl; a long given to %1$s prints the same
        // digits, so both return identical text.
        return String.format(urlMap.get("H5ShuPingPage"), bookId, String.valueOf(defaultPkgId));
    }

    public static String getH5WriteShuPingPageUrl(long bookId) {
        return String.format(urlMap.get("H5WriteShuPingPage"), bookId, String.valueOf(defaultPkgId));
    }

    public static String getH5ShuPingDetailPageUrl(long bookId, String commentId) {
        // commentId is inserted as given, without URL encoding.
        return String.format(urlMap.get("H5ShuPingDetailPage"), bookId, String.valueOf(defaultPkgId), commentId);
    }
    public static String getGlobalAdUrl() {
        return urlMap.get("GetGlobalAd");
    }

    public static String getBookCommentAreaUrl(long bookId) {
        // %1$d takes the long directly, so bookId 10 gives "BookCommentArea?bookId=10".
        return String.format(urlMap.get("BookCommentArea"), bookId);
    }
}
