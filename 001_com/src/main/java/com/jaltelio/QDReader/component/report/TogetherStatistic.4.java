package com.jaltelio.QDReader.component.report;

public class TogetherStatistic {

    /**
     * 阅读器表情栏关闭
     */
    public static void statisticCloseMojiBar(long bookId, long id, long paragrphId, int t, int ab) {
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
        CmfuTrackerArgsItem pagename = new CmfuTrackerArgsItem("pagename","reader");
        CmfuTrackerArgsItem eventType = new CmfuTrackerArgsItem("event_type","impression");
        CmfuTrackerArgsItem bookId2 = new CmfuTrackerArgsItem("bookid",""+bookId);
        CmfuTrackerArgsItem chapterId = new CmfuTrackerArgsItem("ccid",""+chapterid);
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
        if(present){
            return;
        }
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
        CmfuTracker.CmfuTracker("hx_P_browserecords",false,
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","open"));
    }

    /**
     * 浏览记录页面中的书籍曝光
     */
    public static void statisticBrowserecordsBookExposure(long bookId, int rank) {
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
        CmfuTracker.CmfuTracker("hx_A_browserecords",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("category1","B"),
                new CmfuTrackerArgsItem("rankid",""+rank));

    }

    //加入书架
    public static void statisticBrowserecordsBookAddToShelfClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_browserecords_addtoshelf",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    //马上阅读
    public static void statisticBrowserecordsBookReadClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_browserecords_read",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","browserecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    /**
     * 订阅记录页面整体曝光
     */
    public static void statisticSubscriberecordsExposure() {
        CmfuTracker.CmfuTracker("hx_P_subscriberecords",false,
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","open"));
    }

    /**
     * 订阅记录页面书籍曝光
     */
    public static void statisticSubscriberecordsBookExposure(long bookId, int rank) {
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
        CmfuTracker.CmfuTracker("hx_A_subscriberecords",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","click"),
                new CmfuTrackerArgsItem("category1","B"),
                new CmfuTrackerArgsItem("rankid",""+rank));

    }

    //加入书架
    public static void statisticSubscriberecordsBookAddToShelfClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_subscriberecords_addtoshelf",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    //马上阅读
    public static void statisticSubscriberecordsBookReadClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_subscriberecords_read",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","subscriberecords"),
                new CmfuTrackerArgsItem("event_type","click"));
    }

    public static void statisticOpenApp(boolean pdt, boolean pdid) {
        CmfuTrackerArgsItem event_type = new CmfuTrackerArgsItem("event_type","P");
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

        CmfuTracker.CmfuTracker("hx_P_openapp_backstage",false,
                new CmfuTrackerArgsItem("pagename","openapp"),
                event_type);
    }

    public static void statisticBookDetail(String bookId) {
        CmfuTracker.CmfuTracker("hx_P_detail",false,
                new CmfuTrackerArgsItem("bookid",bookId));
    }

    public static void statisticBookDetailMemberFreeShow(boolean present, long bookId) {
        if(present){
            return;
        }
        CmfuTracker.CmfuTracker("hx_E_detail_joinmembershipfree",false,
                new CmfuTrackerArgsItem("bookid",""+bookId));
    }

    public static void statisticBookDetailMemberFreeClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_detail_joinmembershipfree",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("category1","BT"),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMember75DiscountShow(boolean present, long bookId) {
        if(present){
            return;
        }
        CmfuTracker.CmfuTracker("hx_E_detail_joinmembership75discount",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMember75DiscountClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_detail_joinmembership75discount",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMonthTicketShow(boolean present, long bookId) {
        if(present){
            return;
        }
        CmfuTracker.CmfuTracker("hx_E_detail_monthticket",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }

    public static void statisticBookDetailMonthTicketClick(long bookId) {
        CmfuTracker.CmfuTracker("hx_A_detail_monthticket",false,
                new CmfuTrackerArgsItem("bookid",""+bookId),
                new CmfuTrackerArgsItem("pagename","detail"));
    }
}
