/*
 * Runs the login library and pay code against the test server, calling them as the screens do and
 * waiting on their asynchronous callbacks. setUp tees System.out into an in-memory log so that
 * sendCode can read the six-digit SMS code the server prints. It then starts Hawk, the data
 * reporter and the login library before any YWLogin call is made. Result collects one callback
 * answer and await polls for it, and validate takes a login answer's key and guid through
 * selfLoginValidate. Most tests follow the same order: send a code, register, log in, validate,
 * and only then call the API host or the pay SDK.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltetix.login.LoginUtil;
import com.daltetix.login.callback.CallBack;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.UserLoginChangeStrategy;
import com.daltetix.pages.pay.polling.CommonOrderRequestProcessor;
import com.daltetix.pages.pay.polling.RequestResult;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.orhanobut.hawk.Hawk;
import com.qq.reader.apm.datareporter.DataReportHandler;
import com.jaltelio.QDReader.component.login.QDLoginRegistHandler;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account jobs against the server stand-in, through the program's login and pay code as the screens call it:
 * register with an SMS code, login by password, by SMS code and by QQ (each then validated on the API host with the
 * ticket cookies), auto-login renewal, and a recharge order that the pay stand-in leaves unpaid. SMS codes are read from the server's
 * log, as a user would read the message.
 */
