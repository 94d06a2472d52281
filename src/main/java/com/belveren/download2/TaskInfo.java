package com.belveren.download2;

/**
 * One page to download: where it comes from (url) and where it belongs; downloadId is the id
 * FileDownloader gave its task.
 */
class TaskInfo {
    long bookId;
    long chapterId;
    long pageId;
    int vipStatus;
    long cpBookId;
    long cphid;
    String url;
    int downloadId;
}
