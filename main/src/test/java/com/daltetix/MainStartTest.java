package com.daltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.daltetix.ads.HXADManager;
import com.daltetix.flutter.mixstack.HxFlutterFragment;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.main.BaseMainActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.start.StartedJobTest;
import com.ixlefen.hibridge.HiBridge;
import com.jaltelio.QDReader.component.setting.CloudConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The main program's start from its manifest: MainApplication runs NativeApplication's start, the splash asks for
 * consent to the privacy policy, and consent opens the main shell with the Flutter main page, whose tab bar events
 * reach it through HiBridge; the shell, back from the background after longer than the ad config says, shows the
 * splash ad again.
 */
public class MainStartTest extends StartedJobTest {

    @Test
    public void consentOnTheSplashOpensTheMainShellWhoseTabsFollowTheTabBar() {
        assertTrue(MainApplication.getInstance() != null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyPolicyManager.getInstance().getPrivacyPolicyStatus());

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shell = main.getSupportFragmentManager().findFragmentByTag("main");
        assertTrue(shell instanceof HxFlutterFragment);
        assertEquals("/_main", shell.getArguments().getString("route"));
        assertEquals(main, MainApplication.getInstance().getActivity());

        // the Flutter tab bar raises its event through HiBridge
        HiBridge.getInstance().invokeUrl("hibridge://_event/onSelectTabbar?index=1&url=%2Fstore");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseMainActivity.TAG_FRAGMENT_STORE, main.getNowFragmentTag());
    }

    /** The splash that the shell opens when the program comes back from being away for a time (the home key, then a
     *  tap on it again), or null. */
    private static Intent splashAfterAway(ActivityController<MainActivity> main, long seconds) {
        main.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void theShellShowsTheSplashAdWhenItComesBackAfterTheConfiguredTimeAndNotSooner() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.stop().destroy();
        assertTrue(until(() -> HXADManager.getInstance().getshowFrequencyOfHome() > 0 && CloudConfig.getInstance().getCloudJson() != null
                && CloudConfig.getInstance().getCloudJson().has("splashScreenList")));
        int configured = HXADManager.getInstance().getshowFrequencyOfHome();

        assertNull(splashAfterAway(main, 60));
        Intent back = splashAfterAway(main, configured + 1);
        assertNotNull(back);
        SplashActivity ad = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        assertTrue(until(() -> ad.findViewById(R.id.rel_splash_screen_goto).isShown()));
    }
}
