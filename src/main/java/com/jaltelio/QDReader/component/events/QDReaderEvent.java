/*
 * Defines the integer codes a reader-screen event can carry, plus an event object that holds one
 * such code and optional payload fields. A sender builds an instance with a code and may attach a
 * URL, a chapter id, an ad id or an emotion test type. A receiver compares the code against these
 * constants before reading the matching payload. The code itself is handed to the QDBaseEvent
 * constructor; only the payload fields live in this class. Fields a sender never sets keep their
 * defaults: null for the two URLs, 0 for the ids and 1 for the emotion test type.
 */
package com.jaltelio.QDReader.component.events;

public class QDReaderEvent extends QDBaseEvent {
    /**
     * Receivers match only on the number, so a new code must not reuse a value already declared in
     * this class.
     */
    public static final int EVENT_MEMBER_CHECK = 300;
    public static final int EVENT_PAGE_CHANGE = 302;
    public static final int EVENT_RE_RENDER_CHAPTER = 303;
    public static final int EVENT_LOADVIP_CHAPTER_SUSS = 304;
    public static final int EVENT_SUBSCRIPTION_CHAPTER_SUSS = 305;
    public static final int EVENT_TEEN_MODE_SUBSCRIPTION_LIMIT = 306;//防沉迷限制连续订阅章节个数
    public static final int EVENT_TEEN_MODE_CHANGE_CURRENT_PAGE = 307;

    public static final int EVENT_PAGE_LOAD_SUCCESS = 308;
    public static final int EVENT_DO_NEWUSERTASK = 124;
    public static final int EVENT_INIT_LIBAO = 123;
    public static final int EVENT_GET_LIBAO = 122;
    public static final int EVENT_SHOW_HIT_AREA = 121;

    /**
     * Navigation requests mostly fall in the 102 to 117 band. EVENT_GO_BUY is 12, outside that
     * band, so a receiver that dispatches by numeric range instead of by constant would not catch
     * it.
     */
    public static final int EVENT_GO_BOOKCASE = 102;
    public static final int EVENT_GO_BOOKDES = 103;
    public static final int EVENT_GO_FONT = 104;
    public static final int EVENT_GO_SHARE = 105;
    public static final int EVENT_GO_SHARE_BOOMARK = 106;
    public static final int EVENT_GO_LASTPAGER = 107;
    public static final int EVENT_GO_RETRY = 108;
    public static final int EVENT_GO_FEEDBACK = 109;
    public static final int EVENT_GO_CHARGE = 110;
    public static final int EVENT_GO_HONGBAO_DISCUSS = 111;
    public static final int EVENT_GO_BUY = 12;
    public static final int EVENT_GO_INTERRACTION = 113;
    public static final int EVENT_GO_NOTE = 114;
    public static final int EVENT_GO_DIRECTORY = 115;
    public static final int EVENT_GO_DIRECTORY_LOCAL = 116;
    public static final int EVENT_GO_LOGIN = 117;

    /**
     * Closing the reader activity uses 201, which lies among the codes 199 to 202 rather than with
     * the navigation codes.
     */
    public static final int EVENT_CLOSE_READER_ACTIVITY = 201;

    public static final int EVENT_REFRESH_WELFARE_STATE = 202;
    public static final int EVENT_GO_QUICK_LOGIN = 200;
    public static final int EVENT_GO_DECORATE_READER = 199;

    /**
     * Five consecutive codes, 194 to 198, one for each clickable part of an author comment; a
     * receiver can tell which part was tapped only from which of these codes arrived.
     */
    public static final int EVENT_AUTHOR_COMMENT_AVATAR_CLICK = 194 ;
    public static final int EVENT_AUTHOR_COMMENT_NICKNAME_CLICK = 195 ;
    public static final int EVENT_AUTHOR_COMMENT_TEXT_CLICK = 196 ;
    public static final int EVENT_AUTHOR_COMMENT_LIKE_CLICK = 197 ;
    public static final int EVENT_AUTHOR_COMMENT_NUM_CLICK = 198 ;

    public static final int EVENT_BOOK_FRIEND_GROUP = 192;
    public static final int EVENT_BOOK_REFRESH = 193;

    public static final int EVENT_GOTO_CREDIT_READ = 190;
    public static final int EVENT_CHAPTER_END_ACTIVITY = 191;

    public static final int EVENT_OPEN_MEMBER_PAGE = 174;//打开月票购买页面

