/*
 * Builds a QDAlertDialog around one inflated layout, fills in its message and button views, and
 * forwards window and listener settings to the dialog. Each constructor inflates first, because
 * the dialog is created with that root view. The CharSequence, HTML and spannable message setters
 * show the description view only when given non-blank text. Each button setter reveals its button
 * and wires it through initClickListener, which calls the caller's listener and then decides
 * whether to dismiss. Most setters return this, so calls can be chained before show or a
 * showAtCenter variant.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDAlertDialog;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;

/**
 * 基于QDAlertDialog 这里只处理布局效果
 */
public class DialogBuilder {

    /**
     * Records the last value passed to setTransparent.
     */
    public boolean transparent = false;
    /**
     * While true, a positive-button click runs its listener but leaves the dialog open; negative
     * and neutral clicks still close it.
     */
    private boolean forcedShown = false;
    public QDAlertDialog mDialog;

    private View mRootView;
    private View mContainerView;

    public DialogBuilder(Context context) {
        initView(context);
        mDialog = new QDAlertDialog(context, mRootView);
    }

    public DialogBuilder(Context context, int theme) {
        initView(context);
        mDialog = new QDAlertDialog(context, theme, mRootView);
    }

    /**
     * Inflated with a null parent, so the root view is attached only when the dialog is built
     * around it.
     */
    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.qd_alertdialog2, null);
        mContainerView = mRootView.findViewById(R.id.lin);
    }


    public void setGravity(int gravity) {
        if (mDialog != null) {
            mDialog.setGravity(gravity);
        }
    }


    public void setWidth(int width) {
        if (mDialog != null) {
            mDialog.setWidth(width);
        }
    }

    public void setWindowAnimations(int windowAnimations) {
        if (mDialog != null) {
            mDialog.setWindowAnimations(windowAnimations);
        }
    }

    public void setTransparent(boolean isTransparent) {
        transparent = isTransparent;
        if (mDialog != null) {
            mDialog.setDialogBackgroundTransparent(isTransparent);
        }
    }

    public TextView getMessageTextView() {
        return (TextView) mRootView.findViewById(R.id.desc);
    }

    /**
     * Unlike the CharSequence overloads, this one sets the resource text without a blank check.
     * The scrolling movement method lets a message taller than the view be scrolled inside it.
     */
    public DialogBuilder setMessage(int message) {
        TextView desc = (TextView)mRootView.findViewById(R.id.desc);
        if (desc != null) {
            desc.setMovementMethod(new ScrollingMovementMethod());
            desc.setText(message);
            desc.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        // A blank message is skipped, leaving the description view as the layout or an earlier
        // call left it.
        if (!StringUtil.isBlank(message)) {
            TextView desc = (TextView)mRootView.findViewById(R.id.desc);
            if (desc != null) {
                desc.setMovementMethod(new ScrollingMovementMethod());
                desc.setText(message);
                desc.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder setHtmlMessage(String message) {
        if (!StringUtil.isBlank(message)) {
            TextView desc = (TextView)mRootView.findViewById(R.id.desc);
            if (desc != null) {
                desc.setMovementMethod(new ScrollingMovementMethod());
                // Html.fromHtml converts the markup into styled text before it is shown.
                desc.setText(Html.fromHtml(message));
                desc.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder setMessage(SpannableStringBuilder str) {
        if (!StringUtil.isBlank(str)) {
            TextView desc = (TextView)mRootView.findViewById(R.id.desc);
            if (desc != null) {
                desc.setMovementMethod(new ScrollingMovementMethod());
                desc.setText(str);
                desc.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Only restyles the positive button; it neither changes its visibility nor attaches a
     * listener.
     */
    public DialogBuilder setPositiveButtonBG(int resid, int color) {
        TextView sure = (TextView)mRootView.findViewById(R.id.sure);
        sure.setTextColor(color);
        sure.setBackgroundResource(resid);
        return this;
    }

    public DialogBuilder setPositiveButtonBG(Drawable resid, int color) {
        TextView sure = (TextView) mRootView.findViewById(R.id.sure);
        sure.setTextColor(color);
        sure.setBackgroundDrawable(resid);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        final TextView btnSrue = (TextView) mRootView.findViewById(R.id.sure);
        btnSrue.setText(textId);
        btnSrue.setVisibility(View.VISIBLE);
        initClickListener(btnSrue, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // Delegates with closeDialog true, so a click dismisses the dialog afterwards unless
        // forcedShown holds.
        setPositiveButton(text, listener, true);
        return this;
    }

    /**
     * With closeDialog false the dialog stays open after the listener runs, whatever forcedShown
     * is.
     */
    public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener,
            boolean closeDialog) {
        final TextView btnSrue = (TextView) mRootView.findViewById(R.id.sure);
        btnSrue.setText(text);
        btnSrue.setVisibility(View.VISIBLE);
        initClickListener(btnSrue, listener, DialogInterface.BUTTON_POSITIVE, closeDialog);

        return this;
    }

    /**
     * These accessors return the views without changing their visibility or listeners.
     */
    public TextView getSrueBtn() {
        return (TextView)mRootView.findViewById(R.id.sure);
    }

    public TextView getCancelBtn() {
        return (TextView)mRootView.findViewById(R.id.cancel);
    }

    public TextView getNeutralBtn() {
        return (TextView)mRootView.findViewById(R.id.neutral);
    }

    public DialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        final TextView btnCancel = (TextView) mRootView.findViewById(R.id.cancel);
        btnCancel.setText(textId);
        btnCancel.setVisibility(View.VISIBLE);
        initClickListener(btnCancel, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }



    public DialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        final TextView btnCancel = (TextView) mRootView.findViewById(R.id.cancel);
        btnCancel.setText(text);
        btnCancel.setVisibility(View.VISIBLE);
        initClickListener(btnCancel, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        final TextView btnNeutral = (TextView) mRootView.findViewById(R.id.neutral);
        btnNeutral.setText(textId);
        btnNeutral.setVisibility(View.VISIBLE);
        initClickListener(btnNeutral, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        final TextView btnNeutral = (TextView) mRootView.findViewById(R.id.neutral);
        btnNeutral.setText(text);
        btnNeutral.setVisibility(View.VISIBLE);
        initClickListener(btnNeutral, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    /**
     * Defaults closeDialog to true, the behaviour used by every button setter except the
     * three-argument setPositiveButton.
     */
    private void initClickListener(final View btn, final DialogInterface.OnClickListener listener, final int which) {
        initClickListener(btn, listener, which, true);
    }

    private void initClickListener(final View btn, final DialogInterface.OnClickListener listener, final int which,
            final boolean closeDialog) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The listener receives the dialog and a standard BUTTON_ constant and runs before
                // any dismissal, so it can still read the dialog's views.
                if (listener != null) {
                    listener.onClick(mDialog, which);
                }
                // Dismissal needs all three conditions: closeDialog true, the dialog still showing
                // (the listener may already have closed it), and either forcedShown false or a
                // non-positive button. For example, a positive click with closeDialog true and
                // forcedShown true leaves the dialog open.
                if (closeDialog && mDialog.isShowing() && (!forcedShown || which != DialogInterface.BUTTON_POSITIVE)) {
                    mDialog.dismiss();
                }
            }
        });
    }

    public DialogBuilder setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mDialog.setOnKeyListener(listener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean isCanceled) {
        mDialog.setCanceledOnTouchOutside(isCanceled);
    }

    public DialogBuilder show() {
        mDialog.show();
        return this;
    }

    /**
     * Centres the window at its content width and applies the platform dialog animation before
     * showing.
     */
    public DialogBuilder showAtCenter() {
        setGravity(Gravity.CENTER);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWindowAnimations(android.R.style.Animation_Dialog);
        mDialog.show();
        return this;
    }

    /**
     * dpWidth is converted with DpUtil, so the width scales with screen density.
     */
    public DialogBuilder showAtCenter(int dpWidth) {
        setGravity(Gravity.CENTER);
        setWidth(DpUtil.dp2px(dpWidth));
        this.setWindowAnimations(android.R.style.Animation_Dialog);
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The call is skipped when the dialog is not showing. A dismiss that still throws, such as on
     * a window no longer attached, is logged instead of propagating to the caller.
     */
    public void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                    QDLog.exception(e);
                }
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * 根据手机的分辨率把dip的单位转成px(pixel)
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5px. Negative values are truncated
        // toward zero instead. The density comes from the given context, not from the dialog.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }



}
