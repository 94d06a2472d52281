/*
 * Shares a ShareItem to Sina Weibo. onCreate accepts only an item whose ShareTarget is 5, installs
 * the Weibo SDK once per process and registers a WbShareHandler. It then checks that the Weibo
 * client is installed and new enough before showing a spinner and starting the share. The client's
 * reply comes back through onNewIntent, and the handler then calls one of the three result
 * callbacks, each of which finishes the activity.
 */
package com.daltetix.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.share.ShareWeibo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class WBShareActivity extends Activity
        implements View.OnClickListener, WbShareCallback {
    private WbShareHandler shareHandler;
    private ShareItem mShareItem;
    private ShareWeibo shareWeibo;
    /**
     * Static, so the SDK install in onCreate runs once per process rather than once per activity.
     */
    private static boolean isWbSdkInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareItem = (ShareItem) getIntent().getSerializableExtra("ShareItem");
        // A missing item or any target other than 5 exits with a toast before any SDK work.
        if (mShareItem == null || mShareItem.ShareTarget != 5) {
            doFinish("分享失败，参数错误");
            return;
        }

        if (!isWbSdkInit) {
            WbSdk.install(getApplicationContext(), new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
            isWbSdkInit = true;
        }

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff33b5e5);

        shareWeibo = new ShareWeibo(shareHandler);
        // Each failed check exits through doFinish, so the spinner and the share only start when
        // both checks pass.
        if (!shareWeibo.isAppInstalled()) {
            doFinish("分享失败，请安装新浪微博客户端后重试");
            return;
        }
        if (!shareWeibo.isVersionSupported()) {
            doFinish("分享失败，请升级新浪微博客户端后重试");
            return;
        }

        initViews();
        shareWeibo.startShare(this, mShareItem);
    }

    private void initViews(){
        // -- make UI
        CircleProgressBar mProgress = new CircleProgressBar(this);
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT for both sides; the layout's gravity centres the spinner.
        mLayout.addView(mProgress, -2, -2);
        setContentView(mLayout);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 处理微博客户端返回的分享结果
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
    }

    private void doFinish(String reason) {
        // Toasts only a non-empty reason, then finishes either way.
        if (reason != null && reason.length() > 0) {
            QDToast.showAtCenter(getBaseContext(), reason, Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        // Success, failure and cancel all just close the activity; no result is passed back to the
        // caller.
        finish();
    }

    @Override
    public void onWbShareFail() {
        finish();
    }

    @Override
    public void onWbShareCancel() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,  hasFocus);
    }
}
