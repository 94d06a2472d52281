/*
 * Drives a four-digit teenager-mode password screen whose behaviour is chosen by
 * teenagerConfig.teenagerStatus, read from the launching Intent. Typed digits go into one hidden
 * EditText, and afterTextChanged mirrors them into four boxes, enabling the button only at four
 * characters. A button click either relaunches this activity with the next step code (20 to 21, 24
 * to 25, or 23 to 24 after a server check) or calls a YWLogin request. That request's callback
 * hides the loading view and routes to TeenagerStatusActivity, back to the host, or to login. The
 * config object is the state carried from step to step, including the first entry and the session
 * key.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.CommonUtil;
import com.ixlefen.ywlogin.ui.utils.KeyboardUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

public class TeenagerPasswordActivity extends TeenagerBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Main-looper handler used only to post the delayed keyboard request from onCreate.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Step settings for this screen; never null after onCreate, because a missing extra is
     * replaced by a default TeenagerConfig.
     */
    private TeenagerConfig teenagerConfig;

    /**
     * Hidden field that actually receives keystrokes; the four TextViews below only display its
     * characters.
     */
    private EditText passwordInputVirtual;
    private TextView passwordInput1;
    private TextView passwordInput2;
    private TextView passwordInput3;
    private TextView passwordInput4;
    private TextView btn;

    /**
     * Puts the config under the same extra key that onCreate reads. In close-password mode the
     * page slides up from the bottom; otherwise it slides in from the right, and onBackPressed
     * uses the matching exit animations. A null activity makes this a no-op.
     */
    public static void start(Activity activity, TeenagerConfig config) {
        if (activity != null) {
            Intent intent = new Intent(activity, TeenagerPasswordActivity.class);
            intent.putExtra("extra_key_teenager_config", config);
            activity.startActivity(intent);
            if (TeenagerConfig.isClosePasswordMode(config)) { // 功能入口
                activity.overridePendingTransition(R.anim.ywlogin_slide_in_bottom, R.anim.ywlogin_empty);
            } else {    // 与设置页面相关页面
                activity.overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to a default config, so later field reads never hit null.
        teenagerConfig = getIntent().getParcelableExtra("extra_key_teenager_config");
        if (teenagerConfig == null) {
            teenagerConfig = new TeenagerConfig();
        }
        setSoftInputMode();
        // The status bar is made translucent white with dark icons before inflation, and the
        // padding step after inflation pushes the top navigation down by the status bar height;
        // both use the same immersiveStatusBar flag.
        if (teenagerConfig.immersiveStatusBar) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_teenager_password);
        // 沉浸式状态栏
        if (teenagerConfig.immersiveStatusBar) {
            LinearLayout navLayout = findViewById(R.id.ywlogin_view_top_navigation);
            navLayout.setPadding(0, StatusBarHelper.getStatusbarHeight(this),0,0);
        }
        // 深色模式
        findViewById(R.id.ywlogin_darkMode).setVisibility(teenagerConfig.darkMode ? View.VISIBLE : View.GONE);
        View backView = findViewById(R.id.ywlogin_back);
        TextView titleTv = findViewById(R.id.ywlogin_monitor_password_title);
        TextView descTv = findViewById(R.id.ywlogin_monitor_password_desc);
        LinearLayout inputParent = findViewById(R.id.ywlogin_monitor_password_inputParent);
        passwordInputVirtual = findViewById(R.id.ywlogin_monitor_password_input_virtual);
        passwordInput1 = findViewById(R.id.ywlogin_monitor_password_input_1);
        passwordInput2 = findViewById(R.id.ywlogin_monitor_password_input_2);
        passwordInput3 = findViewById(R.id.ywlogin_monitor_password_input_3);
        passwordInput4 = findViewById(R.id.ywlogin_monitor_password_input_4);
        btn = findViewById(R.id.ywlogin_monitor_password_btn);
        LinearLayout appealParent = findViewById(R.id.ywlogin_monitor_password_appealParent);
        TextView appealTv = findViewById(R.id.ywlogin_monitor_password_appeal);
        // default value
        passwordInputVirtual.setCursorVisible(false);
        btn.setEnabled(false);
        passwordInputVirtual.addTextChangedListener(this);
        // Clicks on these views reach onClick through ClickUtils.applySingleDebouncing; tapping
        // the input row there reopens the keyboard.
        ClickUtils.applySingleDebouncing(new View[]{backView, inputParent, passwordInput1, btn, appealParent}, this);
        // 20/21: 首次设置密码；22: 关闭；23: 修改前校验；24/25: 输入新密码
        if (teenagerConfig.teenagerStatus == 20) {
            titleTv.setText(R.string.ywlogin_monitor_password_set_title);
            descTv.setText(R.string.ywlogin_monitor_password_open_desc);
            btn.setText(R.string.ywlogin_monitor_password_btn_next);
        } else if (teenagerConfig.teenagerStatus == 21) {
            titleTv.setText(R.string.ywlogin_monitor_password_confirm_title);
            descTv.setText("");
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        } else if (teenagerConfig.teenagerStatus == 22) {
            titleTv.setText(R.string.ywlogin_monitor_password_input_title);
            descTv.setText(R.string.ywlogin_monitor_password_close_desc);
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        } else if (teenagerConfig.teenagerStatus == 23) {
            titleTv.setText(R.string.ywlogin_monitor_password_change_title);
            descTv.setText(R.string.ywlogin_monitor_password_change_desc);
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        } else if (teenagerConfig.teenagerStatus == 24) {
            titleTv.setText(R.string.ywlogin_monitor_password_input_new_title);
            descTv.setText("");
            btn.setText(R.string.ywlogin_monitor_password_btn_next);
        } else if (teenagerConfig.teenagerStatus == 25) {
            titleTv.setText(R.string.ywlogin_monitor_password_confirm_title);
            descTv.setText("");
            btn.setText(R.string.ywlogin_monitor_password_btn_confirm);
        }
        btn.setBackgroundDrawable(CommonUtil.getSelector(teenagerConfig.themeNormalColor, teenagerConfig.disableColor));
        // The appeal link appears only on the close (22) and pre-change check (23) screens, which
        // ask for the existing password; parseColorNoException is given 0xFF3399FF as its default
        // colour.
        appealParent.setVisibility(teenagerConfig.teenagerStatus == 22
                || teenagerConfig.teenagerStatus == 23 ? View.VISIBLE : View.GONE);
        appealTv.setTextColor(CommonUtil.parseColorNoException(teenagerConfig.themeNormalColor, 0xFF3399FF));
        // 延时300ms 弹出输入法
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard is forced open 300 ms after creation, and this check makes the
                // posted task do nothing if the field is absent.
                if (passwordInputVirtual == null) {
                    return;
                }
                KeyboardUtils.showSoftInput(passwordInputVirtual, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Mirrors the hidden field into the four boxes, one character each by index. For example, "12"
     * puts "1" in box 1 and "2" in box 2, clears boxes 3 and 4, and keeps the button disabled,
     * while "1234" fills all four and enables it. Longer text shows only its first four characters
     * and leaves the button disabled, since the check is length == 4.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String password = s.toString();
            int length = password.length();
            if (passwordInput1 != null) {
                passwordInput1.setText(length > 0 ? String.valueOf(password.charAt(0)) : "");
            }
            if (passwordInput2 != null) {
                passwordInput2.setText(length > 1 ? String.valueOf(password.charAt(1)) : "");
            }
            if (passwordInput3 != null) {
                passwordInput3.setText(length > 2 ? String.valueOf(password.charAt(2)) : "");
            }
            if (passwordInput4 != null) {
                passwordInput4.setText(length > 3 ? String.valueOf(password.charAt(3)) : "");
            }
            if (btn != null) {
                btn.setEnabled(length == 4);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ywlogin_back) {
            onBackPressed();
        } else if (id == R.id.ywlogin_monitor_password_inputParent) {
            KeyboardUtils.showSoftInput(passwordInputVirtual, InputMethodManager.SHOW_FORCED);
        } else if (id == R.id.ywlogin_monitor_password_btn) {
            if (teenagerConfig == null) {
                return;
            }
            // Each status has one action. 20 and 24 only relaunch this screen at the confirm step
            // (21, 25), handing the typed password to resetTeenagerStatus. 21 and 25 compare the
            // typed password with teenagerConfig.passwordCache and toast a mismatch. 22 and 23
            // send it straight to the server, and the keyboard is hidden before every request.
            if (teenagerConfig.teenagerStatus == 20) {
                start(this, teenagerConfig.resetTeenagerStatus(21, getPassword()));
            } else if (teenagerConfig.teenagerStatus == 21) {
                if (TextUtils.equals(teenagerConfig.passwordCache, getPassword())) {
                    KeyboardUtils.hideSoftInput(this);
                    requestPasswordInit();
                } else {
                    ToastUtils.showToast(R.string.ywlogin_monitor_password_not_equals);
                }
            } else if (teenagerConfig.teenagerStatus == 22) {
                KeyboardUtils.hideSoftInput(this);
                requestPasswordClose();
            } else if (teenagerConfig.teenagerStatus == 23) {
                KeyboardUtils.hideSoftInput(this);
                requestPasswordCheck();
            } else if (teenagerConfig.teenagerStatus == 24) {
                start(this, teenagerConfig.resetTeenagerStatus(25, getPassword()));
            } else if (teenagerConfig.teenagerStatus == 25) {
                if (TextUtils.equals(teenagerConfig.passwordCache, getPassword())) {
                    KeyboardUtils.hideSoftInput(this);
                    requestPasswordChange();
                } else {
                    ToastUtils.showToast(R.string.ywlogin_monitor_password_not_equals);
                }
            }
        } else if (id == R.id.ywlogin_monitor_password_appealParent) {
            // With the keyboard up, a first tap on the appeal row only hides it; a tap with the
            // keyboard hidden opens TeenagerAppealActivity with the same config.
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            } else {
                TeenagerAppealActivity.start(this, teenagerConfig);
            }
        }
    }

    /**
     * In close-password mode, back reports 1 to the host through onTeenagerBack and slides the
     * page down; otherwise it just finishes with a horizontal slide back to the previous settings
     * page.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        if (TeenagerConfig.isClosePasswordMode(teenagerConfig)) {   // 功能入口
            TeenagerCallBackUtil.getInstance().onTeenagerBack(1);
            finish();
            overridePendingTransition(0, R.anim.ywlogin_slide_out_bottom);
        } else {    // 与设置页面相关页面
            finish();
            overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
        }
    }

    /**
     * Reads the hidden field's current text, giving "" when the field is missing.
     */
    private String getPassword() {
        String password = null;
        if (passwordInputVirtual != null) {
            password = String.valueOf(passwordInputVirtual.getText());
        }
        if (password == null) {
            password = "";
        }
        return password;
    }

    /**
     * Sets the first password. On success it reports status 1 via onTeenagerStatusChanged and
     * opens TeenagerStatusActivity with status 1, whose CLEAR_TOP flag finishes the password
     * screens above an existing status page. Failures toast the server message, and errno 1000
     * also calls onTeenagerToLogin; the other three requests follow the same loading and error
     * pattern.
     */
    private void requestPasswordInit() {
        showLoading();
        YWLogin.setTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatus) {
                super.onTeenagerStatus(teenagerStatus);
                hideLoading();
                // 更新设置状态
                TeenagerCallBackUtil.getInstance().onTeenagerStatusChanged(1);
                // 前往设置页面
                TeenagerStatusActivity.start(TeenagerPasswordActivity.this, teenagerConfig.resetTeenagerStatus(1, null));
            }

            @Override
            public void onError(int errno, String errMsg) {
                super.onError(errno, errMsg);
                hideLoading();
                ToastUtils.showToast(errMsg);
                // 前往登录
                if (errno == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }
        });
    }

    /**
     * Turns the mode off with the entered password and reports status 0. When reached from the
     * feature entry (close-password mode), it reports 0 through onTeenagerBack and closes with a
     * slide down instead of opening the status page.
     */
    private void requestPasswordClose() {
        showLoading();
        YWLogin.closeTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatus) {
                super.onTeenagerStatus(teenagerStatus);
                hideLoading();
                // 更新设置状态
                TeenagerCallBackUtil.getInstance().onTeenagerStatusChanged(0);
                // 前往设置页面/结束
                if (TeenagerConfig.isClosePasswordMode(teenagerConfig)) {   // 功能入口
                    // 通过功能入口的成功设置后，统一回退到宿主
                    TeenagerCallBackUtil.getInstance().onTeenagerBack(0);
                    finish();
                    overridePendingTransition(0, R.anim.ywlogin_slide_out_bottom);
                } else {    // 与设置页面相关页面
                    TeenagerStatusActivity.start(TeenagerPasswordActivity.this, teenagerConfig.resetTeenagerStatus(0, null));
                }
            }

            @Override
            public void onError(int errno, String errMsg) {
                super.onError(errno, errMsg);
                hideLoading();
                ToastUtils.showToast(errMsg);
                // 前往登录
                if (errno == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }
        });
    }

    /**
     * Checks the current password before a change. The returned sessionKey is written into
     * teenagerConfig before the config is passed on to step 24, since requestPasswordChange later
     * sends teenagerConfig.sessionKey with the new password.
     */
    private void requestPasswordCheck() {
        showLoading();
        YWLogin.checkTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatus) {
                super.onTeenagerStatus(teenagerStatus);
                teenagerConfig.sessionKey = teenagerStatus.sessionKey;
                hideLoading();
                // 前往设置
                TeenagerPasswordActivity.start(TeenagerPasswordActivity.this, teenagerConfig.resetTeenagerStatus(24, null));
            }

            @Override
            public void onError(int errno, String errMsg) {
                super.onError(errno, errMsg);
                hideLoading();
                ToastUtils.showToast(errMsg);
                // 前往登录
                if (errno == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }
        });
    }

    /**
     * Final step of a change: sends the confirmed new password with the session key from the check
     * step, then toasts success and shows the status page as opened (1).
     */
    private void requestPasswordChange() {
        showLoading();
        YWLogin.changeTeenagerPwd(teenagerConfig.getYwGuid(), teenagerConfig.getYwKey(), getPassword(), teenagerConfig.sessionKey, new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatus) {
                super.onTeenagerStatus(teenagerStatus);
                hideLoading();
                // 前往设置页面并弹出toast
                ToastUtils.showToast(R.string.ywlogin_monitor_password_change_success);
                TeenagerStatusActivity.start(TeenagerPasswordActivity.this, teenagerConfig.resetTeenagerStatus(1, null));
            }

            @Override
            public void onError(int errno, String errMsg) {
                super.onError(errno, errMsg);
                hideLoading();
                ToastUtils.showToast(errMsg);
                // 前往登录
                if (errno == 1000) {
                    TeenagerCallBackUtil.getInstance().onTeenagerToLogin();
                }
            }
        });
    }

    /**
     * Reports window focus changes to AppMethodBeat after the normal handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
