package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ProgressBar;

/** Base of the teenager-mode and phone pages: a blocking loading spinner and the input mode. */
public class TeenagerBaseActivity extends Activity {
    private Dialog mLoading;

    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (mLoading == null) {
            mLoading = new Dialog(this);
            mLoading.setContentView(new ProgressBar(this));
            mLoading.setCancelable(false);
        }
        mLoading.show();
    }

    protected void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    /** The keyboard resizes the page instead of covering it. */
    protected void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
