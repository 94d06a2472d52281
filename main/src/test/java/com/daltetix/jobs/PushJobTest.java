package com.daltetix.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.daltetix.util.YWPushUtils;
import com.ixlefen.push.receiver.JPushReceiver;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Shadows;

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
}
