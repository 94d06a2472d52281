/*
 * Checks reading against the test server. The detail, catalogue and end page of book 1001 come
 * from the stored book. A VIP chapter stays refused until it is bought, and buying spends the
 * account's balance. Book 1003's trial EPUB downloads while its whole package stays refused until
 * bought. Results are read through the app's own API classes and parsers, so the tests check both
 * the server's answers and how the client decodes them.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltetix.http.model.BookService;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.google.gson.Gson;
import com.ixlefen.library.http.QDHttpResp;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.bookend.BookEndResponse;
import com.jaltelio.QDReader.component.json.QDJsonReaderChapterList;
import com.jaltelio.QDReader.component.json.QDJsonReaderFactory;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mainserver.Accounts;

/** Jobs 11-15: book detail, catalogue, the book's end page, reading free and VIP chapters, buying them, the EPUB's packages. */
public class ReaderJobTest extends ServerJobTest {

    @Test
    public void detailAndCatalogueComeFromTheStoredBook() throws Exception {
        HttpResult<BookDetailBean> detail = first(RetrofitManager.getInstance().getService(BookService.class).getBookDetail(1001, 1));
        assertEquals(0, detail.code);
        assertEquals("山河旧梦", detail.data.bookInfo.bookName);
        assertEquals(5, detail.data.bookInfo.totalChapterCount);
        assertEquals(0, detail.data.bookInfo.isOffline);
        assertEquals("连载", detail.data.bookInfo.bookStatus); // the text the detail page shows

        QDHttpResp list = offMain(() -> BookApi.getChapterList(1001, 0, ""));
        QDJsonReaderChapterList reader = QDJsonReaderFactory.getChapterListReader();
        assertTrue(reader.parse(list.getData()));
        List<ChapterItem> chapters = reader.getChapterList();
        assertEquals(6, chapters.size());
        assertEquals(QDChapterManager.COPYRIGHT_CHAPTER_ID, chapters.get(0).ChapterId);
        assertEquals("第一章 出山", chapters.get(1).ChapterName);
        assertEquals(0, chapters.get(1).IsVip);
        assertEquals(1, chapters.get(4).IsVip);
        assertEquals(12, chapters.get(4).Price);
        assertEquals(1, reader.getIsReload());

        // The end page arrives through a callback; its data field is read as a string and mapped
        // with Gson to the type the book-end page uses.
        String end = callback(cb -> BookApi.getBookEndPageByNet("end", 1001, cb)).getJson().optString("data");
        BookEndResponse last = new Gson().fromJson(end, BookEndResponse.class);
        assertEquals("山河旧梦", last.getBookInfo().getBookname());
        assertEquals("连载", last.getBookInfo().getBookStatus()); // as the book-end page reads it
    }

    @Test
    public void vipChapterIsRefusedUntilBoughtAndBuyingNeedsBalance() throws Exception {
        QDHttpResp free = offMain(() -> BookApi.getChapterContent(1001, 1001001));
        assertTrue(free.getJson().getJSONObject("data").getString("chapterContent").startsWith("天刚亮"));

        // The VIP content is written to this temp file and read back below.
        File file = File.createTempFile("vip", ".vhx");
        // Before login the server answers 401; after login, while the chapter is unbought, it
        // answers 403.
        assertEquals(401, (int) offMain(() -> BookApi.getVipChapterContent(1001, 1001004, file.getPath()).getCode()));

        Accounts.Account a = login();
        assertEquals(403, (int) offMain(() -> BookApi.getVipChapterContent(1001, 1001004, file.getPath()).getCode()));
        HttpResult<VipChapter> info = offMain(() -> BuyApi.getVipChapterInfo2(1001, 1001004));
        assertEquals(0, info.data.getChapterInfo().getIsAuthorize());
        // With a balance of 0, buying the chapter priced 12 fails with -2.
        assertEquals(0, info.data.getUserInfo().balance);
        List<String> ids = new ArrayList<>(Collections.singletonList("1001004"));
        assertEquals(-2, offMain(() -> BuyApi.buyVipChapter(1001, ids)).getCode());

        a.balance = 20; // paid in the test alone
        assertEquals(0, offMain(() -> BuyApi.buyVipChapter(1001, ids)).getCode());
        // The balance of 20, minus the price of 12 from the catalogue, leaves 8 on the same
        // Account object that login returned.
        assertEquals(8, a.balance);
        assertEquals(1, offMain(() -> BuyApi.getVipChapterInfo2(1001, 1001004)).data.getChapterInfo().getIsAuthorize());
        assertTrue(offMain(() -> BookApi.getVipChapterContent(1001, 1001004, file.getPath())).isSuccess());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("客栈"));
        // With 8 left, buying chapter 1001005 is refused with -2 again.
        assertEquals(-2, offMain(() -> BuyApi.buyVipChapter(1001, Collections.singletonList("1001005"))).getCode());
    }

    @Test
    public void epubTrialPackageIsServedAndTheWholeOneRefusedUnbought() throws Exception {
        login();
        QDHttpResp path = offMain(() -> BookApi.getEpubContentPath(1003));
        String url = path.getJson().getJSONObject("data").getJSONObject("cosInfo").getString("url");
        File file = File.createTempFile("trial", ".epub");
        // The url from cosInfo points at the trial package, which is downloaded into the temp
        // file.
        assertTrue(offMain(() -> BookApi.getEpubVipContent(url, file.getPath())).isSuccess());
        try (ZipFile zip = new ZipFile(file)) {
            // The EPUB container format requires mimetype as the first zip entry; the trial holds
            // c1 but not c2.
            assertEquals("mimetype", zip.entries().nextElement().getName());
            ZipEntry c1 = zip.getEntry("OEBPS/c1.xhtml");
            assertTrue(c1 != null && zip.getEntry("OEBPS/c2.xhtml") == null);
        }
        // The path to the whole-book package is refused, and buying the whole book fails with -2
        // for this account.
        assertFalse(offMain(() -> BookApi.getEpubVipContentPath(1003)).isSuccess());
        assertEquals(-2, offMain(() -> BuyApi.buyWholeBook(1003)).getCode());
    }
}
