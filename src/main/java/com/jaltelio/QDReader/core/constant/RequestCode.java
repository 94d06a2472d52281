/*
 * Holds named int codes, grouped by comments into numeric blocks. The class has no logic, so each
 * value matters only where other code compares it. Declaration order does not follow numeric
 * order, and several blocks also hold codes declared far from their heading.
 */
package com.jaltelio.QDReader.core.constant;

/**
 * Every value in this class is distinct, so no two codes can be mistaken for each other. Check a
 * new value against the whole file, not just its block, before adding it.
 */
public final class RequestCode {
    /**
     * Small values (3 and 4), the 98..120 run and the 1000s sit side by side here in no numeric
     * order.
     */
    public static final int REQUEST_PT_LOGIN = 1201;
    public static final int REQUEST_QQ_LOGIN = 1202;
    public static final int REQUEST_CODE_COUNTRYCODE = 104;
    public static final int REQUEST_CODE_COUNTRYCODE_MOBILELOGIN = 113;
    public static final int REQUEST_CODE_COUNTRYCODE_TO_EMAIL = 114;
    public static final int REQUEST_CODE_LOGIN = 99;
    public static final int REQUEST_CODE_QUICK_LOGIN = 100;
    public static final int REQUEST_CODE_LOGIN_WHOLE = 101;
    public static final int REQUEST_CODE_LOGIN_BUY = 98;
    public static final int REQUEST_CODE_GMAE_TASK = 112;
    /**
     * 1001, 1004, 1006 and 1008 fall inside the 1000-1019 block that the comment further down
     * gives to book details.
     */
    public static final int REQUEST_CODE_LOCAL_DIRECTORY = 1001;
    public static final int REQUEST_CODE_DOWNLOAD_VIP_CHAPTER = 1008;
    public static final int REQUEST_CODE_TEXTREAD_ADCLICK = 1004;
    public static final int REQUEST_CODE_TEXTREAD_SAVE_MARK_NOTE = 1006;

    public static final int REQUEST_CODE_BOOKLASTPAGE = 203;
    public static final int REQUEST_CODE_IMAGE_PICKER = 202;
    public static final int REQUEST_CODE_CHAPTER_TO_UNIT = 111;
    public static final int REQUEST_CODE_BATCH_ORDER = 120;
    public static final int REQUEST_CODE_CHARGE_ACTIVITY = 115;


    /**
     * 1000-1019书籍详情模块占位
     */
    public static final int REQUEST_CODE_QDDIRECTORY = 1000;// QDDirectory
    /**
     * These two take 3 and 4, even though they sit under the 1000-1019 heading.
     */
    public static final int REQUSET_CODE_SETTING_MORE = 3;
    public static final int REQUSET_CODE_SETTING_MORE_READSTYLE = 4;

    /**
     * 1020-1039评论模块占位
     */
    public static final int REQUEST_CODE_GO_CHAPTER_COMMENT_LIST = 1020;
    public static final int REQUEST_CODE_GO_CHAPTER_COMMENT_EDIT = 1021;
    /**
     * 1022评论
     */
    public static final int REQUEST_CODE_CHAPTER_COMMENT_SHARE = 1022;

    /**
     * 书单
     */
    public static final int REQUEST_CODE_RECOM_BOOK_LIST_FILTER = 1023;
    /**
     * The run continues without gaps from 1023 through 1032, across several features.
     */
    public static final int REQUEST_CODE_DELETE_RECOM_BOOK_LIST = 1024;
    public static final int REQUESE_CODE_SELECT_CATEGORY_LABEL = 1025;
    public static final int REQUEST_CODE_CHAGE_GENDER = 1026;
    public static final int REQUEST_CODE_GO_PARAGRAPH_COMMENT_EDIT = 1027;
    public static final int REQUEST_CODE_GO_SENTENCE_COMMENT_EDIT = 1028;
    public static final int REQUEST_CODE_GO_SPECIAL_COLUMN_EDIT = 1029;
    public static final int REQUEST_CODE_SELECT_SINGLE_BOOK = 1030;
    public static final int REQUEST_CODE_GO_SPECIAL_COLUMN_DETAIL = 1031;
    public static final int REQUEST_CODE_SELECT_BOOK = 1032;

