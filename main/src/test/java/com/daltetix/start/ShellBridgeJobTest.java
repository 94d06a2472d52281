package com.daltetix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.daltetix.R;
import com.daltetix.bridge.plugins.WeChatPlugin;
import com.daltetix.login.share.ShareBase;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.share.ShareQQ;
import com.daltetix.share.ShareActivity;
import com.ixlefen.library.http.QDHttpClient;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welvitec.app.wxapi.WXEntryActivity;
import com.welvitec.app.wxapi.WechatObservable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mainserver.Accounts;

/**
 * The Flutter side's calls from the shell: /app/upgrade downloads the package on offer (which the program then checks
 * against the installed app before the installer gets it); /share/booklist, on a phone with WeChat, shares a reader's
 * book list to WeChat Moments as a picture with the list's share code, and to a friend as a mini-program card with the
 * list's id and the program's thumbnail (assets/images/shareBookList.png); both go to WeChat through its open SDK.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as tools/start.sh runs the program: the share decodes its poster file
public class ShellBridgeJobTest extends StartedJobTest {

    @Test
    public void upgradeDownloadsTheOfferedPackageAndABookListIsSharedToMomentsAndToAFriend() throws Exception {
        Activity main = consent();
        bridge("/app/upgrade");
        assertTrue(until(() -> serverLog.toString().contains("GET /api/app/file/hxreader-8.29.30.apk -> 200")));

        Accounts.Account a = accounts.login(accounts.register("lister-" + System.nanoTime(), "pw"));
        QDConfig.getInstance().SetSetting("SettingYWKey", a.ywKey);
        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(a.id));
        long[] list = new long[1];
        Thread made = new Thread(() -> list[0] = new QDHttpClient.Builder().build().postJson(Host.getApiHost() + "/api/v1/bookList/create",
                "{\"bookListName\":\"雪夜读\",\"bookId\":1005}").getJson().optJSONObject("data").optLong("bookListId"));
        made.start();
        made.join(20000);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // the open SDK's level that WeChat states in its manifest, one that shares to Moments
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        String route = "/share/booklist?url=http%3A%2F%2Fexample.invalid%2Fbooklist%2F" + list[0] + "&id=" + list[0]
                + "&title=%E9%9B%AA%E5%A4%9C%E8%AF%BB&coverBookIdList=1005&imageUrl="
                + URLEncoder.encode(Host.getApiHost() + "/api/v1/image/plain?key=list" + list[0], "UTF-8");
        bridge(route);
        Intent share = tapShareOption(main, 1);
        ShareItem shared = (ShareItem) share.getSerializableExtra("ShareItem");
        assertEquals(list[0], shared.BookListId);
        assertEquals(1, shared.ShareTarget);

        ActivityController<?> sharing = Robolectric.buildActivity(ShareActivity.class, share).setup();
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // back from WeChat, the shell on top again: the same list to a friend (微信), a mini-program card with a thumbnail
        sharing.pause().stop().destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        bridge(route);
        open(tapShareOption(main, 2));
        Intent[] toFriend = new Intent[1];
        assertTrue(until(() -> (toFriend[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && "com.tencent.mm".equals(toFriend[0].getComponent().getPackageName())));
        assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend[0].getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(toFriend[0].getStringExtra("_wxminiprogram_path").endsWith("bookListId=" + list[0]));
        assertTrue(toFriend[0].getByteArrayExtra("_wxobject_thumbdata").length > 0);
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
    }

    @Test
    public void weChatAnswersTheUnionIdRequestOnItsCallbackScreen() throws Exception {
        consent();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        bridge("/wechat/unionId");
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        // WeChat's answer, as its open SDK hands it to the callback screen: the observer takes the code and leaves
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = WeChatPlugin.KEY_FOLLOW_PUBLIC_ADDRESS;
        resp.code = "wx-code";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals(0, WechatObservable.getInstance().countObservers());
    }

    @Test
    public void aShareToQqOrQzoneReportsWhatQqAnswersOnce() throws Exception {
        Activity main = consent();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        for (int target : new int[]{ShareBase.SHARE_SOURCE_QQ, ShareBase.SHARE_SOURCE_QZONE}) {
            ShareItem item = new ShareItem();
            item.ShareTarget = target;
            item.Title = "雪夜读";
            item.Url = "http://example.invalid/book/1005";
            item.ImageUrl = "http://example.invalid/cover/1005.png";
            // as ShareActivity starts it: the QQ stand-in answers the share with an error, which is the one report
            List<Boolean> reports = new ArrayList<>();
            new ShareQQ(main).startShare(main, item, (success, message, shared) -> reports.add(success));
            assertEquals(Collections.singletonList(false), reports);
        }
    }

    /** Taps a share option (1 Moments, 2 a friend) of the dialog that /share/booklist shows; the share page it starts. */
    private static Intent tapShareOption(Activity main, int option) throws InterruptedException {
        GridView options = ShadowDialog.getLatestDialog().findViewById(R.id.shareContainer);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 300);
        for (int i = 0; i < options.getChildCount(); i++) {
            View icon = options.getChildAt(i).findViewById(R.id.share_option_icon);
            if (Integer.valueOf(option).equals(icon.getTag())) {
                icon.performClick();
            }
        }
        Intent[] share = new Intent[1];
        assertTrue(until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            Intent intent = next == null ? null : next.intent;
            if (intent != null && ShareActivity.class.getName().equals(intent.getComponent().getClassName()) && intent.hasExtra("ShareItem")) {
                share[0] = intent;
            }
            return share[0] != null;
        }));
        return share[0];
    }
}
