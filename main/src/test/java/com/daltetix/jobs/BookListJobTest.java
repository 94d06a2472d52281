/*
 * Tests a reader's book lists, orders, the book station and the browsing history against the test
 * server, signing in first in every test. Blocking HTTP calls are wrapped in offMain, and post
 * sends raw JSON to the API host and returns the answer's numeric code, where 0 means accepted.
 * The history test navigates through the Dart route, builds the started screen from its intent and
 * clears the history through the menu and the confirm dialog.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.booklist.BookListBean;
import com.daltetix.pages.browserhistory.BrowserHistoryActivity;
import com.ixlefen.library.http.QDHttpClient;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookShortageItem;
import com.jaltelio.QDReader.component.entity.SimpleBookList;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.db.QDMainDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import mainserver.Accounts;

/** Jobs 22, 23 and 24: a reader's book lists, the history and orders page, the book station of books the reader lacks. */
public class BookListJobTest extends ServerJobTest {

    /**
     * Builds a fresh client per call and returns only the "code" field of the JSON answer.
     */
    private int post(String path, String body) throws Exception {
        return offMain(() -> new QDHttpClient.Builder().build().postJson(Host.getApiHost() + path, body)).getJson().getInt("code");
    }

    @Test
    public void bookListsAreMadeFilledAndFoundByBook() throws Exception {
        login();
        // Creating the list with book 1001 gives the reader exactly one list, read back with
        // getMyBookList.
        assertEquals(0, post("/api/v1/bookList/create", "{\"bookListName\":\"睡前读\",\"recommend\":\"短\",\"bookId\":1001}"));
        SimpleBookList.DataBean.ListBean mine = offMain(BookListApi::getMyBookList).getData().getList();
        assertEquals(1, mine.getTotal());
        long id = mine.getRecords().get(0).getId();
        assertEquals(0, post("/api/v1/bookList/addBook", "{\"bookListId\":" + id + ",\"bookId\":1002}"));
        // Adding 1002 a second time is refused with -131, and the count stays 2 (1001 and 1002).
        assertEquals(-131, post("/api/v1/bookList/addBook", "{\"bookListId\":" + id + ",\"bookId\":1002}"));
        assertEquals(2, offMain(BookListApi::getMyBookList).getData().getList().getRecords().get(0).getBookCount());

        BookListBean lists = first(RetrofitManager.getInstance().getService(BookService.class).getBookListByBook(1002, 1, 20)).data;
        // The list found by book 1002 must carry the same id, name and count of 2.
        assertTrue(lists.items.stream().anyMatch(l -> l.id == id && "睡前读".equals(l.bookListName) && l.bookCount == 2));
        login();
        // After signing in again, adding to the earlier reader's list is refused with -130.
        assertEquals(-130, post("/api/v1/bookList/addBook", "{\"bookListId\":" + id + ",\"bookId\":1003}"));
    }

    @Test
    public void ordersListTheBooksBought() throws Exception {
        Accounts.Account a = login();
        assertTrue(offMain(() -> UserApi.getUserOrderList(1)).getItems().isEmpty());
        a.balance = 20; // paid in the test alone
        assertEquals(0, offMain(() -> BuyApi.buyVipChapter(1001, Collections.singletonList("1001004"))).getCode());
        // Page 1 of the orders now holds exactly the one book whose chapter was bought.
        List<com.jaltelio.QDReader.component.entity.OrderList.ItemsBean> items = offMain(() -> UserApi.getUserOrderList(1)).getItems();
        assertEquals(1, items.size());
        assertEquals("1001", items.get(0).getBookId());
        assertEquals("山河旧梦", items.get(0).getBookName());
    }

    @Test
    public void bookStationOffersTheBooksNotOnTheShelf() throws Exception {
        login();
        List<BookShortageItem> all = offMain(BookApi::getBookShortageList2).getBookList();
        assertTrue(all.stream().anyMatch(b -> "1004".equals(b.getBookId())));
        // Putting 1004 on the shelf through the shelf sync URL must remove it from the station's
        // list.
        offMain(() -> new QDHttpClient.Builder().build().postJson(BookApi.getBookshelfSyncUrl(), "{\"addBookIds\":[\"1004\"]}"));
        List<BookShortageItem> left = offMain(BookApi::getBookShortageList2).getBookList();
        // Only 1004 leaves the list, so its size drops by exactly one.
        assertEquals(all.size() - 1, left.size());
        assertTrue(left.stream().noneMatch(b -> "1004".equals(b.getBookId())));
    }

    @Test
    @Config(application = MainApplication.class)
    public void historyKeptBeforeItHadReadersIsClearedBySignedInReader() throws Exception {
        login();
        ContentValues kept = new ContentValues(); // a row from before the history kept its reader: no QDUserId
        kept.put("QDBookId", 1003L);
        kept.put("BookName", "旧书");
        kept.put("LastReadTime", System.currentTimeMillis());
        // Inserted straight into the table, so the row carries no reader of its own.
        QDMainDatabase.getInstance().insert("browser_history_book", null, kept);
        // The history route must start exactly one screen, and its intent is taken as the next
        // started activity.
        assertEquals(1, dartCalls("hx_navigator", "navigateTo", Collections.singletonMap("url", "/history")));
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<BrowserHistoryActivity> screen = Robolectric.buildActivity(BrowserHistoryActivity.class, open).setup();
        // Menu, clear, then the dialog's positive button, in the order a reader taps them.
        screen.get().findViewById(R.id.iv_history_menu).performClick();
        screen.get().findViewById(R.id.browser_history_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        screen.pause().stop().destroy();
        // The row without a reader must be gone as well, not only the signed-in reader's rows.
        assertTrue(TBBrowserHistoryBook.getBookList().stream().noneMatch(b -> b.QDBookId == 1003));
    }
}
