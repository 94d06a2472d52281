/*
 * Opens BookReaderActivity on book 10001, chapter 2, after putting the book on the account's
 * shelf. It waits until the top child of the reader's content frame is a BookPageView, then checks
 * the chapter text and paging. The small 160x240 dp screen leaves room for a further page within
 * chapter 2. One test fetches the catalogue and chapter through run first; the other skips that
 * fetch, starts on the failure page and clicks retry.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.comment.R;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.BookPageView;

/** Job 12 on screen: a free chapter of a shelved book opens in the reader, with its author's note, and is laid out into pages. */
public class ReaderJobTest extends ServerJobTest {

    @Test
    @Config(qualifiers = "w160dp-h240dp")
    public void freeChapterOfAShelvedBookIsLaidOutIntoPages() throws Exception {
        String uid = account("reader1");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10001");
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");
        // With the catalogue and chapter 2 already fetched, the reader opens straight into the
        // page view rather than its failure page.
        assertFalse(run(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, "10001").isErr());
        assertFalse(run(HttpInterface.TASK_BOOK_CHAPTER_GET_STRING, "10001", "2").isErr());

        Intent intent = new Intent(app, BookReaderActivity.class);
        // The intent carries book 10001 and chapter 2.
        new IntentReadbookInfo(10001, 2, null).writeToIntent(intent);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        FrameLayout content = reader.findViewById(R.id.book_reader_content);
        // Polls up to 100 times at 50 ms, idling the main looper, until the frame's last child,
        // the one drawn on top, is the page view.
        for (int i = 0; i < 100 && !(content.getChildAt(content.getChildCount() - 1) instanceof BookPageView); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        BookPageView page = (BookPageView) content.getChildAt(content.getChildCount() - 1);
        // A width above 0 shows the page view was laid out on the configured screen.
        assertTrue(page.getWidth() > 0);
        String text = page.getCurrentChapter().getChapter_content();
        assertTrue(text.contains("夜宿古庙"));
        // the author's note follows the chapter
        assertTrue(text.indexOf("题外话") > text.indexOf("天色渐暗"));
        assertTrue(text.indexOf("作者的话：古庙一段取材于家乡的旧庙") > text.indexOf("题外话"));
        // The reader opens at position 0, the start of the chapter.
        assertEquals(0, page.getCurrentPosition());

        // One page turn stays in chapter 2 and moves to a later position, because the chapter
        // fills more than one page.
        page.nextPage();
        assertEquals(2, page.getCurrentChapter().getChapter_id());
        assertTrue(page.getCurrentPosition() > 0);
    }

    @Test
    @Config(qualifiers = "w160dp-h240dp")
    public void retryOnTheLoadFailurePageFetchesTheCatalogueAndOpensTheBook() throws Exception {
        String uid = account("reader2");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10001");
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");

        // the catalogue was never fetched, so the reader shows its failure page
        Intent intent = new Intent(app, BookReaderActivity.class);
        new IntentReadbookInfo(10001, 2, null).writeToIntent(intent);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        // Retry rebuilds the reader's layout, so the content frame is looked up only once it
        // exists, and the page view only after that.
        reader.findViewById(R.id.reader_init_faied_updata).performClick();
        waitFor(() -> reader.findViewById(R.id.book_reader_content) != null);
        FrameLayout content = reader.findViewById(R.id.book_reader_content);
        waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof BookPageView);
        BookPageView page = (BookPageView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(page.getCurrentChapter().getChapter_content().contains("夜宿古庙"));
    }
}
