/*
 * Shows a blank screen with a spinner while a ShareItem from the intent is handed to a WeChat, QQ
 * or fallback sharer. The sharer's callback only stores its result in a ShareOnCompleteItem. That
 * result is acted on later by a runnable that ActivityManager runs when the app comes back to the
 * foreground, and the runnable is unregistered in onDestroy. WeChat results can also arrive
 * through onNewIntent, and onRestart decides whether coming back to this screen should close it.
 * doFinish is the common exit and can delete the shared image file first.
 */
package com.daltetix.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.jaltelio.QDReader.framework.widget.loadingview.CircleProgressBar;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.event.ShareEvent;
import com.daltetix.login.share.ShareBase;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.share.ShareOther;
import com.daltetix.login.share.ShareQQ;
import com.daltetix.login.share.ShareWX;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.io.File;

public class ShareActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and overwritten by each onCreate with the item's
     * appHandleResult.
     */
    public static boolean APP_HANDLE_SHARE_RESULT = true;


    ShareItem mShareItem;

    ShareBase mShareInstance;
    private boolean delImageAfterShare;
    /**
     * Starts true so the first onRestart after creation is tolerated; onNewIntent sets it back to
     * true and onRestart clears it.
     */
    private boolean isNewIntent = true;
    private Runnable mShareOnCompleteRunnable;
    private ShareOnCompleteItem shareOnCompleteItem;

    protected boolean getTranslucentStatus() {
        return false;
    }

    /**
     * Only records the outcome and finishes nothing; a later call replaces the stored item.
     */
    ShareBase.ShareCallBack shareCallBack = new ShareBase.ShareCallBack() {
        @Override
        public void onComplete(boolean isSuccess, String message, ShareItem shareItem) {
            shareOnCompleteItem = new ShareOnCompleteItem();
            shareOnCompleteItem.setMessage(message);
            shareOnCompleteItem.setShareItem(shareItem);
            shareOnCompleteItem.setSuccess(isSuccess);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dw = this.getWindow();
        dw.getDecorView().setBackgroundColor(0xffffffff);

        Intent intent = getIntent();
        if (!intent.getBooleanExtra("needShare", true)) {
            finish();
        }

        delImageAfterShare = intent.getBooleanExtra("delImageAfterShare", false);
        mShareItem = (ShareItem) intent.getSerializableExtra("ShareItem");

        if (mShareItem == null) {
            doFinish(getString(R.string.share_fail));
            return;
        }
        APP_HANDLE_SHARE_RESULT = mShareItem.appHandleResult;

        // -- make UI
        CircleProgressBar mProgress = new CircleProgressBar(this);
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        // -2 is LayoutParams.WRAP_CONTENT for both width and height, so the spinner keeps its own
        // size and the layout's gravity centres it.
        mLayout.addView(mProgress, -2, -2);
        setContentView(mLayout);

        if(mShareInstance == null) {
            mShareInstance = getShareItem(mShareItem.ShareTarget);
        }
        mShareInstance.startShare(this, mShareItem, shareCallBack);

        mShareOnCompleteRunnable = new Runnable() {
            @Override
            public void run() {
                // If the sharer has not called back yet when the app returns to the foreground,
                // the runnable does nothing and the activity stays open until another exit path
                // runs.
                if (shareOnCompleteItem != null){
                    if (shareOnCompleteItem.isSuccess) {
                        addStatus(shareOnCompleteItem.getShareItem());
                        if (mShareItem != null) {
                            "分享成功".equals(shareOnCompleteItem.getMessage());
                        }

                        doFinish("");
                    } else {
                        doFinish(shareOnCompleteItem.getMessage());
                    }
                }

            }
        };

        if (mShareOnCompleteRunnable != null) {
            ActivityManager.addBack2foregroundListener(mShareOnCompleteRunnable);
        }
    }

    protected boolean getFlingBackFeature() {
        return false;
    }

    /**
     * Targets 1 and 2 map to the WeChat sharer, 3 and 4 to the QQ sharer, and any other value, for
     * example 5, to ShareOther.
     */
    private ShareBase getShareItem(int shareTarget) {
        switch (shareTarget) {
            case 2: //微信好友
            case 1: //微信朋友圈
                return new ShareWX(this);
            case 3: //QQ好友
            case 4: //QQ空间
                return new ShareQQ(this);
            default:
                return new ShareOther();

        }
    }

    /**
     * Posts a ShareEvent carrying the success flag and channel on the app's bus; any exception
     * from building or posting it is logged, not thrown.
     */
    private void postEvent(boolean isSuccess, Object[] features, int channel) {
        try {
            ShareEvent event = new ShareEvent(isSuccess);
            event.setChannel(channel);
            BusProvider.getInstance().post(event);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        QDLog.d("----------ShareActivity--------onRestart");
        // Trace: with target 5 or 7, the first restart after onCreate sees isNewIntent true and
        // stays open; a second restart with no onNewIntent in between sees false and finishes.
        // Every other target finishes on any restart.
        if (mShareItem.ShareTarget != 5 && mShareItem.ShareTarget != 7) {
            finish();
        }

        if (!isNewIntent) {
            finish();
        }
        isNewIntent = false;
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        isNewIntent = true;
        // Only WeChat results are read here; a missing "Result" defaults to -2, which counts as a
        // failure and finishes with the given message. Other intents only reset isNewIntent.
        if (data.hasExtra("ShareType") && "WX".equalsIgnoreCase(data.getStringExtra("ShareType"))) {
            int result = data.getIntExtra("Result", -2);
            String message = data.getStringExtra("Message");
            if (result == 0) {
                //分享成功
                addShareStatus();
            } else {
                doFinish(message);
            }
        }
    }

    void addShareStatus() {
    }

    public void addStatus(final ShareItem item) {
    }

    /**
     * Logs a non-empty message, optionally deletes the shared image, then always finishes; both
     * the failure and the success paths exit through here.
     */
    void doFinish(String message) {
        if (message != null && message.length() > 0) {
            QDLog.e("ShareActivity doFinish message:" + message);
        }

        if (mShareItem != null) {
            if (delImageAfterShare) {
                String filePath = null;
                // The file path is the ImageUrl with its first 9 characters removed; an ImageUrl
                // of 9 characters or fewer leaves the path null, which deleteImageFile skips.
                if (mShareItem.ImageUrl != null && mShareItem.ImageUrl.length() > 9) {
                    filePath = mShareItem.ImageUrl.substring(9);
                }

                deleteImageFile(filePath);
            }
        }

        finish();
    }

    void doFinish1(String message) {
        // Unlike doFinish, a null or empty message shows nothing and does not finish; otherwise
        // both the confirm button and any dismissal close the activity.
        if (message != null && message.length() > 0) {
            QDDialogBuilder b = new QDDialogBuilder(this);
            b.setTitle(getString(R.string.share_to_baidu)).setMessage(message).setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).showAtCenter();
            b.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    //删除图片
    private void deleteImageFile(String url) {

        try {

            // A null path is skipped, and any exception while checking or deleting is caught and
            // ignored so the exit still reaches finish.
            if (url != null) {
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so a later return to the foreground cannot run the runnable
        // against a destroyed activity.
        if (null != mShareOnCompleteRunnable) {
            ActivityManager.removeBack2foregroundListener(mShareOnCompleteRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports every window focus change to AppMethodBeat's tracing.
        AppMethodBeat.at(this,  hasFocus);
    }

    /**
     * Holds the last callback result until the foreground runnable reads it; only shareCallBack
     * fills it through the setters.
     */
    public class ShareOnCompleteItem{
        private boolean isSuccess;
        private String message;
        private ShareItem shareItem;

        public void setShareItem(ShareItem shareItem) {
            this.shareItem = shareItem;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public ShareItem getShareItem() {
            return shareItem;
        }

        public String getMessage() {
            return message;
        }
    }

}
