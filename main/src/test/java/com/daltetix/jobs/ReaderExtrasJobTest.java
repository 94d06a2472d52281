/*
 * Checks reader extras against the test server. The author's note at the end of chapter 1001003
 * takes a like and a reply, and both show when the note is fetched again. A book's reader group is
 * shown or hidden. A chapter is reported once, with a reason the app stored in its settings. The
 * recommendations for book 1001 leave out books already on the shelf, and receiving them fills the
 * shelf.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltetix.http.model.BookService;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.readrecommend.ReadRecommendBean;
import com.daltetix.statistic.report.ReportDelegate;
import com.ixlefen.library.http.QDHttpClient;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.ReportApi;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterEndExtraInfoEntryManager;
import com.jaltelio.QDReader.component.entity.EssenceChapterEndExtraInfoEntry;
import com.jaltelio.QDReader.core.config.QDConfig;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 19, 21 and 25 in the reader: the author's note and its replies, the readers' group, reporting a chapter, recommended books taken onto the shelf. */
public class ReaderExtrasJobTest extends ServerJobTest {

    /**
     * Asserts that the fetch succeeded, then reads the entry the manager holds; the test relies on
     * a second call showing the later like and reply.
     */
    private EssenceChapterEndExtraInfoEntry note() throws Exception {
        assertTrue(offMain(() -> BookApi.chapterEndExtraInfo(1001, 1001003)));
        return QDEssenceChapterEndExtraInfoEntryManager.getInstance().getEssenceChapterEndExtraInfoEntry(1001, 1001003);
    }

    @Test
    public void authorNoteIsLikedAndRepliedTo() throws Exception {
        login();
        EssenceChapterEndExtraInfoEntry note = note();
        assertEquals("样例作者甲", note.getNickName());
        // The counts are taken first, so the asserts after the changes check that each rose by
        // exactly one, whatever the note started with.
        int likes = note.getLikeCount(), replies = note.getReplyCount();
        long id = note.getCommentId();
        assertEquals(0, offMain(() -> BookApi.postInteractAuthorComment(1001, 1001003, id, 1)).getJson().getInt("code"));
        // A reply made of only a space is refused with -109, so the reply count rises by one, not
        // two.
        assertEquals(-109, offMain(() -> BookApi.postReplyAuthorComment(1001003, id, 1, " ", 0, 0, null)).getJson().getInt("code"));
        assertEquals(0, offMain(() -> BookApi.postReplyAuthorComment(1001003, id, 1, "等下一章", 0, 0, null)).getJson().getInt("code"));
        note = note();
        assertEquals(likes + 1, note.getLikeCount());
        assertEquals(1, note.getIsLike());
        assertEquals(replies + 1, note.getReplyCount());
        // Chapter 1001002 has no note, so its fetch reports failure.
        assertFalse(offMain(() -> BookApi.chapterEndExtraInfo(1001, 1001002)));

        JSONObject group = offMain(() -> new QDHttpClient.Builder().build().get(BookApi.getFriendGroupInfo(1001))).getJson().getJSONObject("data");
        assertEquals(1, group.getInt("isShowQQGroup"));
        assertEquals("600100101", group.getString("qqGroupNumber"));
        assertEquals(0, offMain(() -> new QDHttpClient.Builder().build().get(BookApi.getFriendGroupInfo(1002))).getJson()
                .getJSONObject("data").getInt("isShowQQGroup"));
    }

    @Test
    public void chapterIsReportedOnceWithAReasonTheServerLists() throws Exception {
        QDConfig.getInstance().SetSetting("GetReportReasonTime", "0");
        ReportDelegate.checkReportReason();
        // Polls every 10 ms for up to 20 s until the reason list is stored; if it never arrives,
        // parsing the empty string below throws and the test fails.
        for (long end = System.currentTimeMillis() + 20000; QDConfig.getInstance().GetSetting("ChapterReportReason", "").isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        String reason = new org.json.JSONArray(QDConfig.getInstance().GetSetting("ChapterReportReason", "")).getJSONObject(0).getString("reason");
        login();
        // The first report is accepted and the same report repeated is refused with -112; a
        // chapter of book 1001 sent under book 1002 is refused with -102.
        assertEquals(0, offMain(() -> ReportApi.getReportChapter(1002, 1002001, reason)).getJson().getInt("code"));
        assertEquals(-112, offMain(() -> ReportApi.getReportChapter(1002, 1002001, reason)).getJson().getInt("code"));
        assertEquals(-102, offMain(() -> ReportApi.getReportChapter(1002, 1001001, reason)).getJson().getInt("code"));
    }

    @Test
    public void recommendationsLeaveOutTheShelfAndAreReceivedOntoIt() throws Exception {
        login();
        BookService service = RetrofitManager.getInstance().getService(BookService.class);
        ReadRecommendBean all = first(service.getReadRecommendBook(1001)).data;
        assertTrue(all.items.size() >= 3);
        assertEquals(1005, all.items.get(0).bookId);
        assertTrue(all.items.stream().noneMatch(i -> i.bookId == 1001));
        // Shelving book 1005, the first recommendation, makes the next list exactly one item
        // shorter.
        offMain(() -> new QDHttpClient.Builder().build().postJson(BookApi.getBookshelfSyncUrl(), "{\"addBookIds\":[\"1005\"]}"));
        ReadRecommendBean left = first(service.getReadRecommendBook(1001)).data;
        assertEquals(all.items.size() - 1, left.items.size());

        // Receiving succeeds once, and the second call is refused with -133.
        assertEquals(0, first(service.receiveBook("")).code);
        assertEquals(-133, first(service.receiveBook("")).code);
        // An empty sync body returns the whole shelf: 4 books, the first being the third item of
        // left.
        org.json.JSONArray shelf = offMain(() -> new QDHttpClient.Builder().build().postJson(BookApi.getBookshelfSyncUrl(), "{}"))
                .getJson().getJSONObject("data").getJSONObject("shelfInfo").getJSONArray("bookInfo");
        assertEquals(4, shelf.length());
        assertEquals(String.valueOf(left.items.get(2).bookId), shelf.getJSONObject(0).getString("bookId"));
    }
}
