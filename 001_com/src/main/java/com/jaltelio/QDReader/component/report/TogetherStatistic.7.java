package com.jaltelio.QDReader.component.report;

/**
 * Static helpers that each send one tracker event with a fixed event name, pagename and
 * event_type, plus whatever values the caller passes. Every call here passes false as the second
 * argument. String parameters are passed through unchanged: this class does no null or empty check
 * and no trimming.
 */
public class TogetherStatistic {

    /**
     * description is sent as dt without change.
     */
    public static void statisticRewardwordsSubmitgift(String description) {
        CmfuTracker.CmfuTracker("hx_A_rewardwords_submitgift", false,
                new CmfuTrackerArgsItem("pagename", "rewardwords"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "submitgift"),
                new CmfuTrackerArgsItem("dt", description)
        );
    }

    public static void statisticRewardwordsCancel() {
        CmfuTracker.CmfuTracker("hx_A_rewardwords_cancel", false,
                new CmfuTrackerArgsItem("pagename", "rewardwords"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "cancel")
        );
    }

    public static void statisticRewardthanksgiving() {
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

    /**
     * Action on the rewardthanksgiving page. For the page event of the separate share page, see
     * statisticRewardthanksgivingshare.
     */
    public static void statisticRewardthanksgivingShare() {
        CmfuTracker.CmfuTracker("hx_A_rewardthanksgiving_share", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgiving"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "share")
        );
    }

    /**
     * Differs from statisticRewardthanksgivingShare only in the case of "share". This one sends
     * the page event for the rewardthanksgivingshare page, with fixed pdt and pdid. That one sends
     * the share action on the rewardthanksgiving page.
     */
    public static void statisticRewardthanksgivingshare() {
        CmfuTracker.CmfuTracker("hx_P_rewardthanksgivingshare", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgivingshare"),
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pdt", "share"),
                new CmfuTrackerArgsItem("pdid", "button")
        );
    }

    public static void statisticRewardthanksgivingshareSubmitshare() {
        CmfuTracker.CmfuTracker("hx_A_rewardthanksgivingshare_submitshare", false,
                new CmfuTrackerArgsItem("pagename", "rewardthanksgivingshare"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("uiname", "submitshare"),
                new CmfuTrackerArgsItem("pdid", "button")
        );
    }

    /**
     * Callers pass pdt before pdid. Keep that order at call sites, since both are plain strings
     * and a swap would not be caught by the compiler.
     */
    public static void statisticRewardpop(String pdt, String pdid) {
        CmfuTracker.CmfuTracker("hx_P_rewardpop", false,
                new CmfuTrackerArgsItem("pagename", "rewardpop"),
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("pdt", pdt)
        );
    }

    /**
     * Same parameter order as statisticRewardpop: pdt first, then pdid.
     */
    public static void statisticRewardpopReceive(String pdt, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_rewardpop_receive", false,
                new CmfuTrackerArgsItem("pagename", "rewardpop"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("pdt", pdt)
        );
    }

    /**
     * Same parameter order as statisticRewardpop: pdt first, then pdid.
     */
    public static void statisticRewardgetRead(String pdt, String pdid) {
        CmfuTracker.CmfuTracker("hx_A_rewardget_read", false,
                new CmfuTrackerArgsItem("pagename", "rewardget"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pdid", pdid),
                new CmfuTrackerArgsItem("pdt", pdt)
        );
    }

    /**
     * Shares the event name hx_E_reader with statisticReaderChEnd, so pdt readerchbegin is what
     * separates the two. The long and int values are turned into decimal strings by concatenation.
     * For example, bookId 1024, columnId 7 and type 2 become "1024", "7" and "2"; a negative id
     * keeps its minus sign.
     */
    public static void statisticReaderVipChapter(long bookId, int type, long columnId) {
        CmfuTracker.CmfuTracker("hx_E_reader", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("pdid", "" + bookId),
                new CmfuTrackerArgsItem("col", "" + columnId),
                new CmfuTrackerArgsItem("extend1", "" + type)
        );
    }

    /**
     * Exposure of the benefit package in the reader. It takes the same arguments and sends the
     * same fields as statisticReaderBenefitpackageClick, which differs only in event name and
     * event_type.
     */
    public static void statisticReaderBenefitpackage(long bookId, int type) {
        CmfuTracker.CmfuTracker("hx_E_reader_benefitpackage", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("pdid", "" + bookId),
                new CmfuTrackerArgsItem("uiname", "benefitpackage"),
                new CmfuTrackerArgsItem("extend1", "" + type)
        );
    }

    /**
     * Click on the benefit package. It must keep the same pdt, uiname and extend1 as
     * statisticReaderBenefitpackage so the two events line up.
     */
    public static void statisticReaderBenefitpackageClick(long bookId, int type) {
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
        CmfuTracker.CmfuTracker("hx_P_renewwechatcreditcard", false,
                new CmfuTrackerArgsItem("pagename", "renewwechatcreditcard"),
                new CmfuTrackerArgsItem("event_type", "P")
        );
    }

    /**
     * pdid is the only value the caller supplies. Every other field is fixed.
     */
    public static void statisticReaderWechatcreditcardClick(String pdid) {
        CmfuTracker.CmfuTracker("hx_A_reader_wechatcreditcard", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "P"),
                new CmfuTrackerArgsItem("pdt", "readerchbegin"),
                new CmfuTrackerArgsItem("uiname", "wechatcreditcard"),
                new CmfuTrackerArgsItem("pdid", pdid)
        );
    }

    /**
     * The book id goes into did, not pdid as in the reader helpers. payPosition is sent as
     * extend1.
     */
    public static void statisticReaderBgPayFailed(String bookId, String payPosition) {
        CmfuTracker.CmfuTracker("hx_A_dressup_readerbg_payfail", false,
                new CmfuTrackerArgsItem("pagename", "dressup_readerbg"),
                new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("dt", "payfail"),
                new CmfuTrackerArgsItem("did", bookId),
                new CmfuTrackerArgsItem("extend1", payPosition)
        );
    }

    /**
     * Sends the same event name, hx_E_reader, as statisticReaderVipChapter. The two can only be
     * told apart by pdt, readerchend here and readerchbegin there. pdid carries closeType here,
     * not a book id.
     */
    public static void statisticReaderChEnd(String closeType, String column) {
        CmfuTracker.CmfuTracker("hx_E_reader", false,
                new CmfuTrackerArgsItem("pagename", "reader"),
                new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pdt", "readerchend"),
                new CmfuTrackerArgsItem("col", column),
                new CmfuTrackerArgsItem("pdid", closeType)
        );
    }

    /**
     * bookId goes into pdid and column into col. The sibling helpers for monthticket, redbean and
     * gift send the same layout with a different uiname.
     */
    public static void statisticReaderAllComments(String bookId, String column) {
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

    /**
     * dt is always "phone" here, and pdid carries the activity id, not a book id.
     */
    public static void statisticReaderSignIn(String activeid, String column) {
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

    /**
     * Click counterpart of statisticReaderSignIn, with the same fixed dt and the same field
     * meanings.
     */
    public static void statisticReaderSignInClick(String activeid, String column) {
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

    /**
     * extend1 is built by plain concatenation, with the url placed inside single quotes and
     * nothing escaped. A url of "a/b" gives {'url':'a/b'}. A null url gives {'url':'null'}, and a
     * quote inside the url ends up in the value as is.
     */
    public static void statisticReaderActivity(String bookId, String column, String activeId, String url) {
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

    /**
     * Click counterpart of statisticReaderActivity. It sends the same fields and the same extend1
     * format, but with event_type A under hx_A_reader_activity.
     */
    public static void statisticReaderActivityClick(String bookId, String column, String activeId, String url) {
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

    /**
     * bookId goes into pdid, column into col and msg into extend1. dt is fixed and does not depend
     * on the arguments.
     */
    public static void statisticParagraphCommentlist(String bookId, String column, String msg) {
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

    /**
     * Exposure event for the comments area. It is easy to confuse with
     * statisticParagraphCommentListComments, which differs only in capital letters.
     */
    public static void statisticParagraphCommentlistComments(String bookId, String column, String commentId, String msg) {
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

    /**
     * Its name differs from statisticParagraphcommentlistComments only in letter case. This one
     * sends hx_A_ with dt "reply", and that one sends hx_E_ with dt "commentid". Pick by exact
     * spelling.
     */
    public static void statisticParagraphCommentListComments(String bookId, String column, String dataId, String msg) {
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

    /**
     * commentId is sent as did, tagged by dt "commentid".
     */
    public static void statisticParagraphCommentlistLikes(String bookId, String column, String commentId, String msg) {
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

    /**
     * Here did carries a user id, tagged by dt "userid", rather than a comment id.
     */
    public static void statisticParagraphcommentlistHeads(String bookId, String column, String userId, String msg) {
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

    /**
     * Exposure event under uiname "reply". It still tags did as a comment id.
     */
    public static void statisticParagraphcommentlistReply(String bookId, String column, String commentId, String msg) {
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
}
