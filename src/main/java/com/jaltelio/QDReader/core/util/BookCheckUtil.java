/*
 * Static checks on chapters and books: one looks for a fixed marker in a chapter name, the other
 * classifies a book id by numeric range.
 */
package com.jaltelio.QDReader.core.util;

public class BookCheckUtil {

    /**
     * 是否是作品相关章节
     * @param name 章节名字
     * @return 是否是
     */
    public static boolean isWorkPlusChapter(String name) {
        return name != null && name.contains("作品相关");
    }
    private static final int YC_MIN_ID = 50000000;
    private static final int YC_MAX_ID = 1000000000;

    /**
     * 判断书籍ID是否为普通书籍（大于0且不在YC_MIN_ID到YC_MAX_ID区间内）
     *
     * @param bookId 书籍ID
     * @return 是否为普通书籍
     */
    public static boolean isNormalQDBook(long bookId) {
        if (bookId <= 0) {
            return false;
        }
        // Both bounds belong to the excluded band: 50000000 and 1000000000 give false, while
        // 49999999 and 1000000001 give true.
        if ((bookId < YC_MIN_ID) || (bookId > YC_MAX_ID)) {
            return true;
        }
        return false;
    }

}
