/*
 * Shared fields for a gift or monthly-ticket interaction on a book, with type holding one of the
 * two constants.
 */
package com.jaltelio.QDReader.component.entity;

public abstract class BaseInteractionInfo {
    /**互动类型:送礼*/
    public static final int INTERACTION_TYPE_GIFT = 1;
    /**互动类型:送月票*/
    public static final int INTERACTION_TYPE_MONTH = 2;

    /** 书籍id */
    public long bookId;

    /** 作者id */
    public long authorId;

    /**
     * 类型
     * 1:送礼
     * 2:送月票
     */
    public int type;

    /** 书籍名字 */
    public String bookName;

    /** 作者名字 */
    public String authorName;

    /** 互动界面显示的主要信息 */
    public String message;

    /** 互动界面的帮助链接 */
    public String helpUrl;

    /** 互动界面的按钮名字 */
    public String actionText;

    /** 互动界面按钮点击的跳转链接 */
    public String actionUrl;
    
    /**
     * Always false here, so any subclass that does not override it reports the interaction as
     * disabled.
     */
    public boolean enable() {
        return false;
    }

}
