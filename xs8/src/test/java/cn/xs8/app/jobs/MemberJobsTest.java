/*
 * Exercises member features mostly at the request level: run sends one HttpInterface task with
 * string arguments, the reply is cast to the expected content class, and lists are parsed out of
 * its raw data with FastJsonHelper. Some tests build screens with Robolectric instead (the pay
 * screen, the my-comments list and the main tab's member page) and drive them by clicks, while
 * polling the main looper until replies reach the views. Most tests first sign up their own
 * account and pass the returned uid into later calls, so the counts and balances asserted here
 * come from that test's own requests.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import app.comment.R;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay_Wechat;
import cn.xs8.app.activity.news.Xs8_News_userinfo_MyComments;
import cn.xs8.app.activity.news.ui.XListView;

import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.content.AuthorRing;
import cn.xs8.app.content.AuthorRingList;
import cn.xs8.app.content.Book_Comment_General;
import cn.xs8.app.content.Book_Comment_General_list;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.content.CommentBook;
import cn.xs8.app.content.Data_TicketLog;
import cn.xs8.app.content.Feedback;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserPay_Log;
import cn.xs8.app.content.UserReward_Log;
import cn.xs8.app.content.UserTicket;
import cn.xs8.app.content.UserTicket_Log;
import cn.xs8.app.content.Wechat;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;

/** Jobs 22-25, 27-32: recharge, tip, monthly ticket, comments and replies, my comments, records, user info and avatar, check-in, author circle, feedback. */
public class MemberJobsTest extends ServerJobTest {

    @Test
    public void rechargeStaysUnpaidAndTipIsRefused() throws Exception {
        // A WeChat order is only placed and never paid. So the coin balance stays 0, the pay log
        // stays empty, a tip on book 10001 fails with CODE_COIN_LESS, and the reward log stays
        // empty too.
        String uid = account("coin1");
        Wechat order = (Wechat) run(HttpInterface.TASK_WECHAT_PAY_ORDER_STRING, uid, "coin1", "10");
        assertFalse(order.isErr());
        assertEquals(0, ((User) run(HttpInterface.TASK_USER_COIN_STRING, uid)).getCoin());
        // Only emptiness matters here, so the data is parsed as a list of plain Objects.
        assertTrue(FastJsonHelper.getListObject(((UserPay_Log) run(HttpInterface.TASK_USER_PAY_LOG_STRING, uid, "1", "10")).getData(), Object.class).isEmpty());
        assertEquals(AppConfig.CODE_COIN_LESS, run(HttpInterface.TASK_USER_REWARD_STRING, uid, "10001", "100", "coin1").getErr_code());
        assertTrue(FastJsonHelper.getListObject(((UserReward_Log) run(HttpInterface.TASK_USER_REWARD_LOG_STRING, uid, "1", "10")).getData(), Object.class).isEmpty());
    }

