/*
 * Runs a share for a ShareItem passed in the intent, showing only a centered progress spinner
 * while it works. createShareBase picks the ShareBase from the item's ShareTarget, and the share
 * starts with shareCallback. For "WX" shares, a result can come back through onNewIntent, where a
 * failure ends the screen with its message. onRestart and the waitingForResult flag decide when
 * returning to this screen should close it, and finishShare shows a message, can delete the shared
 * local image, and finishes.
 */
package com.jaltelio.QDReader;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.ShareItem;
import com.jaltelio.QDReader.components.share.ActivityShareBase;
import com.jaltelio.QDReader.components.share.DefaultShareBase;
import com.jaltelio.QDReader.components.share.LocalShareBase;
import com.jaltelio.QDReader.components.share.ShareBase;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.util.ShareItemHolder;
import com.jaltelio.QDReader.widget.QDToast;
import com.jaltelio.QDReader.widget.loadingview.CircleProgressBar;

import java.io.File;

public class ShareActivity extends BaseActivity {
    ShareItem shareItem;
    ShareBase shareBase;
    private boolean deleteImageAfterShare;

    ShareBase.ShareCallBack shareCallback = new ShareResultCallback(this);
	private boolean waitingForResult = true;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When true, finishShare deletes the local image named by the item's ImageUrl.
        deleteImageAfterShare = intent.getBooleanExtra("delImageAfterShare", false);
        shareItem = (ShareItem) intent.getSerializableExtra("ShareItem");

        // The item is stored in the holder even when it is null.
        ShareItemHolder.getInstance().setShareItem(shareItem);

        // A missing item ends at once with the share-failed message.
        if (shareItem == null) {
            finishShare(getString(R.string.share_fail));
        } else {
            CircleProgressBar pgBar = new CircleProgressBar(this);
            LinearLayout layout = new LinearLayout(this);
            layout.setGravity(Gravity.CENTER);
            layout.addView(pgBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setContentView(layout);

            if(shareBase==null){
                shareBase = createShareBase(shareItem.ShareTarget);
            }
            shareBase.startShare(ShareActivity.this, shareItem, shareCallback);

        }

    }

    private ShareBase createShareBase(int shareTarget) {
        ShareBase sb;
        // Targets 1 and 2 share locally, targets 3 and 4 use an activity-based share, and any
        // other target uses the default.
        switch (shareTarget) {
            case 1:
            case 2:
                sb = new LocalShareBase();
                break;
            case 3:
            case 4:
                sb = new ActivityShareBase(ShareActivity.this);
                break;
            default:
                sb = new DefaultShareBase();
                break;
        }
        return sb;
    }

    @Override
    public void onRestart() {
    	super.onRestart();
        QDLog.d("----------ShareActivity--------onRestart");
    	// Targets 5 and 7 survive the first restart while waitingForResult is true and finish on
    	// the next one; every other target finishes at the first restart.
    	if ((shareItem.ShareTarget != 5 && shareItem.ShareTarget != 7) || !waitingForResult) {
    		finish();
    	}
        
        waitingForResult = false;
    }

    void onShareSuccess() {
    }

    

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-arms the wait, so the next restart does not finish the screen.
        waitingForResult = true;
        
        if (intent.hasExtra("ShareType")) {
	        String type = intent.getStringExtra("ShareType");
	        if ("WX".equalsIgnoreCase(type)) {
		        // A missing "Result" defaults to -2 and counts as a failure; only 0 counts as
		        // success.
		        int errCode = intent.getIntExtra("Result", -2);
		        if (errCode == 0) {
		            onShareSuccess();
		        } else {
		        	String msg = intent.getStringExtra("Message");
			        finishShare(msg);
		        }
	        }
        }
    }

    void finishShare(String msg) {
        if (msg != null && msg.length() > 0) {
        	QDLog.e("ShareActivity doFinish message:" + msg);
            QDToast.Show(ShareActivity.this, msg, Toast.LENGTH_LONG);
        }

        if (shareItem != null) {
            String fn = null;
            if (deleteImageAfterShare) {
                if (shareItem.ImageUrl != null && shareItem.ImageUrl.length() > "sdcard://".length())
                    fn = shareItem.ImageUrl.substring("sdcard://".length());
                deleteImageFile(fn);
            }
        }
        finish();
    }
    @Override
    protected boolean getFlingBackFeature() {
        return false;
    }
    @Override
    protected boolean getTranslucentStatus() {
        return false;
    }

    public void onShareItemReady(ShareItem item) {

    }

    private void deleteImageFile(String fn) {
        // Only an existing file is deleted, and any exception is ignored so that finishing is not
        // interrupted.
        if (fn != null) {
            try {
                File f = new File(fn);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception ex) {
            }
        }
    }

}
