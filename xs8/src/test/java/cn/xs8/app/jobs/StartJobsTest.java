package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.comment.R;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_SplashActivity;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.util.FileUtils;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

/** Job 1: the splash; a first run's category picks fill the shelf, a repeat run shows the ad. */
public class StartJobsTest extends ServerJobTest {

    @Before
    public void allow() {
        // Granted on the Robolectric shadow of the application, so permission checks made by the
        // screens under test report these as held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void twoFirstRunPicksStoreBothListsBooks() throws Exception {
        Activity splash = Robolectric.buildActivity(Xs8_News_SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.activity_loading_vp);
        // getCount() - 1 is the last page index; with three pages it selects index 2, the page
        // holding the category tiles checked below.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Tile labels come from a server answer on other threads, so this waits until the second
        // label has text. The null check covers the label not being inflated yet.
        waitFor(() -> splash.findViewById(R.id.xs8_news_splash_rl2_text) != null
                && ((TextView) splash.findViewById(R.id.xs8_news_splash_rl2_text)).getText().length() > 0);
        assertEquals("玄幻\n修真", ((TextView) splash.findViewById(R.id.xs8_news_splash_rl1_text)).getText().toString());
        assertEquals("都市\n生活", ((TextView) splash.findViewById(R.id.xs8_news_splash_rl2_text)).getText().toString());
        // Only that a listener is set is checked; the skip button is never clicked here.
        assertTrue(splash.findViewById(R.id.xs8_news_splash_skip_btn).hasOnClickListeners());

        // The tile click comes before btn7, and the MainTabActivity start checked below follows
        // btn7's click.
        splash.findViewById(R.id.xs8_news_splash_rl2).performClick();
        splash.findViewById(R.id.xs8_news_splash_btn7).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call on
        // the next line still returns it.
        waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The shelf bids are gathered into a set, so book order and repeated entries do not affect
        // the comparison with the eight expected bids.
        Set<String> shelf = new HashSet<>();
        for (Book book : DataCenterHelper.getAllBook(app)) {
            shelf.add(book.getBid());
        }
        assertEquals(new HashSet<>(Arrays.asList("10001", "10002", "10003", "10013", "10004", "10005", "10006", "10014")), shelf);
    }

    @Test
    public void repeatRunGoesOnWhenTheAdPictureFailsAndKeepsPricesAndHosts() throws Exception {
        GeneralUtil.savaLatestEnter(app);
        // The ad picture URL goes through AppConfig.route. The test expects the splash to reach
        // MainTabActivity even though the picture is not served.
        app.getSharedPreferences("config", 0).edit().putString("newPic", AppConfig.route("http://img.none.example/ad.jpg")).commit();
        Activity splash = Robolectric.buildActivity(Xs8_News_SplashActivity.class).setup().get();
        waitFor(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The price and host files are written asynchronously after the splash moves on. Both must
        // exist before either is read.
        waitFor(() -> new File(PathUtils.getSmsPircePath()).exists() && new File(AppConfig.getUrlFile()).exists());
        assertTrue(FileUtils.getString(PathUtils.getSmsPircePath()).contains("[2,5,10,20,30,50]"));
        assertTrue(FileUtils.getString(AppConfig.getUrlFile()).contains("host_list"));
    }

    @Test
    public void repeatRunsPayAdLeavesThePayScreenOnTop() throws Exception {
        GeneralUtil.savaLatestEnter(app);
        app.getSharedPreferences("config", 0).edit().putString("newPic", AppConfig.getCoverUrl("10001")).putString("jump", "pay").commit();
        Activity splash = Robolectric.buildActivity(Xs8_News_SplashActivity.class).setup().get();
        // A click made before the ad view has its listener would do nothing, so the test waits for
        // the listener.
        waitFor(() -> splash.findViewById(R.id.activity_main).hasOnClickListeners());
        splash.findViewById(R.id.activity_main).performClick();
        // idleFor moves the main looper's clock six seconds ahead, so anything posted with a delay
        // up to that runs before the next screen and the finishing state are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Xs8_News_UserInfo_Pay.class.getName(), Shadows.shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