    /**
     * As long as the deprecated constants stay declared, their values (118 to 120, 125 to 127, 136
     * and 137) are taken, and giving a new code one of them would make it equal to a deprecated
     * one.
     */
    @Deprecated
    public static final int EVENT_CANCAL_NEWUSER_NOBALANCEALARM = 126;

    @Deprecated
    public static final int EVENT_INIT_NEWUSER_NOBALANCEALARM = 125;
    @Deprecated
    public static final int EVENT_SHOW_MZT = 127;

    @Deprecated
    public static final int EVENT_SHOW_NEWUSERLIBAO = 118;
    @Deprecated
    public static final int EVENT_SHOW_READAWARD = 119;
    @Deprecated
    public static final int EVENT_SHOW_HONGBAOPOP = 120;

    public static final int EVENT_STATISTICTIME = 128;
    public static final int EVENT_CMFUTRACKER = 129;

    public static final int EVENT_DRAW_LOADING_BG = 130;

    public static final int EVENT_GO_MORE_SETTING = 131;//更多设置菜单

    public static final int EVENT_REPORT_CHAPTER = 132;

    public static final int EVENT_CHAPTER_COMMENT_LIST = 133;//开启章评列表

    public static final int EVENT_GO_CHAPTER_COMMENT_EDIT = 135;//开启章评编辑

    @Deprecated
    public static final int EVENT_GO_PASSWORD_RED_PACKET = 136;//开启密码红包

    @Deprecated
    public static final int EVENT_EYE_PROTECTION = 137;//护眼模式设置

    public static final int EVENT_SHOW_CHAPTER_COMMENT_BUBBLE = 138;//显示段评气泡

    public static final int EVENT_OPEN_WEB = 139 ;//注册登录权限后的页面打开

    public static final int EVENT_GO_VIEW_PICTURE = 140 ;//查看图片

    public static final int EVENT_GO_SHARE_PARAGRAPH = 141 ;//分享段评
    public static final int EVENT_GO_AUDIO_PLAY_ACTIVITY = 142 ;//开启听书的页面

    public static final int EVENT_GO_SENTENCE_COMMENT_EDIT = 143;//开启句评编辑

    public static final int EVENT_SHOW_SENTENCE_COMMENT_BUBBLE = 144;//显示句评气泡

    public static final int EVENT_GO_SHARE_SENTENCE = 145 ;//分享句评

    public static final int EVENT_GO_PARAGRAPH_COMMENT_EDIT = 146;//开启段评编辑

    public static final int EVENT_GO_PARAGRAPH_COMMENT_BIND_PHONE = 147; //打开绑定手机号页面

    public static final int EVENT_GO_CHAPTER_ACTIVITY_ACTION_CLICK = 148; //打开活动设置的界面

    public static final int EVENT_SHOW_READER_NEWS_VIEW = 149; //通知后续签篇换章页面来获取newsView

    public static final int EVENT_SWITCH_LIGHT = 150;//切换黑暗、正常模式

    public static final int EVENT_DOWNLOAD_EPUB_SUCCESS = 151;

    public static final int EVENT_SHOW_CHAPTER_COMMENT_DIALOG = 152; //跳转章评弹幕界面

    public static final int EVENT_MORE_DETAIL_DIALOG = 153;//跳转更多详情界面

    public static final int EVENT_WELFARE_BUY_CHECK = 154; //免费章节购买福利检查

    /**
     * The second variants of the welfare buy check, 168 and 169, sit outside the 154 to 157 block,
     * so each must be matched by its own constant.
     */
    public static final int EVENT_WELFARE_BUY_CHECK2 = 168;

    public static final int EVENT_WELFARE_BUY_CHECK_END = 155; //免费章节购买福利检查

    public static final int EVENT_WELFARE_BUY_CHECK_END2 = 169;//免费章节购买福利检查

    public static final int EVENT_WELFARE_RECEIVE = 156;

    public static final int EVENT_WELFARE_BUY_CHECK_NO = 157; //免费章节没有可用福利

    public static final int EVENT_PAGE_BUY_DO = 159;

    public static final int EVENT_BRIGHTNESS_CHANGE = 160; //亮度改变

    public static final int EVENT_ABNORMAL_CHANGE = 162; //建议修改

    public static final int EVENT_OVERLAY_PERMISSION = 161;//显示气泡，引导用户授权浮层权限

    /**
     * Text-to-speech codes run from 163 to 165: start, page turn during playback, and chapter
     * change during playback.
     */
    public static final int EVENT_TTS_START = 163;

