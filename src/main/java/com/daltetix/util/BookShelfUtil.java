package com.daltetix.util;

import android.content.Context;

import com.daltetix.R;
import com.jaltelio.QDReader.component.entity.BookItem;

import java.text.DecimalFormat;

/**
 * Texts of a shelf book: how far it is read and when it was updated and read.
 */
public class BookShelfUtil {

    /**
     * "未读" for a book not opened yet, else "已读 x.x%" (ReadPercent is a fraction of 1).
     */
    public static String getReadStatus(Context context, BookItem bookItem) {
        if (bookItem == null || bookItem.ReadPercent <= 0f) {
            return context.getString(R.string.weidu);
        }
        float percent = Math.min(100f, bookItem.ReadPercent * 100f);
        return context.getString(R.string.yidu_percent, new DecimalFormat("0.0").format(percent) + "%");
    }

    /**
     * The first line of a shelf book: its name.
     */
    public static String getText1(BookItem bookItem) {
        return bookItem == null || bookItem.BookName == null ? "" : bookItem.BookName;
    }

    /**
     * The second line of a shelf book that is still being written: the latest chapter it has.
     */
    public static String getText2(Context context, BookItem bookItem) {
        if (bookItem == null || bookItem.LastChapterName == null || bookItem.LastChapterName.length() == 0) {
            return "";
        }
        return context.getString(R.string.bookshelf_update_to, bookItem.LastChapterName);
    }

    /**
     * The third line of a shelf book: how far it is read.
     */
    public static String getText3(Context context, BookItem bookItem) {
        return getReadStatus(context, bookItem);
    }

    /**
     * Fills the book's display texts: the update time, the last read time and the read state.
     */
    public static void fixstr(Context context, BookItem book) {
        if (book == null) {
            return;
        }
        if (book.LastChapterTime > 0) {
            book.LastChapterTimeStr = QDStringUtil.FixUpdateTime(book.LastChapterTime);
        }
        if (book.LastReadTime > 0) {
            book.LastReadTimeString = QDStringUtil.FixUpdateTime(book.LastReadTime);
        }
        book.PercentString = getReadStatus(context, book);
    }
}
