/*
 * Checks the shelf, book-page, chapter and recommendation features against the server from
 * ServerJobTest. The HttpInterface tasks run directly through run, and their effects are checked
 * on the returned beans, on DataCenterHelper's local shelf, and on the files under PathUtils'
 * paths. The screen tests build Xs8_News_Corver, Xs8_BookChapterActivity, the shelf, the bind page
 * and BookRecommendActivity with intents. They then poll with waitFor or settle until the
 * asynchronous answers are drawn. Some tests depend on steps done earlier in the same test, such
 * as fetching a chapter list before a page reads it.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.comment.R;
import cn.xs8.app.activity.Xs8_BookChapterActivity;
import cn.xs8.app.activity.Xs8_BookShelfActivity;
import cn.xs8.app.activity.news.BookRecommendActivity;
import cn.xs8.app.activity.news.Xs8_BinderUserActivity;
import cn.xs8.app.activity.news.Xs8_News_AuthorFriends;
import cn.xs8.app.activity.news.Xs8_News_BookShop;
import cn.xs8.app.activity.news.Xs8_News_Corver;

import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.content.Book_Cover_Info;
import cn.xs8.app.content.AddFavorite;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;

/** Jobs 9-13: shelf, book page, chapter list, reading free and VIP chapters, end-of-book recommendations. */
public class BookJobsTest extends ServerJobTest {