public class AccountJobsTest extends ServerJobTest {
    /**
     * Saved so that every byte can still reach the console, and so that tearDown can put the
     * stream back.
     */
    private PrintStream stdout;
    /**
     * Everything printed while a test runs, SMS codes included. It is guarded by its own monitor
     * because writes and reads come from different threads.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        // The tee writes each byte first to the log and then to the saved stream. The true
        // argument makes println flush.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (log) {
                    log.write(b);
                }
                stdout.write(b);
            }
        }, true));
        // the program's start: storage, the monitor that QDHttpClient reports each request to, the login library
        Hawk.init(app).build();
        DataReportHandler.getInstance().init(app);
        LoginUtil.loginInit(app);
        // A plain activity is enough for the library calls that take one, such as sendPhoneCode
        // and pwdLogin.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /** A mainland number that no earlier test used. */
    private static String newPhone() {
        // Takes the microsecond clock modulo 10^8 as an eight-digit, zero-padded tail. A nanoTime
        // of 123456789012345 gives 123456789012 microseconds, then 56789012, so the number is
        // 13956789012.
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 15 seconds, idling the main looper so that callbacks posted there can
        // run. On timeout it returns without failing, and the caller asserts on what it got.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** What one login library call hands its callback: the answer's JSON, or "code:message" of an error. */
    private static class Result extends DefaultYWCallback {
        /**
         * Every callback writes into the same slot, and await returns as soon as any of them has
         * set a value.
         */
        final AtomicReference<Object> got = new AtomicReference<>();

        @Override
        public void onSuccess(JSONObject json) {
            got.set(json);
        }

        @Override
        public void onError(int code, String message) {
            got.set(code + ":" + message);
        }

        @Override
        public void onSendPhoneCode(String sessionKey) {
            // For sendPhoneCode the answer is the session key, which sendCode casts to String.
            got.set(sessionKey);
        }

        @Override
        public void onCheckAccount(boolean existing) {
            got.set(existing);
        }

        /**
         * Fails with a message if nothing arrived within waitUntil's 15 seconds.
         */
        Object await() throws InterruptedException {
            waitUntil(() -> got.get() != null);
            assertNotNull("no answer from the login server", got.get());
            return got.get();
        }
    }

    /** Sends an SMS code as MobileLoginActivity and RegisterActivity do; returns {phone key, code from the log}. */
    private String[] sendCode(String phone) throws Exception {
        Result sent = new Result();
        YWLogin.sendPhoneCode(activity, phone, 0, 1, sent);
        String key = (String) sent.await();
        // The log is read under its lock, and the loop below keeps the last match. When the same
        // number was sent codes before, as in the second register of registerNeedsTheSmsCode, the
        // newest code is the one used.
        Matcher m;
        synchronized (log) {
            m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(log.toString("UTF-8"));
        }
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no SMS code in the server's log", code);
        return new String[]{key, code};
    }

    /** RegisterActivity.register: the phone, its password, the SMS code under its key. */
    private Object register(String phone, String password, String[] sms) throws Exception {
        Result registered = new Result();
        // sms[0] is the session key and sms[1] the code; the key fills three argument positions.
        YWLogin.register(phone, 101, password, sms[1], sms[0], sms[0], "", registered);
        return registered.await();
    }

    /** QDLoginUtil.loginSuccess: the ticket of a login answer is validated on the API host; returns its code. */
    private int validate(JSONObject login) throws Exception {
        JSONObject data = login.getJSONObject("data");
        AtomicReference<Integer> code = new AtomicReference<>();
        BooleanSupplier reloaded = configReloaded();
        QDLoginRegistHandler.selfLoginValidate(data.getString("ywKey"), data.getLong("ywGuid"), "",
                new CallBack() {
                    @Override
                    public void callback(int c, String msg) {
                        code.set(c);
                    }

                    @Override
                    public void clearPageCache() {
                    }

                    @Override
                    public void newRegisteredUser(boolean isNew) {
                    }
                });
        // A code of 0 means success, and then the wait also lasts until configReloaded reports
        // true; any other code ends the wait at once. If no callback arrives, code.get() is null
        // and unboxing it to int throws.
        waitUntil(() -> code.get() != null && (code.get() != 0 || reloaded.getAsBoolean()));
        return code.get();
    }

    private JSONObject passwordLogin(String name, String password) throws Exception {
        Result login = new Result();
        YWLogin.pwdLogin(activity, name, password, login);
        Object answer = login.await();
        // Failures come back as a "code:message" string, so a non-JSON answer means the login was
        // refused, and the message shows why.
        assertTrue("login refused: " + answer, answer instanceof JSONObject);
        return (JSONObject) answer;
    }

    @Test
    public void registerNeedsTheSmsCodeAndTheNumberOnlyOnce() throws Exception {
        String phone = newPhone();
        Result check = new Result();
        YWLogin.checkAccount(phone, 101, check);
        // checkAccount answers a Boolean through onCheckAccount: false before the registration,
        // true after it.
        assertEquals(false, check.await());
        String[] sms = sendCode(phone);
        // The wrong code is sent under the right key, so the refusal is for the code alone. The
        // right code then registers, and a fresh code for the same number is refused because the
        // account exists.
        assertEquals("-1102:验证码错误", register(phone, "pw-1111", new String[]{sms[0], "000000"}));
        assertTrue(register(phone, "pw-1111", sms) instanceof JSONObject);
        assertEquals("-11001:该账号已注册", register(phone, "pw-1111", sendCode(phone)));
        Result again = new Result();
        YWLogin.checkAccount(phone, 101, again);
        assertEquals(true, again.await());
    }

    @Test
    public void passwordLoginIsValidatedWithItsTicket() throws Exception {
        String phone = newPhone();
        register(phone, "pw-2222", sendCode(phone));
        Result wrong = new Result();
        YWLogin.pwdLogin(activity, phone, "nope", wrong);
        assertEquals("-1101:账号或密码错误", wrong.await());
        JSONObject login = passwordLogin(phone, "pw-2222");
        assertEquals(0, validate(login));
        assertTrue(QDUserManager.getInstance().isLogin());
        assertEquals(login.getJSONObject("data").getLong("ywGuid"), QDUserManager.getInstance().getYWGuid());
        assertEquals(phone, QDUserManager.getInstance().getNickName());
    }

    @Test
    public void smsLoginMakesTheAccountOfANewNumberAndRequestsGoOn() throws Exception {
        new UserLoginChangeStrategy(app); // the main shell's listener, which keeps the user text of the validation
        String phone = newPhone();
        String[] sms = sendCode(phone);
        Result wrong = new Result();
        // Picks a six-digit code that surely differs from the real one: "999999", or "000000" if
        // the real code is 999999.
        YWLogin.phoneLogin(sms[0], "999999".equals(sms[1]) ? "000000" : "999999", phone, wrong);
        assertEquals("-1102:验证码错误", wrong.await());
        Result login = new Result();
        // as QDLoginUtil.phoneLogin sends it: the key, the code, and MobileLoginActivity's number, which then holds the key
        YWLogin.phoneLogin(sms[0], sms[1], sms[0], login);
        Object answer = login.await();
        assertTrue("SMS login refused: " + answer, answer instanceof JSONObject);
        assertEquals(0, validate((JSONObject) answer));
        assertTrue(QDUserManager.getInstance().isLogin());
        // the validation's user text goes as the "userInfo" header with every request after it
        waitUntil(() -> !QDUserManager.getInstance().getUserInfoString().isEmpty());
        // The blocking get runs through offMain. Code 0 shows that the request carrying the user
        // header was accepted.
        assertEquals(0, offMain(() -> new QDHttpClient.Builder().build().get(Host.getApiHost() + "/api/v1/user/get").getJson()).getInt("code"));
        Result reused = new Result();
        // The same key and code sent a second time are refused, so each code logs in once.
        YWLogin.phoneLogin(sms[0], sms[1], phone, reused);
        assertEquals("-1102:验证码错误", reused.await());
    }

    @Test
    public void qqLoginSignsInToTheAccountOfItsOpenid() throws Exception {
        // QDLoginUtil.qqLogin with what the QQ SDK hands LoginActivity: the openid and its access token
        String openId = "qq-" + System.nanoTime();
        Result first = new Result();
        YWLogin.qqConnectSdkLogin("token-1", openId, first);
        Object answer = first.await();
        assertTrue("QQ login refused: " + answer, answer instanceof JSONObject);
        assertEquals(0, validate((JSONObject) answer));
        // A new openid makes an account whose nickname starts with the prefix checked here. A
        // second login with another token gives the same guid, and an empty token is refused.
        assertTrue(QDUserManager.getInstance().getNickName().startsWith("QQ书友"));
        Result again = new Result();
        YWLogin.qqConnectSdkLogin("token-2", openId, again);
        assertEquals(((JSONObject) answer).getJSONObject("data").getLong("ywGuid"), ((JSONObject) again.await()).getJSONObject("data").getLong("ywGuid"));
        Result none = new Result();
        YWLogin.qqConnectSdkLogin("", openId, none);
        assertEquals("-1103:授权信息错误", none.await());
    }

    @Test
    public void autoLoginRenewsTheStoredSession() throws Exception {
        assertEquals(0, validate(registerAndLogin(newPhone(), "pw-5555")));
        String key = QDUserManager.getInstance().getYWKey();
        // MainActivity's auto login check: the session key stored at login goes to the login server
        LoginUtil.autoCheckLoginStatus();
        // The renewal stores its time under LAST_AUTO_LOGIN_TIME, which is read here with a
        // default of 0, so a positive value shows the renewal ran. The session key must be
        // unchanged afterwards.
        waitUntil(() -> (Long) YWLoginManager.getInstance().getLoginData(YWLoginManager.LAST_AUTO_LOGIN_TIME, 0L) > 0);
        assertTrue((Long) YWLoginManager.getInstance().getLoginData(YWLoginManager.LAST_AUTO_LOGIN_TIME, 0L) > 0);
        assertEquals(key, QDUserManager.getInstance().getYWKey());
    }

    @Test
    public void rechargeOrderIsPlacedAndStaysUnpaid() throws Exception {
        assertEquals(0, validate(registerAndLogin(newPhone(), "pw-4444")));
        YWPayUtil.initYWPaySDK(app);
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        ChargeApi.getChargeInfo(activity, new ChargeApi.ChargeCallback() {
            @Override
            public void onProcessEnd() {
                loaded.set(true);
            }

            @Override
            public void onProcessError() {
                loaded.set(false);
            }
        });
        waitUntil(() -> loaded.get() != null);
        assertEquals(Boolean.TRUE, loaded.get());
        // mAmounts is a static list that getChargeInfo fills; the order below uses its first
        // entry.
        assertFalse(ChargeApi.mAmounts.isEmpty());

        List<PayResultItem> results = new ArrayList<>();
        PayResultReceiver receiver = new PayResultReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // getResult is read only after super.onReceive has handled the intent.
                super.onReceive(c, intent);
                results.add(getResult());
            }
        };
        YWPayCore.registerPayReceiver(app, receiver);
        // HXPayActivity.placeOrder with the first amount of the last channel
        PayParamItem param = new PayParamItem(QDUserManager.getInstance().getYWKey(),
                String.valueOf(QDUserManager.getInstance().getYWGuid()), 2, 2,
                ChargeApi.mAmounts.get(0).ywAmount, ChargeApi.mAmounts.get(0).amount);
        YWPayCore.startPay(activity, param);
        waitUntil(() -> !results.isEmpty());
        // Unregistered as soon as a result has arrived, so the receiver does not outlive the test.
        YWPayCore.unregisterReceiver(app, receiver);
        assertEquals(2, results.get(0).mStatu);
        String orderId = results.get(0).mOrderId;
        assertTrue(orderId.length() > 0);

        AtomicReference<RequestResult> query = new AtomicReference<>();
        new CommonOrderRequestProcessor(activity, QDUserManager.getInstance().getYWKey(),
                String.valueOf(QDUserManager.getInstance().getYWGuid()), param, results.get(0))
                .request(query::set);
        waitUntil(() -> query.get() != null);
        assertEquals(RequestResult.ResultType.TYPE_QUERY_NONE, query.get().resultType);
        JSONObject user = offMain(() -> new QDHttpClient.Builder().build().get(Host.getApiHost() + "/api/v1/user/get").getJson());
        assertEquals(0, user.getJSONObject("data").getLong("balance"));
    }

    /**
     * Registers through a fresh SMS code and returns the password login's answer, ready for
     * validate.
     */
    private JSONObject registerAndLogin(String phone, String password) throws Exception {
        register(phone, password, sendCode(phone));
        return passwordLogin(phone, password);
    }
}
