/*
 * Drives the teenager-mode and membership flows against the test server, starting each test with
 * the inherited login(). Each test triggers an app call (a navigator route, a login-library call,
 * a HiBridge URL or a MethodChannel call made as if from the Dart side). It then pumps the
 * Robolectric main looper until the answer arrives. All four helpers share that polling loop,
 * bounded by 20 seconds with 10 ms sleeps, so a missing answer comes back as null and fails an
 * assertion instead of hanging. Server state, such as an account's contract list, is read back
 * directly from the account that login() returns.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.pages.pay.ChoosePayChannelActivity;
import com.daltetix.util.Navigator;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;
import com.ixlefen.ywlogin.ui.teenager.TeenagerConfig;
import com.ixlefen.ywlogin.ui.teenager.TeenagerStatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.MethodChannel;
import mainserver.Accounts;

/**
 * Teenager mode and the membership page against the server stand-in: the route /teen-mode asks the login server for
 * the account's mode and opens the teenager page with it, and the password pages' calls switch the mode on and off;
 * the membership page (PayPlugin) lists the gears of its product, which the pay server holds, and a renewing gear's
 * contract, placed from the pay page, is cancelled through the page's channel call, and its receive call (the day's
 * login fund) is answered.
 */
@Config(application = MainApplication.class)
public class TeenagerMembershipJobTest extends ServerJobTest {

    /** What a teenager call of the login library answers: the mode, or "code:message" of an error. */
    private static Object teen(java.util.function.Consumer<DefaultYWCallback> call) throws InterruptedException {
        // Written by a callback that may run on the main looper and read by the loop below; null
        // means no answer yet.
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel model) {
                // On success only the mode number is kept, so tests compare it with a plain int.
                got.set(model.status);
            }

