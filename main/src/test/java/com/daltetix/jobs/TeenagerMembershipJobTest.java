package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.daltetix.MainApplication;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mainserver.Accounts;

/**
 * Teenager mode and the membership page against the server stand-in: the route /teen-mode asks the login server for
 * the account's mode and opens the teenager page with it, and the password pages' calls switch the mode on and off;
 * the membership page (PayPlugin) lists the gears of its product, which the pay server holds.
 */
@Config(application = MainApplication.class)
public class TeenagerMembershipJobTest extends ServerJobTest {

    /** What a teenager call of the login library answers: the mode, or "code:message" of an error. */
    private static Object teen(java.util.function.Consumer<DefaultYWCallback> call) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel model) {
                got.set(model.status);
            }

            @Override
            public void onError(int code, String message) {
                got.set(code + ":" + message);
            }
        });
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
            page = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("no teenager page", page);
        assertEquals(TeenagerStatusActivity.class.getName(), page.getComponent().getClassName());
        return ((TeenagerConfig) page.getParcelableExtra("extra_key_teenager_config")).teenagerStatus;
    }

    @Test
    public void teenModeRouteOpensTheTeenagerPageAndItsPasswordSwitchesTheMode() throws Exception {
        Accounts.Account a = login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(0, routeToTeenagerPage(activity));

        String guid = String.valueOf(a.id);
        assertEquals(1, teen(cb -> YWLogin.setTeenagerPwd(guid, a.ywKey, "1234", cb)));
        assertEquals(1, routeToTeenagerPage(activity));
        assertEquals("-1101:密码错误", teen(cb -> YWLogin.closeTeenagerPwd(guid, a.ywKey, "4321", cb)));
        assertEquals(0, teen(cb -> YWLogin.closeTeenagerPwd(guid, a.ywKey, "1234", cb)));
        logout();
        assertEquals("1000:请先登录", teen(cb -> YWLogin.setTeenagerPwd(guid, "", "1234", cb)));
    }

    @Test
    public void membershipPageListsTheGearsOfItsProduct() throws Exception {
        login();
        Object[] got = new Object[1];
        HiBridge.getInstance().invokeUrl("hibridge://member/product/conflist").result((OnInvokeResult) data -> got[0] = data.getData());
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<?> gears = (List<?>) got[0];
        assertEquals(2, gears.size());
        for (Object g : gears) {
            assertTrue(String.valueOf(((Map<?, ?>) g).get("productId")).startsWith("entrant."));
        }
    }
}
