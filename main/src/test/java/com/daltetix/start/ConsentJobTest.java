package com.daltetix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daltetix.R;
import com.daltetix.ads.HXADManager;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.ixlefen.cooperate.adsdk.YWMediationAds;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDAppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Consent on the splash starts what waits for it: the ad library, the device id and the push registration that
 * needs it, the splash ad's gate config from the ad host, and the performance monitor, whose reports (the shell's
 * page time among them) go up to its report host at the reporting interval; at the next start the splash shows the
 * ad of the start config, which leads to its book.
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

        assertTrue(until(() -> CloudConfig.getInstance().getCloudJson() != null
                && CloudConfig.getInstance().getCloudJson().has("splashScreenList")));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the start's own pages
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.rel_splash_screen_goto);
        assertTrue(until(() -> ad.getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.findViewById(R.id.img_splash_screen_goto).performClick();
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        Intent book = shadowOf(main).getNextStartedActivity();
        while (book != null && !BookDetailActivity.class.getName().equals(book.getComponent().getClassName())) {
            book = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(book);
        assertEquals(1001, book.getLongExtra("QDBookId", 0));
    }
}