    /**
     * 从登陆界面登录成功
     */
    public static final int REQUSET_CODE_LOGIN_FOR_GET_WELFARE = 6001;

    /**
     * 2000-2009设置页面占位
     */
    public static final int REQUEST_CODE_SEND_PINGLUN = 2001;
    /**
     * Codes 2001..2003 are in order; 2000 and 2004..2009 are unused.
     */
    public static final int REQUEST_CODE_BOOKSHELF_GROUP_EDIT = 2002;
    public static final int REQUEST_CODE_BIND_PHONE = 2003;

    /**
     * 5000-5199 商城模块中心占位
     */
    public static final int REQUEST_CODE_FOR_BOOKLIST = 5001;
    /**
     * Only 5001 and 5002 of the 5000-5199 block are used.
     */
    public static final int REQUEST_CODE_BOOKSHELF_BATCH_MANAGER = 5002;

    /**
     * 微信相关错误回调码
     */
    public static final int REQUEST_CODE_REGISTER_TO_WEIXIN_SUCCESS = 3000;
    /**
     * Codes 3000..3003 are named as WeChat registration outcomes, yet they share this class's
     * value space with the screen codes.
     */
    public static final int REQUEST_CODE_REGISTER_TO_WEIXIN_UNINSTALL = 3001;
    public static final int REQUEST_CODE_REGISTER_TO_WEIXIN_SUPPORTED_VERSION = 3002;
    public static final int REQUEST_CODE_REGISTER_TO_WEIXIN_INIT_ERROR = 3003;
    /**
     * 4000-X
     */
    public static final int REQUEST_CODE_READING_ACTIVITY = 4002;
    /**
     * 4000 and 4001 are unused in this block.
     */
    public static final int REQUEST_CODE_FEADBACK_ACTIVITY = 4003;
    public static final int REQUEST_CODE_ICON = 4004;
    public static final int REQUEST_CODE_SHARE_DATA = 4005;
    /**
     * 6010-6019
     **/
    public static final int REQUEST_CODE_EYESERVICE = 6010;

    /**
     * The codes from here on fill remaining slots: 1007 and 1009..1019 in the book-detail range,
     * plus several values in the 102..119 run.
     */
    public static final int REQUEST_CODE_INSTALL_TTS = 1007;
    public static final int REQUEST_CODE_CRASH_FEEDBACK = 1017;
    public static final int REQUEST_CODE_UPDATE_RECOM_BOOK_LIST_INFO = 1018;
    public static final int REQUEST_CODE_DIANLE = 102;
    public static final int REQUEST_CODE_DUOMENG = 103;
    public static final int REQUEST_CODE_PICK_PHOTO = 105;
    public static final int REQUEST_CODE_TAKE_PHOTO = 106;
    public static final int REQUEST_CODE_CHARGE_COMPLETED = 107;
    public static final int REQUEST_CODE_QIANDAO_CHARGE = 108;
    public static final int REQUEST_CODE_UNION_LOGIN = 109;
    public static final int REQUEST_CODE_MOBILE_LOGIN = 110;
    public static final int REQUEST_CODE_USER_TASK_DETAIL = 116;
    public static final int REQUEST_CODE_CHARGE = 119;
    public static final int REQUEST_CODE_TOP = 117;
    public static final int REQUEST_CODE_CHECKIN = 118;
    public static final int REQUEST_CODE_GO_MORE_SETTING = 1019;
    public static final int REQUEST_CODE_FONT = 1009;// fontManager
    public static final int REQUEST_CODE_SEND_HONGBAO = 1012;// sendhongbao
    public static final int REQUEST_CODE_SEND_HOURHONGBAO = 1014;
    public static final int REQUEST_CODE_MANAGE_DISCUSS_AREA = 1015;
    public static final int REQUEST_CODE_EDIT_RECOM_BOOK_LIST = 1016;
    /**
     * 选择红包和点卷
     */
    public static final int REQUEST_CODE_CHOOSE_HONGBAO_TYPE = 1013;// sendhongbao
    /**
     * 发送红包后，去提问
     */
    public static final int REQUEST_CODE_INTERACTION = 1011;
    /**
     * 发送红包评论完成去提问
     */
    public static final int REQUEST_CODE_HONGBAO_DISCUSS = 1010;
}