    public static final int EVENT_TTS_PAGING = 164; //播放翻页

    public static final int EVENT_TTS_CHAPTER = 165; //播放换章

    public static final int EVENT_REFRESH_PARAGRAPH_COMMENT = 166; //更新段落页面

    public static final int EVENT_REFRESH_CHAPTER = 167;

    public static final int EVENT_SHOW_LOADING_DIALOG = 171; //显示Loading Dialog

    public static final int EVENT_DISMISS_LOADING_DIALOG = 172; //取消Loading Dialog

    public static final int EVENT_EPUB_AUDIT_STATUS = 173; //开始下载Epub回调
    public static final int EVENT_ADD_BOOK_MARK = 175; //增加书签
    public static final int EVENT_DELETE_BOOK_MARK_SUCCESS = 177; //根据Position删除书签成功
    public static final int EVENT_QUICKLOGIN_BY_EMOTION = 179;//快速登录后跳出对应账户表情

    public static final int EVENT_MEMBER_RIGHT_REMIND_3S = 180;//用户特权提醒3S关闭
    public static final int EVENT_MEMBER_RIGHT_RULE = 181;//用户特权规则
    public static final int EVENT_GOTO_FREETICKET_PAGE = 182;//跳转购物券去购买或解锁章节
    public static final int EVENT_GOTO_BROWSER_FROM_AD = 183;//去广告打开二级页
    public static final int EVENT_GOTO_BUY_FROM_AD = 184;//去广告打开购买
    public static final int EVENT_SWITCH_ORIENTATION_LOCK = 185;//切换屏幕锁定，解锁
    public static final int EVENT_SET_PORTRAIT_CLICK_IMG_AD = 186;
    public static final int EVENT_REFRESH_BUY_PAGE = 187;//解锁章节时刷新当前正在阅读页面
    public static final int EVENT_DISABLE_YOUTH = 188;
    public static final int EVENT_OPEN_NEW_MEMBER_PAGE = 189;//打开月票3.0购买页面
    /**
     * The value 301 is also used by QDInteractionEvent and QDMenuEvent, so a code only identifies
     * an event together with its class.
     */
    public static final int EVENT_MEMBER_EXPIRE_REMIND_INFO = 301;//打开月票到期提醒信息
    public static final int EVENT_CLOSE_AD_SOLID = 309; //关闭Ad的Solid区
    public static final int EVENT_CLOSE_AD_SOLID_AND_NEXT_PAGE = 310; //关闭Ad的Solid区并下一页
    public static final int EVENT_AD_WATCH = 170;
    /**
     * Set only by the two-argument constructor and there is no setter, so an event built with the
     * one-argument constructor returns null from getFreeTicketUrl.
     */
    private String mFreeTicketUrl;
    /**
     * Filled only through setActivityUrl after construction, and null until then.
     */
    private String mActivityUrl;
    /**
     * chapterId and adid stay 0 unless the sender calls the matching setter, so a receiver cannot
     * tell an unset id from an explicit 0.
     */
    private long chapterId;
    private long adid;
    /**
     * Starts at 1, so getEmotionABTestType returns 1 for any event whose sender never called
     * setEmotionABTestId.
     */
    private int mEmotionABTestType = 1;
    public QDReaderEvent(int eventCode) {
        super(eventCode);
    }

    /**
     * Stores url as the free ticket URL whatever eventCode is; for example, new
     * QDReaderEvent(EVENT_OPEN_WEB, u).getFreeTicketUrl() returns u while getActivityUrl() stays
     * null.
     */
    public QDReaderEvent(int eventCode, String url) {
        super(eventCode);
        mFreeTicketUrl = url;
    }
    public String getFreeTicketUrl() {
        return mFreeTicketUrl;
    }
    public String getActivityUrl() {
        return mActivityUrl;
    }

    public void setActivityUrl(String url){
        mActivityUrl = url;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getAdid() {
        return adid;
    }

    public void setAdid(long adid) {
        this.adid = adid;
    }

    /**
     * Despite the Id in its name, this writes the field that getEmotionABTestType reads; calling
     * it with 2 makes the getter return 2 instead of the default 1.
     */
    public void setEmotionABTestId(int mEmotionABTestType) {
        this.mEmotionABTestType = mEmotionABTestType;
    }

    public int getEmotionABTestType() {
        return mEmotionABTestType;
    }
}
