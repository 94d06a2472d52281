/*
 * Walks the app's screens through their views as a user would. launch runs the splash screen and
 * builds the main tab from the intent the splash started. shown finds a visible view by exact text
 * or by id, tap clicks the nearest clickable view, and open builds whatever activity that click
 * started. await polls a condition every 50 ms, idling the main looper, for up to 200 tries before
 * it asserts the condition. A few tests reach into the server's account record by reflection, to
 * read a stored reading position or to credit a recharge.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.viewpager.widget.ViewPager;

import app.comment.R;
import cn.xs8.app.activity.news.HX_News_Search_Result;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_Comment;
import cn.xs8.app.activity.news.Xs8_News_SplashActivity;
import cn.xs8.app.activity.news.fragment.Xs8_News_BookSelfFragment;
import cn.xs8.app.content.Wechat;
import cn.xs8.app.dao.DataCenter;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.BookPageView;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.CodeUtil;
import cn.xs8.app.utils.GeneralUtil;

/**
 * The screens as a person meets them from the launcher (a repeat launch): the book page, home, shelf, search, the
 * member tab, recharge, register and More.
 */
public class ScreenJobsTest extends ServerJobTest {

    @Test
    public void homeTitleOpensTheBookPageWithItsActionsAuthorBooksAndComments() throws Exception {
        // A comment is posted first, so the book page must show it and a total of 1.
        run(HttpInterface.TASK_USER_COMMENT_STRING, account("cover1"), "10001", "开头写得真好");
        View home = decor(launch());
        await(() -> shown(home, "示例书籍01") != null);
        View page = decor(open(shown(home, "示例书籍01")));
        await(() -> shown(page, "示例书籍02") != null);
        assertNotNull(shown(page, "开头写得真好"));
        assertNotNull(shown(page, "最新评论(共1条)"));
        // Each action label must be visible; the label is also the assert message, so a failure
        // names the missing one.
        for (String action : new String[] {"下载", "打赏", "评论", "投票"}) {
            assertNotNull(action, shown(page, action));
        }
        // The comment action must start Xs8_News_Comment.
        tap(shown(page, "评论"));
        assertEquals(Xs8_News_Comment.class.getName(), next().getComponent().getClassName());
        // tap builds no new activity, so the wait looks for 示例书籍01 in the same window.
        tap(shown(page, "示例书籍02"));
        await(() -> shown(page, "示例书籍01") != null);
    }

