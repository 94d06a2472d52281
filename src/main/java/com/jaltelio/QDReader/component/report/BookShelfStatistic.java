/*
 * Sends bookshelf and book mini-card tracking events through CmfuTracker.CmfuTracker. Each method
 * fixes the event id and builds its parameters from the page name, the UI element and the book id,
 * sign-in id or flag it receives. Every call passes false as the second argument, so the event is
 * queued in CmfuTrackerNews and sent to Beacon without doStaff being called. Common fields such as
 * time, device and event_type are added by CmfuTrackerItem.
 */
package com.jaltelio.QDReader.component.report;

public class BookShelfStatistic {
    /**
     * 书架长按点击
     */
    public static void statisticBookShelfLongPressClick(long qdBookId){
        // The book id goes out as a generic pair: dt names the kind of id and did carries its
        // value. The explicit event_type "A" comes after the derived one, and it wins when the
        // pairs are turned into a map.
        CmfuTracker.CmfuTracker("hx_A_bookshelf_longpressbook",false,new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "bookshelf"),
                new CmfuTrackerArgsItem("uiname", "longpressbook"),
                new CmfuTrackerArgsItem("dt", "bookid"),
                new CmfuTrackerArgsItem("did", String.valueOf(qdBookId)));

    }

    /**
     * 签到曝光
     */
    public static void statisticBookshelfSigninenter(int pdid){
        // Exposure and click of the sign-in entry share uiname and pdid and differ only in the
        // hx_E or hx_A id. Because of the hx_E prefix, this exposure does not move CmfuTracker's
        // page trail.
        CmfuTracker.CmfuTracker("hx_E_bookshelf_signinenter",false,new CmfuTrackerArgsItem("event_type", "E"),
                new CmfuTrackerArgsItem("pagename", "bookshelf"),
                new CmfuTrackerArgsItem("uiname", "signinenter"),
                new CmfuTrackerArgsItem("pdid", pdid+""));
    }

    /**
     * 点击签到
     */
    public static void statisticClickBookshelfSigninenter(int pdid){
        // As an hx_A id, this click becomes the newest entry in CmfuTracker's page trail.
        CmfuTracker.CmfuTracker("hx_A_bookshelf_signinenter",false,new CmfuTrackerArgsItem("event_type", "A"),
                new CmfuTrackerArgsItem("pagename", "bookshelf"),
                new CmfuTrackerArgsItem("uiname", "signinenter"),
                new CmfuTrackerArgsItem("pdid", pdid+""));

    }
    /**
     * 点击编辑
     */
    public static void statisticBookShelfEditClick() {
        // Only the page name is given here. event_type "A" comes from the hx_A prefix in
        // CmfuTrackerItem.
        CmfuTracker.CmfuTracker("hx_A_bookshelf_edite", false,new CmfuTrackerArgsItem("pagename", "bookshelf"));
    }

    /**
     * 点击删除
     */
    public static void statisticBookShelfDeleteClick() {
        CmfuTracker.CmfuTracker("hx_A_bookshelf_delete", false,new CmfuTrackerArgsItem("pagename", "bookshelf"));
    }

    /**
     * 小卡片曝光
     */
    public static void statisticMiniCardExposure(long bookid) {
        // The hx_P prefix makes CmfuTrackerItem tag this event as an open (P). It is also a path
        // event in CmfuTracker, so later events carry it as ftwo_c.
        CmfuTracker.CmfuTracker("hx_P_minicard", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击详情
     */
    public static void statisticMiniCardDetailClick(long bookid) {
        CmfuTracker.CmfuTracker("hx_A_minicard_detail", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击置顶
     */
    public static void statisticMiniCardTopClick(long bookid,boolean isTop) {
        // extend1 carries the isTop flag as the text "true" or "false".
        CmfuTracker.CmfuTracker("hx_A_minicard_top", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"),
                new CmfuTrackerArgsItem("extend1", isTop +""));
    }

    /**
     * 小卡片点击自动订阅
     */
    public static void statisticMiniCardAutoSubscribeClick(long bookid,boolean isAutoSubscribe) {
        // extend1 carries isAutoSubscribe as "true" or "false", in the same way as the top toggle.
        CmfuTracker.CmfuTracker("hx_A_minicard_autosubscribe", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"),
                new CmfuTrackerArgsItem("extend1", isAutoSubscribe +""));
    }

    /**
     * 小卡片点击下载
     */
    public static void statisticMiniCardDownloadClick(long bookid) {
        CmfuTracker.CmfuTracker("hx_A_minicard_download", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击删除
     */
    public static void statisticMiniCardDeleteClick(long bookid) {
        CmfuTracker.CmfuTracker("hx_A_minicard_delete", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击月票
     */
    public static void statisticMiniCardMonthTicketClick(long bookid) {
        // The event id is sent exactly as written, while pagename stays "minicard".
        CmfuTracker.CmfuTracker("hx_A_mincard_monthticket", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击红豆
     */
    public static void statisticMiniCardRedBeanClick(long bookid) {
        CmfuTracker.CmfuTracker("hx_A_mincard_redbean", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击礼物
     */
    public static void statisticMiniCardGiftClick(long bookid) {
        CmfuTracker.CmfuTracker("hx_A_mincard_gift", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }

    /**
     * 小卡片点击分享
     */
    public static void statisticMiniCardShareClick(long bookid) {
        // Like the other mini-card taps, this is an hx_A click that also advances the page trail
        // in CmfuTracker.
        CmfuTracker.CmfuTracker("hx_A_mincard_share", false,new CmfuTrackerArgsItem("bookid", bookid + ""),
                new CmfuTrackerArgsItem("pagename", "minicard"));
    }
}
