/*
 * Reacts to each detected screenshot path by first notifying every registered screenshot observer,
 * then recording one statistics event chosen from the current screen. The sign-in display is
 * checked first and wins over the top activity. Otherwise the type of the topmost activity picks
 * the event, and for the reader and book detail screens an id is taken from the third segment of
 * their route path. Screens that match no branch send no event, but observers have already been
 * notified.
 */
package com.daltetix.screenshot;

import android.app.Activity;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.paragraph.CommentListActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.signin.SignManager;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.io.File;

public class HXScreenShotCallback implements ScreenShotManager.Callback {

    @Override
    public void onShot(String path) {
        //通知截图
        ScreenShotObservable.getInstance().notifyOnChange(path);

        if (SignManager.getInstance().isShow()) {
            TogetherStatistic.statisticScreenshot("hx_A_checkin_screenshot", "checkin", "A", null, null, "screenshot");
        } else {
            Activity topActivity = ActivityManager.getTopActivity();
            if (topActivity instanceof QDReaderActivity) {
                QDReaderActivity qdReaderActivity = (QDReaderActivity) topActivity;
                String routePath = qdReaderActivity.getRoutePath();
                // Splitting on the separator keeps the empty segment before a leading separator,
                // so "/x/y/z" gives ["", "x", "y", "z"] and split[2] is "y"; a route with fewer
                // than three segments sends no event.
                String[] split = routePath.split(File.separator);
                if (split != null && split.length > 2) {
                    if (qdReaderActivity.isBookEnd()) {
                        TogetherStatistic.statisticScreenshot("hx_A_readerend_screenshot", "readerend", "A", "bookid", split[2], "screenshot");
                    } else {
                        TogetherStatistic.statisticScreenshot("hx_A_reader_screenshot", "reader", "A", "reader", split[2], "screenshot");
                    }
                }
            } else if (topActivity instanceof BookDetailActivity) {
                BookDetailActivity bookDetailActivity = (BookDetailActivity) topActivity;
                String routePath = bookDetailActivity.getRoutePath();
                String[] split = routePath.split(File.separator);
                if (split != null && split.length > 2) {
                    TogetherStatistic.statisticScreenshot("hx_A_detail_screenshot", "detail", "A", "bookdetail", split[2], "screenshot");
                }
            } else if (topActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) topActivity;
                String nowFragmentTag = mainActivity.getNowFragmentTag();
                // Only these two fragment tags produce an event; any other tag, or null, is
                // ignored, since the constant is the receiver of equals.
                if ("Bookshelf".equals(nowFragmentTag)) {
                    TogetherStatistic.statisticScreenshot("hx_A_bookshelf_screenshot", "bookshelf", "A", null, null, "screenshot");
                } else if ("store".equals(nowFragmentTag)) {
                    TogetherStatistic.statisticScreenshot("hx_A_bookstore_screenshot", "bookstore", "A", null, null, "screenshot");
                }
            } else if (topActivity instanceof CommentListActivity) {
                TogetherStatistic.statisticScreenshot("hx_A_paracommentlist_screenshot", "paracommentlist", "A", null, null, "screenshot");
            }
        }
    }
}
