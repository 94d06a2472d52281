/*
 * Drives the account features against the server that ServerJobTest starts, using its account,
 * run, waitFor and settle helpers. Most tests call HttpInterface tasks directly through run and
 * check the returned bean's err_code or fields. The others drive real screens: MainTabActivity,
 * the bind-phone page, the More page and their dialogs. Those tests read the next started activity
 * or service from the application's shadow and build that component in turn. The update test
 * replaces the shared server with one that serves an extra release file.
 */
package cn.xs8.app.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import app.comment.R;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_News_More;
import cn.xs8.app.activity.news.Xs8_News_OutLoginM;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_BindMobile;
import cn.xs8.app.activity.news.ui.BinderUserDialog;
import cn.xs8.app.activity.news.ui.HorizonRelativeView;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserMobile;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.reader.util.Hx_SessionHelper;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.UpdateService;
import xs8server.Xs8Server;

/** Jobs 15-18, 20, 21, 33: register, log in, one-tap account, third-party login, change password, bind phone, update check and download. */
public class AccountJobsTest extends ServerJobTest {

    @Test
    public void registerThenLogInStoresTheSession() throws Exception {
        // account registers and logs in the given name and returns its uid, which must then be the
        // uid the app has stored.
        String uid = account("reader1");
        assertEquals(uid, GeneralUtil.getUid(app));
        assertNotNull(Hx_SessionHelper.getSession());
        // A second sign-up under an existing name must fail with code 11, even with a different
        // password.
        assertEquals(11, run(HttpInterface.TASK_USER_SIGNUP_STRING, "reader1", "other", "device").getErr_code());
        assertEquals(AppConfig.CODE_PASSWORD_ERR,
                run(HttpInterface.TASK_USER_LOGING_STRING, "reader1", "wrong").getErr_code());
        assertEquals(AppConfig.CODE_USER_NULL_ONSER,
                run(HttpInterface.TASK_USER_LOGING_STRING, "nobody", "pw").getErr_code());
    }

    @Test
    public void oneTapAccountIsKeptPerDevice() throws Exception {
        // Quick login is keyed on the device id: the same device gets the same account back, and a
        // new device gets a new one.
        User first = (User) run(HttpInterface.TASK_QUICK_LOGIN_STRING, "device-1", "android", "", "", "", "");
        User again = (User) run(HttpInterface.TASK_QUICK_LOGIN_STRING, "device-1", "android", "", "", "", "");
        User other = (User) run(HttpInterface.TASK_QUICK_LOGIN_STRING, "device-2", "android", "", "", "", "");
        assertFalse(first.isErr());
        assertEquals(first.getUid(), again.getUid());
        assertTrue(first.getUid() != other.getUid());
        // The one-tap account carries a raw password, so it must also work with the ordinary login
        // task.
        User login = (User) run(HttpInterface.TASK_USER_LOGING_STRING, first.getUsername(), first.getRaw_pass());
        assertEquals(first.getUid(), login.getUid());
    }

    @Test
    public void qqCallbackReachesTheBindDialogAndBindsTheAccount() throws Exception {
        assertFalse(run(HttpInterface.TASK_USER_SIGNUP_STRING, "qq1", "pw-qq1", "device").isErr());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // what the login page's QQ listener does with the openid that QQ hands back
        new Xs8_News_OutLoginM(main, "qq", null, null).outSiteLoging("QQOPENID1");
        // The out-site login answers asynchronously, so the test waits for its message dialog
        // instead of checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Xs8_News_ShowMessage_Dialog);
        // This button on the message dialog leads on to the bind dialog, which becomes the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_show_message_dialog_bt_back_say).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BinderUserDialog);
        ((EditText) bind.findViewById(R.id.user_username_btn)).setText("qq1");
        ((EditText) bind.findViewById(R.id.user_password_btn)).setText("pw-qq1");
        bind.findViewById(R.id.user_login_btn).performClick();
        // A successful bind finishes the main activity, and the test uses that as its sign that
        // the bind is done.
        waitFor(main::isFinishing);
        // The same openid now logs in as qq1, which shows that the binding was stored on the
        // server.
        assertEquals("qq1", ((User) run(HttpInterface.TASK_USER_OUT_SITE_LOGING_STRING, "QQOPENID1", "qq")).getUsername());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        String uid = account("reader2");
        // The old password must match before any change is made; after the change only the new one
        // logs in.
        assertEquals(AppConfig.CODE_PASSWORD_ERR, run(HttpInterface.TASK_USER_CHANGE_PASS, uid, "bad", "new").getErr_code());
        assertFalse(run(HttpInterface.TASK_USER_CHANGE_PASS, uid, "pw-reader2", "new").isErr());
        assertTrue(run(HttpInterface.TASK_USER_LOGING_STRING, "reader2", "pw-reader2").isErr());
        assertFalse(run(HttpInterface.TASK_USER_LOGING_STRING, "reader2", "new").isErr());
    }

