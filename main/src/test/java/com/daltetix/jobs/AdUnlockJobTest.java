package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.daltetix.ads.ADUnlockManager;
import com.daltetix.ads.HXADManager;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.core.Host;
import com.orhanobut.hawk.Hawk;
import org.json.JSONObject;
import java.util.concurrent.atomic.AtomicReference;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.ads.ADService;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.welvitec.framework.RunTimeManager;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * Job 37, ads in the reader: a VIP chapter not bought offers its ad unlock; unlocking a chapter by an in-text ad asks
 * the API host for an image ad (ADService); no ad network is reachable, so the server finds no ad and the unlock
 * reports failure, leaving the chapter locked. The business ad config stores the reward video's position, and the
 * chapter's end shows the running activity and books to read next.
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

    @Test
    public void vipChapterOffersItsAdUnlockAndTheAdConfigHoldsTheRewardVideo() throws Exception {
        login();
        VipChapter vip = first(RetrofitManager.getInstance().getService(BookService.class).getVipChapter(1001, 1001004)).data;
        assertTrue(VipChapter.shouldShowAdStatus(vip));
        assertEquals(VipChapter.AD_UNLOCK_TYPE_VIDEO, vip.getAdUnlockType());
        assertFalse(VipChapter.shouldShowAdStatus(first(RetrofitManager.getInstance().getService(BookService.class).getVipChapter(1001, 1001001)).data));

        Hawk.init(app).build();
        System.setProperty("hxad.host", Host.getApiHost() + "/api/");
        HXADManager.getInstance().loadBusinessAdConfig();
        for (long end = System.currentTimeMillis() + 20000; !HXADManager.getInstance().isExistExcitationVideo() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(HXADManager.getInstance().isExistExcitationVideo());
        assertEquals(600, HXADManager.getInstance().getshowFrequencyTime());

        AtomicReference<JSONObject[]> end = new AtomicReference<>();
        BookApi.getChapterEndActivityAsync(app, 1001, 1001002, 0, 1, new BookApi.ChapterEndActivityCallBack() {
            @Override
            public void onSuccess(String msg, long bookId, long chapterId, JSONObject adNote, JSONObject recommend) {
                end.set(new JSONObject[]{adNote, recommend});
            }

            @Override
            public void onError(String msg, int code, long bookId, long chapterId) {
            }
        });
        for (long stop = System.currentTimeMillis() + 20000; end.get() == null && System.currentTimeMillis() < stop; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(end.get()[0].getLong("endTime") > System.currentTimeMillis());
        assertEquals(4, end.get()[1].getJSONArray("items").length());
    }
}
