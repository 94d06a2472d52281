/*
 * Logs in, buys one VIP chapter of book 1001 with a balance set by the test, and syncs the book
 * off the main thread before reading its chapter list. It then hands four chapters to the
 * BookDownloader singleton and polls until the listener's book-level callback fills a shared
 * array. The test checks that content files exist for two requested chapters but not for the
 * unrequested last one, and that the book is no longer marked as downloading.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.daltetix.pages.chapterdownload.BookDownloadListener;
import com.daltetix.pages.chapterdownload.BookDownloader;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.QDChapterContentLoader;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mainserver.Accounts;

/** Job 16: a book's free and bought chapters downloaded for offline reading, as the batch dialog hands them to BookDownloader once bought. */
public class DownloadJobTest extends ServerJobTest {

    @Test
    public void boughtChaptersDownloadForOfflineReading() throws Exception {
        Accounts.Account a = login();
        a.balance = 20; // paid in the test alone
        // A code of 0 means the server accepted the purchase; the balance of 20 must cover the
        // chapter's price or this fails.
        assertEquals(0, offMain(() -> BuyApi.buyVipChapter(1001, Collections.singletonList("1001004"))).getCode());
        offMain(() -> {
            // The chapter list below is read only after this sync returns.
            QDBookDownloadManager.getInstance().updateBookSync(1001);
            return null;
        });
        List<ChapterItem> chapters = QDChapterManager.getInstance(1001, true).getChapterList();
        assertEquals(6, chapters.size()); // the copyright page, then five chapters
        assertEquals(1, chapters.get(4).IsVip);

        // Holds the total, successes and status from onBookStateChange; a total still at 0 means
        // no callback has come yet.
        int[] result = new int[3];
        BookDownloader.getInstance().addListener(1001, new BookDownloadListener() {
            @Override
            public void onChapterStateChange(long bookId, long chapterId, int total, int succ, int status) {
            }

            @Override
            public void onBookStateChange(long bookId, int total, int succ, int status) {
                result[0] = total;
                result[1] = succ;
                result[2] = status;
            }
        });
        BookDownloader.getInstance().download(1001, new ArrayList<>(chapters.subList(1, 5)));
        // Polls for up to 20 s, idling the main looper so that callbacks posted to it run, and
        // stops as soon as a total arrives.
        for (long end = System.currentTimeMillis() + 20000; result[0] == 0 && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(4, result[0]);
        assertEquals(4, result[1]);
        assertEquals(BookDownloader.STATUS_SUCC, result[2]);
        assertTrue(new File(QDChapterContentLoader.getChapterContentPath(1001, chapters.get(1))).length() > 0);
        assertTrue(new File(QDChapterContentLoader.getChapterContentPath(1001, chapters.get(4))).length() > 0);
        // Index 5 was never requested, so no content file may exist for it.
        assertFalse(new File(QDChapterContentLoader.getChapterContentPath(1001, chapters.get(5))).exists());
        assertFalse(BookDownloader.getInstance().isDownloading(1001));
    }
}