            @Override
            public void onError(int code, String message) {
                // An error becomes one string of code and message, so a single assertEquals checks
                // both.
                got.set(code + ":" + message);
            }
        });
        // Each pass idles the main looper so posted callbacks run, and the sleep gives network
        // threads time to answer; after 20 s the loop ends with null.
        for (long end = System.currentTimeMillis() + 20000; got.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.get();
    }

    /** The teenager page that the route opened, with the mode it shows. */
    private static int routeToTeenagerPage(FragmentActivity activity) throws InterruptedException {
        Navigator.to(activity, "/teen-mode");
        Intent page = null;
        for (long end = System.currentTimeMillis() + 20000; page == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each call of this helper
            // consumes one started page and a second route sees only its own intent.
            page = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("no teenager page", page);
        assertEquals(TeenagerStatusActivity.class.getName(), page.getComponent().getClassName());
        // The mode is read from the TeenagerConfig parcelable the route put into the intent, so
        // this checks what the page would be given rather than asking the server again.
        return ((TeenagerConfig) page.getParcelableExtra("extra_key_teenager_config")).teenagerStatus;
    }

    @Test
    public void teenModeRouteOpensTheTeenagerPageAndItsPasswordSwitchesTheMode() throws Exception {
        Accounts.Account a = login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A freshly logged-in account starts with mode 0.
        assertEquals(0, routeToTeenagerPage(activity));

        String guid = String.valueOf(a.id);
        // Setting a password switches the mode to 1; the same guid and key are used for every call
        // below.
        assertEquals(1, teen(cb -> YWLogin.setTeenagerPwd(guid, a.ywKey, "1234", cb)));
        assertEquals(1, routeToTeenagerPage(activity));
        // A wrong password is refused with -1101 and leaves the mode at 1, so the following close
        // with the right password still has something to switch off.
        assertEquals("-1101:密码错误", teen(cb -> YWLogin.closeTeenagerPwd(guid, a.ywKey, "4321", cb)));
        assertEquals(0, teen(cb -> YWLogin.closeTeenagerPwd(guid, a.ywKey, "1234", cb)));
        logout();
        // After logout the key is empty, and the call fails with code 1000.
        assertEquals("1000:请先登录", teen(cb -> YWLogin.setTeenagerPwd(guid, "", "1234", cb)));
    }

    /** The membership page's gears, as its HiBridge call gets them. */
    private static List<?> gears() throws InterruptedException {
        Object[] got = new Object[1];
        // The lambda stores whatever data the bridge returns, and the cast below turns it into the
        // list of gear maps.
        HiBridge.getInstance().invokeUrl("hibridge://member/product/conflist").result((OnInvokeResult) data -> got[0] = data.getData());
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If no answer came in time this is null, and the callers' stream or size calls fail on
        // it.
        return (List<?>) got[0];
    }

    /** What the native side answers, in time, a call that the Dart side makes on app.channel: the value or "error CODE". */
    private static Object dartCalls(String method, Object arguments) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        // getDartSide gives the messenger that Dart code would use, so invoking on it reaches the
        // native handler registered for app.channel.
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "app.channel")
                .invokeMethod(method, arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        got.set(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Only the code is kept, for example "error -1103", which the contract
                        // test compares against.
                        got.set("error " + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        got.set("notImplemented");
                    }
                });
        for (long end = System.currentTimeMillis() + 20000; got.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.get();
    }

    @Test
    public void membershipContractOfTheRenewingGearIsPlacedAndDeleted() throws Exception {
        Accounts.Account a = login();
        // The renewing gear is the one whose productId contains "continue"; orElseThrow fails the
        // test if the server lists none.
        Map<?, ?> renewing = gears().stream().map(g -> (Map<?, ?>) g).filter(g -> String.valueOf(g.get("productId")).contains("continue"))
                .findFirst().orElseThrow(AssertionError::new);
        // the membership page opens the pay page for the gear, whose Alipay button signs the contract
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "app.channel")
                .invokeMethod("member.benefit.monthpay.contract", renewing);
        // No result callback is given here: one idle pass lets the handler run and start the pay
        // page, whose intent is taken from the application's queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(ChoosePayChannelActivity.class.getName(), pay.getComponent().getClassName());
        // Replaying the intent builds a real pay page, so the button's click handler runs with the
        // gear's extras.
        ChoosePayChannelActivity page = Robolectric.buildActivity(ChoosePayChannelActivity.class, pay).setup().get();
        page.findViewById(R.id.btn_ali_pay).performClick();
        // The loop never fetches this list again, so it relies on the account's list object
        // reflecting what the server adds to it.
        List<Object> contracts = a.list("contracts");
        for (long end = System.currentTimeMillis() + 20000; contracts.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, contracts.size());

        // the page's "cancel renewal" with the contract's code
        Map<String, Object> code = Collections.singletonMap("contractCode", ((Map<?, ?>) contracts.get(0)).get("contractCode"));
        // A successful delete answers "yes" and empties that same list.
        assertEquals("yes", dartCalls("member.benefit.contract.delete", code));
        assertTrue(contracts.isEmpty());
        // A second delete with the same code finds nothing and the channel reports error -1103.
        assertEquals("error -1103", dartCalls("member.benefit.contract.delete", code));
    }

    @Test
    public void payPageOfAGearWithoutAProductClosesOnBackAfterAPayTap() throws Exception {
        login();
        // The gear is copied into a HashMap so that productId can be removed without changing the
        // map the bridge returned.
        Map<Object, Object> gear = new HashMap<>((Map<?, ?>) gears().get(0));
        gear.remove("productId");
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "app.channel")
                .invokeMethod("member.benefit.monthpay", gear);
        shadowOf(Looper.getMainLooper()).idle();
        ChoosePayChannelActivity page = Robolectric.buildActivity(ChoosePayChannelActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.btn_ali_pay).performClick();
        // The back tap is repeated on each pass because the pay tap's work may still be running;
        // the loop stops once the page is finishing, or after 20 s.
        for (long end = System.currentTimeMillis() + 20000; !page.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            page.findViewById(R.id.btnBack).performClick();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void membershipPageListsTheGearsOfItsProduct() throws Exception {
        login();
        List<?> gears = gears();
        // The product has exactly two gears, and every productId starts with "entrant.".
        assertEquals(2, gears.size());
        for (Object g : gears) {
            assertTrue(String.valueOf(((Map<?, ?>) g).get("productId")).startsWith("entrant."));
        }
    }

    @Test
    public void membershipPagesReceiveIsAnsweredWhenTodaysFundIsTaken() throws Exception {
        login();
        // today's login fund was already received, on another phone
        first(RetrofitManager.getInstance().getService(HomeService.class).getLoginFundInfo());
        // The direct fund request above has already taken today's fund, so the page's receive call
        // answers false rather than an error.
        assertEquals(false, dartCalls("member.benefit.receive", null));
    }
}
