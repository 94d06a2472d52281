package com.ixlefen.ywlogin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixlefen.ywlogin.ui.R;

/**
 * Dialog whose window is filled with a caller-supplied view. Gravity, width, background and
 * animation are read only in show(), so setters take effect on the next show.
 */
public class AlertDialog extends android.app.AlertDialog {
    private View view;
    private int mGravity = Gravity.BOTTOM;
    private int mWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private boolean isTransparent = false;
    private int animationStyle = R.style.ywlogin_dialog_show_anim;

    public AlertDialog(Context context, int themeResId, View view) {
        super(context, themeResId);
        this.view = view;
    }

    public AlertDialog(Context context, View view) {
        super(context);
        this.view = view;
    }

    /**
     * 对话框位置
     *
     * @param mGravity Gravity.CENTER
     */
    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    //设置对话框宽度；-2 表示屏幕宽度的70%
    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * 对话框背景是否透明
     *
     * @param transparent true
     */
    public void setDialogBackgroundTransparent(boolean transparent) {
        this.isTransparent = transparent;
    }

    /**
     * 对话框弹出动画
     *
     * @param animationStyle 动画style
     */
    public void setWindowAnimations(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @Override
    public void show() {
        try {
            // A finishing Activity is skipped because showing a dialog on it can fail. Any other
            // Context is shown as-is.
            // The dialog's own context is a theme wrapper around the one it was built with.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                super.show();
                // Runs after super.show() so this view replaces the layout the framework installs
                // on first show.
                getWindow().setContentView(view);
                WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
                // -2 equals WRAP_CONTENT, so wrap-content width can't be asked for here. It means
                // 70% of display width instead, e.g. 1080 px gives 756.
                if (mWidth == -2) {//设置自适应
                    p.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.7);    //宽度为屏幕70%
                } else {
                    p.width = mWidth;
                }
                getWindow().setAttributes(p);
                getWindow().setGravity(mGravity);
                //dialog 背景透明
                if (isTransparent) {
                    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } else {
                    getWindow().setBackgroundDrawable(null);
                }
                getWindow().setWindowAnimations(animationStyle);
                //取消FLAG_ALT_FOCUSABLE_IM 才能弹出软键盘
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        } catch (Exception e) {
            // Failures are only printed; the caller is not told the dialog may not be visible.
            e.printStackTrace();
        }
    }
}
