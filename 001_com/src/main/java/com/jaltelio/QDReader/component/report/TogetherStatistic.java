package com.jaltelio.QDReader.component.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that each send one analytics event with a fixed name and fixed argument keys.
 * Most go through CmfuTracker as varargs of key/value items; the device and environment traces go
 * through BeaconReportManager with a string map. In this class, page views use the hx_P_ prefix,
 * exposures hx_E_ and clicks hx_A_.
 */
public class TogetherStatistic {

    public static final String TAG = "TogetherStatistic";

    /**
     * CATEGORY_RANK and CATEGORY1_ROLE share the value "R". They go under different keys
     * ("category" and "category1"), so they do not collide in an event.
     */
    public static final String CATEGORY_RECOMMEND = "RC";
    public static final String CATEGORY_SEARCH = "S";
    public static final String CATEGORY_RANK = "R";

    public static final String CATEGORY1_BUTTON = "BT";
    public static final String CATEGORY1_RANK = "RK";
    public static final String CATEGORY1_BOOK = "B";
    public static final String CATEGORY1_AUTHOR = "A";
    public static final String CATEGORY1_MORE = "M";
    public static final String CATEGORY1_ROLE = "R";
    public static final String CATEGORY1_COMMENT = "C";
    public static final String CATEGORY1_BOOK_LIST = "BL";
    public static final String CATEGORY1_AD = "AD";

    public static final String PDID_TYPE_INFO_FLOW = "info_flow";
    public static final String PDID_TYPE_PUSH = "push";
    public static final String PDID_TYPE_PASTE = "paste";

    /**
     * An empty or null abTest clears both values before they reach CmfuTracker, so an ab value is
     * never sent without a test name, even if ab itself was non-empty.
     */
    public static void setAB(String abTest, String ab) {
        if (TextUtils.isEmpty(abTest)) {
            abTest = "";
            ab = "";
        }
        CmfuTracker.setAb(abTest, ab);
    }

    public static void statisticIsPad(Context context, boolean pad1, boolean pad2) {
        Map<String, String> param = new HashMap<>();
        // Booleans are sent as the strings "true" or "false".
        param.put("pad1", "" + pad1);
        param.put("pad2", "" + pad2);
        // Every trace here except density_trace carries the Android id under "aId", so those
        // reports can be tied to one device.
        param.put("aId", QDAppInfo.getInstance().getAndroidId());
        BeaconReportManager.getInstance().onBeaconReport("pad_trace", true, param, false);
    }


