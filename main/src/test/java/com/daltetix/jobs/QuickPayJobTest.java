package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daltetix.pages.pay.QuickPayActivity;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.orhanobut.hawk.Hawk;
import com.welvitec.framework.RunTimeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import mainserver.Accounts;

/**
 * Job 32, quick pay in the reader: QuickPayActivity, opened with the account's ticket and an amount, places an
 * order with the pay library on the Alipay button; the pay stand-in leaves it unpaid, so no result is sent and the
 * page stays open (nor does its polling start), and the balance stays at zero.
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
}
