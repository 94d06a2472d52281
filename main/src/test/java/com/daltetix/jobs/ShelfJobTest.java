package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltetix.MainApplication;
import com.daltetix.api.url.SearchAPI;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.SearchItems;
import com.daltetix.pages.bookshelf.BookShelfActivity;
import com.daltetix.pages.bookshelf.viewholder.BookShelfGridOnlineViewHolder;
import com.daltetix.view.BookShelfMaterialView;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.jaltelio.QDReader.MainGroupActivity;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.component.json.QDJsonReaderFactory;
import com.jaltelio.QDReader.component.json.QDJsonReaderRefreshBookShelf;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.welvitec.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/** Jobs 10, 12 and 6: the shelf kept per account, bookmarks and reading progress, search over the stored books. */
public class ShelfJobTest extends ServerJobTest {

    private List<BookItem> sync(String body) throws Exception {
        // Posts the body as JSON to the shelf sync URL on the worker thread. The reply holds the
        // account's shelf after the change.
        QDHttpResp resp = offMain(() -> new QDHttpClient.Builder().build().postJson(BookApi.getBookshelfSyncUrl(), body));
        QDJsonReaderRefreshBookShelf reader = QDJsonReaderFactory.getRefreshBookShelfReader();
        // Fails the test when the reader cannot parse the reply, instead of returning an empty
        // list.
        assertTrue(reader.parse(resp.getData()));
        return reader.getBookList();
    }

    @Test
    public void shelfIsKeptPerAccount() throws Exception {
        login();
        // Adds two books. The reply is expected to list 1002 before 1001.
        List<BookItem> shelf = sync("{\"addBookIds\":[\"1001\",\"1002\"]}");
        assertEquals(2, shelf.size());
        assertEquals(1002, shelf.get(0).QDBookId);
        assertEquals("山河旧梦", shelf.get(1).BookName);
        // The ids to delete are sent as numbers, while the ids to add were sent as strings; after
        // deleting 1001, one book remains.
        assertEquals(1, sync("{\"delBookIds\":[1001]}").size());

        // A second login registers a different account. An empty shelf here shows that the earlier
        // additions belong only to the first account.
        login();
        assertTrue(sync("{}").isEmpty());
    }

    @Test
    @Config(application = MainApplication.class)
    public void aBookThatAPageAddsIsStoredOnTheShelf() {
        // the page's add-book call, made through the HiBridge channel as the Dart side makes it
        dartCalls("com.ixlefen.hibridge", "invoke", Collections.singletonMap("url", "/book/add?bookId=1002&bookName=Old&author=A"));
        BookItem added = QDBookManager.getInstance().getBookByQDBookId(1002);
        // The ternary turns a missing book into a failed equality check instead of a
        // NullPointerException.
        assertEquals("Old", added == null ? null : added.BookName);
    }