    public static void statisticDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Map<String, String> param = new HashMap<>();
        // densityDpi is an int, and the float cast makes the reported text carry a decimal part,
        // so 480 is sent as "480.0".
        param.put("density", "" + (float) displayMetrics.densityDpi);
        BeaconReportManager.getInstance().onBeaconReport("density_trace", true, param, false);
    }

    public static void statisticIsInstallPay(Context context, boolean wechat, boolean apay) {
        Map<String, String> param = new HashMap<>();
        param.put("wechat", "" + wechat);
        param.put("apay", "" + apay);
        param.put("aId", QDAppInfo.getInstance().getAndroidId());
        BeaconReportManager.getInstance().onBeaconReport("pay_trace", true, param, false);
    }

    public static void statisticXposed(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("aId", QDAppInfo.getInstance().getAndroidId());
        BeaconReportManager.getInstance().onBeaconReport("xposed_trace", true, param, false);
    }

    public static void statisticChapter(long bookId, long chapterId, int vip, long wordsnm) {
        // The chapter details share a single extend1 string, for example vip 1, 3200 words and
        // chapter 12345 give "ifvip=1#wordsnm=3200#ccid=12345".
        CmfuTracker.CmfuTracker("hx_E_read_chapter", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("extend1", "ifvip=" + vip + "#wordsnm=" + wordsnm + "#ccid=" + chapterId));
    }

    /**
     * Identical to the method below except for the event name and pagename ("etc" here, "finish"
     * there). The same pairing is selected by isEnd in the methods further down.
     */
    public static void statisticBookEndRecommendBook(long bookId, long recommendBookId) {
        CmfuTracker.CmfuTracker("hx_A_etc_otherReader", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("extend1", recommendBookId + ""),
                new CmfuTrackerArgsItem("category", CATEGORY_RECOMMEND),
                new CmfuTrackerArgsItem("category1", CATEGORY1_BUTTON),
                new CmfuTrackerArgsItem("pagename", "etc"));
    }

    public static void statisticBookEndRecommendBook2(long bookId, long recommendBookId) {
        CmfuTracker.CmfuTracker("hx_A_finish_otherReader", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("extend1", recommendBookId + ""),
                new CmfuTrackerArgsItem("category", CATEGORY_RECOMMEND),
                new CmfuTrackerArgsItem("category1", CATEGORY1_BUTTON),
                new CmfuTrackerArgsItem("pagename", "finish"));
    }

    public static void statisticBookEndPageExposure(boolean isEnd, long bookId) {
        // isEnd picks the "finish" variant of the event name, and false picks the "etc" variant.
        // The arguments are the same either way.
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish" : "hx_E_reader_etc"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "open"));
    }

    public static void statisticBookEndPageUpdateTipClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_reader_etc_updatetip", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }


    public static void statisticBookEndPageShareClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_share" : "hx_A_reader_etc_share"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    public static void statisticBookEndPageRecommendBookExposure(boolean isEnd, long bookId, int rankid, long recommendBookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_book" : "hx_E_reader_etc_recommend_book"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_BOOK),
                new CmfuTrackerArgsItem("algr_id", IntelligenceProvider.getInstance().get(bookId, "")),
                new CmfuTrackerArgsItem("extend1", recommendBookId + ""),
                new CmfuTrackerArgsItem("rankid", rankid + ""));
    }

    public static void statisticBookEndPageRecommendBookClick(boolean isEnd, long bookId, int rankid, long recommendBookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_book" : "hx_A_reader_etc_recommend_book"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_BOOK),
                new CmfuTrackerArgsItem("algr_id", IntelligenceProvider.getInstance().get(bookId, "")),
                new CmfuTrackerArgsItem("extend1", recommendBookId + ""),
                new CmfuTrackerArgsItem("rankid", rankid + ""));
    }

    public static void statisticBookEndPageRecommendBookListExposure(boolean isEnd, long bookId, int rankid, String bookListId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_booklist" : "hx_E_reader_etc_recommend_booklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("booklistid", bookListId));
    }

    public static void statisticBookEndPageRecommendBookListClick(boolean isEnd, long bookId, int rankid, String bookListId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_booklist" : "hx_A_reader_etc_recommend_booklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("booklistid", bookListId));
    }

    public static void statisticBookEndPageRecommendAuthorBookExposure(boolean isEnd, long bookId, int rankid, String authorid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_authorbook" : "hx_E_reader_etc_recommend_authorbook"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("authorid", authorid));
    }

    public static void statisticBookEndPageRecommendAuthorBookClick(boolean isEnd, long bookId, int rankid, String authorid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_authorbook" : "hx_A_reader_etc_recommend_authorbook"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("authorid", authorid));
    }

    public static void statisticBookEndPageRecommendOtherBookListExposure(boolean isEnd, long bookId, int rankid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_otherbooklist" : "hx_E_reader_etc_recommend_otherbooklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""));
    }

    public static void statisticBookEndPageRecommendOtherBookListClick(boolean isEnd, long bookId, int rankid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_otherbooklist" : "hx_A_reader_etc_recommend_otherbooklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""));
    }


    public static void statisticBookEndPageRecommendCommentExposure(boolean isEnd, long bookId, String commentid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_comment" : "hx_E_reader_etc_comment"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_COMMENT),
                new CmfuTrackerArgsItem("commentid", commentid));
    }

    public static void statisticBookEndPageRecommendCommentClick(boolean isEnd, long bookId, String commentid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_comment" : "hx_A_reader_etc_comment"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_COMMENT),
                new CmfuTrackerArgsItem("commentid", commentid));
    }

    public static void statisticBookEndPageRecommendAllCommentsClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_allcomments" : "hx_A_reader_etc_allcomments"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    public static void statisticBookEndPageRecommendWriteCommentClick(boolean isEnd, long bookId, int role) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_writecomment" : "hx_A_reader_etc_writecomment"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("extend1", role + ""));
    }

    public static void statisticBookEndPageRecommendFanRankClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_fanrank" : "hx_A_reader_etc_fanrank"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    public static void statisticBookEndPageRecommendRoleExposure(boolean isEnd, long bookId, int rankid, String roleid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_role" : "hx_E_reader_etc_role"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_ROLE),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("roleid", roleid));
    }

    public static void statisticBookEndPageRecommendRoleClick(boolean isEnd, long bookId, int rankid, String roleid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_role" : "hx_A_reader_etc_role"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_ROLE),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("roleid", roleid));
    }

    /**
     * Unlike the other reader-end events, the book id goes under "pdid" with pdt "reader" rather
     * than under "bookid". Exposure and click send the same arguments and differ only in event
     * name.
     */
    public static void statisticBookEndPageBeAuthorExposure(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_beauthor" : "hx_E_reader_etc_beauthor"), false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("pdt", "reader"),
                new CmfuTrackerArgsItem("pdid", bookId + ""),
                new CmfuTrackerArgsItem("uiname", "beauthor"));
    }

    public static void statisticBookEndPageBeAuthorClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_beauthor" : "hx_A_reader_etc_beauthor"), false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("pdt", "reader"),
                new CmfuTrackerArgsItem("pdid", bookId + ""),
                new CmfuTrackerArgsItem("uiname", "beauthor"));
    }

    /**
     * did is sent twice, under "did" and again as extend1, and the other splash events below
     * follow the same pattern. Their event_type is the letter that matches the name prefix ("P" or
     * "A").
     */
    public static void statisticSplash(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_P_splash", false,
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    public static void statisticSplashSkip(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_splash_skip", false,
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", "skip"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    public static void statisticSplashOperations(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_splash_operations", false,
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", "operations"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    public static void statisticSplashAutoSkip(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_splash_autoskip", false,
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", "autoskip"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    /*****************************************打赏*****************************************/

    public static void statisticDonateDialogExposure() {
        CmfuTracker.CmfuTracker("hx_P_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"));
    }

    public static void statisticDonateClick(int money, long bookId) {
        // The event name carries money + 1 as a suffix, so money 0 sends "hx_A_gift_click1" and
        // money 2 sends "hx_A_gift_click3". Changing the offset changes which event name every
        // existing value maps to.
        CmfuTracker.CmfuTracker("hx_A_gift_click" + (money + 1), false,
                new CmfuTrackerArgsItem("category1", CATEGORY1_BUTTON),
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "gift"));
    }

    /**
     * dt and did are ints here and are sent as decimal strings. Unlike the splash events, this
     * event does not copy did into extend1.
     */
    public static void statisticDonateClickNew(String pdt, String pdid, int dt, int did) {
        CmfuTracker.CmfuTracker("hx_A_gift_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("pdt", pdt),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", "gift"),
                new CmfuTrackerArgsItem("dt", dt + ""),
                new CmfuTrackerArgsItem("did", did + ""));
    }

    /*****************************************打赏*****************************************/

    /*****************************************阅读器曝光数据*****************************************/

    public static void statisticRead(String bookId, String font, String fontSize, String fontStyle, String pageMode, String typeSet, String theme) {
        // These items are built once and passed to both tracker calls below, so both events carry
        // identical bookid, pagename, algr_id, pdid and pdt values.
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", bookId);
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", "reader");
        CmfuTrackerArgsItem pageNameItem = new CmfuTrackerArgsItem("pagename", "reader");
        // Settings are packed as '#'-separated key=value pairs in a fixed order, for example
        // "font=A#fontsize=18#fonttype=B#daynight=0#other=1#theme=2". Values are concatenated as
        // given, and a null becomes the text "null".
        String extend1 = "font=" + font + "#fontsize=" + fontSize + "#fonttype=" + fontStyle + "#daynight=" + pageMode + "#other=" + typeSet + "#theme=" + theme;
        // This is the String overload, so a book id that fails to parse gives an empty algr_id
        // instead of an exception.
        CmfuTrackerArgsItem algrIdItem = new CmfuTrackerArgsItem("algr_id", getRecommendStr(bookId));
        CmfuTracker.CmfuTracker("hx_P_reader", false,
                bookIdItem,
                new CmfuTrackerArgsItem("extend1", extend1),
                pageNameItem,
                algrIdItem,
                pdidItem,
                pdtItem);


        // Sends the same event name a second time through the click path, without extend1. Only
        // the first call carries the reader settings.
        CmfuTracker.CmfuTrackerClick("hx_P_reader", false,
                bookIdItem,
                pageNameItem,
                algrIdItem,
                pdidItem,
                pdtItem);

    }

    private static String getRecommendStr(String bookId) {
        String recommendStr = "";
        // Long.parseLong throws on null, empty or non-numeric ids. Any exception here, including
        // one from the provider call, is caught and leaves the result as "".
        try {
            recommendStr = getRecommendStr(Long.parseLong(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendStr;
    }

    /**
     * Numeric overload, with no exception handling of its own. Callers that already hold a long
     * use it directly.
     */
    private static String getRecommendStr(long bookId) {
        return IntelligenceProvider.getInstance().getRecommendStr(bookId);
    }
    /*****************************************阅读器曝光数据*****************************************/

    /*****************************************阅读器工具箱*****************************************/
    public static void statisticReadtoolFirstScreenExposure() {
        CmfuTracker.CmfuTracker("hx_E_readertool_firstscreen", false,
                new CmfuTrackerArgsItem("pagename", "readertool"));
    }

    public static void statisticReadtoolSecondScreenExposure() {
        CmfuTracker.CmfuTracker("hx_E_readertool_secondscreen", false,
                new CmfuTrackerArgsItem("pagename", "readertool"));
    }


    /**
     * bookId is passed through as a String with no parsing, so any value reaches the tracker
     * unchanged.
     */
    public static void statisticReadtoolBookcover(String bookId) {
        CmfuTracker.CmfuTracker("hx_A_readertool_bookcover", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("pagename", "readertool"));
    }

    /*****************************************阅读器工具箱*****************************************/

    /*****************************************阅读器分享渠道*****************************************/

    public static void statisticReadshareQQ(String bookId) {
        CmfuTracker.CmfuTracker("hx_A_readershare_qq", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("pagename", "readershare"));
    }

    /*****************************************阅读器分享渠道*****************************************/
}
