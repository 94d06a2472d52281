package cn.xs8.app.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceTask;
import start.Phone;
import xs8server.Xs8Server;

/**
 * Base of the job tests: the server stand-in on a free loopback port, the program pointed at it, and
 * one call at a time through the program's own HttpInterfaceTask, as the screens send them.
 */
@RunWith(Phone.class)
public abstract class ServerJobTest {

    protected Application app;
    protected Xs8Server server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new Xs8Server(Xs8Server.findData());
        AppConfig.setServer(server.start(0));
    }

    /** Idles the main thread until the condition holds (10 s at most); the server answers on its own threads. */
    protected static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the requests the screens started to finish and delivers their results. */
    protected static void settle() throws InterruptedException {
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() throws Exception {
        settle(); // requests the screens started are finished and delivered here, not in the next test
        AppConfig.setServer(null);
        server.stop();
    }

    /** The first shown view under root that passes the test, or null. */
    protected static View find(View root, java.util.function.Predicate<View> test) {
        if (root.isShown() && test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a shown text under root holds the given one. */
    protected static boolean shows(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }

    /** Runs one task and hands back what its listener got. */
    protected BeanParent run(String... params) throws Exception {
        BeanParent[] got = new BeanParent[1];
        HttpInterfaceTask task = new HttpInterfaceTask(app, bean -> got[0] = bean);
        task.execute(params);
        task.get(20, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(got[0]);
        return got[0];
    }

    /** Signs up and logs in a new account; returns its uid. */
    protected String account(String name) throws Exception {
        assertFalse(run(HttpInterface.TASK_USER_SIGNUP_STRING, name, "pw-" + name, "device").isErr());
        User user = (User) run(HttpInterface.TASK_USER_LOGING_STRING, name, "pw-" + name);
        assertFalse(user.isErr());
        return String.valueOf(user.getUid());
    }
}
