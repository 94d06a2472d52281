package com.daltetix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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
import com.daltetix.widget.dialog.CenterDialog2;
import com.ixlefen.hibridge.HiBridge;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Jobs 26, 34 and the tabs' popups from the program's start (consent on the splash, then the main shell) against the
 * server stand-in: a new device gets the welfare step, whose answer lets the reading-preference setup open (the
 * reader chose no tags yet); selecting a tab shows the popup that the server holds for it; the check-in dialog that
 * the Flutter side asks for (SignPlugin) stays open and shows the month's check-ins; its reminder stays off when the
 * calendar refuses one of the reminder's days.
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

    /** The phone's calendar: it holds the program's account and takes every event but the first notice day's. */
    public static class CalendarProvider extends ContentProvider {
        static final AtomicInteger reminders = new AtomicInteger();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "description"});
            if (uri.getPath().equals("/calendars")) {
                cursor.addRow(new Object[]{1, null});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if ("签到提醒".equals(values.getAsString("title"))) {
                return null;
            }
            if (uri.getPath().equals("/reminders")) {
                reminders.incrementAndGet();
            }
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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

        // the reader turns the check-in reminder on: the calendar takes the second day but refuses the first, so the
        // reader is sent to the settings and the reminder stays off
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        HiBridge.getInstance().invokeUrl("hibridge://sign/changeRemindStatus");
        assertTrue(waitFor(() -> CalendarProvider.reminders.get() == 1 && ShadowDialog.getLatestDialog() instanceof CenterDialog2));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Hawk.get("enable_sign_calendar_remind", false));
    }
}
