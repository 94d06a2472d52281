/*
 * Named int result codes, grouped by comments. The class has no logic, so each value matters only
 * where other code compares it.
 */
package com.jaltelio.QDReader.core.constant;

public class ResultCode {
    /**
     * 1000-1019书籍详情模块占位
     */
    public static final int RESULT_CODE_QDDIRECTORY_DOWNLOAD_VIP_CHAPTER = 1002;
    // 发送章节评论
    public static final int RESULT_CODE_SEND_CHAPTER_COMMENT = 1004;
    // 登陆成功跳到书架界面
    public static final int RESULT_CODE_LOGIN_SUC_BEGIN_SYNC_SHELF = 1003;
    /**
     * Values 1002..1016 are all distinct, and 1001 is unused. They overlap RequestCode values such
     * as 1008, so result codes and request codes must be compared only within their own kind.
     */
    public static final int RESULT_CODE_QDDIRECTORY_BOOKMARKCHANGED = 1007;
    public static final int RESULT_CODE_QDDIRECTORY_DOWNLOAD_CHAPTER = 1008;
    public static final int RESULT_CODE_CLEAR_HONG_BAO_INFO = 1005;
    public static final int RESULT_CODE_BOOKSHELF_GROUP_CUT = 1006;

    /**
     * 新手引导问卷调查--登陆
     */
    public static final int RESULT_CODE_NEW_USER_QA_LOGIN = 1009;

    /**
     * 书单返回
     */
    public static final int RESULT_CODE_SPECIAL_COLUMN_EDIT = 1010;
    public static final int RESULT_CODE_SELECT_SINGLE_BOOK = 1011;
    public static final int RESULT_CODE_READ_SETTING_NEED_REINIT = 1012;
    public static final int RESULT_CODE_READ_SETTING_NO_REINIT = 1013;
    public static final int RESULT_CODE_BOOKLIST_SQUARE = 1014;
    public static final int RESULT_CODE_BOOKLIST_ADD = 1015;
    public static final int RESULT_CODE_BOOKLIST_DETAILS = 1016;
}