    @Test
    public void aLongCustomAmountGoesToTheOrderStep() throws Exception {
        account("coin2");
        // Eleven digits are far above the 10-yuan minimum, so the minimum-amount toast must not be
        // the latest one. The test checks only that much.
        Activity pay = Robolectric.buildActivity(Xs8_News_UserInfo_Pay_Wechat.class).setup().get();
        ((EditText) pay.findViewById(R.id.xs8_news_userinfo_pay_other_et)).setText("12345678901");
        pay.findViewById(R.id.xs8_news_userinfo_pay_other_commit).performClick();
        assertNotEquals("充值金额最低10元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthlyTicketsRunOut() throws Exception {
        String uid = account("ticket1");
        // The new account starts with 2 tickets as a string. Voting 1 on book 10002 leaves "1",
        // and a following vote of 2 fails with only 1 left.
        assertEquals("2", ((User) run(HttpInterface.TASK_USER_MY_TICKETS_STRING, uid)).getTicket());
        assertEquals("1", ((UserTicket) run(HttpInterface.TASK_USER_TICTKET_STRING, uid, "10002", "1")).getTicket());
        assertTrue(run(HttpInterface.TASK_USER_TICTKET_STRING, uid, "10002", "2").isErr());
        // The ticket log holds just the successful vote, with the book's title.
        List<Data_TicketLog> log = FastJsonHelper.getListObject(
                ((UserTicket_Log) run(HttpInterface.TASK_USER_TICKET_LOG_STRING, uid, "1", "10")).getData(), Data_TicketLog.class);
        assertEquals(1, log.size());
        assertEquals("示例书籍02", log.get(0).getTitle());
    }

    @Test
    public void commentAndReplyShowOnTheBook() throws Exception {
        String uid = account("talk1");
        // The comment is read back from the news part of the book's first comment page.
        assertFalse(run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10004", "好看").isErr());
        Book_Comment_List page = (Book_Comment_List) run(HttpInterface.TASK_BOOK_COMMENT_STRING, "10004", "1", "10");
        Book_Comment_List.BookListItem items = FastJsonHelper.getObject(page.getList(), Book_Comment_List.BookListItem.class);
        List<Book_Comment_List_Hot_New> news = FastJsonHelper.getListObject(items.getNews(page.getList()), Book_Comment_List_Hot_New.class);
        assertEquals(1, news.size());
        assertEquals("好看", news.get(0).getContent_short());
        // The reply is addressed by the listed comment's id; a reply to id 999 must fail.
        assertFalse(run(HttpInterface.TASK_USER_REPLY_COMMENT_STRING, uid, "10004", news.get(0).getId(), "同意").isErr());
        assertTrue(run(HttpInterface.TASK_USER_REPLY_COMMENT_STRING, uid, "10004", "999", "同意").isErr());
        // The page is fetched again because the copy above was read before the reply; the reply
        // then sits in getReplys of the first news item.
        page = (Book_Comment_List) run(HttpInterface.TASK_BOOK_COMMENT_STRING, "10004", "1", "10");
        news = FastJsonHelper.getListObject(FastJsonHelper.getObject(page.getList(), Book_Comment_List.BookListItem.class)
                .getNews(page.getList()), Book_Comment_List_Hot_New.class);
        List<Book_Comment_List_Hot_New> replies = FastJsonHelper.getListObject(news.get(0).getReplys(), Book_Comment_List_Hot_New.class);
        assertEquals("同意", replies.get(0).getContent_short());
    }

    @Test
    public void checkInOncePerDay() throws Exception {
        String uid = account("sign1");
        // The date is formatted in the device's default time zone. Its first seven characters with
        // the dash removed give the yyyyMM month key that the sign-on query below takes.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        UserCoin signed = (UserCoin) run(HttpInterface.TASK_USER_PUNCH_STRING, uid);
        assertFalse(signed.isErr());
        // A second punch on the same day must fail, and the history then reports today as signed.
        assertTrue(run(HttpInterface.TASK_USER_PUNCH_STRING, uid).isErr());
        UserCoin history = (UserCoin) run(HttpInterface.TASK_GET_PUNCHLIST, uid);
        assertEquals(today, history.getSigned());
        assertEquals("今日已签到", history.getMessage());
        UserCoin month = (UserCoin) run(HttpInterface.TASK_USER_SIGNON_STRING, uid, today.substring(0, 7).replace("-", ""));
        assertEquals(today, month.getSigned());
    }

    @Test
    public void myCommentsListBooksAndPosts() throws Exception {
        String uid = account("mine1");
        // Three comments by this user on two books, plus one comment by another account on 10004,
        // which must not be counted for this user.
        run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10004", "第一条");
        run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10002", "第二条");
        run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10004", "第三条");
        run(HttpInterface.TASK_USER_COMMENT_STRING, account("other1"), "10004", "别人的");
        List<CommentBook> commented = FastJsonHelper.getListObject(
                ((Book_Comment_General_list) run(HttpInterface.TASK_COMMENT_BOOK_STRING, uid, "1", "10")).getData(), CommentBook.class);
        // Two distinct books are listed. 10004, which holds the latest comment, comes first.
        assertEquals(2, commented.size());
        assertEquals("10004", commented.get(0).getBid());
        List<Book_Comment_General> onBook = FastJsonHelper.getListObject(
                ((Book_Comment_General_list) run(HttpInterface.TASK_USERINFO_BOOK_COMMENTS_STRING, uid, "10004", "1")).getData(), Book_Comment_General.class);
        // Only this user's two comments on 10004 are listed, newest first; the post total counts
        // all 3 of the user's comments.
        assertEquals(2, onBook.size());
        assertEquals("第三条", onBook.get(0).getContent());
        assertEquals(3, ((Book_Comment_General_list) run(HttpInterface.TASK_COMMENT_POST_STRING, uid, "1")).getTotal());
    }

    @Test
    public void myPostsLoadTheirLastPage() throws Exception {
        String uid = account("mine2");
        // 15 comments are more than the 10 rows the first page shows.
        for (int i = 0; i < 15; i++) {
            run(HttpInterface.TASK_USER_COMMENT_STRING, uid, "10004", "第" + i + "条");
        }
        XListView list = Robolectric.buildActivity(Xs8_News_userinfo_MyComments.class).setup().get()
                .findViewById(R.id.xs8_news_userinfo_comments_list);
        // Header and footer views are subtracted, so only comment rows are counted.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // Clicking the last adapter row, placed after the comment rows, loads the next page, and
        // the count must reach all 15.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15);
    }

    @Test
    public void feedbackNeedsContent() throws Exception {
        // An empty uid still sends feedback that has content. Whitespace-only content fails, even
        // for a signed-in account.
        Feedback sent = (Feedback) run(HttpInterface.TASK_USER_FEEDBACK_STRING, "", "翻页太慢", "qq 12345");
        assertFalse(sent.isErr());
        assertTrue(run(HttpInterface.TASK_USER_FEEDBACK_STRING, account("fb1"), "  ", "").isErr());
    }

    @Test
    public void authorCirclePostsAndFollow() throws Exception {
        String uid = account("fan1");
        // A post to a known author succeeds and one to an unknown name fails. The circle then
        // holds just the one post, under the poster's name, with the total given as the string
        // "1".
        assertFalse(run(HttpInterface.TASK_AUTHOR_RING_COMMENT_STRING, uid, "等更新", "示例作者02").isErr());
        assertTrue(run(HttpInterface.TASK_AUTHOR_RING_COMMENT_STRING, uid, "等更新", "无名氏").isErr());
        AuthorRingList circle = (AuthorRingList) run(HttpInterface.TASK_AUTHOR_RING_STRING, "示例作者02", "1", "10", uid, "fan1");
        List<AuthorRing> posts = FastJsonHelper.getListObject(circle.getList(), AuthorRing.class);
        assertEquals(1, posts.size());
        assertEquals("fan1", posts.get(0).getName());
        assertEquals("1", circle.getTotalNum());
        // Following the same author a second time must fail.
        assertFalse(run(HttpInterface.TASK_CONCERN_AUTHOR_ADD_STRING, uid, "fan1", "示例作者02").isErr());
        assertTrue(run(HttpInterface.TASK_CONCERN_AUTHOR_ADD_STRING, uid, "fan1", "示例作者02").isErr());
    }

    @Test
    public void pickedAvatarIsUploadedAndShownByTheImageHost() throws Exception {
        String uid = account("face1");
        // The avatar's bytes before the upload, kept to compare with the bytes after it.
        byte[] before = fetch(AppConfig.getUserAvatar(uid));
        File photo = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40x40 bitmap, compressed to JPEG at quality 90, serves as the picked photo.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView()
                .findViewById(R.id.inner_xs8_news_more_softupdata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xs8_news_userinfo_dialog_native).performClick();
        // Robolectric runs neither the picker nor the crop, so the test answers each request
        // itself: the picker gets the photo's file Uri, and the activity then starts the crop.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // the crop app writes the cropped picture to the output it was given
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        // The photo is copied to the crop output before the crop is reported done, since that file
        // is what the activity goes on to read.
        Files.copy(photo.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        // Once the success toast shows, the image host must serve bytes that differ from the ones
        // fetched before.
        waitFor(() -> "头像更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Arrays.equals(before, fetch(AppConfig.getUserAvatar(uid))));
    }

    /**
     * Reads the whole body that the URL returns, so two fetches of the avatar can be compared byte
     * for byte.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void userInfoShowsTheTicketsLeft() throws Exception {
        String uid = account("info1");
        // One of the account's 2 tickets is voted, so 1 remains, and the coin balance stays 0.
        run(HttpInterface.TASK_USER_TICTKET_STRING, uid, "10002", "1");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Polls up to 100 times, 50 ms apart, running queued main-looper work each time, until the
        // info view shows 1 ticket and 0 coins. Early on the fragment's view can still be null.
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View info = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
            shown = info != null && "1".contentEquals(((TextView) info.findViewById(R.id.ticketnum)).getText())
                    && "0".contentEquals(((TextView) info.findViewById(R.id.xs8_news_user_cobie)).getText());
        }
        assertTrue(shown);
    }

    @Test
    public void leavingTheMemberTabLeavesOnlyTheNextTabShown() throws Exception {
        account("tabs1");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost host = main.findViewById(android.R.id.tabhost);
        // The test goes to the member tab and back to tab 0 twice, idling after each switch.
        for (int i = 0; i < 2; i++) {
            host.setCurrentTab(3);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            host.setCurrentTab(0);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // After those switches, only one view may sit in the tab content and the back stack must
        // stay empty, so repeated switches neither pile up views nor push entries.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildCount());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
