package com.daltetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start reopens the last book only when Flutter last reported the reader on top, and the main
 * page loads its config once the A/B request has called back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbTestUtilTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Hawk.init(context).setEncryption(new NoEncryption()).build();
        Hawk.deleteAll();
    }

    @Test
    public void topStackStatusDecidesTheRestore() {
        assertFalse(AbTestUtil.isTopStackStatusForStart());
        AbTestUtil.putTopStackStatus("1");
        assertTrue(AbTestUtil.isTopStackStatusForStart());
        AbTestUtil.putTopStackStatus("0");
        assertFalse(AbTestUtil.isTopStackStatusForStart());
        AbTestUtil.putTopStackStatus(null);
        assertFalse(AbTestUtil.isTopStackStatusForStart());
    }

    @Test
    public void requestCallsBackSoTheMainPageLoadsItsConfig() {
        final boolean[] called = {false};
        AbTestUtil.initAbTest(RuntimeEnvironment.getApplication());
        AbTestUtil.requestABData(() -> called[0] = true);
        ShadowLooper.idleMainLooper();
        assertTrue(called[0]);
        assertTrue(AbTestUtil.isIsinit());
        // No experiment arrives, so every test runs as its control.
        assertEquals("0", AbTestUtil.getValue(AbTestUtil.EXP_QUICK_READ, "0"));
        assertFalse(AbTestUtil.getQuickStatus());
        assertFalse(AbTestUtil.getChannelStatus());
    }
}
