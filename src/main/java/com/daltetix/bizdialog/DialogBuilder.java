/*
 * Wraps a QDAlertDialog around one inflated alert layout; callers fill its message and up to three
 * buttons through setters, then show it. Both constructors inflate the layout first, because the
 * dialog is created with that root view, and every later setter looks up its child by id in the
 * same root. Button setters make the button visible and attach a handler that calls the caller's
 * listener with the dialog and a DialogInterface button constant, then usually dismisses. Setters
 * that return this can be chained, ending in show or showAtCenter.
 */
package com.daltetix.bizdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDAlertDialog;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;

public class DialogBuilder {

    /**
     * Assigned in both constructors after initView; it is public, so outside code can also read or
     * reassign it.
     */
    public QDAlertDialog mDialog;
    private View mRootView;
    private View mContainerView;
    /**
     * Holds the last value passed to setTransparent; the dialog background is updated at the same
     * time.
     */
    public boolean transparent = false;
    /**
     * When true, a tap on the positive button leaves the dialog showing, while the other buttons
     * still dismiss it.
     */
    private boolean forcedShown = false;

    public DialogBuilder(Context context) {
        initView(context);
        mDialog = new QDAlertDialog(context,mRootView);
    }

    public DialogBuilder(Context context, int theme) {
        initView(context);
        mDialog = new QDAlertDialog(context,theme,mRootView);
    }

