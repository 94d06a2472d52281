package com.jaltelio.QDReader.component.report;

import android.os.Build;
import android.text.TextUtils;
import com.jaltelio.QDReader.component.report2.Tracker;
import com.jaltelio.QDReader.component.report2.TrackerArgsItem;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.daltetix.login.user.QDUserManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that each send one analytics event. Most go through CmfuTracker with an event
 * name and key/value items. Database, bitmap and GPS reports go to BeaconReportManager as a string
 * map. Feed exposure and click use Tracker, with the event name carried as an "event" item. Every
 * value handed over here is a String, so numbers are turned into text with + "".
 */
public class TogetherStatistic {

    /**
     * 书籍内充值页，打点触发
     */
    public static void statisticRecharge(String bookId, String ccId) {
        CmfuTracker.CmfuTracker("hx_R23", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId));
    }

    /**
     * 添加更新提醒，打点触发
     */
    public static void statisticRemindAdd(String bookId, String ccId) {
        CmfuTracker.CmfuTracker("hx_R24", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId));
    }

    /**
     * 更新提醒设置页，打点触发
     */
    public static void statisticRemindAddSelect(String bookId, String ccId) {
        CmfuTracker.CmfuTracker("hx_R25", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("ccid", ccId));
    }

    /**
     * 阅读页广告点击
     */
    public static void statisticAdClick(String bookId, String ccId) {
        // The reader ad click carries pagename and event_type but no category1, unlike the readadv
        // ad events below.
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
        // bookId, adId and url are passed as given, with no check for null or empty values.
        CmfuTracker.CmfuTracker("hx_P_readadv_showAD", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("adid", adId),
                new CmfuTrackerArgsItem("url", url));
    }

    /**
     * 阅读广告页点击关闭广告
     */
    public static void statisticAdClose(String bookId, String adId) {
        // Close, skip and jump send the same four items; only the event name distinguishes them.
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
        // The popup exposure sends only bookid and adid, without the category1 and pagename that
        // its click events add.
        CmfuTracker.CmfuTracker("hx_P_adpopup", false,
                new CmfuTrackerArgsItem("bookid", bookId),
                new CmfuTrackerArgsItem("adid", adId));
    }

    /**
     * 广告弹窗内容页点击关闭
     */
    public static void statisticAdPopupClose(String bookId, String adId) {
        // Close and continue send the same items; only the event name distinguishes them.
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
        // cli_url and adid are passed as given, with no emptiness check, after category1 and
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
        Map<String, String> maps = new HashMap<>();
        // A long id becomes its decimal text, e.g. 12345 becomes "12345".
        maps.put("qdBookId", qdBookId + "");
        // Concatenating with "" always yields a non-null String, so whatever getYWGuid returns is
        // sent as text; a null object would appear as "null" rather than dropping the key.
        maps.put("guid", QDUserManager.getInstance().getYWGuid() + "");
        // bookName is put in as given. HashMap accepts a null value, so a missing name still lets
        // the report go out.
        maps.put("bookName", bookName);
        BeaconReportManager.getInstance().onBeaconReport("book_insert_db_failed", true, maps, false);
    }

    /**
     * 添加书籍插入数据库失败(已存在)
     */
    public static void statisticBookInsertDBFailedWithExist(long qdBookId, String bookName) {
        // Same payload as statisticBookInsertDBFailed; only the event name tells the two failures
        // apart.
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
        // The first exposure returns before params are even checked, so a call with isFirst true
        // never reports, whatever params hold; only later exposures reach the tracker.
        if (isFirst) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so no feed exposure is sent without
        // stat_params.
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
        // A click without stat_params sends nothing, the same rule as the exposure path; null
        // counts as empty here.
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
        // Download-card exposure events send only the event name. The matching click events add
        // category1 "BT" and pagename "downloadcard".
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
        CmfuTracker.CmfuTracker("hx_A_downloadcard_joinmembership75discount", false,
                new CmfuTrackerArgsItem("category1", "BT"),
                new CmfuTrackerArgsItem("pagename", "downloadcard"));
    }

    /**
     * 书架 bitmap 已被回收时上报
     */
    public static void statisticBookStorageBitmapRecycled() {
        // Only the guid is sent; the event name alone identifies the recycled bitmap.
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
        Map<String, String> maps = new HashMap<>();
        // The doc gives spend in milliseconds; it is sent as decimal text, e.g. 350 gives "350".
        // model is the device's Build.MODEL string.
        maps.put("spend", "" + spend);
        maps.put("guid", QDUserManager.getInstance().getYWGuid() + "");
        maps.put("model", Build.MODEL);
        BeaconReportManager.getInstance().onBeaconReport("gps_location_spend_time", true, maps, false);
    }

    /**
     * 必看弹窗 曝光
     */
    public static void statisticShowMustPopupDialog(String bookId, String creativeId, int extend) {
        // Null or empty creativeId suppresses the report. The same guard sits on the click and
        // close methods, so a popup without a creative never produces any of the three events.
        if (TextUtils.isEmpty(creativeId))
            return;
        // extend1 is the raw int as decimal text, e.g. 3 gives "3".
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
        if (TextUtils.isEmpty(creativeId))
            return;
        // Unlike show and click, extend1 here goes through parseEmotionABTextId instead of being
        // the raw number as text.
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
        // The ids become decimal strings. extend1 carries parseEmotionABTextId(index), not index
        // itself.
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
        // bubbleId is sent as extend1 unchanged; this event has no guard for null or empty.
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
        // extend1 is the fixed value "P2" on every call and depends on no argument.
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
        // extend1 goes through parseEmotionABTextId, as with the long-press event, so both report
        // the same form of the index.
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
        // The shared items are built once before the branch. The two calls differ only in event
        // name and pagename, so an item added to this list reaches both pages.
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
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
        // Same item set as statisticClickMoji; only the two event names differ.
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
        // Same item set as statisticClickMoji; event_type stays "click" even though this is a long
        // press.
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
        // Same item set as the 2s variant; only the event names change.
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
        CmfuTrackerArgsItem pair5 = new CmfuTrackerArgsItem("event_type", "click");
        CmfuTrackerArgsItem pair6 = new CmfuTrackerArgsItem("bookid", bookId + "");
        CmfuTrackerArgsItem pair7 = new CmfuTrackerArgsItem("ccid", ccId + "");
        CmfuTrackerArgsItem pair8 = new CmfuTrackerArgsItem("paragraphid", paragraphId + "");
        CmfuTrackerArgsItem pair9 = new CmfuTrackerArgsItem("mojiid", parseEmotionId(emotionId));
        CmfuTrackerArgsItem pair10 = new CmfuTrackerArgsItem("extend1", parseEmotionABTextId(index));
        // Only this variant carries the press duration. interval is sent as decimal text, e.g.
        // 5200 gives "5200", and it is listed ahead of extend1 in both calls.
        CmfuTrackerArgsItem pair11 = new CmfuTrackerArgsItem("mojitime_interval", interval + "");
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
        // Same item set as statisticClickMoji; event_type is "click" for a cancel as well.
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

}
