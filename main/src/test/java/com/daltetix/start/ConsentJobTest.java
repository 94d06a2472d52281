package com.daltetix.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltetix.ads.HXADManager;
import com.ixlefen.cooperate.adsdk.YWMediationAds;
import com.jaltelio.QDReader.core.config.QDAppInfo;

import org.junit.Test;

import java.time.Duration;

/**
 * Consent on the splash starts what waits for it: the ad library, the device id and the push registration that
 * needs it, the splash ad's gate config from the ad host, and the performance monitor, whose reports (the shell's
 * page time among them) go up to its report host at the reporting interval.
 */
public class ConsentJobTest extends StartedJobTest {

    @Test
    public void consentStartsAdsPushAndMonitorWhoseConfigAndReportsComeFromAndGoToTheServer() throws Exception {
        consent();
        assertTrue(YWMediationAds.isInit());
        String qimei = QDAppInfo.getQIMEI();
        assertFalse(qimei.isEmpty());
        assertTrue(until(() -> serverLog.toString().contains("push device " + qimei)));
        assertTrue(until(() -> HXADManager.getInstance().isColdShowAD()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(until(() -> serverLog.toString().contains("POST /api/log -> 200")));
    }
}
