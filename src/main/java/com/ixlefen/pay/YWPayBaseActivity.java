/*
 * Common base for the payment screens. On create it applies the theme chosen by YWPay.YWPayTheme.
 * On KitKat and later it also makes the status bar translucent and tints it with the theme's
 * ywpay_main_color through SystemBarTintUtil. Subclasses call super.onCreate before
 * setContentView, so the theme is in place before their layouts inflate. They can override
 * needFitsSystemWindows to clear the content frame's padding.
 */
package com.ixlefen.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.utils.DrawResUtil;
import com.ixlefen.pay.utils.SystemBarTintUtil;

public class YWPayBaseActivity extends Activity {

    /**
     * Stays null on devices below KitKat, where onCreate never creates it.
     */
    protected SystemBarTintUtil mTintUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (YWPay.YWPayTheme) {
            case YWPay.YWPAY_THEME_QIDIAN:
                setTheme(R.style.YWPayQDTheme);
                break;
            case YWPay.YWPAY_THEME_XIAOYUE:
                setTheme(R.style.YWPayXYTheme);
                break;
            case YWPay.YWPAY_THEME_ZUOJIA:
                setTheme(R.style.YWPayZJTheme);
                break;
            case YWPay.YWPAY_THEME_YANBA:
                setTheme(R.style.YWPayYBTheme);
                break;
            case YWPay.YWPAY_THEME_WELVITEC:
                setTheme(R.style.YWPayHXTheme);
                break;
            // Only the Welvitec night id, 0x104, has a night case; any other id carrying
            // NIGHT_MODE_MASK goes to default.
            case YWPay.YWPAY_THEME_WELVITEC_NIGHT:
                setTheme(R.style.YWPayHXTheme_Night);
                break;
            default:
                setTheme(R.style.YWPayQDTheme);
                break;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs while mTintUtil is still null, so the tint toggle inside setTranslucentStatus
            // is skipped and tinting is turned on just below instead.
            setTranslucentStatus(true);
            mTintUtil = new SystemBarTintUtil(this);
            // getAttrColor reads the attribute from the current theme, so this depends on setTheme
            // above having already run.
            mTintUtil.setStatusBarTintColor(DrawResUtil.getAttrColor(this, R.attr.ywpay_main_color));// 状态栏颜色
            mTintUtil.setStatusBarTintEnabled(true);// 启用状态栏着色
            if(needFitsSystemWindows()) {
                ViewGroup viewGroup = (ViewGroup)getWindow().getDecorView();
                View root = viewGroup.findViewById(android.R.id.content);
                // Runs only for subclasses whose needFitsSystemWindows returns true.
                root.setPadding(0, 0, 0, 0);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
        if (mTintUtil != null) {
            if (on) {
                mTintUtil.setStatusBarTintEnabled(true);
            } else {
                mTintUtil.setStatusBarTintEnabled(false);
            }
        }
    }

    protected boolean needFitsSystemWindows() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each focus change to Matrix's AppMethodBeat tracing.
        AppMethodBeat.at(this, hasFocus);
    }
}
