package com.daltetix.util;

import com.jaltelio.QDReader.component.entity.QDBookType;

/**
 * Book type numbers of the read-time statistics, from a book's type tag ("qd", "audio", "comic").
 */
public class BookTypeUtil {
    /**
     * The number of the first QDBookType with this tag ("qd" gives TEXT's), or 0 for an unknown
     * tag.
     */
    public static int getQDBookType(String tag) {
        for (QDBookType type : QDBookType.values()) {
            if (type.getSiteTag().equals(tag)) {
                return type.getValue();
            }
        }
        return 0;
    }
}
