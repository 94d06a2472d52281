/*
 * Integer result codes for ApiResponse: the 2xxx group marks data that could not be fetched or
 * came back empty, and the 3xxx group marks reading-logic failures.
 */
package com.belveren.source;

public class ApiCode {
    //0200  接口获取相关信息或信息为空导致无法阅读
    public static final int GET_COMIC_NULL = 2001;  //com details
    public static final int GET_PART_LIST_NULL = 2011; //comic part list
    public static final int GET_CHAPTER_NULL = 2031; //comic chapter list
    public static final int GET_PAGE_CONTENT_NULL = 2051; //comic page info
    public static final int GET_PAGE_LIST_ERROR = 2041;
    public static final int GET_PAGE_CONTENT_TENCENT_NULL = 2061; //comic page info
    public static final int GET_SUBSCRIPTION_NULL = 2071;
    public static final int GET_BARRAGE_LIST_NULL = 2081;
    public static final int SEND_BARRAGE_NULL = 2091;
    public static final int BUY_COMIC_NULL = 2101;

    //0300  逻辑有误
    public static final int GET_CHAPTER_NOT_FOUND = 3012;
    /**
     * DataSource sets this when the comic or the chapter lookup in getInitObservable does not
     * return code 0.
     */
    public static final int INIT_COMIC_CHAPTER_ERROR = 3013;
    public static final int CHAPTER_BROKEN = 3014;
    /**
     * DataSource sets this in fillPageEntity when a chapter needs authorization and the
     * subscription check does not grant it.
     */
    public static final int CHAPTER_UNAUTHORIZE = 3015;
    public static final int CHAPTER_LIST_NULL = 3016;
    public static final int INIT_RXJAVA_ERROR = 3017;
}
