package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.daltetix.ads.ADUnlockManager;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.ads.ADService;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.welvitec.framework.RunTimeManager;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Job 37, ads in the reader: unlocking a chapter by an in-text ad asks the API host for an image ad (ADService); no
 * ad network is reachable, so the server finds no ad and the unlock reports failure, leaving the chapter locked.
 */
public class AdUnlockJobTest extends ServerJobTest {

    @Test
    public void adUnlockFindsNoAdAndFails() throws Exception {
        RunTimeManager.instance().init(app, "1.0.0", "test"); // as the program's start does: the failure's toast needs it
        Boolean[] result = new Boolean[1];
        ADUnlockManager.Callback callback = (success, bookId, chapterId, type) -> result[0] = success && bookId == 1001 && chapterId == 1001003;
        ADUnlockManager.getInstance().registerCallback(callback);
        ADUnlockManager.getInstance().unlockImgAd(1001, 1001003, 1);
        for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Boolean.FALSE, result[0]);
        // the answer it got: a good reply that holds no ad
        HttpResult<GdtAdInfo> ad = first(RetrofitManager.getInstance().getService(ADService.class).fetchImgAds(AdApi.getImgAdsQueryMap(2, 1)));
        assertEquals(0, ad.code);
        assertFalse(GdtAdInfo.checkDataValid(ad.data));
    }
}