    @Test
    public void shelfShowsItsTabsAndOneModeOpensATitleAndDeletesWhatALongPressPicked() throws Exception {
        String uid = account("shelf4");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10002");
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");
        // List mode is saved before launch, so the shelf must start with the list view and no
        // grid.
        GeneralUtil.saveBookMode(app, Xs8_News_BookSelfFragment.BOOKSHELF_DISPLAY_LIST_MODE);
        MainTabActivity main = launch();
        View page = shelfPage(main);
        for (String tab : new String[] {"推荐", "最近阅读", "订阅", "全部"}) {
            assertNotNull(tab, shown(main.findViewById(R.id.bookself_tablayout), tab));
        }
        await(() -> shown(page, "示例书籍02") != null);
        assertNotNull(shown(page, R.id.xs8_news_boofself_book_list));
        assertNull(shown(page, R.id.xs8_news_bookshelf_gv));

        // The shelf's menu button opens a popup, and choosing cover mode there removes the list
        // view.
        tap(shown(decor(main), R.id.xs8_news_bookself_im));
        tap(shown(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "封面模式"));
        assertNull(shown(page, R.id.xs8_news_boofself_book_list));
        tap(shown(page, "示例书籍02"));
        // Tapping a title must start the reader. peek leaves the intent in place for next() to
        // take.
        await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BookReaderActivity.class.getName(), next().getComponent().getClassName());
        View cover = shown(page, "示例书籍02");
        // The title text is not long-clickable itself, so the loop climbs to the cover item that
        // is.
        while (!cover.isLongClickable()) {
            cover = (View) cover.getParent();
        }
        cover.performLongClick();
        idle();
        tap(shown(page, "删除"));
        // Confirming the delete dialog must empty the user's books in local storage.
        tap(shown(decor(ShadowDialog.getLatestDialog()), "确定"));
        assertTrue(DataCenterHelper.getAllUserBooks(app, uid).isEmpty());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void syncedShelfOpensAnUnreadBookAtItsFirstChapterAndAReadOneWhereItWasLeft() throws Exception {
        // shelved and read on one device: at 0 coins, 10012 opens at chapter 1 (free) and the page is turned into
        // its last free chapter 2, which asks for VIP chapter 3 (of 4; 自动续订下一章 on, as by default), refused,
        // and then on into chapter 3, refused too;
        // with coins from a recharge, 10012 opens again at 2, which preloads chapter 3, and 10004 at VIP chapter 3
        String uid = account("shelf5");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10002");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10004");
        run(HttpInterface.TASK_USER_FAVORITE_ADD_STRING, uid, "10012");
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");
        run(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, "10004");
        run(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, "10012");
        Intent read = new Intent(app, BookReaderActivity.class);
        new IntentReadbookInfo(10012, 1, null).writeToIntent(read);
        View screen = decor(Robolectric.buildActivity(BookReaderActivity.class, read).setup().get());
        ViewGroup content = screen.findViewById(R.id.book_reader_content);
        // Waits until chapter 2 of 10012 is on disk, which happens after opening chapter 1, and
        // until the page view is on top.
        await(() -> new File(PathUtils.getSingleChapterPath("10012", 2)).exists()
                && content.getChildAt(content.getChildCount() - 1) instanceof BookPageView);
        BookPageView reader = (BookPageView) content.getChildAt(content.getChildCount() - 1);
        // Turns pages until the reader leaves chapter 1.
        turnPages(reader, screen, () -> reader.getCurrentChapter().getChapter_id() != 1);
        // The account record's read map holds the reading position per book id. The map object is
        // kept and read again later, so later stores show up in it.
        Map<?, ?> position = ReflectionHelpers.getField(stored(uid), "read");
        await(() -> reader.getCurrentChapter().getChapter_id() == 2 && Integer.valueOf(2).equals(position.get("10012")));
        // Chapter 3 is VIP and the account holds no coins, so it must not be on disk yet.
        assertFalse(new File(PathUtils.getVipChapterPath("10012", "3")).exists());
        // tapped on past the end of chapter 2, the reader asks for VIP chapter 3 itself: refused, it stays on 2
        BooleanSupplier refused = () -> ShadowDialog.getLatestDialog() != null
                && shown(decor(ShadowDialog.getLatestDialog()), app.getString(R.string.xs8_news_reader_tishi)) != null;
        turnPages(reader, screen, refused);
        await(refused);
        assertEquals(2, reader.getCurrentChapter().getChapter_id());
        // The map's values are typed Object, so 2 is boxed to Integer and compared by equals.
        assertEquals(2, position.get("10012"));
        // A 10-yuan WeChat order is placed and its coins are credited straight to the account by
        // paid.
        paid(uid, ((Wechat) run(HttpInterface.TASK_WECHAT_PAY_ORDER_STRING, uid, "shelf5", "10")).getPrepayid());
        // The same intent is rewritten and reused. Chapter 2 of 10012 now fetches VIP chapter 3,
        // and 10004 opened at chapter 3 stores that chapter.
        new IntentReadbookInfo(10012, 2, null).writeToIntent(read);
        Robolectric.buildActivity(BookReaderActivity.class, read).setup();
        await(() -> new File(PathUtils.getVipChapterPath("10012", "3")).exists());
        new IntentReadbookInfo(10004, 3, null).writeToIntent(read);
        Robolectric.buildActivity(BookReaderActivity.class, read).setup();
        await(() -> new File(PathUtils.getVipChapterPath("10004", "3")).exists());
        // a second device, which keeps none of the books yet, syncs the shelf
        app.getContentResolver().delete(DataCenter.Book.CONTENT_URI, null, null);
        run(HttpInterface.TASK_USER_FAVORITE_GET_STRING, uid, "0", "20");
        View page = shelfPage(launch());
        await(() -> shown(page, "示例书籍12") != null);
        tap(shown(page, "示例书籍02"));
        await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        // Each title must start the reader at its own chapter: 10002, never read, at 1; 10012 at
        // 2, where reading stopped; 10004 at 3, the VIP chapter that was opened with coins.
        assertEquals(1, IntentReadbookInfo.getInfo(next()).getTid());
        tap(shown(page, "示例书籍12"));
        await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(2, IntentReadbookInfo.getInfo(next()).getTid());
        tap(shown(page, "示例书籍04"));
        await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(3, IntentReadbookInfo.getInfo(next()).getTid());
    }

    /**
     * The reader taps the page's right side until done; each turn runs in the frames that the screen draws
     * (Robolectric draws none).
     */
    private void turnPages(BookPageView reader, View screen, BooleanSupplier done) {
        // A bare Canvas serves as the target that each frame is drawn into.
        Canvas frame = new Canvas();
        // At most 10 turns. Each turn is a tap 10 px in from the right edge and 10 px down, with
        // the up event 50 ms after the down.
        for (int turns = 0; turns < 10 && !done.getAsBoolean(); turns++) {
            long t = SystemClock.uptimeMillis();
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, reader.getWidth() - 10, 10, 0));
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, reader.getWidth() - 10, 10, 0));
            // After each tap, 30 steps advance the main looper 16 ms each, about half a second,
            // and draw the screen each time, so work tied to drawing runs.
            for (int i = 0; i < 30; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                screen.draw(frame);
            }
        }
    }

    /** The server stand-in's record of the account. */
    private Object stored(String uid) {
        // Account records are keyed by the integer uid, so the string uid is parsed first.
        return ((Map<?, ?>) ReflectionHelpers.getField(server, "accounts")).get(Integer.parseInt(uid));
    }

    /** The recharge order is paid, as only the pay channel that no test reaches would do: its coins go to the account. */
    @SuppressWarnings("unchecked")
    private void paid(String uid, String order) {
        Object account = stored(uid);
        // Every order whose ordercode equals the given one adds its coin string, parsed as an int,
        // to the account's coin field. A code that matches no order changes nothing.
        for (Map<?, ?> o : (List<Map<?, ?>>) ReflectionHelpers.getField(account, "orders")) {
            if (o.get("ordercode").equals(order)) {
                int coin = ReflectionHelpers.getField(account, "coin");
                ReflectionHelpers.setField(account, "coin", coin + Integer.parseInt((String) o.get("coin")));
            }
        }
    }

    @Test
    public void searchHistoryKeepsASearchAndARowSearchesAgain() throws Exception {
        MainTabActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        View root = decor(main);
        tap(shown(root, R.id.search_show_edittext));
        // Before any search, the history shows its empty message.
        assertNotNull(shown(root, "暂无搜索记录"));
        EditText box = (EditText) shown(root, R.id.xs8_news_search_edit);
        box.setText("示例作者01");
        // The search action must start a screen with the term as its value extra. Afterwards the
        // history lists the term next to a clear option.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("示例作者01", next().getStringExtra("value"));
        tap(shown(root, R.id.search_show_edittext));
        assertNotNull(shown(root, "清空"));
        // Tapping the history row must search again, opening HX_News_Search_Result with the same
        // value.
        tap(shown(root, "示例作者01"));
        Intent search = next();
        assertEquals(HX_News_Search_Result.class.getName(), search.getComponent().getClassName());
        assertEquals("示例作者01", search.getStringExtra("value"));
    }

    @Test
    public void oneTapAccountThenTheMemberPageStaysOnItsTab() throws Exception {
        MainTabActivity main = launch();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        idle();
        tap(shown(decor(main), "一键登录"));
        Dialog code = ShadowDialog.getLatestDialog();
        ImageView picture = code.findViewById(R.id.xs8_news_loging_user);
        // The code dialog must show a drawn picture; the code typed in is taken from CodeUtil's
        // instance.
        assertNotNull(picture.getDrawable());
        ((EditText) code.findViewById(R.id.xs8_news_loging_pass)).setText(CodeUtil.getInstance().getCode());
        tap(shown(decor(code), "确定"));
        // Waits for a new dialog, other than the code dialog, that is showing and has a confirm
        // button.
        await(() -> ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog().isShowing()
                && shown(decor(ShadowDialog.getLatestDialog()), "确定") != null);
        tap(shown(decor(ShadowDialog.getLatestDialog()), "确定")); // the new account's password noted
        // The quit view appears on the member page once an account is signed in.
        assertNotNull(main.findViewById(R.id.xs8_news_user_quit));

        tabs.setCurrentTab(1);
        idle();
        // the member page stays in the tab content under the search page, which hides it and takes the taps on it
        ViewGroup content = main.findViewById(R.id.realtabcontent);
        View search = main.getSupportFragmentManager().findFragmentByTag("搜索").getView();
        // The search view must be the last child, as tall as the content, drawn with an opaque
        // background and clickable.
        assertSame(search, content.getChildAt(content.getChildCount() - 1));
        assertEquals(content.getHeight(), search.getHeight());
        assertEquals(PixelFormat.OPAQUE, search.getBackground().getOpacity());
        assertTrue(search.isClickable());
    }

    @Test
    public void rechargeButtonsShowTheirAmounts() throws Exception {
        account("pay1");
        MainTabActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        idle();
        View pay = decor(open(shown(decor(main), "立即充值")));
        View amounts = decor(open(shown(pay, "微信充值")));
        // Each amount label must be visible on the WeChat recharge screen.
        for (String amount : new String[] {"10元", "20元", "50元", "100元", "200元", "500元"}) {
            assertNotNull(amount, shown(amounts, amount));
        }
    }

    @Test
    public void loginPageLeadsToRegisterAboutAndHelp() throws Exception {
        MainTabActivity main = launch();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        idle();
        Activity register = open(shown(decor(main), "免费注册"));
        assertEquals("注册", ((TextView) register.findViewById(R.id.xs8_news_reg_commint)).getText().toString());
        View more = decor(open(shown(decor(main), "更多")));
        Activity about = open(shown(more, "关于我们"));
        // The about page loads an android_asset URL; the prefix is cut off, and the asset itself
        // is read to check that it contains 关于我们.
        String url = Shadows.shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        try (java.io.InputStream asset = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(asset.readAllBytes(), "UTF-8").contains("关于我们"));
        }
        assertNotNull(shown(decor(open(shown(more, "常见问题"))), "如何充值书币？"));
    }

    /** Starts the program from its launcher, as a repeat launch, and hands back the main screen. */
    private MainTabActivity launch() {
        // The permissions are granted before the splash screen runs.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // savaLatestEnter runs before the splash screen, which makes this the repeat launch named
        // in the comment above.
        GeneralUtil.savaLatestEnter(app);
        Robolectric.buildActivity(Xs8_News_SplashActivity.class).setup();
        // Five seconds of main-looper time let the splash screen's delayed work run and start the
        // main screen, whose intent next() then takes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return Robolectric.buildActivity(MainTabActivity.class, next()).setup().get();
    }

    /** Opens the shelf tab's page of all books and hands back its view. */
    private static View shelfPage(MainTabActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        ((ViewPager) main.findViewById(R.id.xs8_news_boofself_viewparger)).setCurrentItem(3);
        idle();
        return ((Xs8_News_BookSelfFragment) main.getSupportFragmentManager().findFragmentByTag("书架"))
                .getAdapter().getItem(3).getView();
    }

    /** Taps the view and opens the screen it starts. */
    private Activity open(View view) {
        tap(view);
        Intent next = next();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start. It must not be null.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** A tap where a view is shown: the clickable view that holds the point takes it. */
    private static void tap(View view) {
        assertNotNull(view);
        // Climbs parents until one is clickable, the way a real tap on a row's text lands on the
        // row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static View shown(View view, Object textOrId) {
        // A String is matched against a TextView's text exactly; anything else is unboxed as an
        // Integer and compared with the view id.
        boolean match = textOrId instanceof String ? view instanceof TextView
                && textOrId.equals(((TextView) view).getText().toString()) : view.getId() == (Integer) textOrId;
        // A view that matches but is hidden is not returned, yet its children are still searched.
        if (match && view.isShown()) {
            return view;
        }
        // Depth first in child order: the first visible match wins, and null means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), textOrId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the server's answers to reach the screen. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 tries at 50 ms each, about ten seconds, before the final check asserts the
        // condition.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
