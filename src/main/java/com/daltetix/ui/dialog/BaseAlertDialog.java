/*
 * Shows an alert dialog whose window holds a caller-supplied view on a transparent background,
 * with a settable gravity and window animation. show() returns early for a finishing activity,
 * applies the view and window settings after the platform show, and prints any exception instead
 * of throwing it.
 */
package com.daltetix.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class BaseAlertDialog extends AlertDialog {
    private View contentView = null;
    private int mWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private int mGravity = Gravity.CENTER;
    /**
     * -1 means no animation style was set, so the window keeps its default animations.
     */
    private int mAnimationStyleRes = -1;

    public BaseAlertDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.contentView = contentView;
    }

    public BaseAlertDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    public void setAnimationStyle(int animationStyleRes) {
        mAnimationStyleRes = animationStyleRes;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    @Override
    public void show() {
        try {
            // The dialog's own context is a theme wrapper around the one it was built with.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            // A finishing activity gets no dialog, and show() returns with nothing displayed.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            super.show();
            // The content is set only after super.show(), because AlertDialog installs its own
            // layout when first shown and would replace this view.
            getWindow().setContentView(contentView);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = mWidth; // 定义宽度
            getWindow().setAttributes(lp);
            getWindow().setGravity(mGravity);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (mAnimationStyleRes != -1) {
                getWindow().setWindowAnimations(mAnimationStyleRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
