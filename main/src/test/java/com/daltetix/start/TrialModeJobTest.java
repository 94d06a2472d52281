/*
 * Starts the splash in a process whose statics the base class has emptied, with the program's
 * hosts pointed at the local server, then declines the privacy dialog and takes the browse-only
 * choice. It checks that trial mode is on and that the activity the splash starts next is the main
 * shell, holding a Flutter fragment under the tag "main".
 */
package com.daltetix.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterFragment;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.probation.ProbationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Declining the privacy policy and choosing to browse only (trial mode) opens the main shell, whose page report
 * has no monitor to go to then.
 */
public class TrialModeJobTest extends StartedJobTest {

    @Test
    public void declineThenBrowseOnlyOpensTheMainShell() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog is posted to the main looper, so it only exists for getLatestDialog
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        // getLatestDialog is read again after the decline, so the neutral button is looked up on
        // whichever dialog is latest at that moment.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProbationManager.getInstance().isProbationMode());

        // open() resolves the intent by class or by action and sets the activity up before it is
        // cast.
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("main") instanceof HxFlutterFragment);
    }
}
