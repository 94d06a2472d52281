/*
 * Sends user actions, page views and device facts from the reading app to analytics back ends,
 * with one static helper per event. A caller passes ids and flags, and the helper picks the event
 * id, sometimes from isEnd, which, type or loginType. It wraps each value in a key/value item and
 * hands the set to CmfuTracker, to BeaconReportManager as a string map, or to Tracker. The class
 * keeps no mutable state: its fields are constants, and the data it reads from the QDAppInfo,
 * QDUserManager and IntelligenceProvider singletons is fetched at call time. Helpers whose first
 * parameter is present, isFirst, hasRemindShow or isNeedCheckShow return early when it is true.
 * The legacy events near the end go through statisticOldPage, which builds the event id from its
 * type, page and ui parts.
 */
package com.jaltelio.QDReader.component.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import java.util.HashMap;
import java.util.Map;
import android.os.Build;
import com.jaltelio.QDReader.component.report2.Tracker;
import com.jaltelio.QDReader.component.report2.TrackerArgsItem;
import com.daltetix.login.user.QDUserManager;
import java.util.ArrayList;
import java.util.List;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each send one analytics event with a fixed name and fixed argument keys.
 * Most go through CmfuTracker as varargs of key/value items; the device and environment traces go
 * through BeaconReportManager with a string map. In this class, page views use the hx_P_ prefix,
 * exposures hx_E_ and clicks hx_A_.
 *
 * Static reporting helpers with no state of their own. Every method sends exactly one event
 * through CmfuTracker.CmfuTracker, always with false as the second argument, followed by zero or
 * more key/value items. Arguments are handed over unchanged. No method here checks for null or
 * empty strings, so a null bookId still produces a call.
 *
 * Static helpers that each send one analytics event. Most go through CmfuTracker with an event
 * name and key/value items. Database, bitmap and GPS reports go to BeaconReportManager as a string
 * map. Feed exposure and click use Tracker, with the event name carried as an "event" item. Every
 * value handed over here is a String, so numbers are turned into text with + "".
 *
 * Static helpers that each send one tracking event through CmfuTracker. Each helper builds its
 * key/value arguments from literals and its own parameters and sends them in one call. No state is
 * kept between calls.
 *
 * Each method sends one CmfuTracker event with a fixed event id and a fixed set of key/value
 * items. Ids mostly follow hx_<type>_<page>[_<ui>], where type matches the event_type item (P, A
 * or E) when one is sent.
 *
 * Static helpers that each send one tracker event with a fixed event name, pagename and
 * event_type, plus whatever values the caller passes. Every call here passes false as the second
 * argument. String parameters are passed through unchanged: this class does no null or empty check
 * and no trimming.
 *
 * Static helpers that each build a fixed set of key/value items and send one event id through
 * CmfuTracker. Where an event_type item is sent, the letter after "hx_" in the id matches it (A, E
 * or P). The uiname usually matches the id's last part, but not always.
 */
public class TogetherStatistic {

    public static final String TAG = "TogetherStatistic";

    /**
     * Values for the category key. CATEGORY_RANK is "R", the same text as CATEGORY1_ROLE, but the
     * two go under different keys (category and category1), so they do not collide. Several
     * helpers below write "RC" as a literal instead of CATEGORY_RECOMMEND, so changing this
     * constant does not change what those helpers send.
     */
    public static final String CATEGORY_RECOMMEND = "RC";
    public static final String CATEGORY_SEARCH = "S";
    public static final String CATEGORY_RANK = "R";

    /**
     * Values for the category1 key. Many helpers below repeat these strings as literals ("BT",
     * "B", "BL", "R", "A", "C", "AD"), so editing a constant here changes only the helpers that
     * reference it by name: the book-end, donate, comment and role helpers near the top.
     */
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
     * Forwards the abTest/ab pair to CmfuTracker.setAb. An empty or null abTest clears both
     * values, so setAB(null, "b") and setAB("", "b") both forward ("", ""). A non-empty abTest
     * with a null ab passes that null through unchanged, because only abTest is checked.
     */
    public static void setAB(String abTest, String ab) {
        if (TextUtils.isEmpty(abTest)) {
            abTest = "";
            ab = "";
        }
        CmfuTracker.setAb(abTest, ab);
    }

    /**
     * Reports two boolean flags plus the device's Android id under the Beacon event pad_trace.
     * String concatenation turns each flag into "true" or "false", and the Android id is read from
     * the QDAppInfo singleton each time the method runs.
     */
    public static void statisticIsPad(Context context, boolean pad1, boolean pad2) {
        Map<String, String> param = new HashMap<>();
        param.put("pad1", "" + pad1);
        param.put("pad2", "" + pad2);
        param.put("aId", QDAppInfo.getInstance().getAndroidId());
        BeaconReportManager.getInstance().onBeaconReport("pad_trace", true, param, false);
    }


