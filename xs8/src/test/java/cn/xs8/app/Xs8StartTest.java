/*
 * Checks that the program's start path leads from the splash to the main screen, running under the
 * Phone runner. The test sets up the application state, builds the splash and runs its delayed
 * work on the simulated clock. It then takes the intent the splash started and uses it to build
 * MainTabActivity. Finally it switches the TabHost through its four tabs and checks which fragment
 * fills realtabcontent after each switch.
 */
package cn.xs8.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.comment.R;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_SplashActivity;
import cn.xs8.app.activity.news.fragment.Xs8_News_BookSelfFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_HomeFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_LoginFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_SearchFragment;
import start.Phone;
import cn.xs8.app.utils.GeneralUtil;

/**
 * The start: the application, the splash (a repeat launch of this version, with no ad cached)
 * and the main screen with its four tabs.
 */
@RunWith(Phone.class)
public class Xs8StartTest {

    @Test
    public void splashLeadsToTheFourMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Xs8_Application);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Recorded before the splash is built, because the splash reads this to decide that the
        // launch is a repeat one.
        GeneralUtil.savaLatestEnter(app);

        Robolectric.buildActivity(Xs8_News_SplashActivity.class).setup();
        // Moves the main looper's clock ahead five seconds so that the splash's delayed posts run;
        // without this no activity would have been started yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Taken from the application's shadow, which consumes the intent, so this test can read it
        // only once.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        // Built with the splash's own intent so that any extras the splash set reach the main
        // screen.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next).setup();
        Class<?>[] tabs = {Xs8_News_HomeFragment.class, Xs8_News_SearchFragment.class,
                Xs8_News_BookSelfFragment.class, Xs8_News_LoginFragment.class};
        android.widget.TabHost host = main.get().findViewById(android.R.id.tabhost);
        // Tab index i must show tabs[i], so the array order has to follow the TabHost's tab order.
        for (int i = 0; i < tabs.length; i++) {
            host.setCurrentTab(i);
            // Idling lets the fragment transaction run by the tab switch commit before the
            // container is queried.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            assertNotNull("tab " + i, shown);
            assertEquals(tabs[i], shown.getClass());
        }
    }
}
