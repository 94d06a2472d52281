/*
 * BaseDialog builds a DialogBuilder in its constructor and forwards every display setting to it,
 * while subclasses supply only the content through getView. On the first show the view is created
 * and attached to the builder, so settings that shape the view must be made before that call.
 * Later shows reuse the same view and only redisplay the builder.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 可定制自己的dialog样式
 */
public abstract class BaseDialog {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected DialogBuilder mBuilder;
    protected View mView;

    public BaseDialog(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if (mBuilder == null) {
            mBuilder = new DialogBuilder(mContext);
        }
        mBuilder.create();
    }

    /**
     * 创建需要显示的View
     *
     * @return rootView
     */
    protected abstract View getView();

    //开始显示对话框
    public void show() {
        // Shows with zero left and top offsets.
        show(0, 0);
    }

    //居中显示对话框，宽度自适应
    public void showAtCenter() {
        // Every setting is applied before show, so it is in place when the builder displays the
        // dialog; -2 is passed through as the width.
        setGravity(Gravity.CENTER);
        setWidth(-2);
        setBackGroundStyle(1);
        setWindowAnimations(android.R.style.Animation_Dialog);
        show(0, 0);
    }

    /**
     * showAtCenter
     *
     * @param width 自定义dialog的宽度
     */
    public void showAtCenter(int width) {
        // Same as showAtCenter() except the caller's width is passed to the builder unchanged.
        setGravity(Gravity.CENTER);
        setWidth(width);
        setBackGroundStyle(1);
        setWindowAnimations(android.R.style.Animation_Dialog);
        show(0, 0);
    }

    public void show(int left, int top) {
        if (mBuilder != null) {
            // getView runs only once; later calls skip this block, so left, top and the
            // transparent flag matter only on the first show.
            if (mView == null) {
                mView = getView();
                // The transparent flag read here picks setView2 over setView, so setTransparent
                // must be called before the first show to have any effect on that choice.
                if (mBuilder.transparent) {
                    mBuilder.setView2(mView, left, top);
                } else {
                    mBuilder.setView(mView, left, top);
                }
            }
            mBuilder.show();
        }
    }

    /**
     * 对话框位置
     *
     * @param gravity Gravity.CENTER
     */
    public void setGravity(int gravity) {
        if (mBuilder != null) {
            mBuilder.setGravity(gravity);
        }
    }

    //设置对话框宽度
    public void setWidth(int width) {
        if (mBuilder != null) {
            mBuilder.setWidth(width);
        }
    }

    //对话框背景样式
    public void setBackGroundStyle(int style) {
        if (mBuilder != null) {
            mBuilder.setBackGroundStyle(style);
        }
    }

    /**
     * 对话框背景是否透明
     *
     * @param transparent 设置圆角的时候应该设置为true
     */
    public void setTransparent(boolean transparent) {
        if (mBuilder != null) {
            mBuilder.setTransparent(transparent);
        }
    }

    /**
     * 对话框弹出动画
     *
     * @param animationStyle 动画style
     */
    public void setWindowAnimations(int animationStyle) {
        if (mBuilder != null) {
            mBuilder.setWindowAnimations(animationStyle);
        }
    }

    public void dismiss() {
        if (mBuilder != null) {
            mBuilder.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false when there is no builder instead of throwing.
        return mBuilder != null && mBuilder.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mBuilder != null) {
            mBuilder.setOnDismissListener(listener);
        }
    }

    /**
     * 设置点击Dialog弹出框以外区域，Dialog弹出框是否消失
     * true：Dialog弹出框消失
     *
     * @param cancel
     */
    public void touchDismiss(boolean cancel) {
        mBuilder.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Makes the Back key finish the given activity while the dialog is showing.
     */
    public void onKeyBack(final Activity activity) { //对话框显示时按返回键则关闭页面
        mBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
                    // The event is consumed only when the dialog is showing; otherwise false lets
                    // the default Back handling run.
                    if (mBuilder != null && mBuilder.isShowing()) {
                        activity.finish();
                        return true;
                    } else {
                        return false;
                    }
                }
                // Keys other than Back are left to the default handling.
                return false;//默认返回 false
            }
        });
    }

    /**
     * Gives subclasses and callers the builder for settings that this class does not forward.
     */
    public DialogBuilder getBuilder() {
        return mBuilder;
    }
}
