package com.jaltelio.QDReader.component.report;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that each build a fixed set of key/value items and send one event id through
 * CmfuTracker. Where an event_type item is sent, the letter after "hx_" in the id matches it (A, E
 * or P). The uiname usually matches the id's last part, but not always.
 */
public class TogetherStatistic {
    /**
     * Reply click in the paragraph comment list. pdid, col, did and extend1 are passed through
     * unchanged. dt is fixed to "commentid" for the did value.
     */
    public static void statisticParagraphcommentlistReplyOnclick(String pdid, String col, String did, String extend1) {
        CmfuTrackerArgsItem pageItem = new CmfuTrackerArgsItem("pagename", "paragraphcommentlist");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", "commentlist");
        CmfuTrackerArgsItem eventTypeItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem colItem = new CmfuTrackerArgsItem("col", col);
        CmfuTrackerArgsItem uinameItem = new CmfuTrackerArgsItem("uiname", "reply");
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
     * Same page fields as the reply and likes events, but without dt or did.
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
     * Sends only the pagename item with the P event id.
     */
    public static void statisticBatchdownloadchapter() {
        CmfuTrackerArgsItem pageItem = new CmfuTrackerArgsItem("pagename", "batchdownloadchapter");
        new CmfuTrackerArgsItem("event_type", "P");
        CmfuTracker.CmfuTracker("hx_P_batchdownloadchapter", false, pageItem);
    }

    /**
     * dt and did come from the caller, so one event id covers every action on the batch download
     * page.
     */
    public static void statisticBatchdownloadchapterActions(String dt, String did) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "actions"), new CmfuTrackerArgsItem("dt", dt), new CmfuTrackerArgsItem("did", did)};
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_actions", false, cmfuTrackerArgsItemArr);
    }

    public static void statisticBatchdownloadchapterFreedownload(String dt) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freedownload"), new CmfuTrackerArgsItem("dt", dt)};
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_freedownload", false, cmfuTrackerArgsItemArr);
    }

    /**
     * The caller's dataId is sent under "did". The uiname "subscribedownload" differs from the
     * id's "subscribe" suffix.
     */
    public static void statisticBatchdownloadchapterSubscribe(String dt, String dataId) {
        CmfuTrackerArgsItem[] args = {new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "subscribedownload"), new CmfuTrackerArgsItem("dt", dt), new CmfuTrackerArgsItem("did", dataId)};
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_subscribe", false, args);
    }

    public static void statisticBatchdownloadchapterRecharge() {
        CmfuTracker.CmfuTracker("hx_A_batchdownloadchapter_recharge", false, new CmfuTrackerArgsItem("pagename", "batchdownloadchapter"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "recharge"));
    }

    /**
     * The E and A pairs below (sign-in, new membership, free ticket) send identical fields. They
     * differ only in event_type and event id, and all fix pdt to "readerchbegin".
     */
    public static void statisticReaderSigninenter(String pdid, String col) {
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

    /**
     * Packs four flags and one string into a single comma-separated value sent under "pdt". Each
     * flag becomes 1 or 0. Note the order: value sits in the fourth slot and flag4 in the fifth.
     * For example, flags true,false,true,false with value "x" give "1,0,1,x,0".
     */
    public static void statisticReportABtestChain(boolean flag1, boolean flag2, boolean flag3, boolean flag4, String value) {
        Object[] objArr = new Object[5];
        objArr[0] = Integer.valueOf(flag1 ? 1 : 0);
        objArr[1] = Integer.valueOf(flag2 ? 1 : 0);
        objArr[2] = Integer.valueOf(flag3 ? 1 : 0);
        objArr[3] = value;
        objArr[4] = Integer.valueOf(flag4 ? 1 : 0);
        // %s prints a null value as the text "null", so a null value still yields five fields. A
        // value that itself holds commas breaks the fixed five-field layout.
        String abtestChain = String.format("%d,%d,%d,%s,%d", objArr);
        // This event sends only pagename and pdt, with no event_type item, unlike the page events
        // in this class.
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "abtestchain"), new CmfuTrackerArgsItem("pdt", abtestChain)};
        CmfuTracker.CmfuTracker("hx_A_abtestchain", false, cmfuTrackerArgsItemArr);
    }

    /**
     * "" + bookId turns the long into its decimal text, e.g. 12345 becomes "12345". Fan value goes
     * under "col". pdt is "readerchend".
     */
    public static void staticReaderFandom(long bookId, long fansVal) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "fandom"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_E_reader_fandom", false, cmfuTrackerArgsItemArr);
    }

    /**
     * Click variant of the fandom event. It adds levelName under "did" and uses event_type A.
     */
    public static void staticReaderFandomClick(long bookId, long fansVal, String levelName) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("uiname", "fandom"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_A_reader_fandom", false, cmfuTrackerArgsItemArr);
    }

    /**
     * Dialog variant, using uiname "fandom_dialog" rather than "fandom".
     */
    public static void staticReaderFandomDialag(long bookId, long fansVal) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "fandom_dialog"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_E_reader_fandom_dialog", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFandomDialagClick(long bookId, long fansVal, String levelName) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("uiname", "fandom_dialog"), new CmfuTrackerArgsItem("pdt", "readerchend"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fansVal)};
        CmfuTracker.CmfuTracker("hx_A_reader_fandom_dialog", false, cmfuTrackerArgsItemArr);
    }

    /**
     * The benefit name goes under "dt". pdt here is "reader", not a chapter position.
     */
    public static void staticReaderBenefits(long bookId, String benefitsName) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("dt", benefitsName), new CmfuTrackerArgsItem("uiname", "benefits"), new CmfuTrackerArgsItem("pdt", "reader"), new CmfuTrackerArgsItem("pdid", "" + bookId)};
        CmfuTracker.CmfuTracker("hx_E_reader_benefits", false, cmfuTrackerArgsItemArr);
    }

    /**
     * status goes under "col", levelName under "did" and algrId under its own "algr_id" key. The
     * click variant below sends the same fields with event_type A.
     */
    public static void staticReaderFreshmanRank(long bookId, String status, String levelName, String algrId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "freshman_rank"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", status), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("algr_id", algrId)};
        CmfuTracker.CmfuTracker("hx_E_reader_freshman_rank", false, cmfuTrackerArgsItemArr);
    }

    public static void staticReaderFreshmanRankClick(long bookId, String status, String levelName, String algrId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freshman_rank"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", status), new CmfuTrackerArgsItem("did", levelName), new CmfuTrackerArgsItem("algr_id", algrId)};
        CmfuTracker.CmfuTracker("hx_A_reader_freshman_rank", false, cmfuTrackerArgsItemArr);
    }

    /**
     * Only col is sent besides the fixed page fields.
     */
    public static void staticReaderFreshmanChangeClick(long bookId, String col) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "freshman_change"), new CmfuTrackerArgsItem("col", col)};
        CmfuTracker.CmfuTracker("hx_A_reader_freshman_change", false, cmfuTrackerArgsItemArr);
    }

    /**
     * On the mini card, the book id goes under "did", not "pdid" as in the reader events.
     */
    public static void staticMiniRedPacketSquareClick(long bookId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "minicard"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "redpacketssquare"), new CmfuTrackerArgsItem("did", "" + bookId)};
        CmfuTracker.CmfuTracker("hx_A_minicard_redpacketssquare", false, cmfuTrackerArgsItemArr);
    }

    /**
     * The fandom value goes under "col", as in the fandom events.
     */
    public static void staticRedPacketSquareClick(long bookId, long fandomValue) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "redpacketssquare"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + fandomValue)};
        CmfuTracker.CmfuTracker("hx_A_reader_redpacketssquare", false, cmfuTrackerArgsItemArr);
    }

    /**
     * Chapter-end comment events share one layout: book id in "pdid", chapter id in "col" and
     * comment id in "did".
     */
    public static void staticChapterEndCommentReplyClick(long bookId, long chapterId, long commentId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "allcomments_reply"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments_reply", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndCommentLikeClick(long bookId, long chapterId, long commentId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "allcomments_likes"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments_likes", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndCommentCountClick(long bookId, long chapterId, long commentId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "allcomments_comment"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_A_reader_allcomments_comment", false, cmfuTrackerArgsItemArr);
    }

    /**
     * The event id carries "allcomments" while the uiname is only "replytoast".
     */
    public static void staticChapterEndCommentToast(long bookId, long chapterId, long commentId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "replytoast"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("col", "" + chapterId), new CmfuTrackerArgsItem("did", "" + commentId)};
        CmfuTracker.CmfuTracker("hx_E_reader_allcomments_replytoast", false, cmfuTrackerArgsItemArr);
    }

    /**
     * A click and E variants of the member renewal prompt. Both fix pdt to "readerchend".
     */
    public static void staticChapterEndMemberRemindClick(long bookId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "A"), new CmfuTrackerArgsItem("uiname", "memberrenew"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("pdt", "readerchend")};
        CmfuTracker.CmfuTracker("hx_A_reader_memberrenew", false, cmfuTrackerArgsItemArr);
    }

    public static void staticChapterEndMemberRemind(long bookId) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pagename", "reader"), new CmfuTrackerArgsItem("event_type", "E"), new CmfuTrackerArgsItem("uiname", "memberrenew"), new CmfuTrackerArgsItem("pdid", "" + bookId), new CmfuTrackerArgsItem("pdt", "readerchend")};
        CmfuTracker.CmfuTracker("hx_E_reader_memberrenew", false, cmfuTrackerArgsItemArr);
    }

    /**
     * Sends the bare event id with no items.
     */
    public static void staticSendCodeSuccess() {
        CmfuTracker.CmfuTracker("hx_A_phonecode_success", false);
    }

    /**
     * The numeric error code goes under "pdid" as text, e.g. 401 becomes "401". The message goes
     * under "pdt". No pagename or event_type is sent.
     */
    public static void staticSendCodeError(int error, String message) {
        CmfuTrackerArgsItem[] cmfuTrackerArgsItemArr = {new CmfuTrackerArgsItem("pdid", "" + error), new CmfuTrackerArgsItem("pdt", message)};
        CmfuTracker.CmfuTracker("hx_A_phonecode_error", false, cmfuTrackerArgsItemArr);
    }

    /**
     * Generic builder for ad events where the caller picks the event id and every field.
     * event_type is always added, even when null or empty. Each other field is added only when
     * TextUtils.isEmpty is false, so null and "" both drop that key. Keys go in the order written
     * here, starting with event_type.
     */
    public static void staticADEvent(String cmfuTrackerId, String eventType, String pageName, String pdt, String pdId, String uinName, String extend1, String dataType) {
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
        // The items are passed as a List here, whereas every other method passes an array or
        // individual items.
        CmfuTracker.CmfuTracker(cmfuTrackerId, false, params);
    }

    /**
     * Maps emotion types 2 to 6 to fixed names. Any other value, including 1, 0 and negatives,
     * falls through to "papapa".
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
     * Labels are shifted by one against the type: 1 gives "P2", 2 gives "P3", 3 gives "P4". Any
     * other value, including 0 and 4 and up, gives "P1".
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
}
