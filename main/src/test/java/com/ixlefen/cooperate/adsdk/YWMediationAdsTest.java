/*
 * Drives the ad library end to end against a local HTTP server that answers every request with one
 * fixed ad config. Before each test, setUp starts the server, initialises the library with
 * platform 4 and loads the config through it. Each test then asks AdManager for a splash ad or a
 * reward video at one of the config's positions. Every test expects a failure callback and checks
 * the wording and order of its error message, and which listener methods never ran. Callbacks
 * arrive through the main looper and other threads, so waitFor pumps the Robolectric main looper
 * and polls until a callback has fired.
 */
package com.ixlefen.cooperate.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixlefen.cooperate.adsdk.activity.AdRewardVideoActivity;
import com.ixlefen.cooperate.adsdk.config.LoadConfigParams;
import com.ixlefen.cooperate.adsdk.constant.AdServerUrl;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.config.AdConfig;
import com.ixlefen.cooperate.adsdk.interf.IAdRequestConfigCallback;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoShowListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdPlatformBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.request.RewardVideoAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.qq.e.comm.util.AdError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The ad library as the app drives it (HXADManager): YWMediationAds.init with the GDT platform,
 * the ad config from the config server, then the splash ad and the reward video. The GDT SDK
 * stand-in answers every request with no ad, so each job ends in its no-ad path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWMediationAdsTest {
    /**
     * One strategy entry on platform 4, reused at positions 1 and 2 and as the last step of
     * position 9's waterfall.
     */
    private static final String GDT = "{\"platform\":4,\"position\":\"gdt-pos\",\"id\":11}";
    /** Position 1 (splash) and 2 (reward video) go to GDT, 3 too with an ext without trace; position 9 walks a waterfall. */
    private static final String CONFIG = "{\"code\":0,\"platforms\":[{\"id\":4,\"appId\":\"gdt-app\"}],\"positions\":["
            + "{\"id\":1,\"expire\":600,\"platforms\":[" + GDT + "]},"
            + "{\"id\":3,\"expire\":600,\"platforms\":[{\"platform\":4,\"position\":\"gdt-pos\",\"id\":14,\"ext\":{\"k\":\"v\"}}]},"
            + "{\"id\":2,\"expire\":600,\"platforms\":[" + GDT + "]},"
            + "{\"id\":9,\"expire\":600,\"platforms\":["
            + "{\"platform\":4,\"position\":\"needs-app\",\"id\":12,\"properties\":{\"requireInstalledAppAny\":[\"com.example.absent\"]}},"
            + "{\"platform\":77,\"position\":\"unknown-network\",\"id\":13}," + GDT + "]}]}";

    private HttpServer server;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads; each
     * entry is the method, the path and the body, separated by spaces.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the config
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The static config URL points at the local server before init and before the config load,
        // so the config request lands here.
        AdServerUrl.AD_CONFIG_DATA_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/adconfig";

        List<AdPlatformBean> platforms = new ArrayList<>();
        platforms.add(new AdPlatformBean(4, "gdt-app"));
        // isInit must hold before any ad call; the platform list names platform 4 with the same
        // app id as the served config.
        YWMediationAds.init(RuntimeEnvironment.getApplication(), new InitConfiguration.Builder()
                .setEnvironment(2).setAdPlatformBeanList(platforms).setDebug(false).build());
        assertTrue(YWMediationAds.isInit());

        AtomicReference<String> loaded = new AtomicReference<>();
        // The config load answers through a callback. It records either ok or the error message,
        // so a failed load shows its reason in the assertEquals below rather than as a timeout.
        AdConfig.loadConfigData(new LoadConfigParams.Builder().build(), new IAdRequestConfigCallback() {
            @Override
            public void onSuccess() {
                loaded.set("ok");
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                loaded.set(errorBean.getErrorMsg());
            }
        });
        waitFor(() -> loaded.get() != null);
        assertEquals("ok", loaded.get());
        // The first recorded request must be a POST to the config path whose JSON body starts with
        // a context field.
        assertTrue(requests.get(0).startsWith("POST /v1/adconfig {\"context\""));
    }

    @After
    public void tearDown() {
        // A stop delay of 0 frees the port at once; the static URL keeps the old port until the
        // next setUp overwrites it.
        server.stop(0);
    }

    @Test
    public void splashAdEndsInNoAdAndTheSplashGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLayout adLayout = new AdLayout(activity);
        activity.setContentView(adLayout);
        // Only this test sets a skip view; the other splash tests build the wrapper without one.
        AdSplashAdWrapper wrapper = new AdSplashAdWrapper(adLayout, new View(activity));
        wrapper.setSkipView(new View(activity));
        SplashListener listener = new SplashListener();

        AdManager.getInstance().showSplashAd(new SplashAdRequestParam(1), wrapper, listener);
        waitFor(() -> listener.failure.get() != null);

        assertFalse(listener.shown);
        // The error message is also the assertion text, so a failing run shows what the library
        // reported.
        assertTrue(listener.failure.get().getErrorMsg(), listener.failure.get().getErrorMsg().contains("onNoAd"));
    }

    @Test
    public void rewardVideoEndsInNoAdAndTheCallerHearsOfIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ErrorBean> failure = new AtomicReference<>();
        RewardVideoAdRequestParam param = new RewardVideoAdRequestParam(2);
        // An empty pass-through map is set before the request; both reward video tests do this.
        param.setPassThroughMap(new HashMap<String, String>());
        // onShow and onPlayToReward throw, so any display or reward without an ad fails the test.
        AdManager.getInstance().showRewardVideo(activity, param, new IRewardVideoShowListener() {
            @Override
            public void onShow(AdContextInfo adContextInfo) {
                throw new AssertionError("no ad to show");
            }

            @Override
            public void onPlayToReward(AdContextInfo adContextInfo) {
                throw new AssertionError("no reward without an ad");
            }

            @Override
            public void onPlayComplete(AdContextInfo adContextInfo) {
            }

            @Override
            public void onClose(boolean hasRewarded, AdContextInfo adContextInfo) {
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                failure.set(errorBean);
            }
        });

        // Robolectric records started activities instead of launching them. The test therefore
        // builds AdRewardVideoActivity from the recorded intent itself, and only then waits for
        // the failure.
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AdRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        AdRewardVideoActivity video = Robolectric.buildActivity(AdRewardVideoActivity.class, started).setup().get();
        waitFor(() -> failure.get() != null);

        // After the failure the video screen must be finishing, and the message must contain code
        // = followed by AdError.NO_AD.
        assertTrue(video.isFinishing());
        assertTrue(failure.get().getErrorMsg(), failure.get().getErrorMsg().contains("code = " + AdError.NO_AD));
    }

    /** A strategy whose ext holds no trace still gets its ad context: the splash ends in no ad. */
    @Test
    public void splashOfAStrategyWithExtButNoTraceEndsInNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLayout adLayout = new AdLayout(activity);
        activity.setContentView(adLayout);
        SplashListener listener = new SplashListener();

        // Position 3's only strategy carries an ext object with the single key k and no trace
        // entry.
        AdManager.getInstance().showSplashAd(new SplashAdRequestParam(3),
                new AdSplashAdWrapper(adLayout, new View(activity)), listener);
        waitFor(() -> listener.failure.get() != null);

        assertTrue(listener.failure.get().getErrorMsg(), listener.failure.get().getErrorMsg().contains("onNoAd"));
    }

    /** A reward video whose waterfall runs out before the total timeout fails once, not again at the timeout. */
    @Test
    public void rewardVideoDownloadThatRunsOutFailsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger failures = new AtomicInteger();
        RewardVideoAdRequestParam param = new RewardVideoAdRequestParam(9);
        param.setPassThroughMap(new HashMap<String, String>());
        AdManager.getInstance().downloadRewardVideo(activity, param, new IRewardVideoDownloadListener() {
            @Override
            public void onSuccess(AdContextInfo adContextInfo) {
                throw new AssertionError("no ad to cache");
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                failures.incrementAndGet();
            }
        });
        waitFor(() -> failures.get() > 0);
        // Advances the main looper clock by 11 seconds, so any failure posted later by a timeout
        // would run now and be counted.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        assertEquals(1, failures.get());
    }

    /**
     * A position's strategies are tried in order: one whose required app is missing and one of a
     * network without an adapter are skipped, and the walk ends once the last has no ad.
     */
    @Test
    public void splashWaterfallSkipsUnusableStrategiesInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLayout adLayout = new AdLayout(activity);
        activity.setContentView(adLayout);
        SplashListener listener = new SplashListener();

        AdManager.getInstance().showSplashAd(new SplashAdRequestParam(9),
                new AdSplashAdWrapper(adLayout, new View(activity)), listener);
        waitFor(() -> listener.failure.get() != null);

        String msg = listener.failure.get().getErrorMsg();
        // The three markers must appear in this order in one error message: the strategy with the
        // absent app, then platform 77 without an adapter, then the no-ad answer. indexOf gives -1
        // for a missing marker. unavailable >= 0 together with the two strict less-thans forces
        // all three to be present.
        int unavailable = msg.indexOf("strategyBean is unavailable");
        int noAdapter = msg.indexOf("platform = 77 adAdapter is null");
        int noAd = msg.indexOf("onNoAd");
        assertTrue(msg, unavailable >= 0 && unavailable < noAdapter && noAdapter < noAd);
        assertFalse(listener.shown);
    }

    /**
     * The failure sits in an AtomicReference so waitFor can see it from the polling loop; shown is
     * a plain field, read only after waitFor returns.
     */
    private static class SplashListener implements ISplashAdShowListener {
        final AtomicReference<ErrorBean> failure = new AtomicReference<>();
        boolean shown;

        @Override
        public void onShow(AdContextInfo adContextInfo) {
            shown = true;
        }

        @Override
        public void onExposed() {
        }

        @Override
        public void onClick(int clickType) {
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onFail(ErrorBean errorBean) {
            failure.set(errorBean);
        }
    }

    /** Runs the main looper until the condition holds; the library works on its own threads too. */
    private static void waitFor(BooleanSupplier condition) {
        // A 10-second wall-clock limit turns a callback that never comes into an AssertionError
        // instead of a hung test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the pending main-looper tasks, then sleeps 10 ms to give background
            // threads time to move on.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
