/*
 * Follows the top activity and the background and foreground listeners of ActivityManager while
 * real activities go through their lifecycles. One test switches between two activities and then
 * leaves the last one. The other recreates a single activity and expects no switch to be reported.
 * Listeners are added through static methods, so each test removes them at the end.
 */
package com.ixlefen.readx.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Pages and dialogs ask ActivityManager for the activity on top; the float window hides when the
 * program goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerTest {

    @Test
    public void topActivityFollowsResumesAndBackgroundIsReported() {
        ActivityManager.initApplication(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous Runnable count calls even though the local must
        // be final.
        final int[] backgrounds = new int[1];
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                backgrounds[0]++;
            }
        };
        ActivityManager.addBack2backgroundListener(listener);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        // The most recently resumed activity is the one on top.
        assertSame(second.get(), ActivityManager.getTopActivity());

        second.pause().stop().destroy();
        first.resume();
        assertSame(first.get(), ActivityManager.getTopActivity());
        // Going from one activity back to another is not a background, so the count stays at 0.
        assertEquals(0, backgrounds[0]);

        first.pause().stop();
        // Stopping the only remaining started activity counts as exactly one background.
        assertEquals(1, backgrounds[0]);
        // Without this, the listener would still be registered when later tests run.
        ActivityManager.removeAllListener();
    }

    @Test
    public void rotatingTheOnlyActivityIsNoBackground() {
        ActivityManager.initApplication(RuntimeEnvironment.getApplication());
        final int[] switches = new int[1];
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                switches[0]++;
            }
        };
        // The activity is already resumed before the listeners are added, so its own start is not
        // counted.
        ActivityController<Activity> only = Robolectric.buildActivity(Activity.class).create().start().resume();
        ActivityManager.addBack2backgroundListener(listener);
        ActivityManager.addBack2foregroundListener(listener);

        // Recreate destroys the activity and builds a new one. This is expected to fire neither
        // the background nor the foreground listener.
        only.recreate();
        assertEquals(0, switches[0]);
        ActivityManager.removeAllListener();
        only.pause().stop().destroy();
    }
}
