/*
 * Robolectric tests under MainApplication open the main, charge and about screens after the
 * inherited login(). They drive each screen through three helpers. row finds the tappable view
 * around a given text. tap clicks it, drains the looper and returns the Intent it started. start
 * checks that Intent names the expected screen and builds that screen from it. One test follows
 * the main screen's tabs and profile pages, and another checks that destroying the main screen
 * removes its shelf listener from BookShelfManager. The others open a charge channel's page and
 * show the report dialog for a chapter id beyond int range.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetix.MainApplication;
import com.daltetix.util.FastClickUtil;
import com.daltetix.webview.ui.QDWebViewFragment;
import com.jaltelio.QDReader.AboutActivity;
import com.jaltelio.QDReader.AutoBuyActivity;
import com.jaltelio.QDReader.ChargeActivity;
import com.jaltelio.QDReader.ChargeDetailActivity;
import com.jaltelio.QDReader.MainGroupActivity;
import com.jaltelio.QDReader.ImageScanActivity;
import com.jaltelio.QDReader.MoreActivity;
import com.jaltelio.QDReader.QDRecomBookListMineActivity;
import com.jaltelio.QDReader.QDSearchActivity;
import com.jaltelio.QDReader.UpDateActivity;
import com.jaltelio.QDReader.XYMessageActivity;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.book.BookShelfManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.fragment.charge.ChargeAlipayFragment;
import com.jaltelio.QDReader.fragment.BookShelfFragment;
import com.jaltelio.QDReader.fragment.ProfileFragment;
import com.welvitec.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The oldest version's screens, opened from the program's Application as their callers open them and
 * used by taps: each opens without a missing resource, and each tap opens the screen its caller names.
 */
@Config(application = MainApplication.class)
public class OldScreensJobTest extends ServerJobTest {

    /** The old version's start fills the page addresses (BaseApplication's tasks) before its main screen opens. */
    @Before
    public void oldStart() {
        // Runs before each test, so every screen is opened with addresses chosen from the app's
        // own debug flag.
        Urls.switchEnvironment(QDAppInfo.getInstance().isDebug());
    }

    /**
     * Fails with the screen's name when the tap started nothing (null Intent), then requires the
     * exact class name. Building from that Intent passes on whatever extras the caller set.
     * setup() runs create, start and resume, and idle() flushes work those steps posted.
     */
    private static <T extends Activity> T start(Intent next, Class<T> page) {
        assertNotNull(page.getSimpleName() + " started", next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The tappable row that shows a text. */
    private static View row(View root, String text) {
        // A match is a TextView whose text equals the given string, compared by content so a
        // spanned CharSequence still matches. From there it climbs to the first ancestor with a
        // click listener. If none has one, it stops at the top of the view tree and returns that
        // view.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Depth-first, children in index order, so the first match in layout order wins; null
        // means no view shows the text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a control as a user does (a while after the last one: no fast double tap), and returns the screen the tap starts. */
    private static Intent tap(Activity from, View v) {
        // Moving the clock forward and zeroing FastClickUtil's static by reflection makes each tap
        // count as a fresh one. The field name "sLastClickTime" must match that class or the call
        // throws.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ReflectionHelpers.setStaticField(FastClickUtil.class, "sLastClickTime", 0L);
        assertNotNull(v);
        assertTrue(v + " shown", v.isShown());
        // performClick returns true only when a click listener ran, so this fails for a view that
        // shows but ignores taps.
        assertTrue(v + " takes the tap", v.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity, and removes the Intent it returns from
        // the shadow's queue so the next tap sees only its own.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsItsTabsAndTheProfileOpensItsPages() {
        login();
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With no tab tapped yet, the shelf fragment is the visible one.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BookShelfFragment && f.isVisible()));
        start(tap(main, main.findViewById(R.id.bookshelf_top_search)), QDSearchActivity.class);
        start(tap(main, main.findViewById(R.id.bookshelf_book_list)), QDRecomBookListMineActivity.class);

        // Each of these three tabs should add its own web fragment; a count of 3 shows none of
        // them reused or replaced another.
        int[] webTabs = {R.id.button2_layout, R.id.button3_layout, R.id.button4_layout};
        for (int tab : webTabs) {
            tap(main, main.findViewById(tab));
        }
        assertEquals(3, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof QDWebViewFragment).count());

        tap(main, main.findViewById(R.id.button5_layout));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProfileFragment && f.isVisible()));
        start(tap(main, main.findViewById(R.id.message_layout)), XYMessageActivity.class);
        start(tap(main, main.findViewById(R.id.gengxin_layout)), UpDateActivity.class);
        // The avatar tap opens a dialog rather than a screen, so no Intent is expected; the next
        // line taps the dialog's photo picker.
        assertNull(tap(main, main.findViewById(R.id.mUserIcon)));
        start(tap(main, ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick)), ImageScanActivity.class);
        // start returns the built activity, so its own rows can be tapped in turn.
        MoreActivity more = start(tap(main, main.findViewById(R.id.mSettingIcon)), MoreActivity.class);
        start(tap(more, more.findViewById(R.id.normal_autobuy)), AutoBuyActivity.class);
        start(tap(more, more.findViewById(R.id.other_about)), AboutActivity.class);
    }

    @Test
    public void leavingTheMainScreenLetsItsShelfGoFromTheShelfSync() {
        login();
        ActivityController<MainGroupActivity> screen = Robolectric.buildActivity(MainGroupActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The fragment is held before the screen is destroyed; findFirst().get() throws if the
        // shelf fragment was never added.
        Object shelf = screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BookShelfFragment).findFirst().get();
        screen.pause().stop().destroy();
        // Both fields are private and read by name, so renaming "listeners" or "cloudListener"
        // breaks this test with a reflection error.
        List<?> syncListeners = ReflectionHelpers.getField(BookShelfManager.getInstance(), "listeners");
        assertFalse(syncListeners.contains(ReflectionHelpers.getField(shelf, "cloudListener")));
    }

    @Test
    public void chargeScreenOpensAChannelsPage() {
        login();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The row is found by the string resource, so the search matches whatever text the current
        // locale supplies.
        View alipay = row(charge.getWindow().getDecorView(), charge.getString(R.string.charge_way_alipay));
        ChargeDetailActivity detail = start(tap(charge, alipay), ChargeDetailActivity.class);
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChargeAlipayFragment && f.isVisible()));
    }

    @Test
    public void aChapterWhoseIdIsPastTheIntRangeOpensTheReportReasons() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // chapter ids are longs, as the report request sends them
        about.openReport("1", "3000000001");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.container));
    }
}
