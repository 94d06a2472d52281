package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.chapterdownload.BuyActivity;
import com.daltetix.pages.chapterdownload.SubscribeInfoDialog;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.paragraph.CommentContentText;
import com.daltetix.pages.paragraph.CommentListActivity;
import com.daltetix.pages.paragraph.MoodDialogFragment;
import com.daltetix.pages.paragraph.MoodTabView;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.TTSController;
import com.daltetix.tts.service.TTSService;
import com.daltetix.webview.common.ui.QDX5WebView;
import com.ixlefen.library.http.QDHttpClient;
import com.jaltelio.QDReader.component.api.ParagraphCommentApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDBaseReaderMenu;
import com.jaltelio.QDReader.webview.engine.QDH5Config;

import mainserver.Accounts;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Jobs 13-19 in the reader, from the Dart side's route /book/:bookId/:chapterId and taps on the page: the chapter is
 * laid out as pages that turn; a tap in the middle opens the menu, whose bookmark, settings (the book's update notice
 * and the report in them), download and listen entries work; a bookmark held down in the catalog drawer offers its
 * deletion and opens nothing; a VIP chapter's buy page refuses at zero balance; the
 * author's note at a chapter's end takes a like and a reply; a month ticket is given; a paragraph comment is posted from
 * the paragraph's list, and a reaction given there is counted; the Flutter pages open batch buying and the download
 * card, whose 订阅说明 shows the program's own notice page when there is no network.
 * The server's chapters are one page of text each, followed by the chapter's end page.
 */
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBookJobTest extends ServerJobTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();
    private QDReaderActivity reader;
    private QDSuperEngineView view;
    private Accounts.Account me;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static QDSuperEngineView engine(View view) {
        if (view instanceof QDSuperEngineView) {
            return (QDSuperEngineView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QDSuperEngineView found = engine(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> url(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        return map;
    }

    /** A finger's tap at (x, y) of the view. */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The words of the latest toast (the program's toasts carry their own views). */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : words(toast.getView());
    }

    private static String words(View v) {
        StringBuilder sb = new StringBuilder(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(words(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private JSONObject api(String path) throws Exception {
        return offMain(() -> new QDHttpClient.Builder().build().get(Host.getApiHost() + path)).getJson();
    }

    /** The device: storage mounted; the settings that tools/start.sh points at the server. */
    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QDChapterManager.clearCache(); // a new start: no chapter list of an earlier test beside this test's empty database
        System.setProperty("tts.host", Host.getApiHost() + "/api");
        System.setProperty("report.host", Host.getApiHost() + "/api");
    }

    /** The screens are closed, as the back key does, so that no later test's events or frames reach them. */
    @After
    public void closeTheScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** The screen that the system starts for the intent. */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The book on the Dart side's shelf, opened in the reader as the Dart side's route /book/:bookId/:chapterId asks. */
    private QDBaseController open(long bookId, long chapterId) throws Exception {
        assertTrue(first(QDBookManager.getInstance().AddBook(bookId)));
        dartCalls("com.ixlefen.hibridge", "invoke", url("hibridge://bookshelf/addBatch?bookIds=" + bookId));
        waitFor(() -> QDBookManager.getInstance().isBookInShelf(bookId));
        assertEquals(1, dartCalls("hx_navigator", "navigateTo", url("/book/" + bookId + "/" + chapterId)));
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(QDReaderActivity.class.getName(), open.getComponent().getClassName());
        reader = start(QDReaderActivity.class, open);
        waitFor(() -> (view = engine(reader.getWindow().getDecorView())) != null && view.getController() != null
                && view.getController().getCurrentPage() != null && !view.getController().isLoadingPage());
        return view.getController();
    }

    /** A tap in the middle of the page, which opens the menu. */
    private QDBaseReaderMenu menu() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View root = reader.getWindow().getDecorView();
        waitFor(() -> (view = engine(root)) != null && !view.getController().isLoadingPage());
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
        QDBaseReaderMenu menu = view.getQDMenuManager().getReaderMenu();
        assertTrue(menu.isMenuShow());
        return menu;
    }

    @Test
    public void chapterOpensAsPagesThatTurnIntoTheNextChapter() throws Exception {
        QDBaseController controller = open(1001, 1001001);
        assertEquals(1001001L, controller.getChapterId());
        assertTrue(controller.getPageContent().contains("天刚亮"));

        assertTrue(controller.getPageListCount() > 1);

        assertTrue(controller.nextPage());
        assertEquals(1, controller.getCurrentPageIndex());
        assertEquals(1001001L, controller.getChapterId());
        assertTrue(controller.prevPage());
        assertEquals(0, controller.getCurrentPageIndex());
        assertTrue(controller.getPageContent().contains("天刚亮"));

        // past the chapter's last page the next chapter opens
        for (int i = 0; i < 100 && controller.getChapterId() == 1001001L; i++) {
            controller.nextPage();
            waitFor(() -> !controller.isLoadingPage());
        }
        assertEquals(1001002L, controller.getChapterId());
    }

    public static class Heard {
        final List<TTSEvent> tts = new ArrayList<>();

        @Subscribe
        public void on(TTSEvent event) {
            tts.add(event);
        }
    }

    @Test
    public void tapOpensTheMenuWhoseEntriesWork() throws Exception {
        login();
        open(1001, 1001001);
        QDBaseReaderMenu menu = menu();
        // the brightness slider follows a drag along it
        View light = menu.findViewById(R.id.light_progress_rl);
        long t = SystemClock.uptimeMillis();
        light.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1, 0));
        light.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, light.getWidth() - 0.1f, 1, 0));
        assertEquals(100, ((ProgressBar) light.findViewById(R.id.progressbar)).getProgress());

        menu.findViewById(R.id.bookmark_rl).performClick();
        waitFor(() -> {
            try {
                return api("/api/v1/bookmark/getAll?bookId=1001").getJSONObject("data").getJSONArray("items").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // settings, and the report in them: a page of this machine's server
        menu().findViewById(R.id.more_rl).performClick();
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.update_tips_rl).performClick(); // the book's update notice is switched on
        waitFor(() -> {
            try {
                return api("/api/v1/updateNotice/get?bookId=1001").getJSONObject("data").getInt("status") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        settings.findViewById(R.id.report_rl).performClick();
        idle();
        String page = Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("Url");
        settings.dismiss();
        idle();
        idle();
        assertTrue(page, page.startsWith(Host.getApiHost() + "/api/h5/report?") && page.contains("&id=1001&"));
        assertTrue(offMain(() -> new QDHttpClient.Builder().build().get(page)).getData().contains("错别字多"));

        // download: the free chapters are fetched
        menu().findViewById(R.id.download_rl).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof BatchOrderDialog && download.isShowing());
        waitFor(() -> download.findViewById(R.id.content).isShown());
        download.findViewById(R.id.selection_type_Ordered).performClick();
        download.findViewById(R.id.batch_order_layout).performClick();
        waitFor(() -> toast().startsWith("已成功下载"));
        download.dismiss();
        idle();

        // listen: the speech engine's resource comes from the server, then the engine (whose licence check refuses) is reached
        Heard heard = new Heard();
        BusProvider.getInstance().register(heard);
        Intent service = Shadows.shadowOf(app).getNextStartedService(); // the system runs the speech service that the reader started
        assertEquals(TTSService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(TTSService.class, service).create().startCommand(0, 1);
        QDBaseReaderMenu listening = menu();
        listening.findViewById(R.id.listen_rl).performClick();
        waitFor(() -> Shadows.shadowOf(reader).peekNextStartedActivity() != null);
        Intent listen = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(TTSCatalogActivity.class.getName(), listen.getComponent().getClassName());
        start(TTSCatalogActivity.class, listen);
        // the reader's menu shows the sign that the book is being listened to, in place of its listen icon
        ImageView sign = listening.findViewById(R.id.iv_webp);
        waitFor(() -> sign.isShown() && sign.getDrawable() instanceof WebpDrawable);
        waitFor(() -> heard.tts.stream().anyMatch(e -> "licence check refused".equals(e.getMessage())));
        BusProvider.getInstance().unregister(heard);
    }

    @Test
    public void listeningShowsItsNotificationThoughTheCoverCannotBeFetched() throws Exception {
        open(1001, 1001001);
        ServiceController<TTSService> speech = Robolectric.buildService(TTSService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            menu().findViewById(R.id.listen_rl).performClick();
            waitFor(() -> Shadows.shadowOf(reader).peekNextStartedActivity() != null);
            start(TTSCatalogActivity.class, Shadows.shadowOf(reader).getNextStartedActivity());
            // no server here holds the book's cover: the notification, with its play controls, shows the default cover
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> Shadows.shadowOf(notifications).getNotification(0x111) != null);
        } finally {
            // the speech service and engine go, as when the process ends, so that the other cases set them up afresh
            speech.destroy();
            TTSController.getInstance(app).onDestroy();
        }
    }

    @Test
    public void bookmarkHeldDownInTheDrawerOffersItsDeletionAndOpensNothing() throws Exception {
        login();
        open(1001, 1001001);
        // the reader's own sync of the bookmarks at its opening ends (and empties their cache) before one is added
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "refreshBookmark end".equals(l.msg)));
        Thread.sleep(200);
        menu().findViewById(R.id.bookmark_rl).performClick();
        waitFor(() -> {
            try {
                return api("/api/v1/bookmark/getAll?bookId=1001").getJSONObject("data").getJSONArray("items").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the menu's catalog entry opens the drawer (drawn as it slides in), whose second tab lists the bookmarks
        menu().findViewById(R.id.directory_rl).performClick();
        View root = reader.getWindow().getDecorView();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        DrawerLayout drawers = reader.findViewById(R.id.id_drawer_layout);
        View drawer = reader.findViewById(R.id.id_drawer);
        waitFor(() -> {
            root.draw(screen);
            return drawers.isDrawerOpen(drawer);
        });
        ((ViewPager) drawer.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView marks = drawer.findViewById(R.id.lstMark);
        waitFor(() -> {
            root.draw(screen);
            return marks.getChildCount() > 0 && marks.getChildAt(0).findViewById(R.id.tv_chapter_name) != null
                    && marks.getChildAt(0).isShown();
        });

        // a finger held on the bookmark, then lifted: the deletion is offered, and the reader stays in the drawer
        View row = marks.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        // held frame by frame until the deletion is offered: one long step of the looper's clock can run the press's tap
        // check only at its end, and the long-press check that the tap check posts would then come due after the hold
        for (int i = 0; i < 60 && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ActionDialog && d.isShowing()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        for (int i = 0; i < 60; i++) {
            root.draw(screen);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        Dialog delete = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ActionDialog && d.isShowing()).findFirst().orElse(null);
        assertTrue(delete != null);
        assertTrue(drawers.isDrawerOpen(drawer));
        delete.findViewById(R.id.positive).performClick();
        waitFor(() -> marks.getChildCount() > 0 && marks.getChildAt(0).findViewById(R.id.tv_chapter_name) == null);
    }

    @Test
    public void buyPageButtonRefusesAtZeroBalance() throws Exception {
        login();
        open(1001, 1001004);
        View root = reader.getWindow().getDecorView();
        View buy = root.findViewById(R.id.text_read_action_btn);
        waitFor(buy::isShown);
        Rect at = new Rect();
        assertTrue(buy.getGlobalVisibleRect(at));
        assertTrue(at.bottom <= root.getHeight());
        tap(root, at.centerX(), at.centerY());
        // the balance is zero: the recharge page opens instead, and the chapter stays unbought
        assertEquals("com.daltetix.pages.pay.HXPayActivity", Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, api("/api/v2/subscription/vipChapter?bookId=1001&chapterId=1001004").getJSONObject("data")
                .getJSONObject("chapterInfo").getInt("isAuthorize"));
    }

    @Test
    public void chapterEndNoteTakesALikeAndAReplyAndAMonthTicketIsGiven() throws Exception {
        login().phone = "13700000030"; // a reply needs a bound phone
        QDBaseController controller = open(1001, 1001003);
        // the note closes the chapter: its like and reply buttons are on the page drawn last
        View root = reader.getWindow().getDecorView();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5 && controller.getCurrentPage().getAuthorCommentLikeRect() == null; i++) {
            controller.nextPage();
            waitFor(() -> !controller.isLoadingPage());
            view.refreshScreen();
            root.draw(screen);
        }
        assertEquals(1001003L, controller.getChapterId());
        assertTrue(controller.getCurrentPage().getAuthorCommentInfo().getCommentId() > 0);
        Rect like = controller.getCurrentPage().getAuthorCommentLikeRect();
        tap(root, like.centerX(), like.centerY());
        waitFor(() -> {
            try {
                return api("/api/v1/chapter/chapterExtraInfo?bookId=1001&chapterId=1001003").getJSONObject("data")
                        .getJSONObject("authorCommentInfo").getInt("isLike") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> {
            view.refreshScreen();
            root.draw(screen);
            return controller.getCurrentPage().getAuthorCommentContentRect() != null;
        });
        Rect content = controller.getCurrentPage().getAuthorCommentContentRect();
        tap(root, content.centerX(), content.centerY());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edit_commentray)).setText("等着下一章呢");
        reply.findViewById(R.id.tv_commentary_commit).performClick();
        waitFor(() -> {
            try {
                return api("/api/v1/chapter/chapterExtraInfo?bookId=1001&chapterId=1001003").getJSONObject("data")
                        .getJSONObject("authorCommentInfo").getInt("replyCount") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        root.findViewById(R.id.layout_month).performClick();
        idle();
        Dialog month = ShadowDialog.getLatestDialog();
        assertTrue(month.isShowing());
        ViewGroup grid = month.findViewById(R.id.container);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        idle();
        grid.getChildAt(0).findViewById(R.id.send_month).performClick();
        waitFor(() -> {
            try {
                return api("/api/v1/ticket/info?bookId=1001").getJSONObject("data").getJSONObject("monthTicket").getInt("count") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The first paragraph's comments, which another reader has begun, opened by a tap on their count beside it. */
    private CommentListActivity paragraphList() throws Exception {
        login(); // another reader has commented on the first paragraph
        assertEquals(0, offMain(() -> ParagraphCommentApi.addChapterComment(1001, 1, 1001001, 1, "天刚亮", "好一个开头", 0, 0, 1)).getCode());
        (me = login()).phone = "13700000031";
        QDBaseController controller = open(1001, 1001001);
        // the paragraph's comment count is drawn beside it, and a tap on it opens the paragraph's comments
        View root = reader.getWindow().getDecorView();
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // the page is laid out again as the chapter's extras arrive (the author's note, ads), and the comments open
        // after a read of the paragraph's latest comments: a tap while the page changes finds no count under it, and
        // the reader taps again when nothing has opened for a while
        long[] tapped = {0};
        waitFor(() -> {
            if (Shadows.shadowOf(reader).peekNextStartedActivity() == null && System.currentTimeMillis() - tapped[0] > 3000) {
                view.refreshScreen();
                root.draw(screen);
                RectF tip = null;
                for (QDRichLineItem line : controller.getCurrentPage().getRichLineItems()) {
                    tip = tip != null ? tip : line.getChapterCommentCountTipRectF();
                }
                if (tip != null) {
                    tap(root, tip.centerX(), tip.centerY());
                    tapped[0] = System.currentTimeMillis();
                }
            }
            return Shadows.shadowOf(reader).peekNextStartedActivity() != null;
        });
        Intent comments = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        // the paragraph's latest comments were read from their table
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg != null && log.msg.contains("no such table")));
        CommentListActivity list = start(CommentListActivity.class, comments);
        waitFor(() -> words(list.getWindow().getDecorView()).contains("好一个开头"));
        return list;
    }

    @Test
    public void paragraphCommentIsPostedFromTheParagraphsList() throws Exception {
        CommentListActivity list = paragraphList();
        list.findViewById(R.id.bottomPlLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.edit_commentray)).setText("我也觉得");
        send.findViewById(R.id.tv_commentary_commit).performClick();
        waitFor(() -> "发表成功".equals(toast()));
    }

    /** A comment from the bottom bar after a reply to another reader's comment is the paragraph's own, no reply. */
    @Test
    public void barCommentAfterAReplyIsNoReply() throws Exception {
        CommentListActivity list = paragraphList();
        String comments = "/api/v2/comment/getParagraphCommentList?bookId=1001&chapterId=1001001&paragraphId=1&pageSize=20&pageIndex=1";
        int before = api(comments).getJSONObject("data").getInt("total");
        View theirs = null;
        for (CommentContentText text : all(list.getWindow().getDecorView(), CommentContentText.class, new ArrayList<>())) {
            theirs = text.getText().toString().contains("好一个开头") ? text : theirs;
        }
        for (View tap : new View[] {theirs, list.findViewById(R.id.bottomPlLayout)}) {
            ShadowToast.reset();
            tap.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog send = ShadowDialog.getLatestDialog();
            ((EditText) send.findViewById(R.id.edit_commentray)).setText("我也觉得");
            idle(); // laid out, as the field is on the screen before a tap on 发表
            send.findViewById(R.id.tv_commentary_commit).performClick();
            waitFor(() -> !toast().isEmpty());
        }
        assertEquals(before + 1, api(comments).getJSONObject("data").getInt("total"));
    }

    /** The view of an id in a window that shows (a popup's among them). */
    private static View shown(int id) {
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = window.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The first comment on a paragraph, written from a long press on it, puts its count beside it at once. */
    @Test
    public void aParagraphsFirstCommentShowsItsCountAtOnce() throws Exception {
        (me = login()).phone = "13700000032";
        QDBaseController controller = open(1001, 1001003);
        idle();
        View root = reader.getWindow().getDecorView();
        QDRichLineItem line = null;
        for (QDRichLineItem l : controller.getCurrentPage().getRichLineItems()) {
            if (line == null && l.getLineType() == 1 && l.getParaItem() != null && l.getParaItem().getParaNo() > 0 && l.getLinePosItem() != null) {
                line = l;
            }
        }
        int paragraph = line.getParaItem().getParaNo();
        Rect word = line.getLinePosItem().getLineStartRect();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
        idle(); // held down: a long press
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word.centerX(), word.centerY(), 0));
        idle();
        shown(R.id.llChapterCommentEdit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.edit_commentray)).setText("第一条");
        send.findViewById(R.id.tv_commentary_commit).performClick();
        waitFor(() -> "发表成功".equals(toast()));
        // the count is drawn beside the paragraph, with the chapter still open
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            root.draw(screen);
            for (QDRichLineItem l : controller.getCurrentPage().getRichLineItems()) {
                if (l.getParaItem() != null && l.getParaItem().getParaNo() == paragraph && l.getChapterCommentCountTipRectF() != null) {
                    return l.getParaCommentCount() == 1;
                }
            }
            return false;
        });
    }

    /** The views of a type under v, in drawing order. */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) {
            into.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, into);
        }
        return into;
    }

    @Test
    public void reactionToAParagraphIsCountedOnItsTab() throws Exception {
        CommentListActivity list = paragraphList();
        list.findViewById(R.id.bottomMoodLayout).performClick();
        idle();
        Dialog sheet = ((MoodDialogFragment) list.getSupportFragmentManager().findFragmentByTag("MoodDialogFragment")).getDialog();
        tap(sheet.findViewById(R.id.ll_hahaha), 1, 1);
        sheet.findViewById(R.id.allLayout).performClick(); // a tap beside the sheet closes it, and the reaction is sent
        waitFor(() -> {
            try {
                return api("/api/v1/comment/getEmotionList?bookId=1001&chapterId=1001001&paragraphId=1&emotionIds=2")
                        .getJSONObject("data").getJSONArray("emotionList").getJSONObject(0).getInt("emotionCnt") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the second mood's tab counts it, and a tap on the tab lists the reader
        MoodTabView tab = all(list.getWindow().getDecorView(), MoodTabView.class, new ArrayList<>()).get(2);
        waitFor(() -> tab.getNumInTxv() == 1);
        tab.performClick();
        waitFor(() -> words(list.getWindow().getDecorView()).contains(me.nickname));
    }

    /** A mood held down until it is given (at half a second) and let go before a second stays given. */
    @Test
    public void reactionHeldDownStaysGiven() throws Exception {
        CommentListActivity list = paragraphList();
        list.findViewById(R.id.bottomMoodLayout).performClick();
        idle();
        Dialog sheet = ((MoodDialogFragment) list.getSupportFragmentManager().findFragmentByTag("MoodDialogFragment")).getDialog();
        View mood = sheet.findViewById(R.id.ll_tianzizi);
        long t = SystemClock.uptimeMillis();
        mood.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(550); // the view times the press by the wall clock, its timer by the looper's
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        mood.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        sheet.findViewById(R.id.allLayout).performClick();
        waitFor(() -> {
            try {
                return api("/api/v1/comment/getEmotionList?bookId=1001&chapterId=1001001&paragraphId=1&emotionIds=3")
                        .getJSONObject("data").getJSONArray("emotionList").getJSONObject(0).getInt("emotionCnt") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void flutterPageOpensBatchBuyingAndTheDownloadCard() throws Exception {
        // the reader chose reading preferences on an earlier start: else this start's first-start preference page (a Dart
        // route, which the Dart side registers) opens when the server's answer arrives, maybe before the navigation below
        QDConfig.getInstance().SetSetting(login().id + "preferenceOpen", "true");
        assertTrue(first(QDBookManager.getInstance().AddBook(1001)));
        start(MainActivity.class, null); // the shell that shows the Flutter pages
        assertEquals(1, dartCalls("hx_navigator", "navigateTo", url("/book/1001/batchDownload")));
        Intent buy = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        BuyActivity page = start(BuyActivity.class, buy);
        ExpandableListView chapters = page.findViewById(R.id.lstBooklist);
        waitFor(() -> chapters.getCount() > 0);

        assertEquals(1, dartCalls("hx_navigator", "navigateTo", url("/book/1001/downloadCard")));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof BatchOrderDialog && card.isShowing());

        // with no network, the card's 订阅说明 shows the notice page that the program holds; pages load straight, as the
        // web engine's init after the privacy consent sets it (FastBootUtil.initWebViewEngine), which this start skips
        QDH5Config.USE_OFFLINE_H5 = false;
        View link = card.findViewById(R.id.subscribe_info_tv);
        waitFor(link::isShown);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        link.performClick();
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SubscribeInfoDialog && notice.isShowing());
        View web = ((com.tencent.smtt.sdk.WebView) ((QDX5WebView) notice.findViewById(R.id.subscribe_web)).getWebView()).getView();
        assertEquals("file:///android_asset/buyNotice.html", Shadows.shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        String html = new java.util.Scanner(app.getAssets().open("buyNotice.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("<title>" + app.getString(R.string.reader_subscribe_info) + "</title>"));
        notice.dismiss();
        card.dismiss(); // closed, so that it takes no later test's chapter events
    }
}
