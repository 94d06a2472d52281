package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.daltetix.upgrade.VersionUpgradeManager;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Shadows;

/** Job 44: the upgrade check at the main screen's start finds no newer version than the client's own. */
public class UpgradeJobTest extends ServerJobTest {

    @Test
    public void upgradeCheckFindsNoNewerVersion() throws Exception {
        Hawk.init(app).build();
        Integer[] result = new Integer[1];
        VersionUpgradeManager.getInstance().check(app, type -> result[0] = type);
        for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(0), result[0]);
    }
}
