package com.daltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.daltetix.flutter.mixstack.HxFlutterFragment;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.main.BaseMainActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.ixlefen.hibridge.HiBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main program's start from its manifest: MainApplication runs NativeApplication's start, the splash asks for
 * consent to the privacy policy, and consent opens the main shell with the Flutter main page, whose tab bar events
 * reach it through HiBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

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
}