    /**
     * Reads densityDpi from the context's resources and sends it as text. The int is cast to float
     * before concatenation, so a density of 480 is sent as "480.0", not "480"; any consumer that
     * parses this value has to accept the decimal form.
     */
    public static void statisticDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Map<String, String> param = new HashMap<>();
        param.put("density", "" + (float) displayMetrics.densityDpi);
        BeaconReportManager.getInstance().onBeaconReport("density_trace", true, param, false);
    }

    /**
     * Sends two install flags, each as "true" or "false", with the Android id under the Beacon
     * event pay_trace; the shape matches statisticIsPad with different keys.
     */
    public static void statisticIsInstallPay(Context context, boolean wechat, boolean apay) {
        Map<String, String> param = new HashMap<>();
        param.put("wechat", "" + wechat);
        param.put("apay", "" + apay);
        param.put("aId", QDAppInfo.getInstance().getAndroidId());
        BeaconReportManager.getInstance().onBeaconReport("pay_trace", true, param, false);
    }

    /**
     * Beacon event whose only value is the Android id under aId; the event name xposed_trace is
     * the whole message.
     */
    public static void statisticXposed(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("aId", QDAppInfo.getInstance().getAndroidId());
        BeaconReportManager.getInstance().onBeaconReport("xposed_trace", true, param, false);
    }

    /**
     * Packs three numbers into one extend1 text joined by '#'. For vip 1, wordsnm 3000 and
     * chapterId 77 it sends extend1 "ifvip=1#wordsnm=3000#ccid=77". The chapter id appears only
     * inside that text, not as a ccid item of its own, so a query on ccid will not find it.
     */
    public static void statisticChapter(long bookId, long chapterId, int vip, long wordsnm) {
        CmfuTracker.CmfuTracker("hx_E_read_chapter", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("extend1", "ifvip=" + vip + "#wordsnm=" + wordsnm + "#ccid=" + chapterId));
    }

    /**
     * Click on a recommended book on the etc page: bookid is the book just read and extend1 the
     * recommended one. This helper and statisticBookEndRecommendBook2 differ only in the event id
     * and the pagename (etc here, finish there).
     */
    public static void statisticBookEndRecommendBook(long bookId, long recommendBookId) {
        CmfuTracker.CmfuTracker("hx_A_etc_otherReader", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("extend1", recommendBookId + ""),
                new CmfuTrackerArgsItem("category", CATEGORY_RECOMMEND),
                new CmfuTrackerArgsItem("category1", CATEGORY1_BUTTON),
                new CmfuTrackerArgsItem("pagename", "etc"));
    }

    /**
     * Same items as statisticBookEndRecommendBook but with pagename "finish" and the finish event
     * id.
     */
    public static void statisticBookEndRecommendBook2(long bookId, long recommendBookId) {
        CmfuTracker.CmfuTracker("hx_A_finish_otherReader", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("extend1", recommendBookId + ""),
                new CmfuTrackerArgsItem("category", CATEGORY_RECOMMEND),
                new CmfuTrackerArgsItem("category1", CATEGORY1_BUTTON),
                new CmfuTrackerArgsItem("pagename", "finish"));
    }

    /**
     * isEnd picks between two event ids: true gives "hx_E_reader_finish", false "hx_E_reader_etc".
     * pagename stays "reader" either way. This family uses word values for event_type ("open",
     * "click", "impression") rather than the single letters used by later helpers, so the two
     * styles sit side by side in the data.
     */
    public static void statisticBookEndPageExposure(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish" : "hx_E_reader_etc"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "open"));
    }

    /**
     * Update-tip click; there is no isEnd choice here, so only the etc-page id is ever sent.
     */
    public static void statisticBookEndPageUpdateTipClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_reader_etc_updatetip", false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }


    /**
     * isEnd selects "hx_A_reader_finish_share" or "hx_A_reader_etc_share"; the other three items
     * are the same for both.
     */
    public static void statisticBookEndPageShareClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_share" : "hx_A_reader_etc_share"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    /**
     * Exposure of one recommended book. algr_id is looked up in IntelligenceProvider by bookId,
     * the book being read, with "" as the second argument; the recommended book's id goes
     * separately into extend1 and its slot into rankid. For isEnd false and rankid 2 the event is
     * "hx_E_reader_etc_recommend_book" with rankid "2".
     */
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

    /**
     * Click twin of the exposure above: the same items and the same algr_id lookup, with
     * event_type "click" and the A id.
     */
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

    /**
     * Book-list exposure; bookListId is a String and is handed to the booklistid item unchanged,
     * null included, while the book id and rank are converted from numbers.
     */
    public static void statisticBookEndPageRecommendBookListExposure(boolean isEnd, long bookId, int rankid, String bookListId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_booklist" : "hx_E_reader_etc_recommend_booklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("booklistid", bookListId));
    }

    /**
     * Same items as the book-list exposure above, with event_type "click" and the A id.
     */
    public static void statisticBookEndPageRecommendBookListClick(boolean isEnd, long bookId, int rankid, String bookListId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_booklist" : "hx_A_reader_etc_recommend_booklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("booklistid", bookListId));
    }

    /**
     * Author-book exposure; authorid is a String here, while the book detail author helpers
     * further down take a long authorId and convert it with "" +.
     */
    public static void statisticBookEndPageRecommendAuthorBookExposure(boolean isEnd, long bookId, int rankid, String authorid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_authorbook" : "hx_E_reader_etc_recommend_authorbook"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("authorid", authorid));
    }

    /**
     * Click twin of the author-book exposure, differing only in event_type and the A id.
     */
    public static void statisticBookEndPageRecommendAuthorBookClick(boolean isEnd, long bookId, int rankid, String authorid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_authorbook" : "hx_A_reader_etc_recommend_authorbook"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("authorid", authorid));
    }

    /**
     * Other-book-list exposure: only bookid, pagename, event_type and rankid, with no list id of
     * any kind.
     */
    public static void statisticBookEndPageRecommendOtherBookListExposure(boolean isEnd, long bookId, int rankid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_recommend_otherbooklist" : "hx_E_reader_etc_recommend_otherbooklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""));
    }

    /**
     * Click twin of the other-book-list exposure.
     */
    public static void statisticBookEndPageRecommendOtherBookListClick(boolean isEnd, long bookId, int rankid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_recommend_otherbooklist" : "hx_A_reader_etc_recommend_otherbooklist"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("rankid", rankid + ""));
    }


    /**
     * Comment exposure with category1 from CATEGORY1_COMMENT; commentid is a String here, unlike
     * statisticBookDetailCommentClick, which converts a long.
     */
    public static void statisticBookEndPageRecommendCommentExposure(boolean isEnd, long bookId, String commentid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_comment" : "hx_E_reader_etc_comment"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_COMMENT),
                new CmfuTrackerArgsItem("commentid", commentid));
    }

    /**
     * Click twin of the comment exposure; the same five items with event_type "click".
     */
    public static void statisticBookEndPageRecommendCommentClick(boolean isEnd, long bookId, String commentid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_comment" : "hx_A_reader_etc_comment"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_COMMENT),
                new CmfuTrackerArgsItem("commentid", commentid));
    }

    /**
     * All-comments click; no comment id, only the book, page and event_type.
     */
    public static void statisticBookEndPageRecommendAllCommentsClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_allcomments" : "hx_A_reader_etc_allcomments"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    /**
     * Write-comment click; role is an int sent as text in extend1, so role 3 gives extend1 "3".
     */
    public static void statisticBookEndPageRecommendWriteCommentClick(boolean isEnd, long bookId, int role) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_writecomment" : "hx_A_reader_etc_writecomment"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("extend1", role + ""));
    }

    /**
     * Fan-rank click on the book-end page, chosen by isEnd like its neighbours.
     */
    public static void statisticBookEndPageRecommendFanRankClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_fanrank" : "hx_A_reader_etc_fanrank"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    /**
     * Role exposure: category1 from CATEGORY1_ROLE, the role's slot as rankid and its id as
     * roleid, which is passed as given.
     */
    public static void statisticBookEndPageRecommendRoleExposure(boolean isEnd, long bookId, int rankid, String roleid) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_role" : "hx_E_reader_etc_role"), false,
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("category1", CATEGORY1_ROLE),
                new CmfuTrackerArgsItem("event_type", "impression"),
                new CmfuTrackerArgsItem("rankid", rankid + ""),
                new CmfuTrackerArgsItem("roleid", roleid));
    }

    /**
     * Click twin of the role exposure with the same item order.
     */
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
     * Be-author exposure. Unlike the rest of this family it sends no event_type and no bookid; the
     * book id travels as pdid next to pdt "reader" and uiname "beauthor".
     */
    public static void statisticBookEndPageBeAuthorExposure(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_E_reader_finish_beauthor" : "hx_E_reader_etc_beauthor"), false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("pdt", "reader"),
                new CmfuTrackerArgsItem("pdid", bookId + ""),
                new CmfuTrackerArgsItem("uiname", "beauthor"));
    }

    /**
     * Click twin of the be-author exposure. The items are identical, so only the E or A in the
     * event id tells the two apart.
     */
    public static void statisticBookEndPageBeAuthorClick(boolean isEnd, long bookId) {
        CmfuTracker.CmfuTracker((isEnd ? "hx_A_reader_finish_beauthor" : "hx_A_reader_etc_beauthor"), false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("pdt", "reader"),
                new CmfuTrackerArgsItem("pdid", bookId + ""),
                new CmfuTrackerArgsItem("uiname", "beauthor"));
    }

    /**
     * Splash page view. did is sent twice, once under did and once under extend1, so both keys
     * carry the same text; pdid is passed through as given.
     */
    public static void statisticSplash(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_P_splash", false,
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    /**
     * Splash skip click; the same items as statisticSplash plus uiname "skip", with event_type
     * "A".
     */
    public static void statisticSplashSkip(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_splash_skip", false,
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", "skip"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    /**
     * Splash operations click; same shape as the skip click with uiname "operations".
     */
    public static void statisticSplashOperations(String did, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_splash_operations", false,
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", "operations"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", did));
    }

    /**
     * Same items as statisticSplashSkip with uiname "autoskip" and its own event id.
     */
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
        // Gift dialog view with only a pagename; statisticGift further down sends the same event
        // id with an added event_type "P".
        CmfuTracker.CmfuTracker("hx_P_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"));
    }

    public static void statisticDonateClick(int money, long bookId) {
        // The event id carries an index one higher than money: money is added to 1 before
        // concatenation, so money 0 gives "hx_A_gift_click1" and money 4 gives "hx_A_gift_click5".
        // The parentheses matter: without them string concatenation would give
        // "hx_A_gift_click01".
        CmfuTracker.CmfuTracker("hx_A_gift_click" + (money + 1), false,
                new CmfuTrackerArgsItem("category1", CATEGORY1_BUTTON),
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("pagename", "gift"));
    }

    public static void statisticDonateClickNew(String pdt, String pdid, int dt, int did) {
        // Newer gift click. dt and did arrive as ints and are sent as text, while pdt and pdid
        // pass through unchanged. statisticGiftGift sends the same event id with a different key
        // set.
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
        // Builds the shared items once because two events reuse them. bookId fills both bookid and
        // pdid, and pdt and pagename are both "reader".
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", bookId);
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", "reader");
        CmfuTrackerArgsItem pageNameItem = new CmfuTrackerArgsItem("pagename", "reader");
        // Joins seven settings into one text with '#'. For font "a", fontSize "18", fontStyle "1",
        // pageMode "night", typeSet "x" and theme "t" it yields
        // "font=a#fontsize=18#fonttype=1#daynight=night#other=x#theme=t"; any null argument
        // appears as "null".
        String extend1 = "font=" + font + "#fontsize=" + fontSize + "#fonttype=" + fontStyle + "#daynight=" + pageMode + "#other=" + typeSet + "#theme=" + theme;
        // algr_id comes from the String overload of getRecommendStr, which returns "" when bookId
        // is not a number, so the page view is still sent.
        CmfuTrackerArgsItem algrIdItem = new CmfuTrackerArgsItem("algr_id", getRecommendStr(bookId));
        // First send: the page view with all six items, extend1 included.
        CmfuTracker.CmfuTracker("hx_P_reader", false,
                bookIdItem,
                new CmfuTrackerArgsItem("extend1", extend1),
                pageNameItem,
                algrIdItem,
                pdidItem,
                pdtItem);


        // Second send through CmfuTrackerClick with the same event id and the same item objects,
        // but without extend1. Each call to statisticRead therefore produces two reports, and
        // removing either call changes what is counted.
        CmfuTracker.CmfuTrackerClick("hx_P_reader", false,
                bookIdItem,
                pageNameItem,
                algrIdItem,
                pdidItem,
                pdtItem);

    }

    /**
     * Parses bookId and delegates to the long overload. Any exception, such as the
     * NumberFormatException from null, "" or "12a", is caught and printed, and "" is returned, so
     * statisticRead still sends its events. The catch also covers anything thrown by the provider
     * lookup itself.
     */
    private static String getRecommendStr(String bookId) {
        String recommendStr = "";
        try {
            recommendStr = getRecommendStr(Long.parseLong(bookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendStr;
    }

    /**
     * Direct provider lookup by numeric id; the String overload above is what guards the parse.
     */
    private static String getRecommendStr(long bookId) {
        return IntelligenceProvider.getInstance().getRecommendStr(bookId);
    }
    /*****************************************阅读器曝光数据*****************************************/

    /*****************************************阅读器工具箱*****************************************/
    public static void statisticReadtoolFirstScreenExposure() {
        // Tool panel first-screen exposure with only a pagename.
        CmfuTracker.CmfuTracker("hx_E_readertool_firstscreen", false,
                new CmfuTrackerArgsItem("pagename", "readertool"));
    }

    public static void statisticReadtoolSecondScreenExposure() {
        // Tool panel second-screen exposure, same single item.
        CmfuTracker.CmfuTracker("hx_E_readertool_secondscreen", false,
                new CmfuTrackerArgsItem("pagename", "readertool"));
    }


    public static void statisticReadtoolBookcover(String bookId) {
        // Book cover tap in the tool panel; bookId is already text here and goes to bookid
        // unchanged.
        CmfuTracker.CmfuTracker("hx_A_readertool_bookcover", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("pagename", "readertool"));
    }

    /*****************************************阅读器工具箱*****************************************/

    /*****************************************阅读器分享渠道*****************************************/

    public static void statisticReadshareQQ(String bookId) {
        // Share-channel tap. The channel is encoded only in the event id; the items are just
        // bookid and pagename "readershare".
        CmfuTracker.CmfuTracker("hx_A_readershare_qq", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("pagename", "readershare"));
    }

    /*****************************************阅读器分享渠道*****************************************/



    public static void statisticReadshareQzone(String bookId){
        // Each helper from here to statisticReadshareBookmark builds the same two items and
        // differs only in the event id held in eventCode; changing the pagename means editing each
        // one.
        String eventCode = "hx_A_readershare_qzone";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareWechat(String bookId){
        // WeChat share tap, same two items.
        String eventCode = "hx_A_readershare_wechat";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareWechatfriend(String bookId){
        // Share to a friend; same two items with its own id.
        String eventCode = "hx_A_readershare_wechatfriend";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareSina(String bookId){
        // Sina share, same two items.
        String eventCode = "hx_A_readershare_sina";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareAutorotate(String bookId){
        // Autorotate tap, reported under the readershare page with the same two items.
        String eventCode = "hx_A_readershare_autorotate";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReaderlandscapeAutoread(String bookId){
        // This one uses pagename "readerlandscape", unlike its neighbours, which use
        // "readershare".
        String eventCode = "hx_A_readerlandscape_autoread";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readerlandscape");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadershareAutoread(String bookId){
        // Autoread from the share panel; compare statisticReaderlandscapeAutoread, which reports
        // autoread under a different page and id.
        String eventCode = "hx_A_readershare_autoread";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareBookmark(String bookId){
        // Bookmark tap, same two items.
        String eventCode = "hx_A_readershare_bookmark";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadtoolmoreParagraphcommentSwitch(String bookId, int status) {
        // The on/off state goes into extend1 as "on=" plus the int, so status 1 gives "on=1" and 0
        // gives "on=0". The items are passed with extend1 before pagename.
        String eventCode = "hx_A_readertoolmore_paragraphcomment_switch";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readertoolmore");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("extend1", "on="+ status);
        CmfuTracker.CmfuTracker(eventCode, false, bookIdItem, p, pn);
    }

    public static void statisticReaderGotoview(String bookId, String ccid) {
        // Jump to a view in the reader; ccid is the chapter id text as given.
        String eventCode = "hx_A_reader_gotoview";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("ccid", ccid);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "reader");
        CmfuTracker.CmfuTracker(eventCode, false, bookIdItem, p, pn);
    }


    public static void statisticReadCopyRight(String bookId){
        String eventCode = "hx_P_copyright";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem);
    }

    /****************** 新用户推书 ****************************/
    public static void statisticRecommendDialogExposure(String pdid, int abtest, String pdt) {
        // Freshman recommend dialog view; abtest is an int sent as text, and pdt and pdid are
        // forwarded as given.
        String eventCode = "hx_P_freshmanrecommend";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem abtestItem = new CmfuTrackerArgsItem("abtest", "" + abtest);
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, abtestItem);
    }

    public static void statisticRecommendDialogBookExposure(String pdid, String bookId, String pdt, String algId) {
        // Book cover exposure in the recommend dialog: dt is the fixed text "bookid" and did
        // carries the book id; algId is passed as given under algr_id.
        String eventCode = "hx_E_freshmanrecommend_bookcover";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "bookcover");
        CmfuTrackerArgsItem dtItem = new CmfuTrackerArgsItem("dt", "bookid");
        CmfuTrackerArgsItem didItem = new CmfuTrackerArgsItem("did", bookId);
        CmfuTrackerArgsItem algrIdItem = new CmfuTrackerArgsItem("algr_id", algId);
        // Items go in the order event_type, pagename, pdid, uiname, pdt, dt, did, algr_id; the
        // click below sends the same keys with pdt before pdid.
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdidItem, uiNameItem, pdtItem, dtItem, didItem,algrIdItem);
    }

    public static void statisticRecommendDialogBookClick(String pdid, String bookId, String pdt, String algId) {
        // Click twin of the cover exposure: the same keys with event_type "A".
        String eventCode = "hx_A_freshmanrecommend_bookcover";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "bookcover");
        CmfuTrackerArgsItem dtItem = new CmfuTrackerArgsItem("dt", "bookid");
        CmfuTrackerArgsItem didItem = new CmfuTrackerArgsItem("did", bookId);
        CmfuTrackerArgsItem algrIdItem = new CmfuTrackerArgsItem("algr_id", algId);
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, uiNameItem, dtItem,
                didItem,algrIdItem);
    }

    public static void statisticRecommendDialogSwitchClick(String pdid, String pdt) {
        // Switch click: no book is involved, so only pdt, pdid and uiname "exchange" are added to
        // the type and page.
        String eventCode = "hx_A_freshmanrecommend_exchange";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "exchange");
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, uiNameItem);
    }

    public static void statisticRecommendDialogReceiveClick(String pdid, long bookId, String pdt) {
        // bookId is a long here, unlike the String in the two cover helpers above, and is
        // converted to text for did.
        String eventCode = "hx_A_freshmanrecommend_receive";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "receive");
        CmfuTrackerArgsItem dtItem = new CmfuTrackerArgsItem("dt", "bookid");
        CmfuTrackerArgsItem didItem = new CmfuTrackerArgsItem("did", bookId + "");
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, uiNameItem, dtItem,
                didItem);
    }

    public static void statisticRecommendDialogCloseClick(String pdid, String pdt) {
        // Close click: pdt, pdid and uiname "close" with event_type "A".
        String eventCode = "hx_A_freshmanrecommend_close";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "close");
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, uiNameItem);
    }


    /************* 购书模块 *******************/
    public static void statisticContents(){
        // Catalog page view: the event id alone, with no items.
        String eventCode = "hx_P_contents";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticPay(String bookId){
        // Pay page view with bookid only.
        String eventCode = "hx_P_pay";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem);
    }

    public static void statisticLastPage(String bookId){
        // Last page view with bookid only.
        String eventCode = "hx_P_lastpage";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem);
    }

    public static void statisticBuyChapterSuccess(){
        // Chapter purchase success, event id alone with no items.
        String eventCode = "hx_P_buychaptersuccess";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    /* 书荒 */
    public static void statisticBookShortage() {
        // Book-shortage page view with no items.
        String eventCode = "hx_P_bookshort";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticBookShortageClick(long bid, String algId) {
        // Click on a shortage suggestion; bid becomes the did text and algId is forwarded as
        // given.
        String eventCode = "hx_A_bookshort_bookshort";
        CmfuTrackerArgsItem itemPageName = new CmfuTrackerArgsItem("pagename", "bookshort");
        CmfuTrackerArgsItem itemEventType = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem itemUiName = new CmfuTrackerArgsItem("uiname", "bookshort");
        CmfuTrackerArgsItem itemDid = new CmfuTrackerArgsItem("did", bid + "");
        CmfuTrackerArgsItem itemAlgId = new CmfuTrackerArgsItem("algr_id", algId);
        CmfuTracker.CmfuTracker(eventCode, false, itemPageName, itemEventType, itemUiName, itemDid, itemAlgId);

    }

    public static void statisticBookShortageExposure(boolean hasRemindShow, long bid, String algId) {
        // When hasRemindShow is true the method returns before building any item, so nothing is
        // sent for that call.
        if (hasRemindShow) {
            return;
        }

        String eventCode = "hx_E_bookshort_bookshort";
        CmfuTrackerArgsItem itemPageName = new CmfuTrackerArgsItem("pagename", "bookshort");
        CmfuTrackerArgsItem itemEventType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem itemUiName = new CmfuTrackerArgsItem("uiname", "bookshort");
        CmfuTrackerArgsItem itemDid = new CmfuTrackerArgsItem("did", bid + "");
        CmfuTrackerArgsItem itemAlgId = new CmfuTrackerArgsItem("algr_id", algId);
        CmfuTracker.CmfuTracker(eventCode, false, itemPageName, itemEventType, itemUiName, itemDid, itemAlgId);

    }

    public static void statisticBookShortageAddBook(long bid, int from) {
        // Add-to-shelf from the shortage page. The literals "RC" and "BT" match CATEGORY_RECOMMEND
        // and CATEGORY1_BUTTON; from is sent as rankid, so from 3 gives rankid "3".
        String eventCode = "hx_A_bookshort_addtoshelf";
        CmfuTrackerArgsItem category = new CmfuTrackerArgsItem("category", "RC");
        CmfuTrackerArgsItem category1 = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem bookId = new CmfuTrackerArgsItem("bookid", bid + "");
        CmfuTrackerArgsItem rankId = new CmfuTrackerArgsItem("rankid", from + "");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "bookshort");
        CmfuTracker.CmfuTracker(eventCode, false, category, category1, bookId, rankId, pagename);
    }


    /************签到模块********/

    public static void statisticSignInDetail(){
        // Sign-in detail page view, event id alone.
        String eventCode = "hx_P_usersignin";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticSignIn(){
        // Auto sign-in page view, event id alone.
        String eventCode = "hx_P_autosignin";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticCheckInDialogShow(String pdt) {
        // Check-in dialog view; pdt is forwarded as given.
        String eventCode = "hx_P_checkin";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem pitem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, pitem);
    }

    public static void statisticCheckIn(String pdt) {
        // Check-in click; the check-in clicks here send pagename, uiname and pdt with no
        // event_type.
        String eventCode = "hx_A_checkin_checkin";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "checkin");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticReCheckIn(String pdt) {
        // Patch-check click, same shape as the check-in click.
        String eventCode = "hx_A_checkin_patchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }


    public static void statisticFreeReCheckIn(String pdt) {
        // Free patch-check click, same shape.
        String eventCode = "hx_A_checkin_freepatchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "freepatchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }


    public static void statisticCheckInButtonExposure(String pdt) {
        // The button exposures in this group add event_type "E" ahead of the same pagename, uiname
        // and pdt used by the matching click helpers above.
        String eventCode = "hx_E_checkin_checkin";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "checkin");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui, p);
    }

    public static void statisticReCheckInButtonExposure(String pdt) {
        // Patch-check button exposure, matching statisticReCheckIn.
        String eventCode = "hx_E_checkin_patchcheck";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui, p);
    }

    public static void statisticFreeReCheckInButtonExposure(String pdt) {
        // Free patch-check button exposure, matching statisticFreeReCheckIn.
        String eventCode = "hx_E_checkin_freepatchcheck";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "freepatchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui, p);
    }


    public static void statisticReCheckInDialogButtonExposure() {
        // Patch-check button inside the re-check-in dialog. The event id repeats patchcheck, and
        // unlike the other exposures here no pdt is sent.
        String eventCode = "hx_E_checkin_patchcheck_patchcheck";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui);
    }


    public static void statisticReceiveSignReward(int checkInType, String pdt) {
        // Reward claim: checkInType becomes the dt text, so type 2 gives dt "2".
        String eventCode = "hx_A_checkin_claim";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "claim");
        CmfuTrackerArgsItem dt = new CmfuTrackerArgsItem("dt", checkInType + "");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, dt, p);

    }

    public static void statisticSignRewardClick(String pdt) {
        // Click on an already-checked reward, with uiname "checked".
        String eventCode = "hx_A_checkin_checked";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "checked");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticSignRemindSwitch(int checkInType, String pdt) {
        // Reminder switch; like statisticReceiveSignReward it sends checkInType as dt.
        String eventCode = "hx_A_checkin_claimswitch";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "claimswitch");
        CmfuTrackerArgsItem dt = new CmfuTrackerArgsItem("dt", checkInType + "");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, dt, p);

    }

    public static void statisticSignWelfareClick(String pdt) {
        // Daily task click from the check-in page.
        String eventCode = "hx_A_checkin_dailytask";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "dailytask");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticSignBoyClick(String url, String pdt) {
        // The local named ct carries the dt key with the fixed text "boyurl"; the url argument
        // goes to did as given.
        String eventCode = "hx_A_checkin_mybf";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "mybf");
        CmfuTrackerArgsItem ct = new CmfuTrackerArgsItem("dt", "boyurl");
        CmfuTrackerArgsItem did = new CmfuTrackerArgsItem("did", url);
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, ct, did, p);
    }

    public static void statisticSignBoyWordsClick(String url, String pdt) {
        // Same shape as statisticSignBoyClick with dt "wordsurl" and uiname "mybfwords".
        String eventCode = "hx_A_checkin_mybfwords";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "mybfwords");
        CmfuTrackerArgsItem ct = new CmfuTrackerArgsItem("dt", "wordsurl");
        CmfuTrackerArgsItem did = new CmfuTrackerArgsItem("did", url);
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, ct, did, p);
    }

    public static void statisticNoMoreRewardSignShareClick(String pdt) {
        // Share click from the check-in page with pdt.
        String eventCode = "hx_A_checkin_share";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "share");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticSignPopWindowShareClick() {
        // Share from the check-in pop-up; no pdt is sent, unlike
        // statisticNoMoreRewardSignShareClick.
        String eventCode = "hx_A_checkin_checked_share";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "share");
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui);
    }

    public static void statisticReCheckInDialogShow() {
        // Page view of the re-check-in dialog; its id has the extra patchcheck part, and only
        // pagename is sent.
        String eventCode = "hx_P_checkin_patchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTracker.CmfuTracker(eventCode, false, pagename);
    }

    public static void statisticReCheckInClick() {
        // Patch-check click inside the dialog, with the doubled patchcheck in its id.
        String eventCode = "hx_A_checkin_patchcheck_patchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui);
    }

    public static void statisticSignShareShow() {
        // Share picture page view with pagename only.
        String eventCode = "hx_P_sharepicture";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "sharepicture");
        CmfuTracker.CmfuTracker(eventCode, false, pagename);
    }


    public static void statisticReaderShowMenu(String bookId, String chapterId){
        // The numbered reader events start here: each sends hx_R plus a two-digit number, with no
        // pagename or event_type. Most carry bookid and ccid as given.
        String eventCode = "hx_R01";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderCatalog(String bookId, String chapterId){
        // Catalog opened from the reader menu.
        String eventCode = "hx_R02";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderDownload(String bookId, String chapterId){
        // Download from the reader menu.
        String eventCode = "hx_R03";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderBack(String bookId, String chapterId){
        // Back from the reader menu.
        String eventCode = "hx_R04";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderGlobalSetting(String bookId, String chapterId){
        // Global settings from the reader menu.
        String eventCode = "hx_R05";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderPagerStyle(String bookId, String chapterId, String otherData){
        // Page-style change adds the caller's otherData under other.
        String eventCode = "hx_R06";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem, otherItem);
    }

    public static void statisticReaderFont(String otherData){
        // Font change: only the other item, with no book or chapter.
        String eventCode = "hx_R07";
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false , otherItem);
    }

    public static void statisticReaderModeChange( String bookId, String chapterId){
        // Mode change with bookid and ccid.
        String eventCode = "hx_R08";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderListenBook( String bookId, String chapterId){
        // Listen action with bookid and ccid.
        String eventCode = "hx_R09";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderMore( String bookId, String chapterId){
        // More action with bookid and ccid.
        String eventCode = "hx_R10";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }


    public static void statisticReaderComment( String bookId, String chapterId){
        // Comment action with bookid and ccid.
        String eventCode = "hx_R11";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderSubscriptions( String bookId, String chapterId){
        // Subscriptions action with bookid and ccid.
        String eventCode = "hx_R12";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderUpdateRemind( String bookId, String chapterId){
        // Update reminder action with bookid and ccid.
        String eventCode = "hx_R13";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderReport( String bookId, String chapterId){
        // Report action with bookid and ccid.
        String eventCode = "hx_R14";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderNext(){
        // The next-page and previous-page events carry no items at all.
        String eventCode = "hx_R15";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticReaderPre(){
        String eventCode = "hx_R16";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticReaderBrightness( String chapterId, String otherData){
        // Brightness: ccid and other only, no bookid.
        String eventCode = "hx_R17";
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false ,chapterIdItem, otherItem);
    }

    public static void statisticReaderWordSize( String chapterId, String otherData){
        // Word size: the same two items as brightness.
        String eventCode = "hx_R18";
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false ,chapterIdItem, otherItem);
    }

    public static void statisticReaderBackground( String bookId, String chapterId, String otherData){
        // Background change: bookid, ccid and other.
        String eventCode = "hx_R19";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem, otherItem);
    }

    public static void statisticBuyStart( String bookId, String chapterId){
        // Purchase start and purchase success use hx_R21 and hx_R22, each with bookid and ccid.
        String eventCode = "hx_R21";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticBuySuccess( String bookId, String chapterId){
        String eventCode = "hx_R22";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    /**
     * 书籍内充值页，打点触发
     */
    public static void statisticRecharge(String bookId, String ccId) {
        // Recharge event inside a book; ccId goes under ccid.
        CmfuTracker.CmfuTracker("hx_R23", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId));
    }

    /**
     * 添加更新提醒，打点触发
     */
    public static void statisticRemindAdd(String bookId, String ccId) {
        // Update reminder added, with bookid and ccid.
        CmfuTracker.CmfuTracker("hx_R24", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId));
    }

    /**
     * 更新提醒设置页，打点触发
     */
    public static void statisticRemindAddSelect(String bookId, String ccId) {
        // Update reminder settings page, with bookid and ccid.
        CmfuTracker.CmfuTracker("hx_R25", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId));
    }

    /**
     * 阅读页广告点击
     */
    public static void statisticAdClick(String bookId, String ccId) {
        // Reader ad click with the word-valued event_type "click", as in the book-end family.
        CmfuTracker.CmfuTracker("hx_A_reader_AD", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId),
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"));
    }

    /**
     * 阅读广告页展示广告
     */
    public static void statisticAdShow(String bookId, String adId, String url) {
        // Ad shown: no pagename or category1, unlike the close, skip and jump helpers below, which
        // add category1 "AD" and pagename "readadv".
        CmfuTracker.CmfuTracker("hx_P_readadv_showAD", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("adid", adId),
                new CmfuTrackerArgsItem("url", url));
    }

    /**
     * 阅读广告页点击关闭广告
     */
    public static void statisticAdClose(String bookId, String adId) {
        // category1 is written as the literal "AD", the same text as CATEGORY1_AD.
        CmfuTracker.CmfuTracker("hx_A_readadv_closeAD", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("category1", "AD"),
                new CmfuTrackerArgsItem("pagename", "readadv"),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 阅读广告页点击跳过
     */
    public static void statisticAdSkip(String bookId, String adId) {
        // Skip click on the ad page; same items as the close.
        CmfuTracker.CmfuTracker("hx_A_readadv_skipAD", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("category1", "AD"),
                new CmfuTrackerArgsItem("pagename", "readadv"),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 阅读广告页点击跳转
     */
    public static void statisticAdJump(String bookId, String adId) {
        // Jump click on the ad page; same items as the close.
        CmfuTracker.CmfuTracker("hx_A_readadv_jumpAD", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("category1", "AD"),
                new CmfuTrackerArgsItem("pagename", "readadv"),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 广告弹窗内容页
     */
    public static void statisticAdPopupShow(String bookId, String adId) {
        // Pop-up view with bookid and adid only.
        CmfuTracker.CmfuTracker("hx_P_adpopup", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 广告弹窗内容页点击关闭
     */
    public static void statisticAdPopupClose(String bookId, String adId) {
        // Pop-up close with category1 "AD" and pagename "adpopup".
        CmfuTracker.CmfuTracker("hx_A_adpopup_close", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("category1", "AD"),
                new CmfuTrackerArgsItem("pagename", "adpopup"),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 广告弹窗内容页点击跳转
     */
    public static void statisticAdPopupContinue(String bookId, String adId) {
        // Pop-up continue, same items as the close.
        CmfuTracker.CmfuTracker("hx_A_adpopup_continue", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("category1", "AD"),
                new CmfuTrackerArgsItem("pagename", "adpopup"),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 开屏广告点击 事件上报
     */
    public static void statisticClickWithSplash(String cli_url, String adid) {
        // Splash ad click: cli_url and adid are built first and appended after category1 and
        // pagename.
        CmfuTrackerArgsItem cli = new CmfuTrackerArgsItem("cli_url", cli_url);
        CmfuTrackerArgsItem ad_id = new CmfuTrackerArgsItem("adid", adid);
        CmfuTracker.CmfuTracker("hx_A_splash_splashView", false,
                new CmfuTrackerArgsItem("category1", "AD"),
                new CmfuTrackerArgsItem("pagename", "splash"),
                cli,
                ad_id);
    }

    /**
     * 添加书籍插入数据库失败
     */
    public static void statisticBookInsertDBFailed(long qdBookId, String bookName) {
        // Insert failure goes to Beacon instead of CmfuTracker. qdBookId becomes text, the user
        // guid is read from QDUserManager at call time and converted with + "", and bookName is
        // stored as given, so a null name is put into the HashMap as a null value.
        Map<String, String> maps = new HashMap<>();
        maps.put("qdBookId", qdBookId + "");
        maps.put("guid", QDUserManager.getInstance().getYWGuid() + "");
        maps.put("bookName", bookName);
        BeaconReportManager.getInstance().onBeaconReport("book_insert_db_failed", true, maps, false);
    }

    /**
     * 添加书籍插入数据库失败(已存在)
     */
    public static void statisticBookInsertDBFailedWithExist(long qdBookId, String bookName) {
        // The same map as statisticBookInsertDBFailed under a separate event name, so the two
        // failure kinds are reported apart.
        Map<String, String> maps = new HashMap<>();
        maps.put("qdBookId", qdBookId + "");
        maps.put("guid", QDUserManager.getInstance().getYWGuid() + "");
        maps.put("bookName", bookName);
        BeaconReportManager.getInstance().onBeaconReport("book_insert_db_failed_exist", true, maps, false);
    }

    /**
     * 信息流曝光统计
     */
    public static void statisticIntelligenceExposure(boolean isFirst, String params) {
        // No report for the first exposure: isFirst true returns at once.
        if (isFirst) {
            return;
        }
        // Empty or null params also skip the report. Tracker.track is called with no separate id
        // here, so the event name travels as an item with key "event"; the guid goes under the
        // second item's key and params under stat_params.
        if (!TextUtils.isEmpty(params)) {
            Tracker.track(false,
                    new TrackerArgsItem("event", "event_feed_exposure"),
                    new TrackerArgsItem("QQ", QDUserManager.getInstance().getYWGuid() + ""),
                    new TrackerArgsItem("stat_params", params));

        }
    }

    /**
     * 信息流点击统计
     */
    public static void statisticIntelligenceClick(String params) {
        // Click report: unlike the exposure it has no first-time flag, and only empty or null
        // params skip it.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        Tracker.track(false,
                new TrackerArgsItem("event", "event_feed_click"),
                new TrackerArgsItem("QQ", QDUserManager.getInstance().getYWGuid() + ""),
                new TrackerArgsItem("stat_params", params));
    }

    /**
     * 用于标识书籍下载卡弹窗曝光
     * hx.P.downloadcard
     */
    public static void statisticDownloadcardShow() {
        // Each download-card exposure sends its event id with no items, while each matching click
        // adds category1 "BT" and pagename "downloadcard".
        CmfuTracker.CmfuTracker("hx_P_downloadcard", false);
    }

    /**
     * 用于标识书籍下载卡弹窗--“收藏书籍”按钮曝光
     * hx.E.downloadcard.subscribe
     */
    public static void statisticDownloadcardSubscribeBtnShow() {
        CmfuTracker.CmfuTracker("hx_E_downloadcard_subscribe", false);
    }

    /**
     * 用于标识书籍下载卡弹窗“收藏书籍”按钮点击
     * hx.A.downloadcard.subscribe
     */
    public static void statisticDownloadcardSubscribeBtnClick() {
        // Subscribe button click with category1 "BT".
        CmfuTracker.CmfuTracker("hx_A_downloadcard_subscribe", false,
                new CmfuTrackerArgsItem("category1", "BT"),
                new CmfuTrackerArgsItem("pagename", "downloadcard"));
    }

    /**
     * 用于标识书籍下载卡弹窗--免费月票按钮曝光
     * hx.E.downloadcard.freeticket
     */
    public static void statisticDownloadcardFreeticketShow() {
        CmfuTracker.CmfuTracker("hx_E_downloadcard_freeticket", false);
    }

    /**
     * 用于标识书籍下载卡弹窗--免费月票按钮点击
     * hx.A.downloadcard.freeticket
     */
    public static void statisticDownloadcardFreeticketBtnClick() {
        // Free ticket click with category1 "BT".
        CmfuTracker.CmfuTracker("hx_A_downloadcard_freeticket", false,
                new CmfuTrackerArgsItem("category1", "BT"),
                new CmfuTrackerArgsItem("pagename", "downloadcard"));
    }

    /**
     * 用于标识书籍下载卡弹窗--免费开通会员按钮曝光
     * hx.E.downloadcard.joinmembershipfree
     */
    public static void statisticDownloadcardJoinmembershipfreeBtnShow() {
        CmfuTracker.CmfuTracker("hx_E_downloadcard_joinmembershipfree", false);
    }

    /**
     * 用于标识书籍下载卡弹窗--免费开通会员按钮点击
     * hx.A.downloadcard.joinmembershipfree
     */
    public static void statisticDownloadcardJoinmembershipfreeBtnClick() {
        // Free membership click with category1 "BT".
        CmfuTracker.CmfuTracker("hx_A_downloadcard_joinmembershipfree", false,
                new CmfuTrackerArgsItem("category1", "BT"),
                new CmfuTrackerArgsItem("pagename", "downloadcard"));
    }

    /**
     * 用于标识书籍下载卡弹窗--“75折开通”按钮曝光
     * hx.E.downloadcard.joinmembership75discount
     */
    public static void statisticDownloadcardJoinmembershipDiscountBtnShow() {
        CmfuTracker.CmfuTracker("hx_E_downloadcard_joinmembership75discount", false);
    }

    /**
     * 用于标识书籍下载卡弹窗--“75折开通”按钮点击
     * hx.A.downloadcard.joinmembership75discount
     */
    public static void statisticDownloadcardJoinmembershipDiscountBtnClick() {
        // Discount membership click with category1 "BT".
        CmfuTracker.CmfuTracker("hx_A_downloadcard_joinmembership75discount", false,
                new CmfuTrackerArgsItem("category1", "BT"),
                new CmfuTrackerArgsItem("pagename", "downloadcard"));
    }

    /**
     * 书架 bitmap 已被回收时上报
     */
    public static void statisticBookStorageBitmapRecycled() {
        // Beacon event with only the guid; the event name is the rest of the message.
        Map<String, String> maps = new HashMap<>();
        maps.put("guid", QDUserManager.getInstance().getYWGuid() + "");
        BeaconReportManager.getInstance().onBeaconReport("bookstorage_bitmap_recycled", true, maps, false);
    }

    /**
     * 统计获取GPS位置耗时
     *
     * @param spend ms
     */
    public static void statisticGetGPSLocationSpendTime(long spend) {
        // spend is the time in milliseconds given by the caller, sent as text with the guid and
        // the device model string from Build.MODEL.
        Map<String, String> maps = new HashMap<>();
        maps.put("spend", "" + spend);
        maps.put("guid", QDUserManager.getInstance().getYWGuid() + "");
        maps.put("model", Build.MODEL);
        BeaconReportManager.getInstance().onBeaconReport("gps_location_spend_time", true, maps, false);
    }

    /**
     * 必看弹窗 曝光
     */
    public static void statisticShowMustPopupDialog(String bookId, String creativeId, int extend) {
        // An empty or null creativeId returns before any item is built, so this view is never
        // reported without a creative id.
        if (TextUtils.isEmpty(creativeId))
            return;
        // extend1 is the raw int as text: extend 2 gives "2".
        CmfuTracker.CmfuTracker("hx_P_bikandan", false,
                new CmfuTrackerArgsItem("pagename", "bikandan"),
                new CmfuTrackerArgsItem("event_type", "open"),
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("creativeid", creativeId),
                new CmfuTrackerArgsItem("extend1", extend + ""));
    }

    /**
     * 必看弹窗 点击
     */
    public static void statisticClickMustPopupDialog(String bookId, String creativeId, int extend) {
        // The same creativeId guard as the view above.
        if (TextUtils.isEmpty(creativeId))
            return;
        CmfuTracker.CmfuTracker("hx_A_bikandan", false,
                new CmfuTrackerArgsItem("pagename", "bikandan"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("creativeid", creativeId),
                new CmfuTrackerArgsItem("extend1", extend + ""));
    }

    /**
     * 必看弹窗 关闭
     */
    public static void statisticCloseMustPopupDialog(String bookId, String creativeId, int extend) {
        // The same creativeId guard as the view and click above.
        if (TextUtils.isEmpty(creativeId))
            return;
        // Unlike the view and click above, extend1 here goes through parseEmotionABTextId, so
        // extend 2 is sent as "P3" and extend 0 as "P1".
        CmfuTracker.CmfuTracker("hx_A_bikandan_close", false,
                new CmfuTrackerArgsItem("pagename", "bikandan"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("creativeid", creativeId),
                new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(extend)));
    }

    /**
     * 阅读器，长按段落，上报AB参数
     */
    public static void statisticLongPressForComment(long bookId, long ccId, long paragraphId, int index) {//hx.A.reader.paragraph.longpress
        // Long-press on a paragraph. index is turned into a P label by parseEmotionABTextId, so 0
        // gives "P1" and 1 gives "P2"; the three ids are longs converted to text.
        CmfuTracker.CmfuTracker("hx_A_reader_paragraph_longpress", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("ccid", ccId + ""),
                new CmfuTrackerArgsItem("paragraphid", paragraphId + ""),
                new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index)));
    }

    /**
     * 阅读页气泡点击
     */
    public static void statisticClickBubbles(long bookId, long ccId, long paragraphId, String bubbleId) {// hx.A.reader.paragraphtailbubble
        // Bubble tap: bubbleId is sent as given in extend1, not mapped.
        CmfuTracker.CmfuTracker("hx_A_reader_paragraphtailbubble", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("ccid", ccId + ""),
                new CmfuTrackerArgsItem("paragraphid", paragraphId + ""),
                new CmfuTrackerArgsItem("extend1", bubbleId));
    }

    /**
     * 点击弹出表情包弹窗
     */
    public static void statisticClickEmotionBubbles(long bookId, long ccId, long paragraphId) { // hx.A.reader.emotionbar.emotion1
        // extend1 is the fixed "P2" here rather than computed from an index.
        CmfuTracker.CmfuTracker("hx_A_reader_emotionbar_emotion1", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("ccid", ccId + ""),
                new CmfuTrackerArgsItem("paragraphid", paragraphId + ""),
                new CmfuTrackerArgsItem("extend1", "P2"));
    }

    /**
     * 点击评论按钮，上报AB参数
     */
    public static void statisticClickCommentBubbles(long bookId, long ccId, long paragraphId, int index) { // hx.A.reader.emotionbar.comment
        // Comment button in the emotion bar; extend1 comes from parseEmotionABTextId(index).
        CmfuTracker.CmfuTracker("hx_A_reader_emotionbar_comment", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "click"),
                new CmfuTrackerArgsItem("bookid", bookId + ""),
                new CmfuTrackerArgsItem("ccid", ccId + ""),
                new CmfuTrackerArgsItem("paragraphid", paragraphId + ""),
                new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index)));
    }

    /**
     * 表情包点击
     */
    public static void statisticClickMoji(boolean isCommentList, long bookId, long ccId, long paragraphId, int emotionId, int index) {// hx.A.reader.emojibar.emotionclick
        // The six shared items are built once and reused in whichever branch runs. emotionId 3
        // becomes mojiid "sweet" and index 2 becomes extend1 "P3".
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        // isCommentList picks both the event id and the pagename: true gives the
        // paragraphcommentlist pair, false the reader pair. Only the first item differs between
        // the branches.
        if (isCommentList) {
            CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emojibar_emotionclick", false,
                    new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        } else {
            CmfuTracker.CmfuTracker("hx_A_reader_emojibar_emotionclick", false,
                    new CmfuTrackerArgsItem("pagename", "reader"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        }
    }

    /**
     * 快速连续表情包点击
     */
    public static void statisticFastClickMoji(boolean isCommentList, long bookId, long ccId, long paragraphId, int emotionId, int index) {// hx.A.reader.emojibar.emotionserialclick
        // Rapid repeated taps with the same item set as statisticClickMoji. In the comment-list
        // branch the event id has no emojibar part, unlike the reader branch and the other helpers
        // in this group.
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        if (isCommentList) {
            CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emotionserialclick", false,
                    new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        } else {
            CmfuTracker.CmfuTracker("hx_A_reader_emojibar_emotionserialclick", false,
                    new CmfuTrackerArgsItem("pagename", "reader"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        }
    }

    /**
     * 长按表情包（2秒）
     */
    public static void statisticLongClickMoji2s(boolean isCommentList, long bookId, long ccId, long paragraphId, int emotionId, int index) { // hx.A.reader.emojibar.emotionlongpress2s
        // Two-second long press: the same items as statisticClickMoji, told apart only by event
        // id.
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        if (isCommentList) {
            CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emojibar_emotionlongpress2s", false,
                    new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        } else {
            CmfuTracker.CmfuTracker("hx_A_reader_emojibar_emotionlongpress2s", false,
                    new CmfuTrackerArgsItem("pagename", "reader"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        }
    }

    /**
     * 长按表情包（4秒）
     */
    public static void statisticLongClickMoji4s(boolean isCommentList, long bookId, long ccId, long paragraphId, int emotionId, int index) {// hx.A.reader.emojibar.emotionlongpress4s
        // Four-second long press: the same items again, with its own pair of ids.
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        if (isCommentList) {
            CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emojibar_emotionlongpress4s", false,
                    new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        } else {
            CmfuTracker.CmfuTracker("hx_A_reader_emojibar_emotionlongpress4s", false,
                    new CmfuTrackerArgsItem("pagename", "reader"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        }
    }

    /**
     * 长按表情包超过4秒
     *
     * @param interval 长按时长
     */
    public static void statisticLongClickMojiOver4s(boolean isCommentList, long bookId, long ccId, long paragraphId, int emotionId, int index, long interval) {// hx.A.reader.emojibar.emotionlongpressover4s
        // The over-four-second press adds mojitime_interval, the caller's interval as text, so
        // interval 5200 gives "5200".
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        CmfuTrackerArgsItem pair11 = new CmfuTrackerArgsItem("mojitime_interval", interval + "");
        // pair11 is placed before pair10 in both branches, so the interval item precedes extend1.
        if (isCommentList) {
            CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emojibar_emotionlongpressover4s", false,
                    new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair11,
                    pair10);
        } else {
            CmfuTracker.CmfuTracker("hx_A_reader_emojibar_emotionlongpressover4s", false,
                    new CmfuTrackerArgsItem("pagename", "reader"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair11,
                    pair10);
        }
    }

    /**
     * 表情包取消
     */
    public static void statisticCancelMoji(boolean isCommentList, long bookId, long ccId, long paragraphId, int emotionId, int index) {// hx.A.reader.emojibar.emotioncancel
        // Cancel of a chosen emotion: the same items and branch choice as statisticClickMoji.
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        if (isCommentList) {
            CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emojibar_emotioncancel", false,
                    new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        } else {
            CmfuTracker.CmfuTracker("hx_A_reader_emojibar_emotioncancel", false,
                    new CmfuTrackerArgsItem("pagename", "reader"),
                    pair5,
                    pair6,
                    pair7,
                    pair8,
                    pair9,
                    pair10);
        }
    }

    /**
     * 阅读器表情栏关闭
     */
    public static void statisticCloseMojiBar(long bookId, long id, long paragrphId, int t, int ab) {
        // Reader emotion bar close; the parameter named id is sent as ccid and t is mapped through
        // parseEmotionId, so t 4 gives mojiid "cry".
        CmfuTracker.CmfuTracker("hx_A_reader_emojibar_close",false,
                new CmfuTrackerArgsItem("pagename","reader"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("ccid",""+id),
                new CmfuTrackerArgsItem("paragraphid",""+paragrphId),
                new CmfuTrackerArgsItem("mojiid",parseEmotionId(t)),
                new CmfuTrackerArgsItem("extend1",parseEmotionABTextId(ab)));
    }

    /**
     * 段评列表表情栏关闭
     */
    public static void statisticCloseparagraphcommentlist(long bookId, long id, long paragrphId, int t, int ab) {
        // Comment-list version of the close above with its own id and pagename; the same mapping
        // of t and ab.
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_emojibar_close",false,
                new CmfuTrackerArgsItem("pagename","paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("ccid",""+id),
                new CmfuTrackerArgsItem("paragraphid",""+paragrphId),
                new CmfuTrackerArgsItem("mojiid",parseEmotionId(t)),
                new CmfuTrackerArgsItem("extend1",parseEmotionABTextId(ab)));
    }

    /**
     * 段评列表顶部表情tab点击
     */
    public static void statisticParagraphCommentlistTopEmojiTabClick(long bookId, int t) {
        // pagename is "commentlist" here although the event id contains paragraphcommentlist; t
        // maps through parseEmotionId, and any value outside 2 to 6 gives "papapa".
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_topEmoji",false,
                new CmfuTrackerArgsItem("pagename","commentlist"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("mojiid",parseEmotionId(t)));
    }

    /**
     * 点击提交按钮上报（点击）
     */
    public static void statisticSubmitComment(long bookId, long chapterid, long paragrphId, int ab) {
        // Comment submit: ab maps to a P label, so ab 3 gives extend1 "P4".
        CmfuTracker.CmfuTracker("hx_A_comment_submit",false,
                new CmfuTrackerArgsItem("pagename","comment"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("ccid",""+chapterid),
                new CmfuTrackerArgsItem("paragraphid",""+paragrphId),
                new CmfuTrackerArgsItem("extend1",parseEmotionABTextId(ab)));
    }

    /**
     * 阅读器购买页曝光
     */
    public static void statistic48VipChapterExposure(long bookId, long chapterid, int ab) {
        // Purchase page view: bookId goes under pdid, and ab under extend1 as raw text rather than
        // a P label.
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename","reader");
        CmfuTrackerArgsItem pdt = new CmfuTrackerArgsItem("pdt","reader");
        CmfuTrackerArgsItem bookId2 = new CmfuTrackerArgsItem("pdid",""+bookId);
        CmfuTracker.CmfuTracker("hx_P_reader_purchase",false,
                pagename,
                new CmfuTrackerArgsItem("extend1",""+ab),
                pdt,
                bookId2);
    }

    /**
     * 阅读器付费章节各入口曝光，which 决定上报的事件
     */
    public static void statisticShowVipChapterInfo(long bookId, long chapterid, int which, int ab) {
        // The four common items are built before the branch, and most branches send just these.
        // Branch 4 reuses only pagename and sends its own set instead.
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename","reader");
        CmfuTrackerArgsItem eventType = new CmfuTrackerArgsItem("event_type","impression");
        CmfuTrackerArgsItem bookId2 = new CmfuTrackerArgsItem("bookid",""+bookId);
        CmfuTrackerArgsItem chapterId = new CmfuTrackerArgsItem("ccid",""+chapterid);
        // which selects the event id: 1 loginFree, 2 loginSubscribe, 3 subscribebook, 4
        // subscribechapter, 5 firshRecharge, 6 recharge, 7 to 9 the recharge6, recharge12 and
        // recharge30 ids, 10 AD, 12 to 14 the free-ticket ids, 15 and 16 the membership ids, 17
        // autoSubscribeNext. Any other value, such as 0, 11 or 18, matches no branch and sends
        // nothing.
        if(which==1){
            CmfuTracker.CmfuTracker("hx_E_reader_loginFree",false,
                    pagename,eventType,
                    bookId2,chapterId
                    );
        }else if(which==2){
            CmfuTracker.CmfuTracker("hx_E_reader_loginSubscribe",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==3){
            CmfuTracker.CmfuTracker("hx_E_reader_subscribebook",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==4){
            // This branch uses the letter "E" as event_type instead of "impression", puts bookId
            // under pdid and chapterid under col, and adds pdt "readerchbegin", uiname and ab as
            // extend1.
            CmfuTracker.CmfuTracker("hx_E_reader_subscribechapter",false,
                    pagename,
                    new CmfuTrackerArgsItem("event_type","E"),
                    new CmfuTrackerArgsItem("pdid",""+bookId),
                    new CmfuTrackerArgsItem("col",""+chapterid),
                    new CmfuTrackerArgsItem("pdt","readerchbegin"),
                    new CmfuTrackerArgsItem("uiname","subscribechapter"),
                    new CmfuTrackerArgsItem("extend1",""+ab));
        }else if(which==5){
            CmfuTracker.CmfuTracker("hx_E_reader_firshRecharge",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==6){
            CmfuTracker.CmfuTracker("hx_E_reader_recharge",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==7){
            // The recharge amount ids have no reader part: "hx_E_recharge6", not
            // "hx_E_reader_recharge6".
            CmfuTracker.CmfuTracker("hx_E_recharge6",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==8){
            CmfuTracker.CmfuTracker("hx_E_recharge12",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==9){
            CmfuTracker.CmfuTracker("hx_E_recharge30",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==10){
            CmfuTracker.CmfuTracker("hx_E_reader_AD",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==12){
            // which 12, 13 and 14 are the only shared-item branches that also send ab, as extend1
            // text.
            CmfuTracker.CmfuTracker("hx_E_reader_hasUseableFreeTicket",false,
                    pagename,eventType,
                    bookId2,chapterId,new CmfuTrackerArgsItem("extend1",""+ab)
            );
        }else if(which==13){
            CmfuTracker.CmfuTracker("hx_E_reader_hasUnuseableFreeTicket",false,
                    pagename,eventType,
                    bookId2,chapterId,new CmfuTrackerArgsItem("extend1",""+ab)
            );
        }else if(which==14){
            CmfuTracker.CmfuTracker("hx_E_reader_noFreeTicket",false,
                    pagename,eventType,
                    bookId2,chapterId,new CmfuTrackerArgsItem("extend1",""+ab)
            );
        }else if(which==15){
            CmfuTracker.CmfuTracker("hx_E_reader_joinmembership75discount",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==16){
            CmfuTracker.CmfuTracker("hx_E_reader_joinmembershipfree",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==17){
            CmfuTracker.CmfuTracker("hx_E_reader_autoSubscribeNext",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }
    }

    /**
     * 阅读器付费章节各入口点击，which 决定上报的事件
     */
    public static void statisticClickVipChapterInfo(long bookId, long chapterid, int which, int ab) {
        // Click counterpart of statisticShowVipChapterInfo: the same which mapping, where values
        // without a branch send nothing, with event_type "click" and A ids.
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename","reader");
        CmfuTrackerArgsItem eventType = new CmfuTrackerArgsItem("event_type","click");
        CmfuTrackerArgsItem bookId2 = new CmfuTrackerArgsItem("bookid",""+bookId);
        CmfuTrackerArgsItem chapterId = new CmfuTrackerArgsItem("ccid",""+chapterid);
        if(which==1){
            CmfuTracker.CmfuTracker("hx_A_reader_loginFree",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==2){
            CmfuTracker.CmfuTracker("hx_A_reader_loginSubscribe",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==3){
            CmfuTracker.CmfuTracker("hx_A_reader_subscribebook",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==4){
            // As in the exposure, which 4 sends its own set, here with event_type "A"; uiname
            // comes before pdt in this one.
            CmfuTracker.CmfuTracker("hx_A_reader_subscribechapter",false,
                    pagename,
                    new CmfuTrackerArgsItem("event_type","A"),
                    new CmfuTrackerArgsItem("pdid",""+bookId),
                    new CmfuTrackerArgsItem("col",""+chapterid),
                    new CmfuTrackerArgsItem("uiname","subscribechapter"),
                    new CmfuTrackerArgsItem("pdt","readerchbegin"),
                    new CmfuTrackerArgsItem("extend1",""+ab)
                    );
        }else if(which==5){
            CmfuTracker.CmfuTracker("hx_A_reader_firshRecharge",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==6){
            CmfuTracker.CmfuTracker("hx_A_reader_recharge",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==7){
            // The click recharge ids also lack the reader part, as in the exposure.
            CmfuTracker.CmfuTracker("hx_A_recharge6",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==8){
            CmfuTracker.CmfuTracker("hx_A_recharge12",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==9){
            CmfuTracker.CmfuTracker("hx_A_recharge30",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==10){
            CmfuTracker.CmfuTracker("hx_A_reader_AD",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==12){
            // The click free-ticket branches add ab as extend1, like the exposure.
            CmfuTracker.CmfuTracker("hx_A_reader_hasUseableFreeTicket",false,
                    pagename,eventType,
                    bookId2,chapterId,new CmfuTrackerArgsItem("extend1",""+ab)
            );
        }else if(which==13){
            CmfuTracker.CmfuTracker("hx_A_reader_hasUnuseableFreeTicket",false,
                    pagename,eventType,
                    bookId2,chapterId,new CmfuTrackerArgsItem("extend1",""+ab)
            );
        }else if(which==14){
            CmfuTracker.CmfuTracker("hx_A_reader_noFreeTicket",false,
                    pagename,eventType,
                    bookId2,chapterId,new CmfuTrackerArgsItem("extend1",""+ab)
            );
        }else if(which==15){
            CmfuTracker.CmfuTracker("hx_A_reader_joinmembership75discount",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==16){
            CmfuTracker.CmfuTracker("hx_A_reader_joinmembershipfree",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }else if(which==17){
            CmfuTracker.CmfuTracker("hx_A_reader_autoSubscribeNext",false,
                    pagename,eventType,
                    bookId2,chapterId
            );
        }
    }

    /**
     * 精选页书籍（bookcover）曝光，present 为 true 时不上报
     */
    public static void statisticRecommendPageBookExposure(boolean present, long bookId, int col, String pdid) {
        // present true returns before sending anything.
        if(present){
            return;
        }
        // col is the int position as text; did is the book id and dt the fixed text "bookid".
        CmfuTracker.CmfuTracker("hx_E_bookstore_recommend_bookcover",false,
                new CmfuTrackerArgsItem("event_type","E"),
                new CmfuTrackerArgsItem("pagename","bookstore_recommend"),
                new CmfuTrackerArgsItem("pdt","bookstore"),
                new CmfuTrackerArgsItem("pdid",pdid),
                new CmfuTrackerArgsItem("col",""+col),
                new CmfuTrackerArgsItem("uiname","bookcover"),
                new CmfuTrackerArgsItem("dt","bookid"),
                new CmfuTrackerArgsItem("did",""+bookId)
        );
    }

    /**
     * 精选页书籍（bookcover）点击
     */
    public static void statisticRecommendPageBookClick(long bookId, String pdid, int position) {
        // The click takes the slot as position and sends it under col, matching the col key of the
        // exposure.
        CmfuTracker.CmfuTracker("hx_A_bookstore_recommend_bookcover",false,
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("pagename","bookstore_recommend"),
                new CmfuTrackerArgsItem("pdt","bookstore"),
                new CmfuTrackerArgsItem("pdid",pdid),
                new CmfuTrackerArgsItem("col",""+position),
                new CmfuTrackerArgsItem("uiname","bookcover"),
                new CmfuTrackerArgsItem("dt","bookid"),
                new CmfuTrackerArgsItem("did",""+bookId)
        );
    }

    /**
     * 精选页换一换点击
     */
    public static void statisticRecommendPageRefreshClick(String col, String pdid) {
        // Refresh click: col arrives as a String and is passed as given.
        CmfuTracker.CmfuTracker("hx_A_bookstore_recommend_refresh",false,
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("pagename","bookstore_recommend"),
                new CmfuTrackerArgsItem("pdt","bookstore"),
                new CmfuTrackerArgsItem("pdid",pdid),
                new CmfuTrackerArgsItem("uiname","refresh"),
                new CmfuTrackerArgsItem("col",col));
    }

    /**
     * 阅读器广告展示（展示）
     */
    public static void statisticBookPageAdExposure(long bookId, int abtest) {
        // Reader ad view: the abtest int goes into extend1 as text, and event_type uses the word
        // "open".
        CmfuTracker.CmfuTracker("hx_P_readerad",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","readerad"),
                new CmfuTrackerArgsItem("event_type","open"),
                new CmfuTrackerArgsItem("extend1",""+abtest));
    }

    /**
     * 阅读器广告——免广告（点击）
     */
    public static void  statisticBookPagePicAdsFreeClick(long bookId, int abtest){
        // Ad-free click, same four items with event_type "click".
        CmfuTracker.CmfuTracker("hx_A_readerad_picadsfree",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","readerad"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("extend1",""+abtest));

    }

    /**
     * 阅读器广告——展开广告
     */
    public static void statisticBookPagePicAdsShowClick(long bookId, int abtest){
        // Ad expand click, same four items.
        CmfuTracker.CmfuTracker("hx_A_readerad_picadsshow",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","readerad"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("extend1",""+abtest));

    }

    /**
     * 阅读器广告1s曝光
     */
    public static void statisticBookPagePicAds1sExposure(long bookId, int abtest){
        // Ad shown for one second: event_type "impression".
        CmfuTracker.CmfuTracker("hx_E_readerad_picadsexposure",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","readerad"),
                new CmfuTrackerArgsItem("event_type","impression"),
                new CmfuTrackerArgsItem("extend1",""+abtest));


    }

    /**
     * 浏览记录页面曝光
     */
    public static void statisticBrowserecordsExposure() {
        // Browse records page view with pagename and event_type only.
        CmfuTracker.CmfuTracker("hx_P_browserecords",false,
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","open"));
    }

    /**
     * 浏览记录页面中的书籍曝光
     */
    public static void statisticBrowserecordsBookExposure(long bookId, int rank) {
        // Book in the browse list: rank becomes rankid text and category1 is the literal "B".
        CmfuTracker.CmfuTracker("hx_E_browserecords",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","impression"),
                new CmfuTrackerArgsItem("category1","B"),
                new CmfuTrackerArgsItem("rankid",""+rank));

    }

    /**
     * 浏览记录页面中的书籍点击
     */
    public static void statisticBrowserecordsBookClick(long bookId, int rank) {
        // Click twin of the browse-list exposure.
        CmfuTracker.CmfuTracker("hx_A_browserecords",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("category1","B"),
                new CmfuTrackerArgsItem("rankid",""+rank));

    }

    //加入书架
    public static void statisticBrowserecordsBookAddToShelfClick(long bookId) {
        // Add-to-shelf from browse records, with bookid, page and type.
        CmfuTracker.CmfuTracker("hx_A_browserecords_addtoshelf",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    //马上阅读
    public static void statisticBrowserecordsBookReadClick(long bookId) {
        // Read-now from browse records, with bookid, page and type.
        CmfuTracker.CmfuTracker("hx_A_browserecords_read",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    /**
     * 订阅记录页面整体曝光
     */
    public static void statisticSubscriberecordsExposure() {
        // The subscription records helpers mirror the browse records ones above with pagename
        // "subscriberecords".
        CmfuTracker.CmfuTracker("hx_P_subscriberecords",false,
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","open"));
    }

    /**
     * 订阅记录页面书籍曝光
     */
    public static void statisticSubscriberecordsBookExposure(long bookId, int rank) {
        // Book in the subscription list, rank as rankid.
        CmfuTracker.CmfuTracker("hx_E_subscriberecords",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","impression"),
                new CmfuTrackerArgsItem("category1","B"),
                new CmfuTrackerArgsItem("rankid",""+rank));
    }

    /**
     * 订阅记录页面书籍点击
     */
    public static void statisticSubscriberecordsBookClick(long bookId, int rank) {
        // Click twin of the subscription-list exposure.
        CmfuTracker.CmfuTracker("hx_A_subscriberecords",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("category1","B"),
                new CmfuTrackerArgsItem("rankid",""+rank));

    }

    //加入书架
    public static void statisticSubscriberecordsBookAddToShelfClick(long bookId) {
        // Add-to-shelf from subscription records.
        CmfuTracker.CmfuTracker("hx_A_subscriberecords_addtoshelf",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    //马上阅读
    public static void statisticSubscriberecordsBookReadClick(long bookId) {
        // Read-now from subscription records.
        CmfuTracker.CmfuTracker("hx_A_subscriberecords_read",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    public static void statisticOpenApp(boolean pdt, boolean pdid) {
        // event_type "P" is sent together with both flags.
        CmfuTrackerArgsItem event_type = new CmfuTrackerArgsItem("event_type","P");
        // Each boolean is sent as "1" or "0", so statisticOpenApp(true, false) gives pdt "1" and
        // pdid "0".
        CmfuTrackerArgsItem pdt2 = new CmfuTrackerArgsItem("pdt",""+(pdt?"1":"0"));
        CmfuTrackerArgsItem pdid2 = new CmfuTrackerArgsItem("pdid",""+(pdid?"1":"0"));

        CmfuTracker.CmfuTracker("hx_P_openapp",false,
                new CmfuTrackerArgsItem("pagename","openapp"),
                event_type,
                pdt2,pdid2
                );
    }

    public static void statisticOpenAppBackStage() {
        CmfuTrackerArgsItem event_type = new CmfuTrackerArgsItem("event_type","P");

        // Return from background: the same pagename with its own id and no flags.
        CmfuTracker.CmfuTracker("hx_P_openapp_backstage",false,
                new CmfuTrackerArgsItem("pagename","openapp"),
                event_type);
    }

    public static void statisticBookDetail(String bookId) {
        // Detail page view: only bookid, passed as a String.
        CmfuTracker.CmfuTracker("hx_P_detail",false,
                new CmfuTrackerArgsItem("bookid",bookId));
    }

    public static void statisticBookDetailMemberFreeShow(boolean present, long bookId) {
        // present true skips the report. This exposure sends only bookid, while the click below
        // adds category1 and pagename.
        if(present){
            return;
        }
        CmfuTracker.CmfuTracker("hx_E_detail_joinmembershipfree",false,
                new CmfuTrackerArgsItem("bookid",""+bookId));
    }

    public static void statisticBookDetailMemberFreeClick(long bookId) {
        // Free membership click with category1 "BT" and pagename "detail".
        CmfuTracker.CmfuTracker("hx_A_detail_joinmembershipfree",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("category1","BT"),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMember75DiscountShow(boolean present, long bookId) {
        // present true skips the report; otherwise bookid and pagename are sent.
        if(present){
            return;
        }
        CmfuTracker.CmfuTracker("hx_E_detail_joinmembership75discount",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMember75DiscountClick(long bookId) {
        // Discount membership click; no category1, unlike the free membership click.
        CmfuTracker.CmfuTracker("hx_A_detail_joinmembership75discount",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMonthTicketShow(boolean present, long bookId) {
        // present true skips the month ticket exposure.
        if(present){
            return;
        }
        CmfuTracker.CmfuTracker("hx_E_detail_monthticket",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMonthTicketClick(long bookId) {
        // Month ticket click with bookid and pagename.
        CmfuTracker.CmfuTracker("hx_A_detail_monthticket",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailRedBeanShow(boolean isNeedCheckShow, long bookId) {
        // isNeedCheckShow true returns before building items; the detail exposures that follow use
        // the same guard.
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_E_detail_redbean", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailRedBeanClick(long bookId) {
        // Red bean click with bookid and pagename.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_redbean", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailGiftShow(boolean isNeedCheckShow,long bookId) {
        // Same guard for the gift exposure.
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_E_detail_gift", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailGiftClick(long bookId) {
        // Gift click with bookid and pagename.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_gift", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailFansShow(boolean isNeedCheckShow,long bookId) {
        // Same guard for the fans exposure.
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_E_detail_fans", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailFansClick(long bookId) {
        // Fans click with bookid and pagename.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_fans", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailCommentWriteClick(long bookId) {
        // Write-comment click with category1 "BT"; statisticBookDetailWriteCommentClick further
        // down sends a different id with no category1.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_writecomment", false, bookIdArg, categoryArg, pageNameArg);
    }

    public static void statisticBookDetailAllComment(long bookId) {
        // All-comments click with category1 "BT".
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_comment_allcomments", false, bookIdArg, categoryArg, pageNameArg);
    }

    public static void statisticBookDetailBookListClick(long traceId, long id, int bookCategoryId) {
        // id becomes booklistid and bookCategoryId becomes rankid; traceId goes into extend1.
        // category is "RC" and category1 "BL" here.
        CmfuTrackerArgsItem idArg = new CmfuTrackerArgsItem("booklistid", "" + id);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category", "RC");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BL");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        // pageNameArg is passed before category1Arg, so the send order differs from the build
        // order above.
        CmfuTracker.CmfuTracker("hx_A_detail_booklist", false, idArg, rankIdArg, categoryArg, pageNameArg, category1Arg, extend1Arg);
    }

    public static void statisticBookDetailBookListExposure(boolean isNeedCheckShow, long traceId, long bookListId, int bookCategoryId) {
        if (isNeedCheckShow) {
            return;
        }
        // The exposure puts "BL" under category and sends no category1, where the click above
        // sends category "RC" and category1 "BL".
        CmfuTrackerArgsItem idArg = new CmfuTrackerArgsItem("booklistid", "" + bookListId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category", "BL");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_E_detail_booklist", false, idArg, rankIdArg, categoryArg, pageNameArg, extend1Arg);
    }

    public static void statisticBookDetailAllBookListClick(long bookId) {
        // All-book-lists click with bookid and pagename.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_allbooklist", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailRoleItemShow(boolean isNeedCheckShow, long bookId, int bookCategoryId, String roleId) {
        if (isNeedCheckShow) {
            return;
        }
        // Role exposure on the detail page: category1 "R", rankid from bookCategoryId and roleId
        // as given.
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "R");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem roleIdArg = new CmfuTrackerArgsItem("roleid", roleId);

        CmfuTracker.CmfuTracker("hx_E_detail_role", false, category1Arg, pageNameArg, bookIdArg, rankIdArg, roleIdArg);
    }

    public static void statisticBookDetailRoleItemClick(long bookId, int bookCategoryId, String roleId) {
        // Click twin of the role exposure.
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "R");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem roleIdArg = new CmfuTrackerArgsItem("roleid", roleId);

        CmfuTracker.CmfuTracker("hx_A_detail_role", false, category1Arg, pageNameArg, bookIdArg, rankIdArg, roleIdArg);
    }

    public static void statisticBookDetailSimilarClick(long bookId, int bookCategoryId, long traceId) {
        // Similar-book click: category1 "B", traceId in extend1.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);
        // algr_id is looked up by bookId in IntelligenceProvider at call time with "" as the
        // second argument.
        CmfuTrackerArgsItem algrIdArg = new CmfuTrackerArgsItem("algr_id", IntelligenceProvider.getInstance().get(bookId, ""));

        // Items are sent with category1 before rankid; the exposure below sends rankid first.
        CmfuTracker.CmfuTracker("hx_A_detail_similar", false, bookIdArg, categoryArg, rankIdArg, pageNameArg, extend1Arg, algrIdArg);
    }

    public static void statisticBookDetailSimilarExposure(boolean isNeedCheckShow,long bookId, int bookCategoryId, long traceId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);
        // The same algr_id lookup as the click.
        CmfuTrackerArgsItem algrIdArg = new CmfuTrackerArgsItem("algr_id", IntelligenceProvider.getInstance().get(bookId, ""));

        CmfuTracker.CmfuTracker("hx_E_detail_similar", false, bookIdArg, rankIdArg, categoryArg, pageNameArg, extend1Arg, algrIdArg);
    }

    public static void statisticBookDetailCatalogClick(long bookId, int bookCategoryId) {
        // Catalog click with rankid from bookCategoryId and category1 "BT".
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");

        CmfuTracker.CmfuTracker("hx_A_detail_catalog", false, bookIdArg, rankIdArg, pageNameArg, category1Arg);
    }

    public static void statisticBookDetailAuthorNameClick(long bookId, long authorId) {
        // authorId is a long converted to text for authorid; this event's id ends in authorname.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "A");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem uIdArgs = new CmfuTrackerArgsItem("authorid", "" + authorId);

        CmfuTracker.CmfuTracker("hx_A_detail_authorname", false, pageArgs, categoryArgs, bookIdArgs, uIdArgs);
    }

    public static void statisticBookDetailAuthorClick(long bookId, long authorId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "A");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem uIdArgs = new CmfuTrackerArgsItem("authorid", "" + authorId);

        // The same items as the author-name click, but the event id ends in writer.
        CmfuTracker.CmfuTracker("hx_A_detail_writer", false, pageArgs, categoryArgs, bookIdArgs, uIdArgs);
    }

    public static void statisticBookDetailAuthorSubBookClick(long bookId, int rankId, long traceId) {
        // A book by the same author: category1 "B", rankid from rankId and traceId in extend1.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArgs = new CmfuTrackerArgsItem("rankid", "" + rankId);
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_A_detail_writer_book", false, pageArgs, categoryArgs, bookIdArgs, rankIdArgs, extend1Arg);
    }

    public static void statisticBookDetailAuthorSubBookShow(boolean isNeedCheckShow, long bookId, int rankId, long traceId) {
        if (isNeedCheckShow) {
            return;
        }
        // Exposure twin of the author-book click, behind the isNeedCheckShow guard.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArgs = new CmfuTrackerArgsItem("rankid", "" + rankId);
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_E_detail_writer_book", false, pageArgs, categoryArgs, bookIdArgs, rankIdArgs, extend1Arg);
    }

    public static void statisticBookDetailWriteCommentClick(long bookId) {
        // Comment-tab write click: no category1, unlike statisticBookDetailCommentWriteClick.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_comment_writecomment", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailCommentClick(long bookId, long commentId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        // Comment click: category1 "C" with commentId converted to text.
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "C");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem commentIdArgs = new CmfuTrackerArgsItem("commentid", "" + commentId);

        CmfuTracker.CmfuTracker("hx_A_detail_comment", false, pageArgs, categoryArgs, bookIdArgs, commentIdArgs);
    }

    public static void statisticBookDetailCommentLikeClick(long bookId, long commentId) {
        // Like click on a comment, with no category1.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem commentIdArgs = new CmfuTrackerArgsItem("commentid", "" + commentId);

        CmfuTracker.CmfuTracker("hx_A_detail_comment_thumbsupcomment", false, pageArgs, bookIdArgs, commentIdArgs);
    }

    public static void statisticBookDetailRankMedalShow(boolean isNeedCheckShow, long bookId, String rankName) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // rankName goes to extend1 as given.
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", rankName);

        CmfuTracker.CmfuTracker("hx_E_detail_medal", false, pageArgs, bookIdArgs, extend1Arg);
    }

    public static void statisticBookDetailRankMedalClick(long bookId, String rankName) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // Click twin of the medal exposure.
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", rankName);

        CmfuTracker.CmfuTracker("hx_A_detail_medal", false, pageArgs, bookIdArgs, extend1Arg);
    }

    public static void statisticBookDetailBookTagShow(boolean isNeedCheckShow, long bookId, String tagId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // tagId is a String passed as given under tagid.
        CmfuTrackerArgsItem tagIdArgs = new CmfuTrackerArgsItem("tagid", tagId);

        CmfuTracker.CmfuTracker("hx_E_detail_booktag", false, pageArgs, bookIdArgs, tagIdArgs);
    }

    public static void statisticBookDetailBookTagClick(long bookId, String tagId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem tagIdArgs = new CmfuTrackerArgsItem("tagid", tagId);

        CmfuTracker.CmfuTracker("hx_A_detail_booktag", false, pageArgs, bookIdArgs, tagIdArgs);
    }

    public static void statisticBookDetailMoreDescriptionClick(long bookId, boolean isExpanded) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // isExpanded is sent as "1" or "0".
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", (isExpanded ? "1" : "0"));

        CmfuTracker.CmfuTracker("hx_A_detail_moredescription", false, pageArgs, bookIdArgs, extend1Arg);
    }

    public static void statisticBookDetailTabInfoClick(long bookId) {
        // Info tab click with pagename and bookid.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_tab_info", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabInfoShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        // Info tab exposure behind the guard.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTracker.CmfuTracker("hx_E_detail_tab_info", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabCommentClick(long bookId) {
        // Comment tab click.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_tab_comment", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabCommentShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        // Comment tab exposure behind the guard.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_E_detail_tab_comment", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabRecommendClick(long bookId) {
        // Recommend tab click.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_tab_recommend", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabRecommendShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        // Recommend tab exposure behind the guard.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_E_detail_tab_recommend", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailDownloadClick(String bookId) {
        // bookId is a String in this group, passed as given.
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem page = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1 = new CmfuTrackerArgsItem("category1", "BT");

        CmfuTracker.CmfuTracker("hx_A_detail_bottom_download", false, bookIdArgs, page, category1);
    }

    public static void statisticBookDetailBottomAddtoShelfExposure(String bookId, String algrId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        // The local named extendArg carries algr_id, not extend1.
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_E_detail_bottom_addtoshelf", false, bookIdArgs, pageNameArg, category1Arg, extendArg);
    }

    public static void statisticBookDetailAddBookShelfClick(String bookId, String algrId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem uiNameArg = new CmfuTrackerArgsItem("uiname", "addtoshelf");
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        // The click adds uiname "addtoshelf", which the exposure above does not send.
        CmfuTracker.CmfuTracker("hx_A_detail_bottom_addtoshelf", false, bookIdArgs, pageNameArg, category1Arg, uiNameArg, extendArg);
    }

    public static void statisticBookDetailReadExposure(String bookId, String algrId) {
        // Read button exposure: bookid, pagename, category1 "BT" and algr_id.
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_E_detail_bottom_read", false, bookIdArgs, pageNameArg, category1Arg, extendArg);
    }

    public static void statisticBookDetailReadClick(String bookId, String algrId) {
        // Read button click with the same four items.
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_A_detail_bottom_read", false, bookIdArgs, pageNameArg, category1Arg, extendArg);
    }

    public static void statisticBookDetailPullReadAction(String bookId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        // The pull-to-read action and its success use the ids pushtoread and pushtoread_success.
        CmfuTracker.CmfuTracker("hx_A_detail_pushtoread", false, bookIdArgs, pageNameArg);
    }

    public static void statisticBookDetailPullReadActionSuccess(String bookId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_pushtoread_success", false, bookIdArgs, pageNameArg);
    }

    public static void statisticBookDetailBookCoverClick(String bookId) {
        // Book cover click on the detail page.
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");


        CmfuTracker.CmfuTracker("hx_A_detail_bookcover", false, bookIdArgs, pageNameArg);
    }
    public static void statisticCatalogDetailReadClick(long bookId) {
        // Detail read click from the catalog page.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "catalog");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);


        CmfuTracker.CmfuTracker("hx_A_catalog_detailread", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageShow(long bookId) {
        // Reward result page view with pagename and bookid.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTracker.CmfuTracker("hx_P_rewardget", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageBookCoverClick(long bookId) {
        // Book click on the reward result page.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);


        CmfuTracker.CmfuTracker("hx_A_rewardget_book", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageAddToBookShelfButtonClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);


        // The event id is spelled addtolibray as it stands; data under that id has to be queried
        // with the same spelling.
        CmfuTracker.CmfuTracker("hx_A_rewardget_addtolibray", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageHelpButtonClick(long bookId) {
        // Help click on the reward result page.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_rewardget_doc", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageCloseButtonClick(long bookId) {
        // Close click on the reward result page.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_rewardget_close", false, pageArgs, bookIdArgs);
    }

    public static void statisticVersionUpgradeDialogExposure() {
        // Upgrade dialog view with pagename only.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "update");
        CmfuTracker.CmfuTracker("hx_P_update", false, pageArgs);
    }

    public static void statisticVersionUpgradeConfirmClick() {
        // Upgrade confirm click.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "update");
        CmfuTracker.CmfuTracker("hx_A_update", false, pageArgs);
    }

    public static void statisticVersionUpgradeUpdateCancelClick() {
        // Upgrade cancel click.
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "update");
        CmfuTracker.CmfuTracker("hx_A_update_close", false, pageArgs);
    }

    public static void statisticBottomhubClick() {
        // Bottom hub click with event_type "A".
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "bottomhub");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTracker.CmfuTracker("hx_A_bottomhub", false, pageArgs, typeArgs);
    }

    public static void statisticScreenshot(String event, String pageName, String eventType, String pdt, String pdid, String uiName) {
        // Builds the item list dynamically: each of the five values is added only when non-empty,
        // so null and "" are left out entirely. For eventType "A", pageName "x" and the rest
        // empty, the list holds two items.
        List<CmfuTrackerArgsItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(eventType)) {
            list.add(new CmfuTrackerArgsItem("event_type", eventType));
        }
        if (!TextUtils.isEmpty(pageName)) {
            list.add(new CmfuTrackerArgsItem("pagename", pageName));
        }
        if (!TextUtils.isEmpty(pdt)) {
            list.add(new CmfuTrackerArgsItem("pdt", pdt));
        }
        if (!TextUtils.isEmpty(pdid)) {
            list.add(new CmfuTrackerArgsItem("pdid", pdid));
        }
        if (!TextUtils.isEmpty(uiName)) {
            list.add(new CmfuTrackerArgsItem("uiname", uiName));
        }
        // event is used as the id as given; the list goes to the CmfuTracker overload that takes a
        // list, and it may be empty.
        CmfuTracker.CmfuTracker(event, false, list);
    }

    /**
     * The reading-preference dialog: type 0 shows it, 1 checks a tag (tagIds is its id), 2 commits the checked
     * tags (their ids joined by commas), 3 skips it.
     */
    public static void statisticPreferenceDialog(int type, String tagIds) {
        // The index into this array is type itself, so the order has to stay view, tag, commit,
        // skip. A type below 0 or above 3 throws ArrayIndexOutOfBoundsException at the send line,
        // after the list is built but before anything is sent.
        String[] events = {"hx_P_preference", "hx_A_preference_tag", "hx_A_preference_commit", "hx_A_preference_skip"};
        List<CmfuTrackerArgsItem> list = new ArrayList<>();
        list.add(new CmfuTrackerArgsItem("pagename", "preference"));
        // Only type 0 is a page view; 1, 2 and 3 are sent as "A". For type 2 with tagIds "4,9" the
        // event is "hx_A_preference_commit" with pdid "4,9".
        list.add(new CmfuTrackerArgsItem("event_type", type == 0 ? "P" : "A"));
        // Empty or null tagIds leaves pdid out, so such calls carry two items.
        if (!TextUtils.isEmpty(tagIds)) {
            list.add(new CmfuTrackerArgsItem("pdid", tagIds));
        }
        CmfuTracker.CmfuTracker(events[type], false, list);
    }

    public static void statisticPolicy() {
        // Policy page view with pagename and event_type "P".
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "policy");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTracker.CmfuTracker("hx_P_policy", false, pageArgs, typeArgs);
    }

    public static void statisticPolicyAllow() {
        // Allow click with uiname "allow".
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "policy");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem uiNameArgs = new CmfuTrackerArgsItem("uiname", "allow");
        CmfuTracker.CmfuTracker("hx_A_policy_allow", false, pageArgs, typeArgs, uiNameArgs);
    }

    public static void statisticPolicyCancel() {
        // Cancel click with uiname "cancel".
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "policy");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem uiNameArgs = new CmfuTrackerArgsItem("uiname", "cancel");

        CmfuTracker.CmfuTracker("hx_A_policy_cancel", false, pageArgs, typeArgs, uiNameArgs);
    }
    /**
     * 隐私中心  START
     */
    public static void statisticPrivacytip(){
        // The privacy tip helpers share one pagename; the allow and logout clicks add event_type
        // "A" and a uiname.
        String pageName = "privacytip";
        CmfuTracker.CmfuTracker("hx_P_privacytip",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticPolicyTipAllow(){
        String pageName = "privacytip";
        CmfuTracker.CmfuTracker("hx_A_privacytip_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticPolicyTipLogout(){
        String pageName = "privacytip";
        CmfuTracker.CmfuTracker("hx_A_privacytip_logout",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","logout"));
    }
    public static void statisticTryPolicy(){
        // Try-policy view; the three clicks below share its pagename.
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_P_trypolicy",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticTryPolicyAllow(){
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_A_trypolicy_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticTryPolicyTry(){
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_A_trypolicy_try",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","try"));
    }
    public static void statisticTryPolicyBack(){
        String pageName = "trypolicy";
        CmfuTracker.CmfuTracker("hx_A_trypolicy_back",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","back"));
    }
    public static void statisticPrivacyWindows(){
        // pagename and the view's id use the spelling privacywinodws, while the two click ids
        // below use privacytipwindows; both spellings are sent as they stand.
        String pageName = "privacywinodws";
        CmfuTracker.CmfuTracker("hx_P_privacywinodws",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticPrivacyWindowsAllow(){
        String pageName = "privacywinodws";
        CmfuTracker.CmfuTracker("hx_A_privacytipwindows_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticPrivacyWindowsCancel(){
        String pageName = "privacywinodws";
        CmfuTracker.CmfuTracker("hx_A_privacytipwindows_cancel",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","cancel"));
    }
    /**
     *  隐私中心  END
     */

    /**
     *  授权引导页 START
     */
    public static void statisticLeadWindows(){
        // Lead window view; its two clicks add uiname allow or cancel.
        String pageName = "leadwindows";
        CmfuTracker.CmfuTracker("hx_P_leadwindows",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"));
    }
    public static void statisticLeadWindowsAllow(){
        String pageName = "leadwindows";
        CmfuTracker.CmfuTracker("hx_A_leadwindows_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticLeadWindowsCancel(){
        String pageName = "leadwindows";
        CmfuTracker.CmfuTracker("hx_A_leadwindows_cancel",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("uiname","cancel"));
    }
    /**
     *  授权引导页 END
     */


    /**
     * Reader
     * readercopyright	阅读页	P
     * reader	阅读页	退出	A
     */
    public static void statisticReaderCopyRight(){
        String pageName = "readercopyright";
        CmfuTracker.CmfuTracker("hx_P_readercopyright",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","P"),
                new CmfuTrackerArgsItem("pdt","reader"));
    }
    public static void statisticReaderOut(String dt){
        String pageName = "reader";
        // Exit click: dt is the caller's text as given.
        CmfuTracker.CmfuTracker("hx_A_reader_out",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("event_type","A"),
                new CmfuTrackerArgsItem("pdt","reader"),
                new CmfuTrackerArgsItem("uiname","out"),
                new CmfuTrackerArgsItem("dt",dt));
    }

    /**
     * askaccess	弹窗页	展现	P
     * askaccess	弹窗页	允许	A
     * askaccess	弹窗页	拒绝	A
     */
    public static void statisticAskAccessExposure(){
        String pageName = "askaccess";
        // The askaccess events send no event_type; the clicks add only uiname.
        CmfuTracker.CmfuTracker("hx_P_askaccess",false,
                new CmfuTrackerArgsItem("pagename",pageName));
    }
    public static void statisticAskAccessAllowClick(){
        String pageName = "askaccess";
        CmfuTracker.CmfuTracker("hx_A_askaccess_allow",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("uiname","allow"));
    }
    public static void statisticAskAccessCancelClick(){
        String pageName = "askaccess";
        CmfuTracker.CmfuTracker("hx_A_askaccess_cancel",false,
                new CmfuTrackerArgsItem("pagename",pageName),
                new CmfuTrackerArgsItem("uiname","cancel"));
    }

    /**
     * deeplink	deeplink	deeplink曝光	P
     */
    public static void statisticDeepLinkExposure(String PDID, String adid, String pushid, String actionurl) {
        String pagename = "deeplink";
        // pdt is the fixed "deeplinktype" and PDID goes under pdid.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", pagename);
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdt = new CmfuTrackerArgsItem("pdt", "deeplinktype");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        JSONObject jsonObject = new JSONObject();
        // extend1 starts as "{}" and keeps that value if building the JSON fails, so the event is
        // still sent.
        String extend1 = "{}";
        try {
            // Each field is added only when non-empty; with all three empty the object stays empty
            // and toString gives "{}".
            if (!TextUtils.isEmpty(adid)) {
                jsonObject.put("adid", adid);
            }
            if (!TextUtils.isEmpty(pushid)) {
                jsonObject.put("pushid", pushid);
            }
            if (!TextUtils.isEmpty(actionurl)) {
                // actionurl is URL-encoded with the one-argument URLEncoder.encode, which uses the
                // platform default charset; for "a b?c=1" the stored value is "a+b%3Fc%3D1".
                jsonObject.put("actionurl", URLEncoder.encode(actionurl));
            }
            extend1 = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CmfuTrackerArgsItem cmfuTrackerArgsItemEXT1 = new CmfuTrackerArgsItem("extend1", extend1);
        // Items are sent in the order pdt, pdid, extend1, pagename.
        CmfuTracker.CmfuTracker("hx_P_deeplink", false, cmfuTrackerArgsItemPdt, cmfuTrackerArgsItemPdid, cmfuTrackerArgsItemEXT1, cmfuTrackerArgsItemPage);

    }

    /**
     * 登录页 START
     * 登录、快速登录、新人登录
     * 方法直接填写上面页面名字 "login" "quicklogin" "freshmanLogin"
     */
    public static void statisticLogin(int loginType) {
        // loginType 1, 2 or 3 selects both the event id and the pagename; any other value leaves
        // EventId empty and the method returns before sending.
        String EventId = "";
        String pageName = "";
        if (loginType == 1) {//登录
            EventId = "hx_P_login";
            pageName = "login";
        } else if (loginType == 2) {//快速登录
            EventId = "hx_P_quicklogin";
            pageName = "quicklogin";
        } else if (loginType == 3) {//新人登录
            EventId = "hx_P_freshmanLogin";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", pageName);
        CmfuTrackerArgsItem cmfuTrackerArgsItem2 = new CmfuTrackerArgsItem("event_type", "P");
        // pdt is the fixed "login" for all three page views.
        CmfuTrackerArgsItem cmfuTrackerArgsItem3 = new CmfuTrackerArgsItem("pdt", "login");
        CmfuTracker.CmfuTracker(EventId, false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem2,
                cmfuTrackerArgsItem3
        );
    }

    public static void statisticLoginClick(int loginType, String dtid) {
        String EventId = "";
        String pdid = "";
        String pdt = "";
        String pageName = "";

        // pdid is always "login" and the local named pdt holds "account", which is sent under
        // uiname, not pdt; dtid goes to did. An unmatched loginType returns without sending.
        pdid = "login";
        pdt = "account";
        if (loginType == 1) {//登录
            EventId = "hx_A_login_signin";
            pageName = "login";
        } else if (loginType == 2) {
            EventId = "hx_A_quicklogin_signin";
            pageName = "quicklogin";
        } else if (loginType == 3) {
            EventId = "hx_A_freshmanLogin_signin";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTracker.CmfuTracker(EventId, false,
                new CmfuTrackerArgsItem("pagename", pageName),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", pdt),
                new CmfuTrackerArgsItem("did", dtid)
        );
    }
    public static void statisticLoginRegister(int loginType) {
        String EventId = "";
        String pdid = "";
        String pdt = "";
        String pageName = "";

        // Same mapping as statisticLoginClick with the account ids, and no did item.
        pdid = "login";
        pdt = "account";
        if (loginType == 1) {//登录
            EventId = "hx_A_login_account";
            pageName = "login";
        } else if (loginType == 2) {
            EventId = "hx_A_quicklogin_account";
            pageName = "quicklogin";
        } else if (loginType == 3) {
            EventId = "hx_A_freshmanLogin_account";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTracker.CmfuTracker(EventId, false,
                new CmfuTrackerArgsItem("pagename", pageName),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("uiname", pdt)
        );
    }
    public static void statisticLoginClose(int loginType) {
        String EventId = "";
        String pdt = "";
        String pageName = "";

        // Close click: here pdt really goes under pdt as "login", and uiname is the literal
        // "close".
        pdt = "login";
        if (loginType == 1) {//登录
            EventId = "hx_A_login_close";
            pageName = "login";
        } else if (loginType == 2) {
            EventId = "hx_A_quicklogin_close";
            pageName = "quicklogin";
        } else if (loginType == 3) {
            EventId = "hx_A_freshmanLogin_close";
            pageName = "freshmanLogin";
        }
        if (TextUtils.isEmpty(EventId)) return;
        CmfuTracker.CmfuTracker(EventId, false,
                new CmfuTrackerArgsItem("pagename", pageName),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", pdt),
                new CmfuTrackerArgsItem("uiname", "close")
        );
    }
    /**
     *  登录页 END
     */


    /**
     * 福利中心3天登录
     */
    public static void statisticWelfareLoginClick(String dtid) {
        // dtid goes under dt here, whereas statisticLoginClick sends its dtid under did.
        CmfuTracker.CmfuTracker("hx_A_welfare3_signin", false,
                new CmfuTrackerArgsItem("pagename", "welfare3"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "signin"),
                new CmfuTrackerArgsItem("dt", dtid)
        );
    }

    /**
     * paypage	支付页	页面展现	P
     */
    public static void statisticMemberPayPageExposure() {
        // Pay page view with pagename only.
        CmfuTracker.CmfuTracker("hx_P_paypage", false,
                new CmfuTrackerArgsItem("pagename", "paypage")
        );
    }

    /**
     * paypage	支付页	立即支付	立即支付	A
     */
    public static void statisticMemberPayClick(String dt,String did) {
        // Pay click: dt and did forwarded as given, with no event_type.
        CmfuTracker.CmfuTracker("hx_A_paypage_pay", false,
                new CmfuTrackerArgsItem("pagename", "paypage"),
                new CmfuTrackerArgsItem("uiname", "pay"),
                new CmfuTrackerArgsItem("dt", dt),
                new CmfuTrackerArgsItem("did", did)
        );
    }

    /**
     * postdetailshare	分享弹窗页	拉起分享弹窗	P
     */
    public static void statisticPostDetailShare(String PDID) {
        // Share pop-up view from a post detail; pdt is the fixed "share".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "postdetailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_P_postdetailshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * postdetailshare	分享弹窗页	提交分享	url	A
     */
    public static void statisticPostDetailShareSubmitshare(String PDID, String dtid) {

        // Submit share: dtid goes under dt, and pdid is appended last.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "postdetailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");//A
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_postdetailshare_submitshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("dt", dtid),
                cmfuTrackerArgsItemPdid
        );
    }
    /**
     * detail	书籍详情页	有效分享	A
     */
    public static void statistichDetaiShareClick(String PDID){
        // Detail share click with pdt "bookdetail"; this and the next two helper names start with
        // statistich as they stand.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_detail_share", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "bookdetail"),
                new CmfuTrackerArgsItem("uiname", "share"),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * detail	书籍详情页-分享弹窗页	拉起分享弹窗	P
     */
    public static void statistichDetailShare(String PDID) {
        // Detail share pop-up view; pagename here is "detailshare", not "detail".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "detailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_P_detailshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * detail	书籍详情页-分享弹窗页	提交分享	url	A
     */
    public static void statistichDetailShareSubmitshare(String PDID, String dtid) {
        // Submit from the detail share pop-up, dtid under dt.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "detailshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_detailshare_submitshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("dt", dtid),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * 阅读工具条二级页面数据上报
     * readertool	阅读工具条	分享	A
     */
    public static void statistichReaderToolShare() {
        // Toolbar share click, with no pdid.
        CmfuTracker.CmfuTracker("hx_A_readertool_share", false,
                new CmfuTrackerArgsItem("pagename", "readertool"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "share")
        );
    }

    /**
     * readertoolshare	阅读工具条分享页	拉起分享弹窗	P
     */
    public static void statistichReaderToolShare1(String PDID) {
        // Toolbar share pop-up view with pdt "share".
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "readertoolshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_P_readertoolshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                cmfuTrackerArgsItemPdid
        );

    }

    /**
     * readertoolshare	阅读工具条分享页	提交分享	url	A
     */
    public static void statistichReaderToolShareSubmitshare(String PDID, String url) {
        // The url parameter is sent under dt.
        CmfuTrackerArgsItem cmfuTrackerArgsItemPage = new CmfuTrackerArgsItem("pagename", "readertoolshare");
        CmfuTrackerArgsItem cmfuTrackerArgsItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem cmfuTrackerArgsItemPdid = new CmfuTrackerArgsItem("pdid", PDID);
        CmfuTracker.CmfuTracker("hx_A_readertoolshare_submitshare", false,
                cmfuTrackerArgsItemPage,
                cmfuTrackerArgsItem,
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("dt", url),
                cmfuTrackerArgsItemPdid
        );
    }

    /**
     * 接口错误	接口错误	A
     */
    public static void statisticInterfaceError(String url,String errorCode) {
        // Interface error: url goes under dt and errorCode under did, both as given.
        String pagename = "interface";
        CmfuTracker.CmfuTracker("hx_A_interface_error", false,
                new CmfuTrackerArgsItem("pagename", pagename),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "error"),
                new CmfuTrackerArgsItem("dt", url),
                new CmfuTrackerArgsItem("did", errorCode)
        );
    }

    public static void statisticGift() {
        // Gift page view with event_type "P".
        CmfuTracker.CmfuTracker("hx_P_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticGiftGifTrank() {
        // Gift rank click; the id is spelled giftrank as in the helper name.
        CmfuTracker.CmfuTracker("hx_A_gift_giftrank", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "giftrank")
        );
    }

    public static void statisticGiftOperations(String did, String url) {
        // dt is the fixed text "adid" and did the caller's did. extend1 is built by concatenation
        // with single quotes, so url "p.q/r" gives {'url':'p.q/r'}; the url is inserted unchanged.
        CmfuTracker.CmfuTracker("hx_E_gift_operations", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("uiname", "operations"),
                new CmfuTrackerArgsItem("dt", "adid"),
                new CmfuTrackerArgsItem("did", did),
                new CmfuTrackerArgsItem("extend1", "{'url':'" + url + "'}")
        );
    }

    public static void statisticGiftOperationsClick(String did, String cid, String url) {
        // In this click the did parameter goes under dt and cid under did, unlike the exposure
        // above, where dt is fixed.
        CmfuTracker.CmfuTracker("hx_A_gift_operations", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "operations"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid),
                new CmfuTrackerArgsItem("extend1", "{'url':'" + url + "'}")
        );
    }

    public static void statisticGiftCharacter(String did, String cid) {
        // Character click: did under dt and cid under did, as in the operations click.
        CmfuTracker.CmfuTracker("hx_A_gift_character", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "character"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid)
        );
    }

    public static void statisticGiftGift(String PDT, String PDID, String popularity_rank, String did, String cid) {
        // Shares the id hx_A_gift_gift with statisticDonateClickNew but sends a different key set:
        // here popularity_rank goes under rankid and did and cid fill dt and did.
        CmfuTracker.CmfuTracker("hx_A_gift_gift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "gift"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid),
                new CmfuTrackerArgsItem("pdt", PDT),
                new CmfuTrackerArgsItem("pdid", PDID),
                new CmfuTrackerArgsItem("rankid", popularity_rank)
        );
    }

    /**
     * gift	提交礼物页	页面展现	P
     * gift	提交礼物页	提交礼物	A
     */
    public static void statisticGiftSubmitgift(String PDT, String PDID, String popularity_rank, String did, String cid) {
        // Submit-gift click with the same keys as statisticGiftGift and uiname "submitgift".
        CmfuTracker.CmfuTracker("hx_A_gift_submitgift", false,
                new CmfuTrackerArgsItem("pagename", "gift"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "submitgift"),
                new CmfuTrackerArgsItem("dt", did),
                new CmfuTrackerArgsItem("did", cid),
                new CmfuTrackerArgsItem("pdt", PDT),
                new CmfuTrackerArgsItem("pdid", PDID),
                new CmfuTrackerArgsItem("rankid", popularity_rank)
        );
    }


    /**
     * rewardcertification	礼物说明页	页面展现	P
     * rewardcertification	礼物说明页	确定	A
     * rewardcertification	礼物说明页	取消	A
     */
    public static void statisticRewardcertification() {
        // Certification page view; the confirm and cancel clicks below add uiname.
        CmfuTracker.CmfuTracker("hx_P_rewardcertification", false,
                new CmfuTrackerArgsItem("pagename", "rewardcertification"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticRewardcertificationConfirm() {
        CmfuTracker.CmfuTracker("hx_A_rewardcertification_confirm", false,
                new CmfuTrackerArgsItem("pagename", "rewardcertification"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "confirm")
        );
    }

    public static void statisticRewardcertificationCancel() {
        CmfuTracker.CmfuTracker("hx_A_rewardcertification_cancel", false,
                new CmfuTrackerArgsItem("pagename", "rewardcertification"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "cancel")
        );
    }

    /**
     * rewardwords	打赏文字页	页面展现	P
     */
    public static void statisticRewardwords() {
        // Reward words page view.
        CmfuTracker.CmfuTracker("hx_P_rewardwords", false,
                new CmfuTrackerArgsItem("pagename", "rewardwords"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticRewardwordsSubmitgift(String description) {
        // description is sent as dt, as given.
        CmfuTracker.CmfuTracker("hx_A_rewardwords_submitgift", false,
                new CmfuTrackerArgsItem("pagename", "rewardwords"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "submitgift"),
                new CmfuTrackerArgsItem("dt", description)
        );
    }

    public static void statisticRewardwordsCancel() {
        // Cancel on the reward words page.
        CmfuTracker.CmfuTracker("hx_A_rewardwords_cancel", false,
                new CmfuTrackerArgsItem("pagename", "rewardwords"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "cancel")
        );
    }

    public static void statisticRewardthanksgiving() {
        // Thanksgiving page view; the two clicks below add uiname.
        CmfuTracker.CmfuTracker("hx_P_rewardthanksgiving", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgiving"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticRewardthanksgivingSavepicture() {
        CmfuTracker.CmfuTracker("hx_A_rewardthanksgiving_savepicture", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgiving"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "savepicture")
        );
    }

    public static void statisticRewardthanksgivingShare() {
        CmfuTracker.CmfuTracker("hx_A_rewardthanksgiving_share", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgiving"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "share")
        );
    }

    public static void statisticRewardthanksgivingshare() {
        // pdid is the fixed text "button" rather than a caller value.
        CmfuTracker.CmfuTracker("hx_P_rewardthanksgivingshare", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgivingshare"),
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("pdid", "button")
        );
    }

    public static void statisticRewardthanksgivingshareSubmitshare() {
        // The submit sends no pdt, unlike the view above.
        CmfuTracker.CmfuTracker("hx_A_rewardthanksgivingshare_submitshare", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgivingshare"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("pdid", "button")
        );
    }

    public static void statisticRewardpop(String pdt, String pdid) {
        // Both rewardpop helpers and statisticRewardgetRead forward pdt and pdid unchanged.
        CmfuTracker.CmfuTracker("hx_P_rewardpop", false,
                new CmfuTrackerArgsItem("pagename", "rewardpop"),
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("pdt", pdt)
        );
    }

    public static void statisticRewardpopReceive(String pdt, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_rewardpop_receive", false,
                new CmfuTrackerArgsItem("pagename", "rewardpop"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("pdt", pdt)
        );
    }

    public static void statisticRewardgetRead(String pdt, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_rewardget_read", false,
                new CmfuTrackerArgsItem("pagename", "rewardget"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("pdt", pdt)
        );
    }

    public static void statisticReaderVipChapter(long bookId, int type, long columnId) {
        // Shares the id hx_E_reader with statisticReaderChEnd; pdt "readerchbegin" here versus
        // "readerchend" there tells them apart. columnId goes under col and type under extend1.
        CmfuTracker.CmfuTracker("hx_E_reader", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("pdid", "" + bookId),
                new CmfuTrackerArgsItem("col", "" + columnId),
                new CmfuTrackerArgsItem("extend1", "" + type)
        );
    }

    public static void statisticReaderBenefitpackage(long bookId, int type) {
        // Benefit package exposure: type under extend1, the book under pdid.
        CmfuTracker.CmfuTracker("hx_E_reader_benefitpackage", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("pdid", "" + bookId),
                new CmfuTrackerArgsItem("uiname", "benefitpackage"),
                new CmfuTrackerArgsItem("extend1", "" + type)
        );
    }

    public static void statisticReaderBenefitpackageClick(long bookId, int type) {
        // Click twin of the benefit package exposure.
        CmfuTracker.CmfuTracker("hx_A_reader_benefitpackage", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("pdid", "" + bookId),
                new CmfuTrackerArgsItem("uiname", "benefitpackage"),
                new CmfuTrackerArgsItem("extend1", "" + type)
        );
    }

    public static void statisticRenewwechatcreditcard() {
        // Renew page view with pagename and event_type.
        CmfuTracker.CmfuTracker("hx_P_renewwechatcreditcard", false,
                new CmfuTrackerArgsItem("pagename", "renewwechatcreditcard"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    public static void statisticReaderWechatcreditcardClick(String pdid) {
        // pdid is the caller's text; pdt is the fixed "readerchbegin".
        CmfuTracker.CmfuTracker("hx_A_reader_wechatcreditcard", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("uiname", "wechatcreditcard"),
                new CmfuTrackerArgsItem("pdid", pdid)
        );
    }

    public static void statisticReaderBgPayFailed(String bookId, String payPosition) {
        // dt is the fixed text "payfail" and the book id goes under did; payPosition is sent as
        // extend1.
        CmfuTracker.CmfuTracker("hx_A_dressup_readerbg_payfail", false,
                new CmfuTrackerArgsItem("pagename", "dressup_readerbg"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("dt", "payfail"),
                new CmfuTrackerArgsItem("did", bookId),
                new CmfuTrackerArgsItem("extend1", payPosition)
        );
    }

    public static void statisticReaderChEnd(String closeType, String column) {
        // closeType is sent under pdid and column under col.
        CmfuTracker.CmfuTracker("hx_E_reader", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", closeType)
        );
    }

    public static void statisticReaderAllComments(String bookId, String column) {
        // The chapter-end helpers that follow share pdt "readerchend", with column under col, the
        // book id under pdid and a uiname matching the id's last part.
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("uiname", "allcomments")
        );
    }

    public static void statisticReaderMonthTicket(String bookId, String column) {
        CmfuTracker.CmfuTracker("hx_A_reader_monthticket", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("uiname", "monthticket")
        );
    }

    public static void statisticReaderRedBean(String bookId, String column) {
        CmfuTracker.CmfuTracker("hx_A_reader_redbean", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("uiname", "redbean")
        );
    }

    public static void statisticReaderGift(String bookId, String column) {
        CmfuTracker.CmfuTracker("hx_A_reader_gift", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("uiname", "gift")
        );
    }

    public static void statisticReaderSignIn(String activeid, String column) {
        // Sign-in entry exposure: activeid goes under pdid and dt is fixed "phone".
        CmfuTracker.CmfuTracker("hx_E_reader_signin", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("dt", "phone"),
                new CmfuTrackerArgsItem("pdid", activeid),
                new CmfuTrackerArgsItem("uiname", "signin")
        );
    }

    public static void statisticReaderSignInClick(String activeid, String column) {
        // Click twin of the sign-in exposure, with dt placed before col.
        CmfuTracker.CmfuTracker("hx_A_reader_signin", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("dt", "phone"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", activeid),
                new CmfuTrackerArgsItem("uiname", "signin")
        );
    }

    public static void statisticReaderActivity(String bookId, String column, String activeId, String url) {
        // dt is the fixed text "activityid" and did the activeId; extend1 wraps url in single
        // quotes, so url "u" gives {'url':'u'}.
        CmfuTracker.CmfuTracker("hx_E_reader_activity", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("dt", "activityid"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("uiname", "activity"),
                new CmfuTrackerArgsItem("did", activeId),
                new CmfuTrackerArgsItem("extend1", "{'url':'" + url + "'}")
        );
    }

    public static void statisticReaderActivityClick(String bookId, String column, String activeId, String url) {
        // Click twin of the activity exposure with the same extend1 form.
        CmfuTracker.CmfuTracker("hx_A_reader_activity", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("dt", "activityid"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("uiname", "activity"),
                new CmfuTrackerArgsItem("did", activeId),
                new CmfuTrackerArgsItem("extend1", "{'url':'"+url+"'}")
        );
    }

    public static void statisticParagraphCommentlist(String bookId, String column, String msg) {
        // Paragraph comment list view; dt is the fixed text "payfail", and msg goes under extend1.
        CmfuTracker.CmfuTracker("hx_P_paragraphcommentlist", false,
                new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pdt", "commentlist"),
                new CmfuTrackerArgsItem("dt", "payfail"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("extend1", msg)
        );
    }

    public static void statisticParagraphCommentlistComments(String bookId, String column, String commentId, String msg) {
        // Exposure of a comment in the list: dt "commentid" and did the commentId. Its name
        // differs from the click helper below only in the case of the L in List.
        CmfuTracker.CmfuTracker("hx_E_paragraphcommentlist_comments", false,
                new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("pdt", "commentlist"),
                new CmfuTrackerArgsItem("dt", "commentid"),
                new CmfuTrackerArgsItem("did", commentId),
                new CmfuTrackerArgsItem("extend1", msg),
                new CmfuTrackerArgsItem("uiname", "comments")
        );
    }

    public static void statisticParagraphCommentListComments(String bookId, String column, String dataId, String msg) {
        // Reply click on a comment: dt is "reply" and dataId goes under did.
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_comments", false,
                new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("pdt", "commentlist"),
                new CmfuTrackerArgsItem("dt", "reply"),
                new CmfuTrackerArgsItem("did", dataId),
                new CmfuTrackerArgsItem("extend1", msg),
                new CmfuTrackerArgsItem("uiname", "comments")
        );
    }

    public static void statisticParagraphCommentlistLikes(String bookId, String column, String commentId, String msg) {
        // Likes click with dt "commentid". statisticParagraphcommentlistLikes further down sends
        // the same id with the same keys in the same order; the two names differ only in letter
        // case.
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_likes", false,
                new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("pdt", "commentlist"),
                new CmfuTrackerArgsItem("dt", "commentid"),
                new CmfuTrackerArgsItem("did", commentId),
                new CmfuTrackerArgsItem("extend1", msg),
                new CmfuTrackerArgsItem("uiname", "likes")
        );
    }

    public static void statisticParagraphcommentlistHeads(String bookId, String column, String userId, String msg) {
        // Head click: dt "userid" with userId under did.
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_heads", false,
                new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("pdt", "commentlist"),
                new CmfuTrackerArgsItem("dt", "userid"),
                new CmfuTrackerArgsItem("did", userId),
                new CmfuTrackerArgsItem("extend1", msg),
                new CmfuTrackerArgsItem("uiname", "heads")
        );
    }

    public static void statisticParagraphcommentlistReply(String bookId, String column, String commentId, String msg) {
        // Reply exposure with dt "commentid".
        CmfuTracker.CmfuTracker("hx_E_paragraphcommentlist_reply", false,
                new CmfuTrackerArgsItem("pagename", "paragraphcommentlist"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", bookId),
                new CmfuTrackerArgsItem("pdt", "commentlist"),
                new CmfuTrackerArgsItem("dt", "commentid"),
                new CmfuTrackerArgsItem("did", commentId),
                new CmfuTrackerArgsItem("extend1", msg),
                new CmfuTrackerArgsItem("uiname", "reply")
        );
    }
    public static void statisticParagraphcommentlistReplyOnclick(String pdid, String col, String did, String extend1) {
        // Reply click built as an array passed straight to the varargs parameter; event_type is
        // "A", dt "commentid" and did the caller's did.
        CmfuTrackerArgsItem pageItem = new CmfuTrackerArgsItem("pagename", "paragraphcommentlist");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", "commentlist");
        CmfuTrackerArgsItem eventTypeItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem colItem = new CmfuTrackerArgsItem("col", col);
        CmfuTrackerArgsItem uinameItem = new CmfuTrackerArgsItem("uiname", "reply");
        // The array order sets the item order: pagename, event_type, col, pdid, pdt, dt, did,
        // extend1, uiname.
        CmfuTrackerArgsItem[] args = {pageItem, eventTypeItem, colItem, pdidItem, pdtItem, new CmfuTrackerArgsItem("dt", "commentid"), new CmfuTrackerArgsItem("did", did), new CmfuTrackerArgsItem("extend1", extend1), uinameItem};
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_reply", false, args);
    }

    public static void statisticParagraphcommentlistLikes(String pdid, String col, String did, String extend1) {
        CmfuTrackerArgsItem pageItem = new CmfuTrackerArgsItem("pagename", "paragraphcommentlist");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", "commentlist");
        CmfuTrackerArgsItem eventTypeItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem colItem = new CmfuTrackerArgsItem("col", col);
        CmfuTrackerArgsItem uinameItem = new CmfuTrackerArgsItem("uiname", "likes");
        CmfuTrackerArgsItem[] args = {pageItem, eventTypeItem, colItem, pdidItem, pdtItem, new CmfuTrackerArgsItem("dt", "commentid"), new CmfuTrackerArgsItem("did", did), new CmfuTrackerArgsItem("extend1", extend1), uinameItem};
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_likes", false, args);
    }

    /**
     * More-replies click: no dt or did in this one.
     */
    public static void statisticParagraphcommentlistMorereply(String pdid, String col, String extend1) {
        CmfuTrackerArgsItem pageItem = new CmfuTrackerArgsItem("pagename", "paragraphcommentlist");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", "commentlist");
        CmfuTrackerArgsItem eventTypeItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem colItem = new CmfuTrackerArgsItem("col", col);
        CmfuTrackerArgsItem uinameItem = new CmfuTrackerArgsItem("uiname", "morereply");
        CmfuTrackerArgsItem[] args = {pageItem, eventTypeItem, colItem, pdidItem, pdtItem, new CmfuTrackerArgsItem("extend1", extend1), uinameItem};
        CmfuTracker.CmfuTracker("hx_A_paragraphcommentlist_morereply", false, args);
    }

    /**
     * Sends the pagename and event_type items with the P event id.
     */
    public static void statisticBatchdownloadchapter() {
        // Batch download page view with pagename and type.
        CmfuTrackerArgsItem pageItem = new CmfuTrackerArgsItem("pagename", "batchdownloadchapter");
        CmfuTrackerArgsItem eventTypeItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTracker.CmfuTracker("hx_P_batchdownloadchapter", false, pageItem, eventTypeItem);
    }

    public static void statisticBatchdownloadchapterActions(String dt, String did) {
        // dt and did are the caller's values; uiname is "actions".
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "actions"), new CmfuTrackerArgsItem("dt", dt), new CmfuTrackerArgsItem("did", did)};
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_actions", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticBatchdownloadchapterFreedownload(String dt) {
        // Free download sends dt only, no did.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freedownload"), new CmfuTrackerArgsItem("dt", dt)};
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_freedownload", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticBatchdownloadchapterSubscribe(String dt, String dataId) {
        // uiname is "subscribedownload" while the id ends in subscribe.
        CmfuTrackerArgsItem[] args = {new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "subscribedownload"), new CmfuTrackerArgsItem("dt", dt), new CmfuTrackerArgsItem("did", dataId)};
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_subscribe", false, args);
    }

    public static void statisticBatchdownloadchapterRecharge() {
        // Recharge click on the batch page, three fixed items.
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_recharge", false, new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "recharge"));
    }

    public static void statisticReaderSigninenter(String pdid, String col) {
        // The reader sign-in entry pair, and the membership and free-ticket pairs below, use the
        // same six keys; only event_type (E or A), uiname and the id change.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "signinenter"), new CmfuTrackerArgsItem("pdt", "readerchbegin"), new CmfuTrackerArgsItem("pdid", pdid), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_E_reader_signinenter", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticReaderSigninenterA(String pdid, String col) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "signinenter"), new CmfuTrackerArgsItem("pdt", "readerchbegin"), new CmfuTrackerArgsItem("pdid", pdid), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_A_reader_signinenter", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticReaderNewmemberShipenter(String pdid, String col) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "newmembershipenter"), new CmfuTrackerArgsItem("pdt", "readerchbegin"), new CmfuTrackerArgsItem("pdid", pdid), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_E_reader_newmembershipenter", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticReaderNewmembershipenterA(String pdid, String col) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "newmembershipenter"), new CmfuTrackerArgsItem("pdt", "readerchbegin"), new CmfuTrackerArgsItem("pdid", pdid), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_A_reader_newmembershipenter", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticReaderFreeticket(String pdid, String col) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "freeticket"), new CmfuTrackerArgsItem("pdt", "readerchbegin"), new CmfuTrackerArgsItem("pdid", pdid), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_E_reader_freeticket", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticReaderFreeticketA(String pdid, String col) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freeticket"), new CmfuTrackerArgsItem("pdt", "readerchbegin"), new CmfuTrackerArgsItem("pdid", pdid), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_A_reader_freeticket", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticReportABtestChain(boolean flag1, boolean flag2, boolean flag3, boolean flag4, String value) {
        // Five values are formatted into one comma-separated text in the order flag1, flag2,
        // flag3, value, flag4. flag1 true, flag2 false, flag3 true, flag4 false and value "x" give
        // "1,0,1,x,0".
        Object[] formatArgs = new Object[5];
        formatArgs[0] = Integer.valueOf(flag1 ? 1 : 0);
        formatArgs[1] = Integer.valueOf(flag2 ? 1 : 0);
        formatArgs[2] = Integer.valueOf(flag3 ? 1 : 0);
        formatArgs[3] = value;
        formatArgs[4] = Integer.valueOf(flag4 ? 1 : 0);
        String abtestChain = String.format("%d,%d,%d,%s,%d", formatArgs);
        // The chain is sent under pdt with pagename "abtestchain", and no event_type.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "abtestchain"), new CmfuTrackerArgsItem("pdt", abtestChain)};
        CmfuTracker.CmfuTracker("hx_A_abtestchain", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFandom(long bookId, long fansVal) {
        // fansVal is sent as text under col.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "fandom"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_E_reader_fandom", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFandomClick(long bookId, long fansVal, String levelName) {
        // levelName goes under did; otherwise the same keys as the exposure, with event_type "A".
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("uiname", "fandom"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_A_reader_fandom", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFandomDialag(long bookId, long fansVal) {
        // Fandom dialog exposure, uiname "fandom_dialog".
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "fandom_dialog"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_E_reader_fandom_dialog", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFandomDialagClick(long bookId, long fansVal, String levelName) {
        // Click twin of the dialog exposure with levelName under did.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("uiname", "fandom_dialog"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_A_reader_fandom_dialog", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderBenefits(long bookId, String benefitsName) {
        // benefitsName goes under dt; pdt is "reader" here, not "readerchend".
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("dt", benefitsName), new CmfuTrackerArgsItem("uiname", "benefits"), new CmfuTrackerArgsItem("pdt", "reader"), new CmfuTrackerArgsItem("pdid", "" + bookId)};
        CmfuTracker.CmfuTracker("hx_E_reader_benefits", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFreshmanRank(long bookId, String status, String levelName, String algrId) {
        // status goes under col, levelName under did and algrId under algr_id, all as given.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "freshman_rank"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", status), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("algr_id", algrId)};
        CmfuTracker.CmfuTracker("hx_E_reader_freshman_rank", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFreshmanRankClick(long bookId, String status, String levelName, String algrId) {
        // Click twin of the freshman rank exposure.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freshman_rank"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", status), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("algr_id", algrId)};
        CmfuTracker.CmfuTracker("hx_A_reader_freshman_rank", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFreshmanChangeClick(long bookId, String col) {
        // Only pagename, event_type, uiname and col are sent.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freshman_change"), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_A_reader_freshman_change", false, cmfuTrackerArgsItemArr);
    }

    public static void staticMiniRedPacketSquareClick(long bookId) {
        // bookId is sent as did under pagename "minicard".
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "minicard"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "redpacketssquare"), new CmfuTrackerArgsItem("did", "" + bookId)};
        CmfuTracker.CmfuTracker("hx_A_minicard_redpacketssquare", false, cmfuTrackerArgsItemArr);
    }

    public static void staticRedPacketSquareClick(long bookId, long fandomValue) {
        // fandomValue goes under col.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "redpacketssquare"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fandomValue)};
        CmfuTracker.CmfuTracker("hx_A_reader_redpacketssquare", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndCommentReplyClick(long bookId, long chapterId, long commentId) {
        // Chapter-end comment actions: chapterId goes under col and commentId under did.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "allcomments_reply"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments_reply", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndCommentLikeClick(long bookId, long chapterId, long commentId) {
        // Like click, same keys as the reply click.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "allcomments_likes"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments_likes", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndCommentCountClick(long bookId, long chapterId, long commentId) {
        // Comment-count click, same keys.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "allcomments_comment"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments_comment", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndCommentToast(long bookId, long chapterId, long commentId) {
        // The toast exposure's uiname is "replytoast" while its id includes allcomments.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "replytoast"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_E_reader_allcomments_replytoast", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndMemberRemindClick(long bookId) {
        // Member renew click on the chapter end with pdt "readerchend".
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "memberrenew"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("pdt", "readerchend")};
        CmfuTracker.CmfuTracker("hx_A_reader_memberrenew", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndMemberRemind(long bookId) {
        // Exposure twin of the renew click.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "memberrenew"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("pdt", "readerchend")};
        CmfuTracker.CmfuTracker("hx_E_reader_memberrenew", false, cmfuTrackerArgsItemArr);
    }

    public static void staticSendCodeSuccess() {
        // Code send success, the event id alone.
        CmfuTracker.CmfuTracker("hx_A_phonecode_success", false);
    }

    public static void staticSendCodeError(int error, String message) {
        // The numeric error goes under pdid and the message under pdt.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pdid", "" + error), new CmfuTrackerArgsItem("pdt", message)};
        CmfuTracker.CmfuTracker("hx_A_phonecode_error", false, cmfuTrackerArgsItemArr);
    }

    public static void staticADEvent(String cmfuTrackerId, String eventType, String pageName, String pdt, String pdId, String uinName, String extend1, String dataType) {
        // event_type is always added, even when empty or null; each later value is added only when
        // non-empty, in the order pagename, pdt, pdid, uiname, extend1, dt.
        List<CmfuTrackerArgsItem> params = new ArrayList<>();
        params.add(new CmfuTrackerArgsItem("event_type", eventType));
        if (!TextUtils.isEmpty(pageName)) {
            params.add(new CmfuTrackerArgsItem("pagename", pageName));
        }
        if (!TextUtils.isEmpty(pdt)) {
            params.add(new CmfuTrackerArgsItem("pdt", pdt));
        }
        if (!TextUtils.isEmpty(pdId)) {
            params.add(new CmfuTrackerArgsItem("pdid", pdId));
        }
        if (!TextUtils.isEmpty(uinName)) {
            params.add(new CmfuTrackerArgsItem("uiname", uinName));
        }
        if (!TextUtils.isEmpty(extend1)) {
            params.add(new CmfuTrackerArgsItem("extend1", extend1));
        }
        if (!TextUtils.isEmpty(dataType)) {
            params.add(new CmfuTrackerArgsItem("dt", dataType));
        }
        // cmfuTrackerId is used as the event id as given.
        CmfuTracker.CmfuTracker(cmfuTrackerId, false, params);
    }

    /**
     * Maps emotion numbers 2 to 6 to names; every other value, including 0, 1 and negatives, falls
     * through to "papapa". For 5 it returns "amazed".
     */
    private static String parseEmotionId(int emotionType) {
        if (emotionType == 2) {
            return "hahaha";
        }
        if (emotionType == 3) {
            return "sweet";
        }
        if (emotionType == 4) {
            return "cry";
        }
        if (emotionType == 5) {
            return "amazed";
        }
        if (emotionType == 6) {
            return "flurried";
        }
        return "papapa";
    }

    /**
     * Maps an index to a P label one higher: 1 gives "P2", 2 "P3", 3 "P4", and any other value,
     * including 0, gives "P1".
     */
    private static String parseEmotionABTextId(int emotionType) {
        if (emotionType == 1) {
            return "P2";
        }
        if (emotionType == 2) {
            return "P3";
        }
        if (emotionType == 3) {
            return "P4";
        }
        return "P1";
    }

    /************旧版搜索、书架、精选页、签到与详情页的事件********/

    /**
     * Sends the event hx_{eventType}_{pageName}[_{uiName}] with its event_type, pagename and
     * uiname, then each key and value pair given, the values as text.
     */
    private static void statisticOldPage(String eventType, String pageName, String uiName, Object... keyValues) {
        // The three fixed items come first, then the pairs, in the order the caller lists them.
        ArrayList<CmfuTrackerArgsItem> items = new ArrayList<>();
        items.add(new CmfuTrackerArgsItem("event_type", eventType));
        items.add(new CmfuTrackerArgsItem("pagename", pageName));
        // An empty or null uiName adds no uiname item and no suffix on the id.
        if (!TextUtils.isEmpty(uiName)) {
            items.add(new CmfuTrackerArgsItem("uiname", uiName));
        }
        // Walks keyValues two at a time; the condition i + 1 < length drops an unpaired last
        // element, so ("a", 1, "b") yields only a=1. String.valueOf turns longs, ints and booleans
        // into text and a null into "null".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            items.add(new CmfuTrackerArgsItem(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1])));
        }
        // For ("A", "searchhot", "hotwords") the id is "hx_A_searchhot_hotwords"; for ("P",
        // "searchhot", "") it is "hx_P_searchhot".
        String eventCode = "hx_" + eventType + "_" + pageName + (TextUtils.isEmpty(uiName) ? "" : "_" + uiName);
        CmfuTracker.CmfuTracker(eventCode, false, items);
    }

    public static void statisticSearchHot() {
        // No pairs: event_type and pagename only.
        statisticOldPage("P", "searchhot", "");
    }

    public static void statisticSearchhotHotwords(String keyword) {
        // keyword goes under keyword; a null keyword becomes "null".
        statisticOldPage("E", "searchhot", "hotwords", "keyword", keyword);
    }

    public static void statisticSearchhotHotwordsClick(String keyword) {
        // Click twin of the hot words exposure.
        statisticOldPage("A", "searchhot", "hotwords", "keyword", keyword);
    }

    public static void statisticSearchhotHistorywords(String keyword) {
        // History words exposure with the keyword.
        statisticOldPage("E", "searchhot", "historywords", "keyword", keyword);
    }

    public static void statisticSearchhotHistorywordsClick(String keyword) {
        statisticOldPage("A", "searchhot", "historywords", "keyword", keyword);
    }

    public static void statisticSearchhotPostsearch(String keyword) {
        // Post search click with the keyword.
        statisticOldPage("A", "searchhot", "postsearch", "keyword", keyword);
    }

    public static void statisticSearchhotBooklist(String keyword, long bookListId) {
        // bookListId is a long and goes under did as its decimal text.
        statisticOldPage("E", "searchhot", "booklist", "keyword", keyword, "did", bookListId);
    }

    public static void statisticSearchhotBooklistClick(String keyword, long bookListId) {
        statisticOldPage("A", "searchhot", "booklist", "keyword", keyword, "did", bookListId);
    }

    public static void statisticSearchhotMoreBooklist(String keyword) {
        // More book lists click with the keyword.
        statisticOldPage("A", "searchhot", "morebooklist", "keyword", keyword);
    }

    public static void statisticSearchhotRole(String keyword, long roleId) {
        // roleId is a long sent under did.
        statisticOldPage("E", "searchhot", "role", "keyword", keyword, "did", roleId);
    }

    public static void statisticSearchhotRoleClick(String keyword, long roleId) {
        statisticOldPage("A", "searchhot", "role", "keyword", keyword, "did", roleId);
    }

    public static void statisticSearchhotActivity(String keyword, String title, String url) {
        // Activity exposure with three pairs: keyword, title and url.
        statisticOldPage("E", "searchhot", "activity", "keyword", keyword, "title", title, "url", url);
    }

    public static void statisticSearchhotActivityClick(String keyword, String title, String url) {
        statisticOldPage("A", "searchhot", "activity", "keyword", keyword, "title", title, "url", url);
    }

    public static void statisticSearchAssociate(String keyword) {
        // Associate page view: empty uiName, so the id is hx_P_searchassociate.
        statisticOldPage("P", "searchassociate", "", "keyword", keyword);
    }

    public static void statisticSearchAssociateSearchClick(String keyword) {
        // Search click from the associate page.
        statisticOldPage("A", "searchassociate", "search", "keyword", keyword);
    }

    public static void statisticSearchAssociateBookExposure(String bookId, String location) {
        // location is passed under location; bookId is already text.
        statisticOldPage("E", "searchassociate", "book", "did", bookId, "location", location);
    }

    public static void statisticSearchAssociateBookClick(String bookId, String location) {
        statisticOldPage("A", "searchassociate", "book", "did", bookId, "location", location);
    }

    public static void statisticSearchAssociateAuthorExposure(String authorId) {
        // Author suggestion; authorId under did.
        statisticOldPage("E", "searchassociate", "author", "did", authorId);
    }

    public static void statisticSearchAssociateAuthorClick(String authorId) {
        statisticOldPage("A", "searchassociate", "author", "did", authorId);
    }

    public static void statisticSearchAssociateTagExposure(String tagId) {
        // Tag suggestion; tagId under did.
        statisticOldPage("E", "searchassociate", "tag", "did", tagId);
    }

    public static void statisticSearchAssociateTagClick(String tagId) {
        statisticOldPage("A", "searchassociate", "tag", "did", tagId);
    }

    public static void statisticSearchAssociateRoleExposure(String roleId) {
        // Role suggestion; roleId under did.
        statisticOldPage("E", "searchassociate", "role", "did", roleId);
    }

    public static void statisticSearchAssociateRoleClick(String roleId) {
        statisticOldPage("A", "searchassociate", "role", "did", roleId);
    }

    public static void statisticSearchAssociateBookListExposure(String bookListId) {
        // Book list suggestion; bookListId under did.
        statisticOldPage("E", "searchassociate", "booklist", "did", bookListId);
    }

    public static void statisticSearchAssociateBookListClick(String bookListId) {
        statisticOldPage("A", "searchassociate", "booklist", "did", bookListId);
    }

    public static void statisticSearchAssociateExchangeCodeExposure(String code) {
        // The ui part is "giftcode" although the helper names say ExchangeCode.
        statisticOldPage("E", "searchassociate", "giftcode", "did", code);
    }

    public static void statisticSearchAssociateExchangeCodeClick(String code) {
        statisticOldPage("A", "searchassociate", "giftcode", "did", code);
    }

    public static void statisticSearchAssociateActivityExposure(String title, String url) {
        // Activity suggestion with title and url.
        statisticOldPage("E", "searchassociate", "activity", "title", title, "url", url);
    }

    public static void statisticSearchAssociateActivityClick(String title, String url) {
        statisticOldPage("A", "searchassociate", "activity", "title", title, "url", url);
    }

    public static void statisticSearchResultV2(String keyword, String sortType) {
        // sortType goes under sort.
        statisticOldPage("P", "searchresult", "", "keyword", keyword, "sort", sortType);
    }

    public static void statisticSearchNoResultEmpty(String keyword) {
        // Empty result exposure with the keyword.
        statisticOldPage("E", "searchresult", "empty", "keyword", keyword);
    }

    public static void statisticHeadClick(String keyword) {
        // Head click on the result page.
        statisticOldPage("A", "searchresult", "head", "keyword", keyword);
    }

    public static void statisticSearchresultTabClick(String keyword, String tab, String title) {
        // tab appears both as the ui part of the id and as a key; the key carries the caller's tab
        // value.
        statisticOldPage("A", "searchresult", "tab", "keyword", keyword, "tab", tab, "title", title);
    }

    public static void statisticSearchResultHot(String keyword) {
        // Hot sort click.
        statisticOldPage("A", "searchresult", "hot", "keyword", keyword);
    }

    public static void statisticSearchResultUpdate(String keyword) {
        // Update sort click.
        statisticOldPage("A", "searchresult", "update", "keyword", keyword);
    }

    public static void statisticSearchResultChapternum(String keyword) {
        // Chapter count sort click.
        statisticOldPage("A", "searchresult", "chapternum", "keyword", keyword);
    }

    public static void statisticSearchResultAuthor(String keyword, long authorId) {
        // Author result; authorId under did.
        statisticOldPage("E", "searchresult", "author", "keyword", keyword, "did", authorId);
    }

    public static void statisticSearchResultAuthorClick(String keyword, long authorId) {
        statisticOldPage("A", "searchresult", "author", "keyword", keyword, "did", authorId);
    }

    public static void statisticSearchResultTag(String keyword, long tagId) {
        // Tag result; tagId under did.
        statisticOldPage("E", "searchresult", "tag", "keyword", keyword, "did", tagId);
    }

    public static void statisticSearchResultTagClick(String keyword, long tagId) {
        statisticOldPage("A", "searchresult", "tag", "keyword", keyword, "did", tagId);
    }

    public static void statisticSearchResultGifcode(String keyword, int commandType, String commandWord) {
        // commandType is an int sent as text under type, commandWord under did.
        statisticOldPage("E", "searchresult", "giftcode", "keyword", keyword, "type", commandType, "did", commandWord);
    }

    public static void statisticSearchResultGifcodeClick(String keyword, int commandType, String commandWord) {
        statisticOldPage("A", "searchresult", "giftcode", "keyword", keyword, "type", commandType, "did", commandWord);
    }

    public static void statisticSearchResultActivityExposure(String url, String keyword, int col, int position) {
        // Items follow the argument order url, keyword, col, pos.
        statisticOldPage("E", "searchresult", "activity", "url", url, "keyword", keyword, "col", col, "pos", position);
    }

    public static void statisticSearchResultActivityClick(String url, String keyword, int col, int position) {
        statisticOldPage("A", "searchresult", "activity", "url", url, "keyword", keyword, "col", col, "pos", position);
    }

    public static void statisticSearchresultBookcover(String keyword, String bookType, int position, String location, long bookId, String sortType) {
        // Six pairs; bookId goes under did and sortType under sort.
        statisticOldPage("E", "searchresult", "bookcover", "keyword", keyword, "booktype", bookType, "pos", position, "location", location, "did", bookId, "sort", sortType);
    }

    public static void statisticSearchresultBookcoverClick(String keyword, String bookType, int position, String location, long bookId, String sortType) {
        statisticOldPage("A", "searchresult", "bookcover", "keyword", keyword, "booktype", bookType, "pos", position, "location", location, "did", bookId, "sort", sortType);
    }

    public static void statisticBookExposure(long bookId, String keyword, int pageIndex, int position, String extra) {
        // pageIndex goes under page and extra under extend1.
        statisticOldPage("E", "searchresult", "book", "did", bookId, "keyword", keyword, "page", pageIndex, "pos", position, "extend1", extra);
    }

    public static void statisticBookClick(long bookId, String keyword, int pageIndex, int position, String extra) {
        statisticOldPage("A", "searchresult", "book", "did", bookId, "keyword", keyword, "page", pageIndex, "pos", position, "extend1", extra);
    }

    public static void statisticAuthorExposure(long authorId, String keyword, int pageIndex, int position) {
        // Author card with page and pos.
        statisticOldPage("E", "searchresult", "authorcard", "did", authorId, "keyword", keyword, "page", pageIndex, "pos", position);
    }

    public static void statisticAuthorClick(long authorId, String keyword, int pageIndex, int position) {
        statisticOldPage("A", "searchresult", "authorcard", "did", authorId, "keyword", keyword, "page", pageIndex, "pos", position);
    }

    public static void statisticTagExposure(long tagId, String keyword, int pageIndex, int position, long bookId) {
        // tagcard adds the related bookid last.
        statisticOldPage("E", "searchresult", "tagcard", "did", tagId, "keyword", keyword, "page", pageIndex, "pos", position, "bookid", bookId);
    }

    public static void statisticTagClick(long tagId, String keyword, int pageIndex, int position, long bookId) {
        statisticOldPage("A", "searchresult", "tagcard", "did", tagId, "keyword", keyword, "page", pageIndex, "pos", position, "bookid", bookId);
    }

    public static void statisticBookListExposure(long bookListId, String keyword, int pageIndex, int position) {
        // Book list card with page and pos.
        statisticOldPage("E", "searchresult", "booklistcard", "did", bookListId, "keyword", keyword, "page", pageIndex, "pos", position);
    }

    public static void statisticBookListClick(long bookListId, String keyword, int pageIndex, int position) {
        statisticOldPage("A", "searchresult", "booklistcard", "did", bookListId, "keyword", keyword, "page", pageIndex, "pos", position);
    }

    public static void statisticBookListMoreExposure(long cardId, String keyword, int pageIndex, int position, long bookListId) {
        // cardId is sent under cardid and the book list id under did.
        statisticOldPage("E", "searchresult", "booklistmore", "cardid", cardId, "keyword", keyword, "page", pageIndex, "pos", position, "did", bookListId);
    }

    public static void statisticBookShelfExposure(String sortBy) {
        // Overloaded: this String version is the bookshelf page view with sortby; the (long, int)
        // version below is a book exposure.
        statisticOldPage("P", "bookshelf", "", "sortby", sortBy);
    }

    public static void statisticBookShelfExposure(long bookId, int position) {
        // Book exposure on the shelf: did and pos.
        statisticOldPage("E", "bookshelf", "book", "did", bookId, "pos", position);
    }

    public static void statisticBookShelfClick(long bookId, int position) {
        // Click twin of the shelf book exposure.
        statisticOldPage("A", "bookshelf", "book", "did", bookId, "pos", position);
    }

    public static void statisticBookshelfSetting() {
        // The shelf button taps send no pairs; each id is hx_A_bookshelf plus the ui part.
        statisticOldPage("A", "bookshelf", "setting");
    }

    public static void statisticBookshelfRecordsClick() {
        statisticOldPage("A", "bookshelf", "records");
    }

    public static void statisticClickBookshelfSearch() {
        statisticOldPage("A", "bookshelf", "search");
    }

    public static void statisticBookshelfSortby(String sortBy) {
        // sortby is both the ui part and a key here.
        statisticOldPage("A", "bookshelf", "sortby", "sortby", sortBy);
    }

    public static void statisticClickBookshelfReadreward() {
        statisticOldPage("A", "bookshelf", "readreward");
    }

    public static void statisticBookShelfBookShortageClick() {
        statisticOldPage("A", "bookshelf", "bookshort");
    }

    public static void statisticPreloadBook(long bookId) {
        // Preload exposure with the book under did.
        statisticOldPage("E", "bookshelf", "preload", "did", bookId);
    }

    public static void statisticShowFloatingWindowAD(String url, String adId) {
        // url and adId go under url and did.
        statisticOldPage("E", "bookshelf", "floatad", "url", url, "did", adId);
    }

    public static void statisticClickFloatingWindowAD(String url, String adId) {
        statisticOldPage("A", "bookshelf", "floatad", "url", url, "did", adId);
    }

    public static void statisticRecommendPageExposure(String channel) {
        // channel is passed under channel on the page view.
        statisticOldPage("P", "bookstore_recommend", "", "channel", channel);
    }

    public static void statisticRecommendPageBrowseRefreshExposure(boolean present) {
        // present true returns before the report is built.
        if (present) {
            return;
        }
        statisticOldPage("E", "bookstore_recommend", "browserefresh");
    }

    public static void statisticRecommendPageFinishRefreshExposure(boolean present) {
        // Same guard for the finish refresh exposure.
        if (present) {
            return;
        }
        statisticOldPage("E", "bookstore_recommend", "finishrefresh");
    }

    public static void statisticRecommendPageDislikeClick(long bookId) {
        // Dislike click; the book goes under did.
        statisticOldPage("A", "bookstore_recommend", "dislike", "did", bookId);
    }

    public static void statisticRecommendPageopdDislikeReadedClick(long bookId) {
        statisticOldPage("A", "bookstore_recommend", "dislikereaded", "did", bookId);
    }

    public static void statisticRecommendPageopdDislikeUninterestedClick(long bookId) {
        statisticOldPage("A", "bookstore_recommend", "dislikeuninterested", "did", bookId);
    }

    public static void statisticUserSignClick() {
        // Sign click on the check-in page with no pairs.
        statisticOldPage("A", "checkin", "sign");
    }

    public static void statisticAutoSignClick() {
        statisticOldPage("A", "checkin", "autosign");
    }

    public static void statisticShowRedEnvelops(boolean auto) {
        // auto is a boolean passed through String.valueOf, so it is sent as "true" or "false",
        // unlike the "1"/"0" of statisticOpenApp.
        statisticOldPage("E", "checkin", "redenvelope", "auto", auto);
    }

    public static void statisticClickRedEnvelops(boolean auto) {
        statisticOldPage("A", "checkin", "redenvelope", "auto", auto);
    }

    public static void statisticShowSignAD(String url, String adId) {
        // Sign ad exposure: url and adId under did.
        statisticOldPage("E", "checkin", "ad", "url", url, "did", adId);
    }

    public static void statisticClickSignAD(String url, String adId) {
        statisticOldPage("A", "checkin", "ad", "url", url, "did", adId);
    }

    public static void statisticBookDetailMoreClick(long bookId) {
        // More click on the detail page.
        statisticOldPage("A", "detail", "more", "did", bookId);
    }

    /************旧版书末页（书末页的事件：完本书在 finish 页，连载书在 etc 页）********/

    private static String bookEndPage(boolean isEnd) {
        // Maps isEnd to the page part used by the legacy book-end helpers: true gives "finish",
        // false "etc".
        return isEnd ? "finish" : "etc";
    }

    public static void statisticBookEndBackToShelf(long bookId) {
        // Back-to-shelf uses the fixed page "lastpage" rather than bookEndPage.
        statisticOldPage("A", "lastpage", "backtoshelf", "bookid", bookId);
    }

    public static void statisticBookEndFinishExposure(long bookId) {
        // Finish-page exposure with no ui part: id "hx_E_finish".
        statisticOldPage("E", "finish", "", "bookid", bookId);
    }

    public static void statisticBookEndNotFinishExposure(long bookId) {
        // Etc-page exposure: id "hx_E_etc".
        statisticOldPage("E", "etc", "", "bookid", bookId);
    }

    public static void statisticShowLastPageAD(String url, boolean isEnd, String adId) {
        // For isEnd true the id is "hx_E_finish_ad"; adId goes under adid, not did.
        statisticOldPage("E", bookEndPage(isEnd), "ad", "url", url, "adid", adId);
    }

    public static void statisticClickLastPageAD(String url, boolean isEnd, String adId) {
        statisticOldPage("A", bookEndPage(isEnd), "ad", "url", url, "adid", adId);
    }

    public static void statisticBookEndFans(long bookId, boolean isEnd) {
        // Fans click; the page part follows isEnd.
        statisticOldPage("A", bookEndPage(isEnd), "fans", "bookid", bookId);
    }

    public static void statisticBookEndAllComment(long bookId, boolean isEnd) {
        // All-comment click on the book-end page.
        statisticOldPage("A", bookEndPage(isEnd), "allcomment", "bookid", bookId);
    }

    public static void statisticBookEndWriteComment(long bookId, boolean isEnd) {
        // Write-comment click on the book-end page.
        statisticOldPage("A", bookEndPage(isEnd), "writecomment", "bookid", bookId);
    }

    public static void statisticBookEndMonth(long bookId, boolean isEnd) {
        // Month ticket click on the book-end page.
        statisticOldPage("A", bookEndPage(isEnd), "month", "bookid", bookId);
    }

    public static void statisticBookEndGift(long bookId, boolean isEnd) {
        // Gift click on the book-end page.
        statisticOldPage("A", bookEndPage(isEnd), "gift", "bookid", bookId);
    }

    public static void statisticBookEndRedBean(long bookId, boolean isEnd) {
        // Red bean click on the book-end page.
        statisticOldPage("A", bookEndPage(isEnd), "redbean", "bookid", bookId);
    }

    public static void statisticBookEndComment(long bookId, long commentId, boolean isEnd) {
        // commentId follows bookId as a second pair.
        statisticOldPage("A", bookEndPage(isEnd), "comment", "bookid", bookId, "commentid", commentId);
    }

    public static void statisticBookEndStarComment(long bookId, long commentId, boolean isEnd) {
        // Star click: the same two pairs with ui part "star".
        statisticOldPage("A", bookEndPage(isEnd), "star", "bookid", bookId, "commentid", commentId);
    }

    /**
     * Reports a similar book seen on the last page; isNeedCheckShow true means it was reported
     * already, and nothing is sent.
     */
    public static void statisticBookEndSimilarExposure(boolean isNeedCheckShow, long similarBookId, int rankId, long bookId, boolean isEnd) {
        if (!isNeedCheckShow) {
            // similarBookId goes under extend1 and rankId under rankid; for isEnd false the id is
            // "hx_E_etc_similar".
            statisticOldPage("E", bookEndPage(isEnd), "similar", "bookid", bookId, "extend1", similarBookId, "rankid", rankId);
        }
    }

    /**
     * Reports a book list seen on the last page; isNeedCheckShow true means it was reported
     * already, and nothing is sent.
     */
    public static void statisticBookEndBookListExposure(boolean isNeedCheckShow, long bookId, long bookListId, int rankId, boolean isEnd) {
        if (!isNeedCheckShow) {
            // bookListId goes under booklistid; for isEnd true the id is "hx_E_finish_booklist".
            statisticOldPage("E", bookEndPage(isEnd), "booklist", "bookid", bookId, "booklistid", bookListId, "rankid", rankId);
        }
    }

    public static void statisticBookEndAllBookList(long bookId) {
        // All-book-list click on the fixed page "lastpage": id "hx_A_lastpage_allbooklist".
        statisticOldPage("A", "lastpage", "allbooklist", "bookid", bookId);
    }

    public static void statisticBookEndBookList(long bookId, long bookListId) {
        // Book list click on "lastpage", with booklistid after bookid.
        statisticOldPage("A", "lastpage", "booklist", "bookid", bookId, "booklistid", bookListId);
    }
}
