package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Looper;

import com.daltetix.service.QDSocketWorkService;
import com.daltetix.util.YWPushUtils;
import com.ixlefen.push.receiver.JPushReceiver;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Job 8, push messages: the start registers the push library (YWPushUtils.init); a tapped notification reaches
 * its receiver, which reports the click to the push server at once. The server counts the reported events (its log).
 */
public class PushJobTest extends ServerJobTest {

    @Test
    public void tappedNotificationIsReportedToThePushServer() throws Exception {
        Hawk.init(app).build();
        YWPushUtils.init(app);
        YWPushUtils.setPushCallback();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                log.write(b);
                stdout.write(b);
            }
        }, true));
        try {
            new JPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                    .putExtra("cn.jpush.android.MSG_ID", "m-8").putExtra("cn.jpush.android.TITLE", "新章节")
                    .putExtra("cn.jpush.android.MESSAGE", "您追的书更新了"));
            // until the server has written its whole line of reports
            for (long end = System.currentTimeMillis() + 20000; !log.toString("UTF-8").matches("(?s).*push reports: [^\n]*\n.*")
                    && System.currentTimeMillis() < end; ) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            System.setOut(stdout);
        }
        assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains("push reports: 1 events"));
    }

    /** Before Android 13 the socket service's receiver asks for a signature permission that the app holds, so the
     *  app's own broadcasts (reopen the connection) still reach it. */
    @Test
    public void socketServiceBeforeAndroid13TakesTheAppsOwnBroadcasts() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        BroadcastReceiver receiver;
        try {
            receiver = Robolectric.buildService(QDSocketWorkService.class).create().get().getReceiver();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String permission = null;
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == receiver) {
                permission = w.broadcastPermission;
            }
        }
        PermissionInfo info = app.getPackageManager().getPermissionInfo(String.valueOf(permission), 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE);
        assertEquals(PackageManager.PERMISSION_GRANTED, app.getPackageManager().checkPermission(permission, app.getPackageName()));
    }
}