    @Test
    @Config(application = MainApplication.class)
    public void shelfPulledDownTakesTheBooksOfTheServerShelf() throws Exception {
        login();
        sync("{\"addBookIds\":[\"1004\"]}");
        Urls.switchEnvironment(QDAppInfo.getInstance().isDebug());
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the shelf pulled down and let go past its mark: the list calls its refresh listener
        QDRefreshRecyclerView list = main.findViewById(R.id.bookshelf_booklist);
        // Sets the refreshing state and calls the listener that the list keeps in its private
        // mOnRefreshListener field. This does through reflection what a pull-and-release gesture
        // would do.
        list.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list, "mOnRefreshListener")).onRefresh();
        // Polls every 50 ms for up to 20 s, idling the main looper, until book 1004 from the
        // server shelf is in the local store.
        for (long end = System.currentTimeMillis() + 20000; QDBookManager.getInstance().getBookByQDBookId(1004) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(QDBookManager.getInstance().getBookByQDBookId(1004));
        // Once the books arrive, the refresh indicator is expected to be cleared.
        assertFalse(list.isRefreshing());
    }

    @Test
    @Config(application = MainApplication.class)
    public void tappingADownloadingBookInTheShelfCoversStopsItsDownload() throws Exception {
        dartCalls("com.ixlefen.hibridge", "invoke", Collections.singletonMap("url", "/book/add?bookId=1001&bookName=A&author=A"));
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // The task blocks until the latch is released at the test's end, which keeps one thread of
        // that pool occupied.
        ThreadPool.getInstance(3).submit(() -> {
            slowNetwork.await();
            return null;
        }); // the download queue is busy, so the book waits its turn
        QDBookDownloadManager.getInstance().downloadBook(1001, false, false);
        // the shelf's batch management, as Navigator opens it, in covers as the shelf starts
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class,
                new Intent(app, BookShelfActivity.class).putExtra("IsEdit", true)).setup().get();
        RecyclerView list = ((BookShelfMaterialView) shelf.findViewById(R.id.bookshelf_booklist)).getQDRecycleView();
        View book = null;
        // Rescans the visible holders on each pass. If the cover never appears, book stays null
        // and performClick throws.
        for (long end = System.currentTimeMillis() + 20000; book == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder cover = list.getChildViewHolder(list.getChildAt(i));
                if (cover instanceof BookShelfGridOnlineViewHolder
                        && ((BookShelfGridOnlineViewHolder) cover).getItem().getBookItem().QDBookId == 1001) {
                    book = cover.itemView;
                }
            }
        }
        assertTrue(book.performClick());
        // After the tap, book 1001 is expected to be no longer downloading.
        assertFalse(QDBookDownloadManager.getInstance().isDownload(1001));
        // Releases the blocked pool task, so the thread is free for later work.
        slowNetwork.countDown();
    }

    @Test
    public void removingABookFromTheShelfDropsOnlyItsCachedPages() {
        QDRichPageCache cache = QDRichPageCache.getInstance();
        for (long book : new long[]{1001, 11001}) {
            Vector<QDRichPageItem> pages = new Vector<>();
            pages.add(new QDRichPageItem());
            QDRichPageCacheItem item = new QDRichPageCacheItem();
            item.setPageItems(pages);
            // The chapter id is the book id times 1000 plus 1: 1001 gives 1001001 and 11001 gives
            // 11001001. The latter ends in the former's digits.
            cache.put(book * 1000 + 1, book, item); // chapter first, as the content providers call it
        }
        // Clearing book 1001 must remove only its entry and leave book 11001's page cached.
        cache.clearPageCache(1001, QDRichPageType.PAGE_TYPE_ALL); // as the shelf's delete does
        assertNull(cache.get(1001001, 1001));
        assertNotNull(cache.get(11001001, 11001));
    }

    @Test
    public void eachShelfBookKeepsItsOwnLastChapter() {
        QDJsonReaderRefreshBookShelf reader = QDJsonReaderFactory.getRefreshBookShelfReader();
        // Book 1 carries only the VIP last-chapter fields and book 2 only the plain ones.
        assertTrue(reader.parse("{\"code\":0,\"data\":{\"tips\":[\"a\"],\"shelfInfo\":{\"bookInfo\":["
                + "{\"bookId\":1,\"lastVipChapterId\":11,\"lastVipChapterTime\":9},"
                + "{\"bookId\":2,\"lastChapterId\":21,\"lastChapterTime\":5}]}}}"));
        // The second book's LastChapterId must come from its own lastChapterId, 21.
        assertEquals(21, reader.getBookList().get(1).LastChapterId);
    }

    @Test
    public void bookmarksAndReadingProgressAreStoredAndReadBack() throws Exception {
        login();
        // The fields are sent as strings. The reply's chapterId is read back into Position and
        // readingLocation into Position2.
        JSONObject mark = new JSONObject().put("bookId", "1001").put("chapterId", "1001002").put("readingLocation", "12")
                .put("markType", 2).put("firstLineString", "走到傍晚").put("chapterName", "第二章 古庙");
        long id = offMain(() -> new QDHttpClient.Builder().build().postJson(QDBookMarkApi.getAddBookMarkUrl(), mark.toString()))
                .getJson().getJSONObject("data").getLong("bookmarkId");
        JSONArray items = offMain(() -> new QDHttpClient.Builder().build().get(QDBookMarkApi.getAllBookmarkUrl() + "?bookId=1001"))
                .getJson().getJSONObject("data").getJSONArray("items");
        QDBookMarkItem item = new QDBookMarkItem(items.getJSONObject(0));
        assertEquals(id, item.MarkID);
        assertEquals(1001002, item.Position);
        assertEquals(12, item.Position2);
        // The first delete succeeds. Repeating it for the same id is expected to report false.
        assertTrue(offMain(() -> QDBookMarkApi.deleteBookMarkSync(id)));
        assertFalse(offMain(() -> QDBookMarkApi.deleteBookMarkSync(id)));

        JSONObject progress = new JSONObject().put("bookId", "1001").put("chapterId", "1001003").put("wordOffset", "30")
                .put("uploadTime", 5L).put("bookType", "1");
        // Code 0 in the reply means the progress was stored.
        assertEquals(0, offMain(() -> new QDHttpClient.Builder().build().postJson(QDBookMarkApi.geReadBookProgressAddUrl(),
                progress.toString())).getJson().getInt("code"));
        // The asynchronous variant: its callback is delivered on the main looper, which the helper
        // idles.
        JSONArray read = callback(cb -> QDBookMarkApi.getReadProgress(app, 1001, "qd", cb)).getJson().getJSONArray("data");
        // chapterId 1001003 becomes Position and wordOffset 30 becomes Position2.
        QDBookMarkItem at = QDBookMarkItem.getQDBookMarkItemWithReadProgress(read.getJSONObject(0));
        assertEquals(1001003, at.Position);
        assertEquals(30, at.Position2);
    }

    @Test
    public void bookmarkAddedBeforeTheListIsReadJoinsTheStoredOnes() {
        QDBookMarkManager marks = QDBookMarkManager.getInstance(1001, 0);
        for (long chapter : new long[]{1001001, 1001002}) {
            marks.clearCache(); // as the reader's sync of the bookmarks leaves it
            QDBookMarkItem mark = new QDBookMarkItem();
            mark.Type = QDBookMarkItem.TYPE_NORMAL;
            mark.Position = chapter;
            mark.CreateTime = chapter;
            // Each add is expected to return a positive id, although the cache was cleared just
            // before it.
            assertTrue(marks.addBookMark(mark) > 0);
        }
        List<QDBookMarkItem> list = marks.getCachedBookMarkItem();
        // Both chapters' marks must be in the cached list, not only the one added last.
        assertTrue(list.stream().anyMatch(m -> m.Position == 1001001) && list.stream().anyMatch(m -> m.Position == 1001002));
    }

    @Test
    public void searchFindsTheStoredBooksByNameAuthorOrTag() throws Exception {
        // An author-name search is expected to return exactly one book, 1001.
        String url = String.format(SearchAPI.getSearchResultUrl(), URLEncoder.encode("样例作者甲", "UTF-8"), 1, 1, 20, 0);
        QDHttpResp resp = offMain(() -> new QDHttpClient.Builder().build().get(url));
        ServerResponse<SearchItems> found = GsonWrap.buildGson().fromJson(resp.getData(),
                new TypeToken<ServerResponse<SearchItems>>() {}.getType());
        assertEquals(1, found.data.mBlueItems.size());
        assertEquals(1001, found.data.mBlueItems.get(0).mbookId);

        String exact = String.format(SearchAPI.getSearchResultUrl(), URLEncoder.encode("灯下长街", "UTF-8"), 1, 1, 20, 0);
        SearchItems accurate = GsonWrap.buildGson().<ServerResponse<SearchItems>>fromJson(offMain(() -> new QDHttpClient.Builder()
                .build().get(exact)).getData(), new TypeToken<ServerResponse<SearchItems>>() {}.getType()).data;
        // The exact book title is expected to yield an accurate match pointing at book 1002.
        assertTrue(accurate.mIsAccurate);
        assertEquals(1002, accurate.mAccurateItem.mContent.mBookId);
    }
}