    @Test
    public void shelfIsKeptPerAccountAndFillsTheLocalShelf() throws Exception {
        String uid = account("shelf1");
        String other = account("shelf2");
        // favorite_remain counts down for each account: 199 after the first book and 198 after the
        // second, while shelf2's first add gives 199 again.
        assertEquals("199", ((AddFavorite) run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10002")).getFavorite_remain());
        assertEquals("198", ((AddFavorite) run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10004")).getFavorite_remain());
        assertEquals("199", ((AddFavorite) run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, other, "10002")).getFavorite_remain());
        // A book id the server does not know gives code 7.
        assertEquals(7, run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "99999").getErr_code());
        // Fetching the favorite list also fills the local shelf, which must then hold exactly the
        // two books added, in any order.
        assertFalse(run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20").isErr());
        Set<String> local = new HashSet<>();
        for (Book book : DataCenterHelper.getAllBook(app)) {
            local.add(book.getBid());
        }
        assertEquals(new HashSet<>(Arrays.asList("10002", "10004")), local);
        // Deleting 10002 frees a place, so adding 10001 leaves two books on the shelf and remain
        // is 198 again.
        assertFalse(run(HttpInterface.TASK_USER_FAVORITE_DEL_STRING, uid, "10002").isErr());
        assertEquals("198", ((AddFavorite) run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10001")).getFavorite_remain());
    }

    @Test
    public void bookPageTellsTheBook() throws Exception {
        Book_Cover_Info info = (Book_Cover_Info) run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "10001");
        assertEquals("示例书籍01", info.getTitle());
        assertEquals(3, info.getChapter_num());
        assertEquals("1", info.getVipbook());
        // A bid the server does not know comes back as an error bean, not as a null.
        assertTrue(run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "404").isErr());
    }

    @Test
    public void bookPageShowsItsLastChapterAndTheAuthorCircle() throws Exception {
        Activity page = Robolectric.buildActivity(Xs8_News_Corver.class, new Intent(app, Xs8_News_Corver.class).putExtra("bid", "10001")).setup().get();
        View root = page.getWindow().getDecorView();
        // The cover page loads asynchronously, so the test waits for the chapter title to show
        // before checking the label.
        waitFor(() -> shows(root, "第一场雨"));
        assertTrue(shows(root, "最新章节"));
        page.findViewById(R.id.xs8_news_table_anthorfriends_rl).performClick();
        Intent circle = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Xs8_News_AuthorFriends.class.getName(), circle.getComponent().getClassName());
        // The circle intent carries its author under authorId inside the "params" bundle, not as a
        // plain extra.
        assertEquals("示例作者01", circle.getBundleExtra("params").getString("authorId"));
    }

    @Test
    public void bookPageReadsABookOffTheShelfWhoseChapterListIsStored() throws Exception {
        // Fetching the chapter list first stores it locally, which is what lets the page start
        // reading from it.
        assertEquals(0, run(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, "10004").getErr_code());
        Activity page = Robolectric.buildActivity(Xs8_News_Corver.class, new Intent(app, Xs8_News_Corver.class).putExtra("bid", "10004")).setup().get();
        waitFor(() -> shows(page.getWindow().getDecorView(), "最新章节"));
        page.findViewById(R.id.bookcover_begin_start).performClick();
        // peek leaves the intent in place, so the getNextStartedActivity after it still finds it.
        waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(BookReaderActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chapterListIsStoredForTheChapterPage() throws Exception {
        assertEquals(0, run(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, "10004").getErr_code());
        // The list is read back from its stored file: three chapters, the first free and the third
        // VIP, and the first pointing to chapter 2 next.
        List<BookCatalogue> list = CatalogueAnalysis.analysisInfos(new File(PathUtils.getBookCataloguePath("10004")));
        assertEquals(3, list.size());
        assertFalse(list.get(0).isVip());
        assertTrue(list.get(2).isVip());
        assertEquals(2, list.get(0).getNext_chapter_id());
    }

    @Test
    public void chapterPageWhoseCatalogueCannotBeFetchedShowsItsRetryPage() throws Exception {
        String uid = account("list1");
        // These two steps put 10001 on the local shelf before the server address is changed below.
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10001");
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");
        AppConfig.setServer("http://127.0.0.1:1"); // nothing answers there, so the catalogue request fails
        Intent intent = new Intent(app, Xs8_BookChapterActivity.class);
        new IntentReadbookInfo(10001, Integer.MAX_VALUE, null).writeToIntent(intent);
        Activity page = Robolectric.buildActivity(Xs8_BookChapterActivity.class, intent).setup().get();
        settle();
        settle();
        assertNotNull(page.findViewById(R.id.reader_init_faied_updata));
    }

    @Test
    public void shopButtonsOpenTheWebShop() throws Exception {
        Activity shelf = Robolectric.buildActivity(Xs8_BookShelfActivity.class).setup().get();
        shelf.findViewById(R.id.bookself_toshop).performClick();
        Intent shop = Shadows.shadowOf(shelf).getNextStartedActivity();
        assertEquals(Xs8_News_BookShop.class.getName(), shop.getComponent().getClassName());
        // The shop URL gets a client_auth parameter, and its value is empty in this test.
        assertEquals(AppConfig.getBookShopIndex() + "?client_auth=", shop.getStringExtra("url"));
        Xs8_BinderUserActivity bind = Robolectric.buildActivity(Xs8_BinderUserActivity.class).setup().get();
        // intentToWeb must build the same shop intent as the shelf's button.
        bind.intentToWeb(AppConfig.getBookShopIndex());
        shop = Shadows.shadowOf(bind).getNextStartedActivity();
        assertEquals(Xs8_News_BookShop.class.getName(), shop.getComponent().getClassName());
        assertEquals(AppConfig.getBookShopIndex() + "?client_auth=", shop.getStringExtra("url"));
    }

    @Test
    public void freeChapterIsReadAndVipChapterWantsCoins() throws Exception {
        assertFalse(run(HttpInterface.TASK_BOOK_CHAPTER_GET_STRING, "10001", "2").isErr());
        // A free chapter is written to the single-chapter path, and the test reads that file back.
        String text = new String(Files.readAllBytes(new File(PathUtils.getSingleChapterPath("10001", 2)).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("夜宿古庙"));
        // Chapter 3 is VIP, so the plain chapter task refuses it.
        assertTrue(run(HttpInterface.TASK_BOOK_CHAPTER_GET_STRING, "10001", "3").isErr());

        String uid = account("vip1");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10001");
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");
        // A new account cannot afford the VIP chapter, and nothing may then be written to the VIP
        // chapter path.
        assertEquals(AppConfig.CODE_COIN_LESS, run(HttpInterface.TASK_BOOK_CHAPTER_GETVIP_STRING, "10001", "3", uid, "2").getErr_code());
        assertFalse(new File(PathUtils.getVipChapterPath("10001", "3")).exists());
    }

    @Test
    public void endOfBookRecommendsBooksOfTheSameCategory() throws Exception {
        Intent intent = new Intent(app, BookRecommendActivity.class).putExtra(BookRecommendActivity.EXTRA_CID, "1");
        BookRecommendActivity page = Robolectric.buildActivity(BookRecommendActivity.class, intent).setup().get();
        TextView first = page.findViewById(R.id.book_recommend_module_11_name);
        // Polls for up to 100 rounds of 50 ms each, about five seconds, idling the main looper
        // each round so the posted answer is applied.
        for (int i = 0; i < 100 && first.getText().length() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Set<String> shown = new HashSet<>();
        for (int id : new int[] {R.id.book_recommend_module_11_name, R.id.book_recommend_module_12_name,
                R.id.book_recommend_module_21_name, R.id.book_recommend_module_31_name}) {
            shown.add(((TextView) page.findViewById(id)).getText().toString());
        }
        // Slots left empty show an empty name, so that name is dropped before the checks.
        shown.remove("");
        assertFalse(shown.isEmpty());
        // Every title shown must come from category 1's books, but not every one of them has to
        // appear.
        assertTrue(Arrays.asList("示例书籍01", "示例书籍02", "示例书籍03", "示例书籍13").containsAll(shown));
    }
}
