/*
 * Checks phone binding end to end against the test login server. The account starts unbound. A
 * code is requested for a fresh number, and the six-digit code is pulled from everything printed
 * to standard output while the request runs. Binding with that code and the returned session key
 * must report "bound", and isBind must then be true. Each callback writes its answer into one
 * shared AtomicReference that await polls, so the reference has to be cleared between calls.
 */
package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daltetix.login.LoginUtil;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.ui.phone.PhoneAutoBindActivity;
import com.ixlefen.ywlogin.ui.phone.PhoneCodeActivity;
import com.jaltelio.QDReader.component.api.UserApi;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 29, bind phone: PhoneCodeActivity in bind mode sends an SMS code with the account's ticket and binds the
 * number with it (the login library's phone/bind); the paragraph and comment actions then ask the API host
 * whether the account has a phone (UserApi.getIsUserBindPhone). The SMS code is read from the server's log.
 */
public class BindPhoneJobTest extends ServerJobTest {

    /**
     * Polls for up to 15 seconds, idling Robolectric's main looper every 20 ms so callbacks posted
     * to the main thread can run; any non-null value ends the wait, including an error string from
     * onError.
     */
    private static Object await(AtomicReference<Object> got) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; got.get() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no answer from the login server", got.get());
        return got.get();
    }

    private boolean isBind() throws Exception {
        // Reads data.isBind from the answer; optBoolean gives false when the key is absent.
        return callback(cb -> UserApi.getIsUserBindPhone(app, cb)).getJson().optJSONObject("data").optBoolean("isBind");
    }

    @Test
    public void bindingAPhoneWithItsSmsCodeMakesTheAccountBound() throws Exception {
        Hawk.init(app).build();
        LoginUtil.loginInit(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mainserver.Accounts.Account account = login();
        String guid = String.valueOf(account.id);
        String key = account.ywKey;
        assertFalse(isBind());

        // Gives each run a new number: "137" plus the microsecond clock modulo 10^8, zero-padded
        // to eight digits, e.g. nanoTime 123456789012345 → 123456789012 → 56789012 →
        // "13756789012".
        String phone = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        AtomicReference<Object> got = new AtomicReference<>();
        DefaultYWCallback cb = new DefaultYWCallback() {
            @Override
            public void onSendPhoneCode(String sessionKey) {
                got.set(sessionKey);
            }

            @Override
            public void onPhoneBind() {
                got.set("bound");
            }

            @Override
            public void onError(int code, String message) {
                got.set(code + ":" + message);
            }
        };
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Tees standard output into the buffer and the real stream so the SMS code line can be
        // searched afterwards; write is synchronized because output may arrive from other threads.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                log.write(b);
                stdout.write(b);
            }
        }, true));
        String sessionKey;
        try {
            YWLoginManager.getInstance().sendPhoneCode(activity, guid, key, phone, 4, 1, cb);
            sessionKey = (String) await(got);
        } finally {
            // Restores the real stream even when await fails, so later tests do not keep writing
            // into the buffer.
            System.setOut(stdout);
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(log.toString("UTF-8"));
        String code = null;
        // Keeps the last match, so only the latest code sent to this number is used.
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull("no SMS code in the server's log", code);
        // Cleared so the next await waits for the bind callback instead of returning the session
        // key at once.
        got.set(null);
        YWLogin.phoneBind(guid, key, phone, code, sessionKey, cb);
        // An error arrives as "code:message", so a failure shows the server's message in the
        // assertion.
        assertEquals("bound", await(got));
        assertTrue(isBind());
    }

    @Test
    public void bindingAnotherPhoneFromTheOneTapPageOpensThePhoneCodePage() {
        PhoneAutoBindActivity page = Robolectric.buildActivity(PhoneAutoBindActivity.class).setup().get();
        page.findViewById(com.ixlefen.ywlogin.ui.R.id.ywlogin_useOtherPhone).performClick();
        assertEquals(PhoneCodeActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
