package com.daltetix.login.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Teenager mode's limits: a charge above the single-payment cap is refused (the pay pages then show
 * TeenagerLimitDialog), and once the day's time is used up the time-limit controller puts a limit dialog
 * over the page and stops reading aloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeenagerLimitTest {

    @Before
    public void setUp() {
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
        Hawk.deleteAll();
    }

    @Test
    public void chargeAboveTheCapIsRefusedOnlyInTeenagerMode() {
        TeenagerPayEnableParam param = new TeenagerPayEnableParam(TeenagerManager.TEEN_MODE_ONCE_MAX_LIMIT + 1,
                TeenagerPayEnableParam.TYPE_CHARGE);
        AtomicReference<Boolean> enabled = new AtomicReference<>();

        TeenagerManager.getInstance().checkEnablePay(param, enabled::set);
        assertEquals(Boolean.TRUE, enabled.get());

        TeenagerManager.getInstance().saveTeenagerStatus(TeenagerManager.SATATUS_TEENAGER_OPENED);
        enabled.set(null);
        TeenagerManager.getInstance().checkEnablePay(param, enabled::set);
        assertEquals(Boolean.FALSE, enabled.get());
    }

    @Test
    public void usedUpTimeShowsTheLimitDialog() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity activity = controller.setup().get();
        RecordingBridge bridge = new RecordingBridge();
        TeenagerTimeLimitController limits = TeenagerTimeLimitController.getInstance();
        limits.setBridge(bridge);

        // Mode off: nothing is limited.
        Hawk.put(QDUserManager.getInstance().getQDUserId() + TeenagerTimeLimitController.KEY_TEENAGER_AVAILABLE_LEFT_TIME_LIMIT_TIME, 0L);
        assertFalse(limits.isYoungerModeLimitTimeIntercepted());
        limits.onActivityResume(activity);
        ShadowLooper.idleMainLooper();
        assertNull(bridge.dialog);

        // Mode on with no time left today: the page is blocked by a limit dialog (the plain one by day,
        // the full one inside the night window) and TTS is stopped.
        TeenagerManager.getInstance().saveTeenagerStatus(TeenagerManager.SATATUS_TEENAGER_OPENED);
        assertTrue(limits.isYoungerModeLimitTimeIntercepted());
        limits.onActivityResume(activity);
        ShadowLooper.idleMainLooper();
        assertNotNull(bridge.dialog);
        assertTrue(bridge.dialog.isShowing());
        assertTrue(bridge.blocked);
        limits.stopTimerTask();
    }

    /** The host's side of the controller, as TeenagerTimeLimitBridge gives it for an ordinary page. */
    private static class RecordingBridge implements ITeenagerTimeLimitBridge {
        Dialog dialog;
        boolean blocked;

        @Override
        public boolean needIntercept(Activity act) {
            return false;
        }

        @Override
        public Dialog createDialog(Activity activity, int type) {
            dialog = new TeenagerTimeLimitDialog(activity, type, null);
            return dialog;
        }

        @Override
        public boolean blockOperation() {
            blocked = true;
            return true;
        }

        @Override
        public boolean agreePrivacyPolicy() {
            return false;
        }

        @Override
        public boolean isTtsPlaying() {
            return false;
        }
    }
}
