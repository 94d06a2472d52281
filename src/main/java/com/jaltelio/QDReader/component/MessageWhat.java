/*
 * Holds int codes for local events about reloading book info, loading and updating the chapter
 * directory, loading chapter text and downloading a whole book. The class has no state or methods,
 * so code that sends or checks an event just compares against these values.
 */
package com.jaltelio.QDReader.component;

public class MessageWhat {
    /*
     * 本地常用消息
     */
    //更新显示小说信息
    public final static int MESSAGE_RELOAD_BOOK = 1027;

    /**
     * The directory events use the consecutive range 1100 to 1107, apart from every other code
     * here.
     */
    public final static int MESSAGE_DIRECTORY_LOADCHAPTERS = 1100;//获取章节信息成功
    public final static int MESSAGE_DIRECTORY_LOAD_LOCAL_CHAPTERS = 1101;
    public final static int MESSAGE_DIRECTORY_LOAD_LOCAL_CHAPTERS_FINISHED = 1102;
    public final static int MESSAGE_DIRECTORY_UPDATE_CHAPTERS = 1103;//本地已经存在章节，从网络下载新的章节
    public final static int MESSAGE_DIRECTORY_LOAD_UPDATE_CHAPTERS = 1104;
    public final static int MESSAGE_DIRECTORY_LOAD_UPDATE_FAILED = 1105;
    public final static int MESSAGE_DIRECTORY_LOAD_UPDATE_CHAPTERS_STATUS = 1106;
    public final static int MESSAGE_DIRECTORY_LOAD_UPDATE_CHAPTERS_STATUS_FINISHED = 1107;

    //章节是否加载成功;
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_NOCHAPTERITEM = 616;    //返回正文加载错误
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_OK = 617;    //返回正文加载成功
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_ERROR = 618;
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_NEED_BUY = 619;
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_ISOFFLINE = 620;
    /**
     * Both error codes sit at 630 and 631, so they stay clear of the 621 to 629 codes below.
     */
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_ERROR_CHECK_LEVEL = 630;
    public final static int MESSAGE_QDCHAPTERCONTENT_LOAD_ERROR_AUDIT_STATUS = 631;

    /**
     * These use 621 to 624 and 627 to 629, the gaps around the chapter-content codes; every value
     * in the class is distinct.
     */
    public final static int MESSAGE_TEXTREAD_DOWNLOAD_BOOKINFO_FINISHED = 621;
    public final static int MESSAGE_TEXTREAD_DEAL_FAULT_INFO = 622;
    public final static int MESSAGE_TEXTREAD_UPDATE_CHAPTERS_FINISHED = 623;
    public final static int MESSAGE_TEXTREAD_INIT_ERROR = 624;
    public final static int MESSAGE_QD_BOOK_CONTENT_DOWNLOAD_OK = 627;
    public final static int MESSAGE_QD_BOOK_CONTENT_DOWNLOAD_PROGRESS_CHANGED = 628;
    public final static int MESSAGE_QD_BOOK_CONTENT_DOWNLOAD_START = 629;


}
