/*
 * Clears, for the signed-in user only, the saved login reward display record. The button
 * overwrites a per-user Hawk entry and confirms with a toast in the centre of the screen.
 */
package com.daltetix.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 清除用户登录有礼显示记录
 */
public class ClearLoginFundDataActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_login_fund_data);
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is the fixed prefix followed by the user id, so only the current user's
                // entry changes. The value is overwritten, not deleted, so the key still exists
                // afterwards.
                Hawk.put("login_fund_showed_date" + QDUserManager.getInstance().getQDUserId(), "");
                QDToast.showAtCenter(ClearLoginFundDataActivity.this, "已清除显示记录", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
