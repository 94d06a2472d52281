/*
 * Drives the batch chapter download page and the two download services under Robolectric, and
 * checks what the screen, the chapter files on disk, the notification and the download manager
 * show. The first test picks chapters on the page and follows the intent that the download button
 * sends: to the pay screen while the pick costs more than the account holds, and otherwise to
 * ChapterDownloadService, which the test then starts by hand. The second test starts a VIP book
 * download through HttpDownloadM and runs HttpDownloadService the same way. Both tests wait on the
 * book's stored download state before they check which chapter files exist.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.comment.R;
import cn.xs8.app.activity.news.Xs8_ChapterBatchDownLoadListActivity;
import cn.xs8.app.activity.news.Xs8_News_More_Download_Manager;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay;
import cn.xs8.app.dao.DataCenterDowload;
import cn.xs8.app.network.ChapterDownloadService;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpDownloadService;
import cn.xs8.app.reader.util.PathUtils;

/** Job 14: chapters picked on the batch page are downloaded, a VIP download wants coins, the manager lists it. */
public class DownloadJobTest extends ServerJobTest {

    @Test
    public void pickedFreeChaptersAreDownloadedAndAShortPurseGoesToRecharge() throws Exception {
        // Each test signs up an account of its own. Here the balance that account holds has to be
        // too small for the 20-coin pick below.
        account("down1");
        Intent intent = new Intent(app, Xs8_ChapterBatchDownLoadListActivity.class)
                .putExtra("book", "10002").putExtra("bookname", "示例书籍02");
        Xs8_ChapterBatchDownLoadListActivity page = Robolectric.buildActivity(Xs8_ChapterBatchDownLoadListActivity.class, intent).setup().get();
        ExpandableListView list = page.findViewById(R.id.chapterbuy_expandableListView);
        // The chapter list fills in from the network, so nothing is clicked until the adapter
        // exists; waitFor keeps polling the condition until then.
        waitFor(() -> list.getExpandableListAdapter() != null);
        Button download = page.findViewById(R.id.chapterbuy_btn_download);

        // Select all picks the book's 3 chapters at 20 coins in total. With too few coins, the
        // button shows the no-money text, and a click opens the pay screen instead of downloading.
        page.findViewById(R.id.xs8_news_chapter_selectall).performClick();
        assertEquals("3章", ((TextView) page.findViewById(R.id.checkedChapterNum)).getText().toString());
        assertEquals("20书币", ((TextView) page.findViewById(R.id.chapter_price)).getText().toString());
        assertEquals(page.getString(R.string.chapter_nomoney), download.getText().toString());
        download.performClick();
        assertEquals(Xs8_News_UserInfo_Pay.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // performItemClick takes a flat list position, so group 0 is expanded first, and child 2
        // of that group is turned into its packed and then its flat position.
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
        // After that click, what stays picked costs nothing, which the free-download label on the
        // button shows.
        assertEquals(page.getString(R.string.chapter_freedownload), download.getText().toString());
        download.performClick();
        // Robolectric only records a service start, so the service is built from the recorded
        // intent and given startCommand by the test itself.
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ChapterDownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ChapterDownloadService.class, start).create().startCommand(0, 1);
        // The chapter files are checked only once the book's stored download state reaches the
        // value this flow ends on.
        waitFor(() -> DataCenterDowload.getBook("10002").getInnerDownloadState() == 16711696);
        // Chapter 2 was written and chapter 3 was not, and the button falls back to the
        // select-chapter label.
        assertTrue(new File(PathUtils.getSingleChapterPath("10002", 2)).exists());
        assertFalse(new File(PathUtils.getSingleChapterPath("10002", 3)).exists());
        assertEquals(page.getString(R.string.chapter_selectchapter), download.getText().toString());
    }

    @Test
    public void vipDownloadIsRefusedForWantOfCoinsAndTheManagerShowsIt() throws Exception {
        account("down2");
        // Starts a VIP-content download of book 10001 for an account with no coins. As above, the
        // service start is only recorded, and it is run by hand on the next lines.
        HttpDownloadM.downLoadBook("10001", "示例书籍01", HttpDownloadM.Config.CONTENT_VIP);
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(HttpDownloadService.class, start).create().startCommand(0, 1);
        // This waits on a different end state from the free download in the first test.
        waitFor(() -> DataCenterDowload.getBook("10001").getInnerDownloadState() == 16711712);
        // The free chapter is written under the single-chapter path. The VIP chapter is looked up
        // under the VIP path, which takes the chapter id as a string, and it must be absent.
        assertTrue(new File(PathUtils.getSingleChapterPath("10001", 2)).exists());
        assertFalse(new File(PathUtils.getVipChapterPath("10001", "3")).exists());
        // The notification is fetched by id 10001, the same number as the book id, and its text
        // must report the lack of coins.
        Notification note = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
        assertNotNull(note);
        assertEquals("书币不足", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The manager is built after the failure, so its one row must read the failed state.
        Xs8_News_More_Download_Manager manager = Robolectric.buildActivity(Xs8_News_More_Download_Manager.class).setup().get();
        ListView rows = manager.findViewById(R.id.xs8_download_manage_list);
        assertEquals(1, rows.getAdapter().getCount());
        TextView state = rows.getAdapter().getView(0, null, rows).findViewById(R.id.xs8_news_downloadbookprocess);
        assertEquals("下载失败", state.getText().toString());
    }
}
