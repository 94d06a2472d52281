package com.daltetix.util;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;

/**
 * Book states read from the server's fields.
 */
public class BookUtil {

    /**
     * The server marks a finished book with a status of "完本" (or "已完本").
     */
    public static boolean isBookEnd(String bookStatus) {
        return bookStatus != null && bookStatus.contains("完本");
    }

    /**
     * A limited-free book is free until its expiry time (milliseconds).
     */
    public static boolean isFreeBook(int isLimitBook, long limitExpiredTime) {
        return isLimitBook == 1 && limitExpiredTime > System.currentTimeMillis();
    }

    public static boolean canAddBookList(int enableBookList) {
        return enableBookList == 1;
    }

    /**
     * A book of form 1 is a publication (a published book), not a web serial.
     */
    public static boolean isPublishedBook(int form) {
        return form == 1;
    }

    /**
     * Whether a book on the shelf is of the male channel; a book not on the shelf is not.
     */
    public static boolean isMaleChannelTypeBook(long qdBookId) {
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(qdBookId);
        return bookItem != null && bookItem.isMaleChannelTypeBook();
    }
}
