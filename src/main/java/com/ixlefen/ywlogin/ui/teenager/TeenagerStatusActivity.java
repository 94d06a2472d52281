/*
 * Shows whether teenager mode is off, on or under appeal, taking the status from a TeenagerConfig
 * delivered in the Intent and redrawing it in onNewIntent. The main button leads into
 * TeenagerPasswordActivity at step 20 to open the mode or step 22 to close it, and the
 * change-password link leads in at step 23. Those flows come back here through start with
 * FLAG_ACTIVITY_CLEAR_TOP. Back clears the YWLoginCache and reports the current status to the
 * host.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.YWLoginCache;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.CommonUtil;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;

public class TeenagerStatusActivity extends TeenagerBaseActivity implements View.OnClickListener {

    /**
     * Replaced whole on each new Intent, so onClick and onBackPressed read the latest one.
     */
    private TeenagerConfig teenagerConfig;

    private TextView titleTv;
    private TextView descTv;
    private TextView btn;
    private TextView changePwdBtn;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings a status page already in the task forward and finishes the
     * password screens stacked above it.
     */
    public static void start(Activity activity, TeenagerConfig config) {
        if (activity != null) {
            Intent intent = new Intent(activity, TeenagerStatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    // 消除最上一层activity
            intent.putExtra("extra_key_teenager_config", config);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teenagerConfig = getIntent().getParcelableExtra("extra_key_teenager_config");
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        if (teenagerConfig.immersiveStatusBar) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_teenager_status);
        // 沉浸式状态栏
        if (teenagerConfig.immersiveStatusBar) {
            LinearLayout navLayout = findViewById(R.id.ywlogin_view_top_navigation);
            navLayout.setPadding(0, StatusBarHelper.getStatusbarHeight(this),0,0);
        }
        // 深色模式
        findViewById(R.id.ywlogin_darkMode).setVisibility(teenagerConfig.darkMode ? View.VISIBLE : View.GONE);
        View backView = findViewById(R.id.ywlogin_back);
        titleTv = findViewById(R.id.ywlogin_monitor_status_title);
        descTv = findViewById(R.id.ywlogin_monitor_status_desc);
        TextView agreementTv = findViewById(R.id.ywlogin_monitor_status_agreement);
        btn = findViewById(R.id.ywlogin_monitor_status_btn);
        changePwdBtn = findViewById(R.id.ywlogin_monitor_status_changePwd);
        ClickUtils.applySingleDebouncing(new View[]{backView, btn, changePwdBtn}, this);
        // refreshView runs only when isTeenagerStatus() is true; otherwise the layout's default
        // texts stay.
        if (teenagerConfig.isTeenagerStatus()) {
            refreshView(teenagerConfig.teenagerStatus);
        }
        // 用户协议
        SpannableStringBuilder agreementSsb = TeenagerCallBackUtil.getInstance().buildAgreement();
        if (agreementSsb != null && agreementSsb.length() > 0) {
            agreementTv.setText(agreementSsb);
            agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTv.setHighlightColor(0);
        }
    }

    /**
     * Applies the same config parsing as onCreate when an existing instance receives a new start
     * Intent, so the page updates without being recreated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        teenagerConfig = intent.getParcelableExtra("extra_key_teenager_config");
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        if (teenagerConfig.isTeenagerStatus()) {
            refreshView(teenagerConfig.teenagerStatus);
        }
    }

    // 0: 未开启；1: 已开启；2: 申诉中
    private void refreshView(int status) {
        if (status == 1) {
            titleTv.setText(R.string.ywlogin_monitor_status_opened_title);
            descTv.setText(TextUtils.isEmpty(teenagerConfig.teenagerOpenedDesc) ? getString(R.string.ywlogin_monitor_status_desc_default) : teenagerConfig.teenagerOpenedDesc);
        } else if (status == 2) {
            titleTv.setText(R.string.ywlogin_monitor_status_appeal_title);
            descTv.setText(TextUtils.isEmpty(teenagerConfig.teenagerAppealDesc) ? getString(R.string.ywlogin_monitor_status_desc_default) : teenagerConfig.teenagerAppealDesc);
        } else {
            titleTv.setText(R.string.ywlogin_monitor_status_unopened_title);
            descTv.setText(TextUtils.isEmpty(teenagerConfig.teenagerUnopenedDesc) ? getString(R.string.ywlogin_monitor_status_desc_default) : teenagerConfig.teenagerUnopenedDesc);
        }
        titleTv.setTextColor(ContextCompat.getColor(this, status == 1 ? R.color.ywlogin_monitor_status_opened_title : android.R.color.black));
        btn.setText(status == 0 ? R.string.ywlogin_monitor_status_btn_open : R.string.ywlogin_monitor_status_btn_close);
        btn.setBackgroundDrawable(CommonUtil.getSelector(teenagerConfig.themeNormalColor, teenagerConfig.disableColor));
        changePwdBtn.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        changePwdBtn.setTextColor(CommonUtil.parseColorNoException(teenagerConfig.themeNormalColor, 0xFF3399FF));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ywlogin_back) {
            onBackPressed();
        } else if (id == R.id.ywlogin_monitor_status_btn) {
            if (teenagerConfig == null) {
                return;
            }
            // Status 0 starts first-time setup (20); any other status, including 2, goes to the
            // close flow (22).
            if (teenagerConfig.teenagerStatus == 0) {
                TeenagerPasswordActivity.start(this, teenagerConfig.resetTeenagerStatus(20, null));
            } else {
                TeenagerPasswordActivity.start(this, teenagerConfig.resetTeenagerStatus(22, null));
            }
        } else if (id == R.id.ywlogin_monitor_status_changePwd) {
            TeenagerPasswordActivity.start(this, teenagerConfig.resetTeenagerStatus(23, null));
        }
    }

    @Override
    public void onBackPressed() {
        // The login cache is cleared before the current status is passed to onTeenagerBack and the
        // page finishes.
        YWLoginCache.getInstance().clearCache();
        KeyboardUtils.hideSoftInput(this);
        if (teenagerConfig != null) {
            // 当前设置的状态同步自定义回到宿主
            TeenagerCallBackUtil.getInstance().onTeenagerBack(teenagerConfig.teenagerStatus);
        }
        finish();
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
