/*
 * Runs YWPayCore against a local HTTP server named by the ywpay.host system property. The server
 * answers getPayInfo with one channel of type 9, placeOrder with an order id and an order info
 * url, and every other path with code -1. setUp sets the property before YWPayCore.init, and
 * tearDown clears it. The tests read the last query and cookie the server saw and check the custom
 * amount field of YWPayDetailActivity. They also collect a started payment's broadcasts through a
 * PayResultReceiver. waitUntil pumps the main looper so callbacks and broadcasts get delivered.
 */
package com.ixlefen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/**
 * The recharge library against the pay server named by the "ywpay.host" setting: the pay info
 * lists the channels, and a placed order of a web channel is broadcast as placed and then handed
 * on as the page to pay on; nothing reports it paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWPayServerTest {
    private HttpServer server;
    /**
     * Atomic references because the server thread writes and the test thread reads; each keeps
     * only the latest request.
     */
    private final AtomicReference<String> lastQuery = new AtomicReference<>();
    private final AtomicReference<String> lastCookie = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // The request body is read to its end before the answer, even though its content is
            // not used.
            while (in.read() != -1) {
                // drain the body
            }
            String path = exchange.getRequestURI().getPath();
            lastQuery.set(exchange.getRequestURI().getQuery());
            lastCookie.set(exchange.getRequestHeaders().getFirst("Cookie"));
            String answer = "{\"code\":-1,\"msg\":\"unknown\"}";
            if (path.equals("/paysdk/getPayInfo")) {
                answer = "{\"code\":0,\"data\":{\"curyName\":\"coins\",\"channelList\":[{\"channelId\":9,\"channelName\":\"web\",\"channelType\":9}]}}";
            } else if (path.equals("/paysdk/placeOrder")) {
                answer = "{\"code\":0,\"data\":{\"orderId\":\"o-1\",\"orderInfo\":\"https://pay.example/o-1\"}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // no-store asks clients not to cache the answer, so each call is answered fresh by
            // this handler.
            exchange.getResponseHeaders().add("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        System.setProperty("ywpay.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // The app id 77 given here must later appear as appId=77 in the pay info query.
        YWPayCore.init(RuntimeEnvironment.getApplication(), 77, 1, "appkey", "test");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ywpay.host");
    }

    /**
     * Returns quietly when the 10 seconds run out; callers assert afterwards, so a timeout shows
     * up as a failed assertion.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The pay info that a getPayInfo call, made on a fresh screen, hands its callback. */
    private AtomicReference<PayInfoRespItem> payInfo(BiConsumer<Activity, PayInfoCallBack> call) throws Exception {
        // A fresh activity, set up through Robolectric, serves as the screen handed to getPayInfo.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<PayInfoRespItem> info = new AtomicReference<>();
        call.accept(activity, new PayInfoCallBack() {
            @Override
            public void onSuccess(int loadType, PayInfoRespItem item) {
                info.set(item);
            }

            // Errors are ignored, so a failed call leaves info empty and the assertNotNull after
            // the wait reports it.
            @Override
            public void onError(int code, String msg) {
            }
        });
        waitUntil(() -> info.get() != null);
        assertNotNull("no pay info", info.get());
        return info;
    }

    @Test
    public void payInfoListsTheServersChannels() throws Exception {
        AtomicReference<PayInfoRespItem> info = payInfo((activity, callBack) -> YWPayCore.getPayInfo(activity, "key-1", "42", callBack));
        assertEquals("coins", info.get().getYWCurrencyName());
        assertEquals(1, info.get().getChannels().size());
        // The query must carry the app id from init and the user guid 42, and the cookie must be
        // exactly sessionyw= followed by the key passed in.
        assertTrue(lastQuery.get().contains("appId=77"));
        assertTrue(lastQuery.get().contains("userGuid=42"));
        assertEquals("sessionyw=key-1", lastCookie.get());
    }

    @Test
    public void payInfoWithoutTypesAsksForTheCommonOnes() throws Exception {
        // With null for both type arguments, the query must send 0 for chargeType and productType,
        // adjacent and in that order.
        payInfo((activity, callBack) -> YWPayCore.getPayInfo(activity, "key-1", "42", null, null, callBack));
        assertTrue(lastQuery.get().contains("chargeType=0&productType=0"));
    }

    @Test
    public void aDotTypedInsideACustomAmountKeepsItsDigits() throws Exception {
        // One custom channel of type 9, selected and with rate 100, is the pay info the detail
        // screen is started with.
        PayInfoRespItem info = new PayInfoRespItem(new JSONObject(
                "{\"channelList\":[{\"channelId\":9,\"channelType\":9,\"isCustom\":1,\"isSelected\":1,\"rate\":100}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YWPayDetailActivity.class).putExtra("payInfo", info);
        YWPayDetailActivity activity = Robolectric.buildActivity(YWPayDetailActivity.class, intent).setup().get();
        // The ACTION_UP touch on the field is dispatched between two idles of the main looper, so
        // any work it posts runs before the text is set.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.editCustom)).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        EditText custom = activity.findViewById(R.id.editCustom);
        custom.setText("125");
        // A dot typed between 1 and 25 must be rejected, leaving 125 rather than 1.25.
        custom.getText().insert(1, ".");
        assertEquals("125", custom.getText().toString());
    }

    @Test
    public void webOrderIsPlacedThenHandedToItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<PayResultItem> results = new ArrayList<>();
        PayResultReceiver receiver = new PayResultReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // super.onReceive runs first, and getResult is read after it, once for each
                // broadcast.
                super.onReceive(c, intent);
                results.add(getResult());
            }
        };
        YWPayCore.registerPayReceiver(context, receiver);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parameters name channel 9 and type 9, matching the one channel the pay info lists.
        YWPayCore.startPay(activity, new PayParamItem("key-1", "42", 9, 9, 600, 6.0f));
        // Waits for two broadcasts; unregistering right after stops any later broadcast from being
        // added before the count is checked.
        waitUntil(() -> results.size() >= 2);
        YWPayCore.unregisterReceiver(context, receiver);
        assertEquals(2, results.size());
        // The first broadcast carries status 2 and order id o-1, the second status 1 and the order
        // info url; the loop below rules out status 0 for either.
        assertEquals(2, results.get(0).mStatu);
        assertEquals("o-1", results.get(0).mOrderId);
        assertEquals(1, results.get(1).mStatu);
        assertEquals("https://pay.example/o-1", results.get(1).mInfo);
        for (PayResultItem result : results) {
            assertTrue("a web order is never reported paid", result.mStatu != 0);
        }
    }
}
