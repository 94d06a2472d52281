/*
 * Drives the privacy flow on a NotFoundPageActivity host by pressing buttons, by id, on whichever
 * dialog Robolectric shows last. It asks for the trial-mode status the way Flutter would, through
 * a MethodChannel on the default engine's Dart side. The steps must run in order: decline, pick
 * trial on the second dialog, then agree at the interception, because each click acts on the
 * dialog the step before it opened.
 */
package com.daltetix.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.pages.NotFoundPageActivity;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.daltetix.widget.dialog.PrivacySecondyNewDialog;
import com.daltetix.widget.dialog.ProbationInterceptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * Job 3 from the program's start: declining the privacy policy offers the trial mode; in it Flutter sees the mode
 * through the bridge, and an entry that needs consent asks again, where agreeing leaves the trial.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentJobTest {

    /**
     * Always acts on the latest dialog, so it must follow the step that shows the intended dialog;
     * with no dialog shown, or no view with that id, it throws NullPointerException.
     */
    private static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        return dialog;
    }

    /** Flutter asks through the HiBridge channel, played here at the engine's Dart end. */
    private static Object tryModeStatus() {
        // A one-element array lets the anonymous Result write the reply out of its callback.
        Object[] answer = new Object[1];
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "com.ixlefen.hibridge")
                .invokeMethod("invoke", Collections.singletonMap("url", "/tryMode/status"), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        // Only the "data" entry of the reply map is returned; a reply that is not
                        // a map would throw ClassCastException here.
                        answer[0] = ((Map<?, ?>) result).get("data");
                    }

                    // error and notImplemented leave answer[0] null, so the caller's comparison
                    // with a Boolean fails instead of throwing.
                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        // The reply is delivered on the main looper, so it must be idled before answer[0] is read;
        // otherwise the result is still null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void declineThenTrialThenConsentAtAnEntryThatNeedsIt() {
        Activity host = Robolectric.buildActivity(NotFoundPageActivity.class).setup().get();
        PrivacyPolicyManager privacy = PrivacyPolicyManager.getInstance();
        ProbationManager probation = ProbationManager.getInstance();
        assertFalse(privacy.getPrivacyPolicyStatus());
        // The answer is compared as an Object to Boolean.FALSE, so a null answer fails here as
        // well.
        assertEquals(false, tryModeStatus());

        privacy.showPrivacyPolicyDialog(host);
        // Negative on the first dialog must lead to the second dialog, where neutral chooses trial
        // mode.
        click(R.id.negative);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacySecondyNewDialog);
        click(R.id.neutral);
        assertTrue(probation.isProbationMode());
        assertFalse(privacy.getPrivacyPolicyStatus());
        // In trial mode, consent itself stays false, yet the bridge reports the trial as true.
        assertEquals(true, tryModeStatus());

        boolean[] agreed = new boolean[1];
        probation.probationInterception(host, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                agreed[0] = true;
            }

            @Override
            public void onRefuse() {
            }
        });
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProbationInterceptionDialog);
        // Positive on the interception dialog calls onAgree, ends trial mode, stores consent and
        // clears isFirst.
        click(R.id.positive);
        assertTrue(agreed[0]);
        assertFalse(probation.isProbationMode());
        assertTrue(privacy.getPrivacyPolicyStatus());
        assertFalse(privacy.isFirst());
    }
}
