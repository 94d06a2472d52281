package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bizdialog.MustPopupDialog;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.main.DeviceReportStrategy;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.main.MainActivity;
import com.daltetix.signin.SignManager;
import com.ixlefen.hibridge.HiBridge;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Jobs 26, 34 and the tabs' popups from the program's start (consent on the splash, then the main shell) against the
 * server stand-in: a new device gets the welfare step, whose answer lets the reading-preference setup open (the
 * reader chose no tags yet); selecting a tab shows the popup that the server holds for it; the check-in dialog that
 * the Flutter side asks for (SignPlugin) stays open and shows the month's check-ins.
 */
@Config(application = MainApplication.class)
public class StartWelfareJobTest extends ServerJobTest {

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    @Test
    public void newDeviceGetsWelfareAndPreferenceSetupThenTabPopupAndCheckInDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // the welfare step: a guest on a new device is offered the welfare's quick login; the preference setup opens
        assertTrue(waitFor(() -> "true".equals(QDConfig.getInstance().GetSetting("preferenceOpen", ""))));
        assertTrue(WelfareState.getInstance().isWelfareStatusRequestSuccess());
        assertTrue(DeviceReportStrategy.isNewDevice());
        assertEquals(0, WelfareState.getInstance().getLoginType());
        assertEquals(0, WelfareState.getInstance().getHasReceiveWelfare());

        // the Flutter tab bar selects the bookshelf: its popup shows the book that the server holds for it
        HiBridge.getInstance().invokeUrl("hibridge://_event/onSelectTabbar?index=0&url=%2Fbookshelf");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MustPopupDialog));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("北风少年", ((TextView) popup.findViewById(R.id.tv_book_name)).getText().toString());
        popup.findViewById(R.id.iv_cancel).performClick();

        // a reader who checked in today opens the check-in dialog: it stays and counts the day
        login();
        assertEquals(0, first(RetrofitManager.getInstance().getService(HomeService.class).checkIn()).code);
        HiBridge.getInstance().invokeUrl("hibridge://sign/showSignInDialog?clickType=1&signInType=true");
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(SignManager.SIGN_TAG) != null));
        waitFor(() -> false);
        DialogFragment sign = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SignManager.SIGN_TAG);
        assertTrue(sign.getDialog().isShowing());
        assertEquals("1", ((TextView) sign.getView().findViewById(R.id.tv_total_sign_days)).getText().toString());
    }
}