    /**
     * Must run before the dialog is created, since both constructors hand mRootView to
     * QDAlertDialog.
     */
    private void initView(Context context){
        mRootView = LayoutInflater.from(context).inflate(R.layout.qd_alertdialog2,null);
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

    public void setWindowAnimations(int animation) {
        if (mDialog != null) {
            mDialog.setWindowAnimations(animation);
        }
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        if (mDialog != null) {
            mDialog.setDialogBackgroundTransparent(transparent);
        }
    }

    public TextView getMessageTextView() {
        return (TextView)mRootView.findViewById(com.welvitec.app.R.id.desc);
    }

    /**
     * Unlike the CharSequence overloads, this has no blank check: the resource text is always set
     * and the view is made visible. The scrolling movement method lets long text scroll inside the
     * view.
     */
    public DialogBuilder setMessage(int resId) {
        TextView msg =(TextView) mRootView.findViewById( com.welvitec.app.R.id.desc );
        if (msg != null) {
            msg.setMovementMethod(new ScrollingMovementMethod());
            msg.setText(resId);
            msg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * A message that StringUtil.isBlank rejects leaves the message view untouched, including its
     * visibility, so any earlier message stays in place.
     */
    public DialogBuilder setMessage(CharSequence message) {
        if(!StringUtil.isBlank(message)){
            TextView msg = (TextView)mRootView.findViewById( com.welvitec.app.R.id.desc );
            if (msg != null) {
                msg.setMovementMethod(new ScrollingMovementMethod());
                msg.setText(message);
                msg.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    /**
     * Parses the string with Html.fromHtml before setting it, so markup becomes styled text; blank
     * strings are skipped as in setMessage.
     */
    public DialogBuilder setHtmlMessage(String message){
        if(!StringUtil.isBlank(message)){
            TextView msg = (TextView)mRootView.findViewById( com.welvitec.app.R.id.desc );
            if (msg != null) {
                msg.setMovementMethod(new ScrollingMovementMethod());
                msg.setText(Html.fromHtml(message));
                msg.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    public DialogBuilder setMessage(SpannableStringBuilder message){
        if(!StringUtil.isBlank(message)){
            TextView msg = (TextView)mRootView.findViewById( com.welvitec.app.R.id.desc );
            if (msg != null) {
                msg.setMovementMethod(new ScrollingMovementMethod());
                msg.setText(message);
                msg.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    /**
     * Changes only the look of the sure button. It neither makes the button visible nor attaches a
     * listener, so pair it with setPositiveButton.
     */
    public DialogBuilder setPositiveButtonBG(int resId ,int color){
        TextView sureBtn  = (TextView)mRootView.findViewById( R.id.sure);
        sureBtn.setTextColor(color);
        sureBtn.setBackgroundResource(resId);
        return this;
    }

    public DialogBuilder setPositiveButtonBG(Drawable drawable ,int color){
        TextView sureBtn  = (TextView)mRootView.findViewById( R.id.sure);
        sureBtn.setTextColor(color);
        sureBtn.setBackgroundDrawable(drawable);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        TextView textView =(TextView) mRootView.findViewById( R.id.sure);
        textView.setText(textId);
        textView.setVisibility(View.VISIBLE);
        initClickListener(textView, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener, true);
        return this;
    }

    /**
     * When isDismissDialog is false, the dialog stays open after the listener runs, so the
     * listener or the caller has to dismiss it.
     */
    public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener, boolean isDismissDialog) {
        TextView textView =(TextView) mRootView.findViewById( R.id.sure);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        initClickListener(textView, listener, DialogInterface.BUTTON_POSITIVE,isDismissDialog);
        return this;
    }

    public TextView getSrueBtn(){
        return (TextView) mRootView.findViewById( R.id.sure);
    }

    public TextView getCancelBtn(){
        return (TextView) mRootView.findViewById( R.id.cancel);
    }

    public TextView getNeutralBtn(){
        return (TextView) mRootView.findViewById( R.id.neutral);
    }

    /**
     * Negative and neutral buttons go through the two-argument initClickListener, so they always
     * dismiss after their listener.
     */
    public DialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        TextView textView = (TextView)mRootView.findViewById(R.id.cancel );
        textView.setText(textId);
        textView.setVisibility(View.VISIBLE);
        initClickListener(textView, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView textView = (TextView)mRootView.findViewById(R.id.cancel );
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        initClickListener(textView, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        TextView textView =(TextView) mRootView.findViewById( R.id.neutral);
        textView.setText(textId);
        textView.setVisibility(View.VISIBLE);
        initClickListener(textView, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        TextView textView =(TextView) mRootView.findViewById( R.id.neutral);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        initClickListener(textView, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    /**
     * Defaults to dismissing after the click. Every button setter uses this, except the
     * three-argument setPositiveButton called with false.
     */
    private void initClickListener( View textView, final DialogInterface.OnClickListener listener, final int type){
        initClickListener(textView, listener, type,true);
    }

    private void initClickListener(View textView, final DialogInterface.OnClickListener listener, final int type, final boolean isDismissDialog) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, so it sees the dialog still showing. With a null
                // listener, the button only closes the dialog (when dismissing is enabled).
                if (null != listener) {
                    listener.onClick(mDialog, type);
                }

                if(isDismissDialog) {
                    if (mDialog.isShowing()) {
                        // Dismisses unless forcedShown is set and this is the positive button. For
                        // example, forcedShown true with BUTTON_POSITIVE makes the condition false
                        // and the dialog stays, while BUTTON_NEGATIVE makes it true and the dialog
                        // is dismissed.
                        if (!forcedShown || type != DialogInterface.BUTTON_POSITIVE) {
                            mDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    public DialogBuilder setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside( cancel );
    }

    public DialogBuilder show() {
        mDialog.show();
        return this;
    }

    /**
     * Before showing, centers the window, sizes it to its content and applies the platform dialog
     * animation, all through the null-guarded setters above.
     */
    public DialogBuilder showAtCenter() {
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(android.R.style.Animation_Dialog);
        mDialog.show();
        return this;
    }

    /**
     * The width is given in dp and converted with DpUtil.dp2px, so the same argument gives a pixel
     * width scaled to the screen density.
     */
    public DialogBuilder showAtCenter(int widtDP) {
        setGravity(Gravity.CENTER);
        setWidth(DpUtil.dp2px(widtDP));
        setWindowAnimations(android.R.style.Animation_Dialog);
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Dismisses only a dialog that is showing; any exception thrown by dismiss is logged through
     * QDLog instead of propagating.
     */
    public void dismiss(){
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e2) {
                QDLog.exception(e2);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast truncates, which
     * rounds to the nearest pixel. For example, density 1.5 and f 3 give 4.5 + 0.5 = 5.0, so 5 px;
     * density 2 and f 10.2 give 20.4 + 0.5 = 20.9, so 20 px.
     */
    public int dip2px(Context context, float f) {
        return (int) ((context.getResources().getDisplayMetrics().density * f) + 0.5f);
    }
}
