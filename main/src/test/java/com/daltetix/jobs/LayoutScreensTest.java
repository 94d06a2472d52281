package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.login.AccountLoginActivity;
import com.daltetix.login.LoginActivity;
import com.daltetix.login.MobileLoginActivity;
import com.daltetix.login.QuickLoginActivity;
import com.daltetix.login.RegisterActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.booklist.BookListActivity;
import com.daltetix.pages.directory.DirectoryActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.pages.search.SearchActivity;
import com.daltetix.pages.shortage.BookShortageActivity;
import com.daltetix.permissions.activity.RequestPermissionsActivity;
import com.daltetix.probation.ProbationManager;
import com.daltetix.util.Navigator;
import com.daltetix.view.loadbutton.CircularProgressButton;
import com.daltetix.view.support.QDFontTextView;
import com.daltetix.widget.dialog.ProbationInterceptionDialog;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.readx.floatwindow.ActivityManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.SPUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialHeaderView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.flutter.plugin.common.MethodChannel;

/**
 * The main program's screens with their own layouts (book detail, gifts, login, trial mode, search, reader catalog
 * and others), opened as the program routes to them and used by taps: each
 * control a user taps shows, with a size, and does its step.
 */
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the reader of the catalog drawer case runs under native graphics, as in ReadBookJobTest
public class LayoutScreensTest extends ServerJobTest {

    @Rule
    public TestName testName = new TestName();

    /** The main shell, on top once the program has started. */
    private MainActivity main;