    @Test
    public void bindPhoneWithTheCodeFromTheServerLog() throws Exception {
        String uid = account("reader3");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The server prints the SMS code to standard output, so output is captured while the code
        // is sent.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            assertFalse(run(HttpInterface.SENDBINDMOBILE_STRING, uid, "13800000000").isErr());
        } finally {
            // Restored in finally, so a failing send cannot leave System.out pointed at the
            // buffer.
            System.setOut(out);
        }
        Matcher m = Pattern.compile("13800000000: (\\d{6})").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        // The wrong code is chosen to differ from the real one: if the server sent 000000, the
        // test uses 111111 instead.
        String wrong = m.group(1).equals("000000") ? "111111" : "000000";
        assertTrue(run(HttpInterface.VERIFYRESULT_STRING, uid, wrong, "13800000000").isErr());
        BeanParent bound = run(HttpInterface.VERIFYRESULT_STRING, uid, m.group(1), "13800000000");
        assertFalse(bound.isErr());
        assertEquals("13800000000", ((UserMobile) run(HttpInterface.TASK_USER_GET_MOBILE, uid)).getMobile());
    }

    @Test
    public void bindPhonePageBindsANumberAndRefusesAWrongOne() throws Exception {
        String uid = account("reader4");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView()
                .findViewById(R.id.xs8_news_user_binder_phone).performClick();
        // The click starts the bind page through the application, so the page's intent is read
        // there and then built.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        Xs8_News_UserInfo_BindMobile page = Robolectric.buildActivity(Xs8_News_UserInfo_BindMobile.class, next).setup().get();
        settle(); // the page's own number (none yet) is filled in first
        EditText number = page.findViewById(R.id.user_mobile);
        // An 11-digit number the page refuses; the check happens on the page, and its toast is
        // read after settling.
        number.setText("12345678901");
        page.findViewById(R.id.user_binder_commit).performClick();
        settle();
        assertEquals("手机号不正确，请检查重试...", ShadowToast.getTextOfLatestToast());
        number.setText("13912345678");
        page.findViewById(R.id.user_binder_commit).performClick();
        // The accepted number goes to the server, so the test waits for the success toast rather
        // than checking it at once.
        waitFor(() -> "已绑定！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13912345678", ((UserMobile) run(HttpInterface.TASK_USER_GET_MOBILE, uid)).getMobile());
    }

    @Test
    public void moreScreenOffersANewerReleaseAndItsDialogDownloadsIt() throws Exception {
        // The fixture data is copied into a new folder, so that a release file can be added
        // without touching the shared data.
        File data = new File(app.getCacheDir(), "server-data");
        data.mkdirs();
        for (File f : Xs8Server.findData().listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // The release line offers version 5.9 with the file xs8.apk, which is the file the
        // download is compared against at the end.
        Files.write(new File(data, "release.txt").toPath(), "5.9|xs8.apk\n".getBytes("UTF-8"));
        // The old server is stopped first; the new one starts on port 0 and returns its address,
        // which AppConfig then uses.
        server.stop();
        server = new Xs8Server(data);
        AppConfig.setServer(server.start(0));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView()
                .findViewById(R.id.xs8_news_login_more).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        Xs8_News_More more = Robolectric.buildActivity(Xs8_News_More.class, next).setup().get();
        HorizonRelativeView update = more.findViewById(R.id.xs8_news_more_softupdata);
        String offer = more.getString(R.string.xs8_news_more_newv);
        // The update row's sub text changes to the "new version" string once the check answers, so
        // that change is waited for.
        waitFor(() -> offer.contentEquals(update.sub_tv.getText()));
        update.performClick();
        // Confirming the dialog starts UpdateService, which is then read from the application's
        // started services.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_show_message_dialog_bt_back_say).performClick();
        Intent download = Shadows.shadowOf(app).getNextStartedService();
        // handleIntent runs the service's work synchronously on the test thread, so the download
        // is done when this returns.
        Robolectric.buildIntentService(UpdateService.class, download).create().handleIntent();
        // After the download the service opens the APK with the package-archive type, the usual
        // way to start an install.
        assertEquals("application/vnd.android.package-archive", Shadows.shadowOf(app).getNextStartedActivity().getType());
        File apk = new File(app.getExternalFilesDir(null), AppConfig.APP_NAME + ".apk");
        // The saved file must be byte for byte the file the server offered.
        assertArrayEquals(Files.readAllBytes(new File(data, "xs8.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }
}
