/*
 * Shows a daily sign dialog when FirstStartUtils reports a first start, and shows it again when a
 * result arrives for request code SIGN_AFTER_LOGIN.
 */
package com.daltetix.login2;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.daltetix.base.BaseActivity;
import com.daltetix.dialog.DailySignDialog;
import com.daltetix.util.FirstStartUtils;

public class UITestActivity extends BaseActivity {

    DailySignDialog mDailySignDialog;
    /**
     * Request code compared against in onActivityResult.
     */
    final int SIGN_AFTER_LOGIN = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(FirstStartUtils.getIsFirstStart()){
            mDailySignDialog = new DailySignDialog(this);
            mDailySignDialog.showDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SIGN_AFTER_LOGIN:
                // The dialog exists only if onCreate saw a first start; otherwise this result is
                // ignored.
                if (mDailySignDialog != null) {
                    mDailySignDialog.showDialog();
                }
                break;
            default:
                break;
        }
    }
}
