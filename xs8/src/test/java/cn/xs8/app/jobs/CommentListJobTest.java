/*
 * Checks the book comment page, Xs8_News_Comment, against the server from ServerJobTest. Each test
 * first posts comments or replies through run, and then builds the page for that book. The rows
 * helper polls until the list has rows and returns the adapter without its header and footer, so
 * that index 0 is the first comment. The tests then inflate single rows with getView and read
 * their text views. They also switch to the newest tab and use the "view more" footer to load the
 * next page.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.comment.R;
import cn.xs8.app.activity.news.Xs8_News_Comment;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;

/** Job 26: the book's comment page shows its hot comments with their replies, and the newest first. */
public class CommentListJobTest extends ServerJobTest {

    /** The rows of the comment list now on the page, once its answer is in. */
    private ListAdapter rows(Xs8_News_Comment page) throws InterruptedException {
        // Returns null or an empty adapter if nothing arrives within about five seconds (100
        // rounds of 50 ms), and the callers use it without checking.
        ListAdapter rows = null;
        for (int i = 0; i < 100 && (rows == null || rows.isEmpty()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The view is looked up again in each round, since it may not exist until the page has
            // drawn its list.
            XListView list = page.findViewById(R.id.xs8_news_book_comments_list);
            // The list's adapter wraps its headers and footers, so the inner adapter is used to
            // count only the comments.
            rows = list == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        }
        return rows;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void hotCommentsShowTheirRepliesAndNewestComeFirst() throws Exception {
        String uid = account("list1");
        run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10010", "等了三年");
        run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10010", "结局很好");
        Book_Comment_List page1 = (Book_Comment_List) run(HttpInterface.TASK_BOOK_COMMENT_STRING, "10010", "1", "10");
        // The newest part of page one lists the latest comment first, so index 1 is the earlier
        // comment, which is the one replied to.
        Book_Comment_List_Hot_New first = FastJsonHelper.getListObject(FastJsonHelper.getObject(page1.getList(),
                Book_Comment_List.BookListItem.class).getNews(page1.getList()), Book_Comment_List_Hot_New.class).get(1);
        run(HttpInterface.TASK_USER_REPLY_COMMENT_STRING, uid, "10010", first.getId(), "同感");

        Intent intent = new Intent(app, Xs8_News_Comment.class).putExtra("bid", "10010");
        Xs8_News_Comment page = Robolectric.buildActivity(Xs8_News_Comment.class, intent).setup().get();
        ListAdapter hot = rows(page);
        // Two comments were posted, so the hot list has two rows, and the top one carries the
        // reply.
        assertEquals(2, hot.getCount());
        View top = hot.getView(0, null, null);
        assertEquals("等了三年", text(top, R.id.xs8_news_table_item_txt_text));
        assertEquals(View.VISIBLE, top.findViewById(R.id.xs8_news_comment_item_commentreplay_item1).getVisibility());
        // The reply slot ends with the reply text after a colon.
        assertTrue(text(top, R.id.xs8_news_comment_item_commentreplay_item1).endsWith(":同感"));
        // The comment time is shown as a date only, in the form yyyy-MM-dd.
        assertTrue(text(top, R.id.xs8_news_comment_item_commenttime).matches("\\d{4}-\\d{2}-\\d{2}"));

        page.findViewById(R.id.xs8_news_comment_tab_new).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListAdapter news = rows(page);
        // On the newest tab the later comment, 结局很好, comes first.
        assertEquals("结局很好", text(news.getView(0, null, null), R.id.xs8_news_table_item_txt_text));
        assertTrue(page.findViewById(R.id.xs8_news_comment_tab_new).isSelected());
    }

    @Test
    public void commentWithAFaceCodeIsShown() throws Exception {
        run(HttpInterface.TASK_USER_COMMENT_STRING, account("list3"), "10011", "好看[em:12:]");
        Intent intent = new Intent(app, Xs8_News_Comment.class).putExtra("bid", "10011");
        Xs8_News_Comment page = Robolectric.buildActivity(Xs8_News_Comment.class, intent).setup().get();
        // Only the text before the face code is checked.
        assertTrue(text(rows(page).getView(0, null, null), R.id.xs8_news_table_item_txt_text).startsWith("好看"));
    }

    @Test
    public void viewMoreLoadsTheLastPageOfNewestComments() throws Exception {
        String uid = account("list2");
        // Eleven comments are one more than the ten rows that the first page shows.
        for (int i = 1; i <= 11; i++) {
            run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10010", "第" + i + "条");
        }
        Intent intent = new Intent(app, Xs8_News_Comment.class).putExtra("bid", "10010");
        Xs8_News_Comment page = Robolectric.buildActivity(Xs8_News_Comment.class, intent).setup().get();
        rows(page);
        page.findViewById(R.id.xs8_news_comment_tab_new).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListAdapter news = rows(page);
        assertEquals(10, news.getCount());

        XListView list = page.findViewById(R.id.xs8_news_book_comments_list);
        ListAdapter all = list.getAdapter();
        // The last row of the full adapter is the footer, so clicking it asks for the next page.
        all.getView(all.getCount() - 1, null, list).performClick(); // the "查看更多" footer
        // The wrapped adapter captured above grows in place, so its count is polled instead of
        // being fetched again.
        waitFor(() -> news.getCount() == 11);
        // The eleventh row, at index 10, is the oldest comment, because the newest comments come
        // first.
        assertEquals("第1条", text(news.getView(10, null, null), R.id.xs8_news_table_item_txt_text));
    }
}