    /** The server's log (it prints to System.out) since the test began. */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean got = done.getAsBoolean();
        for (long end = System.currentTimeMillis() + 20000; !got && System.currentTimeMillis() < end; got = done.getAsBoolean()) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue(got);
    }

    /** The activity that an intent starts, started as the system would start it. */
    private static <T extends Activity> T start(Intent next, Class<T> page) {
        assertNotNull(page.getSimpleName() + " started", next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent nextStarted(Activity from) {
        Intent next = from == null ? null : Shadows.shadowOf(from).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** A tap that opens a page counts as a double tap within half a second of the last one. */
    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** The program's start as a user makes it: the splash, and consent to the privacy policy. */
    @Before
    public void consent() throws Exception {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (log) {
                    log.write(b);
                }
                stdout.write(b);
            }
        }, true));
        // a new install in a new process: the process-wide caches of earlier tests are emptied (settings read
        // afresh, so no consent yet; no pages open; no double tap pending; the shelf read afresh from the database)
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtil.class, "SP_UTILS_MAP")).clear();
        ReflectionHelpers.setStaticField(QDBookManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ActivityManager.class, "sActivitiesRefs")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(ActivityManager.class, "sActivitiesOrderRefs")).clear();
        ReflectionHelpers.setStaticField(CommonUtil.class, "sLastClickTime", 0L);
        if (!testName.getMethodName().startsWith("trial")) {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
            main = start(nextStarted(splash), MainActivity.class);
        }
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private String logged() {
        synchronized (log) {
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The activity that a route opens. */
    private <T extends Activity> T open(String route, Class<T> page) {
        later();
        Navigator.to(app, route);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return start(nextStarted(null), page);
    }

    /** Taps a control as a user does: it must be shown, with a size. */
    private static void tap(View v) {
        assertTrue(v + " shown", v.isShown());
        assertTrue(v + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(v + " takes the tap", v.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View find(View root, int id, int nth) {
        List<View> found = allWithId(root, id);
        return found.size() > nth ? found.get(nth) : null;
    }

    private static List<View> allWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** The frames that the display draws while the window's views animate. */
    private static void frames(Activity page) {
        View root = page.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            root.draw(screen);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Flutter side's HiBridge end: records what native asks of it. */
    private static List<String> flutterSide() {
        List<String> asked = new ArrayList<>();
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "com.ixlefen.hibridge")
                .setMethodCallHandler((call, result) -> asked.add(String.valueOf(((Map<?, ?>) call.arguments).get("url"))));
        return asked;
    }

    /** A HiBridge call that the Flutter side makes. */
    private static void flutterCalls(String url) {
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "com.ixlefen.hibridge")
                .invokeMethod("invoke", Collections.singletonMap("url", url));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private BookDetailActivity bookDetail() throws Exception {
        BookDetailActivity detail = open("/book/1001", BookDetailActivity.class);
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tv_book_name).isEmpty());
        return detail;
    }

    @Test
    public void bookDetailShowsTheBookWhoseButtonsAddItToTheShelf() throws Exception {
        login();
        BookDetailActivity detail = bookDetail();
        assertEquals("山河旧梦", text(detail.findViewById(R.id.root_book_detail_intro), R.id.tv_book_name));
        assertFalse(text(detail.findViewById(R.id.layoutReadBook), R.id.tvReadBookBtn).isEmpty());
        // on the first opens, the hint to pull the cover down to read shows its picture
        ImageView pullHint = detail.findViewById(R.id.iv_pull_read_tips);
        waitFor(() -> pullHint.isShown() && pullHint.getDrawable() != null);

        // the shelf lives on the Flutter side: the add button asks it to add the book
        List<String> asked = flutterSide();
        tap(detail.findViewById(R.id.layoutAddbookBtn));
        assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.startsWith("/bookshelf/add") && u.contains("bookId=1001")));

        later();
        tap(detail.findViewById(R.id.layoutReadBook)); // the server's read button (actionType 3) opens the reader
        assertEquals(QDReaderActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        tap(detail.findViewById(R.id.btnBack));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bookDetailShowsTheListsHoldingTheBookWhoseMoreOpensThemAll() throws Exception {
        login();
        // four lists of the reader's hold the book (the Flutter page /booklist/create makes them so)
        for (int i = 1; i <= 4; i++) {
            String list = "{\"bookListName\":\"书单" + i + "\",\"recommend\":\"\",\"bookId\":1001}";
            assertEquals(0, offMain(() -> new QDHttpClient.Builder().build().postJson(Host.getApiHost() + "/api/v1/bookList/create", list))
                    .getJson().getInt("code"));
        }
        BookDetailActivity detail = bookDetail();
        View lists = detail.findViewById(R.id.fl_book_list_container);
        waitFor(lists::isShown);
        assertEquals("书单1", text(lists.findViewById(R.id.book_list_1), R.id.tv_booklist_name));
        assertTrue(lists.findViewById(R.id.book_list_3).isShown());
        assertEquals(detail.getString(R.string.words), text(detail.getWindow().getDecorView(), R.id.tv_words_count).replaceAll("[0-9]", ""));

        later();
        tap(lists.findViewById(R.id.book_list_more));
        BookListActivity all = start(nextStarted(detail), BookListActivity.class);
        View decor = all.getWindow().getDecorView();
        waitFor(() -> allWithId(decor, R.id.tv_booklist_name).size() == 4);
        assertEquals("书单4", text(find(decor, R.id.root, 3), R.id.tv_booklist_name));
    }

    @Test
    public void catalogFromTheDetailPageListsChaptersThatOpenInTheReader() throws Exception {
        BookDetailActivity detail = bookDetail();
        later();
        tap(detail.findViewById(R.id.root_book_detail_catalog));
        DirectoryActivity catalog = start(nextStarted(detail), DirectoryActivity.class);
        View decor = catalog.getWindow().getDecorView();
        waitFor(() -> find(decor, R.id.rl_bookdirectory, 1) != null);
        View first = find(decor, R.id.rl_bookdirectory, 0);
        String firstName = text(first, R.id.tv_chapterName);
        assertFalse(firstName.isEmpty());

        tap(catalog.findViewById(R.id.iv_rank));
        waitFor(() -> !firstName.equals(text(find(decor, R.id.rl_bookdirectory, 0), R.id.tv_chapterName)));

        View row = find(decor, R.id.rl_bookdirectory, 0);
        later();
        tap(row);
        Intent chapter = nextStarted(catalog);
        assertEquals(QDReaderActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(row.getTag(), chapter.getLongExtra("ChapterId", 0));

        tap(catalog.findViewById(R.id.btnBackTxv));
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void giftCounterOpensTheGiftsWhoseSelectedGiftOffersToSend() throws Exception {
        login();
        BookDetailActivity detail = bookDetail();
        tap(detail.findViewById(R.id.tv_gift_count));
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertTrue(gifts instanceof BigRewardDialog);
        RecyclerView grid = gifts.findViewById(R.id.container);
        waitFor(() -> grid.getChildCount() > 0);
        View gift = grid.getChildAt(0);
        tap(gift);
        View send = gift.findViewById(R.id.selectd_bg);
        tap(send);
        tap(gifts.findViewById(R.id.iv_cancel));
        assertFalse(gifts.isShowing());
    }

    @Test
    public void bookStationStacksBooksToAddAndTheFrontOneOpens() throws Exception {
        login();
        BookShortageActivity station = open("/bookStation", BookShortageActivity.class);
        RecyclerView cards = station.findViewById(R.id.main_rv);
        waitFor(() -> cards.getChildCount() > 0);
        assertFalse(text(cards.getChildAt(cards.getChildCount() - 1), R.id.book_name).isEmpty());

        List<String> asked = flutterSide();
        tap(station.findViewById(R.id.btn));
        assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.startsWith("/bookshelf/add")));

        // a tap at the screen's foot, on the front card, opens its book
        tapFrontCard(station);
        Intent book = nextStarted(station);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());

        tap(station.findViewById(R.id.back));
        assertTrue(station.isFinishing());
    }

    @Test
    public void bookStationFromTheShelfOpensOnTheBookPicked() throws Exception {
        // the shelf's Flutter page hands over its three books with the last one picked
        StringBuilder books = new StringBuilder();
        for (int id = 1001; id <= 1003; id++) {
            books.append(books.length() == 0 ? "[" : ",").append("{\"bookId\":\"").append(id)
                    .append("\",\"authorName\":\"a\",\"bookName\":\"b\",\"statusDesc\":\"\",\"desc\":\"\",\"recommandStr\":\"\",\"tags\":[]}");
        }
        flutterCalls("/bookshelf/shortage?position=2&bookItems=" + URLEncoder.encode(books + "]", "UTF-8"));
        BookShortageActivity station = start(nextStarted(main), BookShortageActivity.class);
        RecyclerView cards = station.findViewById(R.id.main_rv);
        waitFor(() -> cards.getChildCount() > 0);

        // a tap on the front card opens the book picked
        tapFrontCard(station);
        assertEquals(1003L, nextStarted(station).getLongExtra("QDBookId", 0));
    }

    /** A tap at the station's foot, where its front card lies. */
    private void tapFrontCard(BookShortageActivity station) throws Exception {
        later();
        View stack = station.findViewById(R.id.scroll_view);
        long t = SystemClock.uptimeMillis();
        float y = stack.getHeight() - 4;
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void bookStationWithTheNetworkDownShowsItsEmptyView() throws Exception {
        login();
        int port;
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        Host.setApiHost("http://127.0.0.1:" + port);
        BookShortageActivity station = open("/bookStation", BookShortageActivity.class);
        waitFor(() -> station.findViewById(R.id.empty_view).isShown());
        assertFalse(station.findViewById(R.id.main_rv).isShown());
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void loginPagesShowTheirButtonsAndAPasswordLogsIn() throws Exception {
        String name = "reader-" + System.nanoTime();
        accounts.register(name, "secret12");
        // a guest reads a book's first chapter, which is kept in the guest's folder
        open("/book/1001/1001001", QDReaderActivity.class);
        File guest = new File(QDPath.getBookUserPath(1001, 0) + "1001001.chx");
        waitFor(guest::exists);
        LoginActivity login;
        later();
        Navigator.to(app, "/login");
        Intent first = nextStarted(null);
        if (QuickLoginActivity.class.getName().equals(first.getComponent().getClassName())) {
            // a new device is offered the quick login with its welfare first; "more" leads to the login page
            QuickLoginActivity quick = start(first, QuickLoginActivity.class);
            tap(quick.findViewById(R.id.more));
            login = start(nextStarted(quick), LoginActivity.class);
        } else {
            login = start(first, LoginActivity.class);
        }
        tap(login.findViewById(R.id.register_account));
        RegisterActivity register = start(nextStarted(login), RegisterActivity.class);
        assertTrue(register.findViewById(R.id.login_btn) instanceof CircularProgressButton);

        // the phone login: the one-tap login that this device can't make falls back to the SMS page
        tap(login.findViewById(R.id.tx_privacypolicy));
        View phone = null;
        for (View item : allWithId(login.findViewById(R.id.union_login_container), R.id.item_root)) {
            if ("mobile".equals(ReflectionHelpers.getField(item.getTag(R.id.item_root), "Key"))) {
                phone = item;
            }
        }
        tap(phone);
        Intent[] sms = new Intent[1];
        waitFor(() -> (sms[0] = nextStarted(login)) != null);
        MobileLoginActivity mobile = start(sms[0], MobileLoginActivity.class);
        TextView agreement = mobile.findViewById(R.id.user_agreement_tv);
        assertEquals("我已阅读并同意《用户服务协议》", agreement.getText().toString());
        assertTrue(mobile.findViewById(R.id.login_btn) instanceof CircularProgressButton);

        later();
        tap(login.findViewById(R.id.account_login));
        passwordLogin(start(nextStarted(login), AccountLoginActivity.class), name);
        // the login's welfare check has gone out as this account, not as the logged-out start of the next test
        waitFor(() -> logged().contains("/api/v1/user/loginAccess (account " + accounts.byName(name).id + ") -> 200"));
        // the account's shelf on this device is empty when the login's preload status comes, so nothing is moved;
        // logged in, the reader reads the book, which puts it there
        waitFor(() -> heard("getPreloadStatusAsync onSuccess!") == 1);
        File account = new File(QDPath.getBookUserPath(1001, accounts.byName(name).id) + "1001001.chx");
        open("/book/1001/1001001", QDReaderActivity.class);
        waitFor(account::exists);
        // a logout is refused the status: the guest's chapter stays where it is
        logoutFromDart();
        waitFor(() -> logged().contains("/api/v1/bookshelf/getPreloadStatus -> 200 {\"code\":-100"));
        assertTrue(guest.exists());
        // the next login moves it into the account's folder, and then sets the account's status
        passwordLogin(start(new Intent(app, AccountLoginActivity.class), AccountLoginActivity.class), name);
        waitFor(() -> !guest.exists() && account.exists()
                && logged().contains("POST /api/v1/bookshelf/setPreloadStatus (account " + accounts.byName(name).id + ") -> 200"));
        // logged out, the guest reads the chapter again; at the next login the account's chapters were moved already
        logoutFromDart();
        open("/book/1001/1001001", QDReaderActivity.class);
        waitFor(guest::exists);
        long answered = heard("getPreloadStatusAsync onSuccess!");
        passwordLogin(start(new Intent(app, AccountLoginActivity.class), AccountLoginActivity.class), name);
        waitFor(() -> heard("getPreloadStatusAsync onSuccess!") > answered);
        assertTrue(logged().contains("/api/v1/bookshelf/getPreloadStatus (account " + accounts.byName(name).id
                + ") -> 200 {\"code\":0,\"msg\":\"\",\"data\":{\"preloadStatus\":1}}"));
        assertTrue(guest.exists());
    }

    /** The Dart side's logout; returns once the program has had the server's refusal of the preload status. */
    private void logoutFromDart() throws Exception {
        long refused = heard("getPreloadStatusAsync onError!");
        flutterCalls("/user/logout");
        waitFor(() -> heard("getPreloadStatusAsync onError!") > refused);
    }

    /** How often the shelf's manager has logged the message. */
    private static long heard(String message) {
        return ShadowLog.getLogsForTag("BookManager").stream().filter(l -> message.equals(l.msg)).count();
    }

    /** The account login page: the name and password typed, the policy agreed to, the login tapped. */
    private void passwordLogin(AccountLoginActivity account, String name) throws Exception {
        ((EditText) account.findViewById(R.id.phone_et)).setText(name);
        ((EditText) account.findViewById(R.id.password_et)).setText("secret12");
        tap(account.findViewById(R.id.tx_privacypolicy));
        tap(account.findViewById(R.id.login_btn));
        waitFor(() -> QDUserManager.getInstance().isLogin());
    }

    @Test
    public void phoneLoginPageLogsInWithTheRightSmsCodeOnly() throws Exception {
        // the page that the login page's phone item opens (LoginPresenter)
        MobileLoginActivity page = start(new Intent(app, MobileLoginActivity.class).putExtra("ScreenIndex", 1), MobileLoginActivity.class);
        String phone = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        ((EditText) page.findViewById(R.id.phone_et)).setText(phone);
        TextView getSms = page.findViewById(R.id.get_sms_tv);
        tap(getSms);
        // the page has the server's answer once its resend countdown runs
        waitFor(() -> getSms.getText().toString().matches("\\d+秒后重试"));
        Pattern message = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
        Matcher m = message.matcher(logged());
        assertTrue(m.find());
        String code = m.group(1);
        tap(page.findViewById(R.id.tx_privacypolicy));

        EditText sms = page.findViewById(R.id.sms_et);
        sms.setText("999999".equals(code) ? "000000" : "999999");
        later();
        View login = page.findViewById(R.id.login_btn);
        tap(login);
        // refused, and the page has the answer: its button takes taps again
        waitFor(() -> logged().contains("/sdk/login/phone -> {\"code\":-1102") && login.isEnabled());
        assertFalse(QDUserManager.getInstance().isLogin());

        sms.setText(code);
        later();
        tap(login);
        // once the API host has validated the ticket, the server drops the session, as a login elsewhere does:
        // the login's welfare check that follows is refused, and its toast shows the server's text (a refused
        // call may also end the login here, as the program does when its session is gone)
        waitFor(() -> accounts.byName(phone) != null
                && logged().contains("/api/v1/login/validate -> {\"code\":0,\"msg\":\"\",\"data\":{\"user\":{\"userId\":" + accounts.byName(phone).id));
        assertTrue(QDUserManager.getInstance().isLogin());
        assertEquals(accounts.byName(phone).id, QDUserManager.getInstance().getYWGuid());
        accounts.logout(accounts.byName(phone));
        waitFor(page::isFinishing);
        waitFor(() -> logged().contains("/api/v1/user/loginAccess -> 200 {\"code\":-100,\"msg\":\"请先登录\"}"));
        waitFor(() -> Shadows.shadowOf(app).getShownToasts().stream().map(Toast::getView).anyMatch(v -> v != null
                && v.findViewById(R.id.qdtoast_text) instanceof TextView
                && "请先登录".equals(((TextView) v.findViewById(R.id.qdtoast_text)).getText().toString())));
    }

    @Test
    public void registerPageRegistersANumberOfAnotherAreaAndLogsItIn() throws Exception {
        RegisterActivity page = start(new Intent(app, RegisterActivity.class), RegisterActivity.class);
        // the area page hands back the area that the user picks
        tap(page.findViewById(R.id.phone_area_tv));
        Shadows.shadowOf(page).receiveResult(Shadows.shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CountryCode", "+852"));
        String phone = String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        ((EditText) page.findViewById(R.id.phone_et)).setText(phone);
        tap(page.findViewById(R.id.login_btn));
        // the code goes to the number with its area, the account that the registration names
        Matcher m = Pattern.compile("SMS code for \\+852" + phone + ": (\\d{6})").matcher("");
        waitFor(() -> m.reset(logged()).find() && page.findViewById(R.id.sms_et) != null);
        ((EditText) page.findViewById(R.id.sms_et)).setText(m.group(1));
        ((EditText) page.findViewById(R.id.password_et)).setText("secret12");
        tap(page.findViewById(R.id.tx_privacypolicy));
        later();
        BooleanSupplier reloaded = configReloaded();
        tap(allWithId(page.getWindow().getDecorView(), R.id.login_btn).stream().filter(View::isShown).findFirst().get());
        // registered, the page logs the new account in
        waitFor(() -> QDUserManager.getInstance().isLogin() && reloaded.getAsBoolean());
        assertEquals(accounts.byName("+852" + phone).id, QDUserManager.getInstance().getYWGuid());
    }

    @Test
    public void weChatLoginOnAPhoneWithoutWeChatSaysSoAndLeavesThePageFree() throws Exception {
        LoginActivity page = start(new Intent(app, LoginActivity.class), LoginActivity.class);
        tap(page.findViewById(R.id.tx_privacypolicy));
        tap(allWithId(page.findViewById(R.id.union_login_container), R.id.item_root).stream()
                .filter(i -> "weixin".equals(ReflectionHelpers.getField(i.getTag(R.id.item_root), "Key"))).findFirst().get());
        Toast toast = Shadows.shadowOf(app).getShownToasts().get(Shadows.shadowOf(app).getShownToasts().size() - 1);
        assertEquals("请先安装微信", ((TextView) toast.getView().findViewById(R.id.qdtoast_text)).getText().toString());
        later();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void trialModeShowsItsGuideOnTheStoreTabWithBothLinks() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negative));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.neutral));
        assertTrue(ProbationManager.getInstance().isProbationMode());
        start(nextStarted(splash), MainActivity.class);

        HiBridge.getInstance().invokeUrl("hibridge://_event/onSelectTabbar?index=1&url=%2Fstore");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ProbationInterceptionDialog);
        CharSequence desc = ((ProbationInterceptionDialog) guide).getDescView().getText();
        ClickableSpan[] links = ((Spanned) desc).getSpans(0, desc.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", desc.subSequence(((Spanned) desc).getSpanStart(links[0]), ((Spanned) desc).getSpanStart(links[0]) + 6).toString());
        tap(guide.findViewById(R.id.positive));
        assertFalse(ProbationManager.getInstance().isProbationMode());
    }

    @Test
    public void medalShareShowsTheMedalCard() throws Exception {
        flutterCalls("/share/shareMedal?url=https%3A%2F%2Freader.example%2Fm%2F1&medalName=%E9%A6%96%E8%AF%BB&time=2024-01-01"
                + "&nickName=reader&channels=1%2C2");
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("首读", text(share.getWindow().getDecorView(), R.id.tv_medal_title));
        tap(share.findViewById(R.id.iv_cancel));
        assertFalse(share.isShowing());
    }

    @Test
    public void permissionPromptExplainsBeforeTheSystemAsks() throws Exception {
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "app.channel")
                .invokeMethod("image.save", "/sdcard/a.png");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Activity asking = start(nextStarted(main), RequestPermissionsActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        QDFontTextView desc = prompt.findViewById(com.welvitec.app.R.id.desc);
        assertEquals(app.getString(R.string.produce_external_desc), desc.getText().toString());
        tap(prompt.findViewById(R.id.positive));
        assertNotNull(Shadows.shadowOf(asking).getLastRequestedPermission());
    }

    @Test
    public void bookshelfMiniCardShowsTheBookAndItsActions() throws Exception {
        flutterCalls("/bookshelf/minicard?bookId=1001&authorId=2001&bookName=%E5%B1%B1%E6%B2%B3%E6%97%A7%E6%A2%A6&author=a");
        Dialog card = ShadowDialog.getLatestDialog();
        View root = card.getWindow().getDecorView();
        assertEquals("山河旧梦", text(root, R.id.tv_BookName));
        for (int id : new int[]{R.id.ll_download, R.id.ll_delete, R.id.ll_month_ticket, R.id.ll_red_bean, R.id.ll_gift, R.id.ll_hongbao}) {
            View action = root.findViewById(id);
            assertTrue(action.isShown() && action.getWidth() > 0 && action.getHeight() > 0);
        }
        later();
        Intent detail;
        while ((detail = nextStarted(main)) != null) {
            // pages that the start opened meanwhile
        }
        tap(root.findViewById(R.id.tv_book_detail));
        while ((detail = nextStarted(main)) != null && !BookDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            // the start's preference page, when its answer comes in the tap's pass (the last page started is read first)
        }
        assertNotNull("book detail started", detail);
    }

    @Test
    public void catalogPullHeaderShownAgainKeepsOneSetOfItsParts() {
        DirectoryActivity catalog = open("/book/1001/catalog", DirectoryActivity.class);
        MaterialHeaderView header = firstOf(catalog.getWindow().getDecorView(), MaterialHeaderView.class);
        int parts = header.getChildCount();
        ViewGroup holder = (ViewGroup) header.getParent();
        holder.removeView(header); // as a list that reuses the view takes it off the window and shows it again
        holder.addView(header);
        assertEquals(parts, header.getChildCount());
    }

    @Test
    public void searchListsTheMatchingBooksWhoseRowOpensTheBook() throws Exception {
        SearchActivity search = open("/search", SearchActivity.class);
        EditText words = search.findViewById(R.id.edit_search);
        words.setText("山河");
        tap(search.findViewById(R.id.iv_search));
        View decor = search.getWindow().getDecorView();
        waitFor(() -> find(decor, R.id.tv_book_name, 0) != null && find(decor, R.id.tv_book_name, 0).isShown());
        View name = find(decor, R.id.tv_book_name, 0);
        assertTrue(text((View) name.getParent(), R.id.tv_book_name).contains("山河"));
        assertFalse(text((View) name.getParent(), R.id.tv_book_words).isEmpty());

        later();
        tap((View) name.getParent());
        assertEquals(BookDetailActivity.class.getName(), nextStarted(search).getComponent().getClassName());
    }

    @Test
    public void searchWithTheNetworkDownClosesItsLoadingDialog() throws Exception {
        SearchActivity search = open("/search", SearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("山河");
        // the network goes down: nothing answers where the search is sent
        int port;
        try (ServerSocket gone = new ServerSocket(0)) {
            port = gone.getLocalPort();
        }
        Host.setApiHost("http://127.0.0.1:" + port);
        tap(search.findViewById(R.id.iv_search));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    @Test
    public void readerCatalogDrawerListsChaptersWhoseRowTurnsTheReaderThere() throws Exception {
        QDReaderActivity reader = open("/book/1001/1001001", QDReaderActivity.class);
        View root = reader.getWindow().getDecorView();
        QDSuperEngineView[] engine = new QDSuperEngineView[1];
        waitFor(() -> (engine[0] = firstOf(root, QDSuperEngineView.class)) != null && engine[0].getController() != null
                && engine[0].getController().getCurrentPage() != null && !engine[0].getController().isLoadingPage());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // a tap in the middle of the page opens the menu, whose catalog entry opens the drawer
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(engine[0].getQDMenuManager().getReaderMenu().findViewById(R.id.directory_rl));
        View drawer = reader.findViewById(R.id.id_drawer);
        frames(reader);
        waitFor(() -> find(drawer, R.id.rl_bookdirectory, 2) != null && find(drawer, R.id.rl_bookdirectory, 2).isShown());
        View row = find(drawer, R.id.rl_bookdirectory, 2); // the chapter after the one open
        assertFalse(text(row, R.id.tv_chapterName).isEmpty());
        assertFalse(row.getTag().equals(engine[0].getController().getChapterId()));

        tap(row);
        waitFor(() -> engine[0].getController().getChapterId() == (Long) row.getTag() && !engine[0].getController().isLoadingPage());
    }
}
