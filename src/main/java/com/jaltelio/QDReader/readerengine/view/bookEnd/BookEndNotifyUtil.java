/*
 * Keeps a per-book notify flag in memory, shared through a static instance; nothing is persisted.
 */
package com.jaltelio.QDReader.readerengine.view.bookEnd;

import java.util.HashMap;
import java.util.Map;

public class BookEndNotifyUtil {
    public static final BookEndNotifyUtil instance = new BookEndNotifyUtil();

    public static BookEndNotifyUtil getInstance() {
        return instance;
    }

    private Map<Long, Boolean> notifyMap = new HashMap<>();

    /**
     * Books never stored default to true; after putting false for a book, false is returned.
     */
    public boolean getNotifyByBookId(Long bookId) {
        if (!notifyMap.containsKey(bookId)) {
            return true;
        } else {
            return notifyMap.get(bookId);
        }
    }

    public void putNotifyByBookId(Long bookId, boolean isNotify) {
        notifyMap.put(bookId, isNotify);
    }

}
