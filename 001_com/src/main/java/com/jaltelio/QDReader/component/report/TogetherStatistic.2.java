package com.jaltelio.QDReader.component.report;

/**
 * Static reporting helpers with no state of their own. Every method sends exactly one event
 * through CmfuTracker.CmfuTracker, always with false as the second argument, followed by zero or
 * more key/value items. Arguments are handed over unchanged. No method here checks for null or
 * empty strings, so a null bookId still produces a call.
 */
public class TogetherStatistic {


    public static void statisticReadshareQzone(String bookId){
        String eventCode = "hx_A_readershare_qzone";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        // The share-panel events differ only in event code. Each carries the book id and the
        // pagename "readershare".
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareWechat(String bookId){
        String eventCode = "hx_A_readershare_wechat";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareWechatfriend(String bookId){
        String eventCode = "hx_A_readershare_wechatfriend";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareSina(String bookId){
        String eventCode = "hx_A_readershare_sina";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareAutorotate(String bookId){
        String eventCode = "hx_A_readershare_autorotate";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReaderlandscapeAutoread(String bookId){
        // This differs from the readershare autoread event below only in its pagename
        // "readerlandscape" and its event code. The book id is sent the same way.
        String eventCode = "hx_A_readerlandscape_autoread";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readerlandscape");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadershareAutoread(String bookId){
        String eventCode = "hx_A_readershare_autoread";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadshareBookmark(String bookId){
        String eventCode = "hx_A_readershare_bookmark";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readershare");
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem,pn);
    }

    public static void statisticReadtoolmoreParagraphcommentSwitch(String bookId, int status) {
        String eventCode = "hx_A_readertoolmore_paragraphcomment_switch";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "readertoolmore");
        // The status is sent as text inside extend1, so status 1 gives "on=1" and status 0 gives
        // "on=0". Any int is accepted without a range check.
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("extend1", "on="+ status);
        CmfuTracker.CmfuTracker(eventCode, false, bookIdItem, p, pn);
    }

    public static void statisticReaderGotoview(String bookId, String ccid) {
        String eventCode = "hx_A_reader_gotoview";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        // The chapter id travels under "ccid", the same key the numbered reader events use.
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("ccid", ccid);
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "reader");
        CmfuTracker.CmfuTracker(eventCode, false, bookIdItem, p, pn);
    }


    public static void statisticReadCopyRight(String bookId){
        // Only the book id is sent, without the pagename item that most other events carry.
        String eventCode = "hx_P_copyright";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem);
    }

    /****************** 新用户推书 ****************************/
    public static void statisticRecommendDialogExposure(String pdid, int abtest, String pdt) {
        // In this group the letter after "hx_" in the event code (P, E or A) matches the value of
        // the event_type item. Changing one without the other makes the two disagree within the
        // same event.
        String eventCode = "hx_P_freshmanrecommend";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        // The int is turned into its decimal text, so abtest 3 is sent as "3".
        CmfuTrackerArgsItem abtestItem = new CmfuTrackerArgsItem("abtest", "" + abtest);
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, abtestItem);
    }

    public static void statisticRecommendDialogBookExposure(String pdid, String bookId, String pdt, String algId) {
        // This is the exposure counterpart of the book click below. It sends the same keys and
        // values apart from the event code and event_type, though the items are passed in a
        // different order.
        String eventCode = "hx_E_freshmanrecommend_bookcover";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "bookcover");
        CmfuTrackerArgsItem dtItem = new CmfuTrackerArgsItem("dt", "bookid");
        CmfuTrackerArgsItem didItem = new CmfuTrackerArgsItem("did", bookId);
        CmfuTrackerArgsItem algrIdItem = new CmfuTrackerArgsItem("algr_id", algId);
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdidItem, uiNameItem, pdtItem, dtItem, didItem,algrIdItem);
    }

    public static void statisticRecommendDialogBookClick(String pdid, String bookId, String pdt, String algId) {
        // This is the click counterpart of the book exposure above. The item set is the same; only
        // the event code, the event_type value and the item order differ.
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
        String eventCode = "hx_A_freshmanrecommend_exchange";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "exchange");
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, uiNameItem);
    }

    public static void statisticRecommendDialogReceiveClick(String pdid, long bookId, String pdt) {
        String eventCode = "hx_A_freshmanrecommend_receive";
        CmfuTrackerArgsItem etItem = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem pn = new CmfuTrackerArgsItem("pagename", "freshmanrecommend");
        CmfuTrackerArgsItem pdtItem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTrackerArgsItem pdidItem = new CmfuTrackerArgsItem("pdid", pdid);
        CmfuTrackerArgsItem uiNameItem = new CmfuTrackerArgsItem("uiname", "receive");
        CmfuTrackerArgsItem dtItem = new CmfuTrackerArgsItem("dt", "bookid");
        // bookId arrives here as a long, unlike the String bookId of this dialog's book exposure
        // and click events. Concatenation turns it into decimal text, so 12345L is sent as
        // "12345", and a negative value keeps its minus sign.
        CmfuTrackerArgsItem didItem = new CmfuTrackerArgsItem("did", bookId + "");
        CmfuTracker.CmfuTracker(eventCode, false ,etItem, pn, pdtItem, pdidItem, uiNameItem, dtItem,
                didItem);
    }

    public static void statisticRecommendDialogCloseClick(String pdid, String pdt) {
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
        // This is sent with no items; the event code alone identifies it.
        String eventCode = "hx_P_contents";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticPay(String bookId){
        String eventCode = "hx_P_pay";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem);
    }

    public static void statisticLastPage(String bookId){
        String eventCode = "hx_P_lastpage";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTracker.CmfuTracker(eventCode, false ,bookIdItem);
    }

    public static void statisticBuyChapterSuccess(){
        String eventCode = "hx_P_buychaptersuccess";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    /* 书荒 */
    public static void statisticBookShortage() {
        String eventCode = "hx_P_bookshort";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    /**
     * This is the click counterpart of the exposure below. Both send the same five keys and differ
     * only in event code and event_type.
     */
    public static void statisticBookShortageClick(long bid, String algId) {
        String eventCode = "hx_A_bookshort_bookshort";
        CmfuTrackerArgsItem itemPageName = new CmfuTrackerArgsItem("pagename", "bookshort");
        CmfuTrackerArgsItem itemEventType = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem itemUiName = new CmfuTrackerArgsItem("uiname", "bookshort");
        // The long bid goes out as decimal text under "did", so 789L becomes "789".
        CmfuTrackerArgsItem itemDid = new CmfuTrackerArgsItem("did", bid + "");
        CmfuTrackerArgsItem itemAlgId = new CmfuTrackerArgsItem("algr_id", algId);
        CmfuTracker.CmfuTracker(eventCode, false, itemPageName, itemEventType, itemUiName, itemDid, itemAlgId);

    }

    public static void statisticBookShortageExposure(boolean hasRemindShow, long bid, String algId) {
        // Exposure is reported only when hasRemindShow is false. When it is true the method
        // returns before any item is built, so nothing is sent for that call. Callers that want
        // every display counted must pass false.
        if (hasRemindShow) {
            return;
        }

        String eventCode = "hx_E_bookshort_bookshort";
        CmfuTrackerArgsItem itemPageName = new CmfuTrackerArgsItem("pagename", "bookshort");
        CmfuTrackerArgsItem itemEventType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem itemUiName = new CmfuTrackerArgsItem("uiname", "bookshort");
        // As in the click event, the long bid becomes decimal text under "did".
        CmfuTrackerArgsItem itemDid = new CmfuTrackerArgsItem("did", bid + "");
        CmfuTrackerArgsItem itemAlgId = new CmfuTrackerArgsItem("algr_id", algId);
        CmfuTracker.CmfuTracker(eventCode, false, itemPageName, itemEventType, itemUiName, itemDid, itemAlgId);

    }

    public static void statisticBookShortageAddBook(long bid, int from) {
        String eventCode = "hx_A_bookshort_addtoshelf";
        // category and category1 are fixed to "RC" and "BT" on every call. Only the book id and
        // rankid vary.
        CmfuTrackerArgsItem category = new CmfuTrackerArgsItem("category", "RC");
        CmfuTrackerArgsItem category1 = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem bookId = new CmfuTrackerArgsItem("bookid", bid + "");
        // The int from is what fills "rankid", sent as text, so from 2 gives "2".
        CmfuTrackerArgsItem rankId = new CmfuTrackerArgsItem("rankid", from + "");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "bookshort");
        CmfuTracker.CmfuTracker(eventCode, false, category, category1, bookId, rankId, pagename);
    }


    /************签到模块********/

    public static void statisticSignInDetail(){
        // The sign-in detail and auto sign-in events each send only their own code, with no items.
        String eventCode = "hx_P_usersignin";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticSignIn(){
        String eventCode = "hx_P_autosignin";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticCheckInDialogShow(String pdt) {
        // This reports the check-in dialog being shown. pdt is passed through as given.
        String eventCode = "hx_P_checkin";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem pitem = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, pitem);
    }

    public static void statisticCheckIn(String pdt) {
        String eventCode = "hx_A_checkin_checkin";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "checkin");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticReCheckIn(String pdt) {
        String eventCode = "hx_A_checkin_patchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }


    public static void statisticFreeReCheckIn(String pdt) {
        String eventCode = "hx_A_checkin_freepatchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "freepatchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }


    public static void statisticCheckInButtonExposure(String pdt) {
        String eventCode = "hx_E_checkin_checkin";
        // Exposure events in the check-in group add an event_type item of "E", while the click
        // events of the same group send none.
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "checkin");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui, p);
    }

    public static void statisticReCheckInButtonExposure(String pdt) {
        String eventCode = "hx_E_checkin_patchcheck";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui, p);
    }

    public static void statisticFreeReCheckInButtonExposure(String pdt) {
        String eventCode = "hx_E_checkin_freepatchcheck";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "freepatchcheck");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui, p);
    }


    public static void statisticReCheckInDialogButtonExposure() {
        // This uses the same pagename and uiname as the patchcheck button exposure above. Only the
        // doubled "_patchcheck_patchcheck" event code tells the two apart, and unlike that one it
        // carries no pdt.
        String eventCode = "hx_E_checkin_patchcheck_patchcheck";
        CmfuTrackerArgsItem etType = new CmfuTrackerArgsItem("event_type", "E");
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTracker.CmfuTracker(eventCode, false, etType, pagename, ui);
    }


    public static void statisticReceiveSignReward(int checkInType, String pdt) {
        String eventCode = "hx_A_checkin_claim";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "claim");
        // The int check-in type is sent as text under "dt", so type 1 becomes "1".
        CmfuTrackerArgsItem dt = new CmfuTrackerArgsItem("dt", checkInType + "");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, dt, p);

    }

    public static void statisticSignRewardClick(String pdt) {
        String eventCode = "hx_A_checkin_checked";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "checked");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticSignRemindSwitch(int checkInType, String pdt) {
        String eventCode = "hx_A_checkin_claimswitch";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "claimswitch");
        // As with the claim event, the check-in type is sent as decimal text under "dt".
        CmfuTrackerArgsItem dt = new CmfuTrackerArgsItem("dt", checkInType + "");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, dt, p);

    }

    public static void statisticSignWelfareClick(String pdt) {
        String eventCode = "hx_A_checkin_dailytask";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "dailytask");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticSignBoyClick(String url, String pdt) {
        String eventCode = "hx_A_checkin_mybf";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "mybf");
        // dt is a fixed label naming what did carries. The url itself goes out unchanged as did.
        CmfuTrackerArgsItem ct = new CmfuTrackerArgsItem("dt", "boyurl");
        CmfuTrackerArgsItem did = new CmfuTrackerArgsItem("did", url);
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, ct, did, p);
    }

    public static void statisticSignBoyWordsClick(String url, String pdt) {
        String eventCode = "hx_A_checkin_mybfwords";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "mybfwords");
        // This has the same shape as the mybf click, with "wordsurl" as the dt label and the url
        // passed as did.
        CmfuTrackerArgsItem ct = new CmfuTrackerArgsItem("dt", "wordsurl");
        CmfuTrackerArgsItem did = new CmfuTrackerArgsItem("did", url);
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, ct, did, p);
    }

    public static void statisticNoMoreRewardSignShareClick(String pdt) {
        String eventCode = "hx_A_checkin_share";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "share");
        CmfuTrackerArgsItem p = new CmfuTrackerArgsItem("pdt", pdt);
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui, p);
    }

    public static void statisticSignPopWindowShareClick() {
        // This shares uiname "share" with the no-more-reward share click. The "_checked_share"
        // event code and the missing pdt item are what separate the two.
        String eventCode = "hx_A_checkin_checked_share";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "share");
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui);
    }

    public static void statisticReCheckInDialogShow() {
        String eventCode = "hx_P_checkin_patchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTracker.CmfuTracker(eventCode, false, pagename);
    }

    public static void statisticReCheckInClick() {
        // The click inside the patch check-in dialog is told apart from the page's patchcheck
        // click only by its event code. The pagename and uiname are identical, and no pdt is sent.
        String eventCode = "hx_A_checkin_patchcheck_patchcheck";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "checkin");
        CmfuTrackerArgsItem ui = new CmfuTrackerArgsItem("uiname", "patchcheck");
        CmfuTracker.CmfuTracker(eventCode, false, pagename, ui);
    }

    public static void statisticSignShareShow() {
        String eventCode = "hx_P_sharepicture";
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename", "sharepicture");
        CmfuTracker.CmfuTracker(eventCode, false, pagename);
    }


    public static void statisticReaderShowMenu(String bookId, String chapterId){
        // The reader-menu events use numbered codes starting at hx_R01. Most carry the book id as
        // "bookid" and the chapter id as "ccid". Each method owns one code, so a new action needs
        // a code of its own.
        String eventCode = "hx_R01";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderCatalog(String bookId, String chapterId){
        String eventCode = "hx_R02";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderDownload(String bookId, String chapterId){
        String eventCode = "hx_R03";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderBack(String bookId, String chapterId){
        String eventCode = "hx_R04";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderGlobalSetting(String bookId, String chapterId){
        String eventCode = "hx_R05";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderPagerStyle(String bookId, String chapterId, String otherData){
        String eventCode = "hx_R06";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem, otherItem);
    }

    public static void statisticReaderFont(String otherData){
        // Only the other value is sent. No book or chapter id accompanies the font change.
        String eventCode = "hx_R07";
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false , otherItem);
    }

    public static void statisticReaderModeChange( String bookId, String chapterId){
        String eventCode = "hx_R08";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderListenBook( String bookId, String chapterId){
        String eventCode = "hx_R09";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderMore( String bookId, String chapterId){
        String eventCode = "hx_R10";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }


    public static void statisticReaderComment( String bookId, String chapterId){
        String eventCode = "hx_R11";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderSubscriptions( String bookId, String chapterId){
        String eventCode = "hx_R12";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderUpdateRemind( String bookId, String chapterId){
        String eventCode = "hx_R13";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderReport( String bookId, String chapterId){
        String eventCode = "hx_R14";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem);
    }

    public static void statisticReaderNext(){
        // No items are sent, so page turns are counted without book or chapter context.
        String eventCode = "hx_R15";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticReaderPre(){
        String eventCode = "hx_R16";
        CmfuTracker.CmfuTracker(eventCode, false);
    }

    public static void statisticReaderBrightness( String chapterId, String otherData){
        String eventCode = "hx_R17";
        // This event carries the chapter id but no book id.
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false ,chapterIdItem, otherItem);
    }

    public static void statisticReaderWordSize( String chapterId, String otherData){
        String eventCode = "hx_R18";
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false ,chapterIdItem, otherItem);
    }

    public static void statisticReaderBackground( String bookId, String chapterId, String otherData){
        String eventCode = "hx_R19";
        CmfuTrackerArgsItem bookIdItem = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem chapterIdItem = new CmfuTrackerArgsItem("ccid", chapterId);
        CmfuTrackerArgsItem otherItem = new CmfuTrackerArgsItem("other", otherData);
        CmfuTracker.CmfuTracker(eventCode, false , bookIdItem,chapterIdItem, otherItem);
    }

    public static void statisticBuyStart( String bookId, String chapterId){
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

}
