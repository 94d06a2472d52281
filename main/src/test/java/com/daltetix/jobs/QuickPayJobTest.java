package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetix.MainApplication;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.pages.pay.QuickPayActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.util.PayNotifier;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgAdContentView;
import com.jaltelio.QDReader.readerengine.ads.ImgLocalCacheHelper;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.orhanobut.hawk.Hawk;
import com.welvitec.framework.RunTimeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.MethodChannel;
import mainserver.Accounts;

/**
 * Job 32, quick pay in the reader: the reader's image-ad page shows the server's ad and offers time without image ads,
 * whose purchase at zero balance opens QuickPayActivity; QuickPayActivity, opened with the account's ticket and an
 * amount, places an order with the pay library on the Alipay button; the pay stand-in leaves it unpaid, so no result
 * is sent and the page stays open (nor does its polling start), and the balance stays at zero.
 */
public class QuickPayJobTest extends ServerJobTest {

    @Test
    public void quickPayPlacesAnOrderThatStaysUnpaid() throws Exception {
        Hawk.init(app).build();
        RunTimeManager.instance().init(app, "1.0.0", "test");
        Accounts.Account a = login();
        List<PayResultItem> results = new ArrayList<>();
        PayResultReceiver receiver = new PayResultReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                super.onReceive(c, intent);
                results.add(getResult());
            }
        };
        YWPayCore.registerPayReceiver(app, receiver);
        Intent intent = new Intent(app, QuickPayActivity.class).putExtra("ywKey", a.ywKey)
                .putExtra("ywGuid", String.valueOf(a.id)).putExtra("ywAmount", 600L).putExtra("amount", 6.0f);
        QuickPayActivity activity = Robolectric.buildActivity(QuickPayActivity.class, intent).setup().get();
        activity.findViewById(com.daltetix.R.id.btn_ali_pay).performClick();
        for (long end = System.currentTimeMillis() + 20000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        YWPayCore.unregisterReceiver(app, receiver);
        assertEquals(2, results.get(0).mStatu);
        assertTrue(results.get(0).mOrderId.length() > 0);
        assertFalse(activity.isFinishing());
        assertEquals(0, a.balance);
    }

    /**
     * The web pay page hands on the pay app's success, which carries no order id: the page's polling ends in a failed
     * result and the page closes, instead of waiting on.
     */
    @Test
    public void paySuccessWithoutAnOrderIdEndsInAFailedResult() throws Exception {
        Accounts.Account a = login();
        List<Boolean> sent = new ArrayList<>();
        PayNotifier.registerQuickPayResult(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getBooleanExtra(PayNotifier.PAY_RESULT, true));
            }
        });
        Intent intent = new Intent(app, QuickPayActivity.class).putExtra("ywKey", a.ywKey)
                .putExtra("ywGuid", String.valueOf(a.id)).putExtra("ywAmount", 600L).putExtra("amount", 6.0f);
        QuickPayActivity activity = Robolectric.buildActivity(QuickPayActivity.class, intent).setup().get();
        YWPayUtil.initYWPaySDK(app);
        YWPayCore.handleActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(false), sent);
        assertTrue(activity.isFinishing());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The book opens from the Dart side's route /book/:bookId/:chapterId, and the reader fetches the image ads and their
     * strategies of the server's settings as it opens. Image-ad pages are inserted by the EPUB controller alone (a text
     * book's QDController asks isShowInsetAd, the ad book's native ads, instead), and EPUBs can't be opened here: so the
     * pages are turned on the strategies as QDEpubController.nextPage turns them, and the ad page is shown as the scroll
     * and real-flip views show it. It shows the settings' ad with its picture; its buy button, at zero balance, opens
     * QuickPayActivity with the offer's amounts.
     */
    @Test
    @Config(application = MainApplication.class)
    public void theReadersImageAdPageShowsTheServersAdAndItsAdFreePurchaseOpensQuickPay() throws Exception {
        Accounts.Account a = login();
        ImgLocalCacheHelper ads = ImgLocalCacheHelper.getInstance();
        assertTrue(first(QDBookManager.getInstance().AddBook(1001)));
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "hx_navigator")
                .invokeMethod("navigateTo", Map.of("url", "/book/1001/1001001"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ActivityController<QDReaderActivity> screen = Robolectric.buildActivity(QDReaderActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> new File(ImgStrategyManager.getInstance().getChannelAdsStrategyConfigPath()).isFile()
                && ads.getDataFromLocal() != null && ads.loadLocalSplashAdImg(new ImageView(app), ads.getDataFromLocal().adsList.get(0).imgUrl));

        ChapterItem chapter = QDChapterManager.getInstance(1001).getChapterByChapterId(1001001);
        ImgQDRichPageItem page = null;
        for (int turn = 0; turn < 20 && page == null; turn++) {
            page = ImgStrategyManager.getInstance().handleNext(false, chapter) ? ImgStrategyManager.getInstance().getAdPage(1001) : null;
        }
        ImgAdContentView adView = new ImgAdContentView(screen.get());
        ((ViewGroup) screen.get().getWindow().getDecorView()).addView(adView);
        adView.refreshView(page, true);
        assertEquals("好书推荐", ((TextView) adView.findViewById(R.id.tv_static_ad_title)).getText().toString());
        assertTrue(((ImageView) adView.findViewById(R.id.iv_static_ad_img)).getDrawable() != null);

        adView.findViewById(R.id.tv_ad_buy).performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> pay[0] != null || (pay[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        screen.pause().stop().destroy();
        assertEquals(QuickPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(a.ywKey, pay[0].getStringExtra("ywKey"));
        assertEquals(600L, pay[0].getLongExtra("ywAmount", 0));
        assertEquals(6.0f, pay[0].getFloatExtra("amount", 0), 0);
        assertEquals(0, a.balance);
    }
}
