/*
 * Wraps one inflated dialog layout and the AlertDialog built around it, so callers can fill in a
 * title, messages, input fields, buttons and custom views before showing. Each setter looks up its
 * view in rootView by id, fills it and makes it visible, so the visible state of those views is
 * the only record of what was set. Button clicks go through initClickListener: it calls the
 * caller's listener with the dialog and button type, then dismisses unless closeDialog is false or
 * forcedShown protects the positive button. Setters must run before one of the show methods,
 * because the show methods read visibility and the background style only at that moment.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.DPUtil;

/**
 * 弹框通用构造
 */
public class DialogBuilder {


    /**
     * Kept for resource lookups in setView(View) and for re-inflating in getCommonView.
     */
    protected Context context;

    // 弹框的背景
    public static final int BACKGROUND_STYLE_RECTANGLE = 0;
    /**
     * Only RECTANGLE_RADIUS changes anything: show and the centred show methods then set the
     * rounded drawable on bgView, while RECTANGLE keeps whatever background the layout declares.
     */
    public static final int BACKGROUND_STYLE_RECTANGLE_RADIUS = 1;
    /**
     * Read only when a show method runs, so setting it after the dialog is visible has no effect
     * until the next show.
     */
    private int mBackGroundStyle = BACKGROUND_STYLE_RECTANGLE;

    /**
     * Mirrors the last value given to setTransparent; changing this field directly does not update
     * the dialog.
     */
    public boolean transparent = false;
    /**
     * When true, a positive button click runs its listener but never dismisses; other buttons
     * still dismiss.
     */
    private boolean forcedShown = false;

    /**
     * Every view lookup in this class goes through this view, and the same instance is handed to
     * the dialog in the constructor.
     */
    protected View rootView;
    private View bgView;
    // 底部按钮区域
    private View bottomButtonView;

    protected AlertDialog dialog;

    private View nightView;

    /**
     * initView must run first because it creates rootView, which the dialog receives; swapping the
     * order would pass null.
     */
    public DialogBuilder(Context context) {
        initView(context);
        dialog = new AlertDialog(context, rootView);
    }

    public DialogBuilder(Context context, int themeResId) {
        initView(context);
        dialog = new AlertDialog(context, themeResId, rootView);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the dialog decides the root's layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.ywlogin_qd_alertdialog, null);
        bgView = rootView.findViewById(R.id.lin);
        bottomButtonView = rootView.findViewById(R.id.sureOrNeutralLayout);
        nightView = rootView.findViewById(R.id.night);
    }

    public void setGravity(int gravity) {
        if (dialog != null) {
            dialog.setGravity(gravity);
        }
    }

    public void setWidth(int width) {
        if (dialog != null) {
            dialog.setWidth(width);
        }
    }

    public void setWindowAnimations(int resId) {
        if (dialog != null) {
            dialog.setWindowAnimations(resId);
        }
    }

    /**
     * Stores the flag and pushes it to the dialog immediately, unlike setBackGroundStyle.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        if (dialog != null) {
            dialog.setDialogBackgroundTransparent(transparent);
        }
    }

    /**
     * Only records the style; bgView changes when a show method runs.
     */
    public void setBackGroundStyle(int bgStyle) {
        this.mBackGroundStyle = bgStyle;
    }

    /**
     * Requires the title's parent to be a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams; left is in pixels.
     */
    public void setTitleMarginLeft(int left) {
        TextView titleText = rootView.findViewById(R.id.title);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        lp.leftMargin = left;
        titleText.setLayoutParams(lp);
    }

    /**
     * textSize goes to TextView.setTextSize, which reads it in scaled sp units; the resource
     * variants always show the title.
     */
    public DialogBuilder setTitle(int textResId, int color, int textSize) {
        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        if (titleText != null) {
            titleText.setText(textResId);
            titleText.setTextColor(color);
            titleText.setTextSize(textSize);
            titleText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Null or empty text changes nothing, so the title keeps its earlier text and visibility.
     */
    public DialogBuilder setTitle(CharSequence text, int color, int textSize) {
        if (!TextUtils.isEmpty(text)) {
            TextView titleText = (TextView) rootView.findViewById(R.id.title);
            if (titleText != null) {
                titleText.setText(text);
                titleText.setTextColor(color);
                titleText.setTextSize(textSize);
                titleText.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder setTitle(int textResId) {
        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        if (titleText != null) {
            titleText.setText(textResId);
            titleText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            TextView titleText = (TextView) rootView.findViewById(R.id.title);
            if (titleText != null) {
                titleText.setText(text);
                titleText.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Besides hiding the title, shows the topmargin spacer with a 23dp bottom margin (converted to
     * pixels by DPUtil.dip2px); if the spacer is already visible its margin is left as it was.
     */
    public void hideTitle() {
        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        View view = rootView.findViewById(R.id.topmargin);
        if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
            titleText.setVisibility(View.GONE);
        }
        if (null != view && view.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, DPUtil.dip2px(23));
            view.setLayoutParams(lp);
            view.setVisibility(View.VISIBLE);
        }
    }

    public TextView getTitleTextView() {
        return (TextView) rootView.findViewById(R.id.title);
    }


    public TextView getMessageTextView() {
        return (TextView) rootView.findViewById(R.id.desc);
    }

    /**
     * ScrollingMovementMethod lets the text scroll inside the TextView when it is longer than the
     * space the view gets.
     */
    public DialogBuilder setMessage(int textResId) {
        TextView descText = (TextView) rootView.findViewById(R.id.desc);
        if (descText != null) {
            descText.setMovementMethod(new ScrollingMovementMethod());
            descText.setText(textResId);
            descText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            TextView descText = (TextView) rootView.findViewById(R.id.desc);
            if (descText != null) {
                descText.setMovementMethod(new ScrollingMovementMethod());
                descText.setText(text);
                descText.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Same as setMessage but fills the second message view desc2.
     */
    public DialogBuilder setSubMessage(int textResId) {
        TextView descText2 = (TextView) rootView.findViewById(R.id.desc2);
        if (descText2 != null) {
            descText2.setMovementMethod(new ScrollingMovementMethod());
            descText2.setText(textResId);
            descText2.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setSubMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            TextView descText2 = (TextView) rootView.findViewById(R.id.desc2);
            if (descText2 != null) {
                descText2.setMovementMethod(new ScrollingMovementMethod());
                descText2.setText(text);
                descText2.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    /**
     * No null check here: the layout must contain mEditText, or this throws.
     */
    public DialogBuilder setHintText(int hintResId) {
        EditText hintText = (EditText) rootView.findViewById(R.id.mEditText);
        hintText.setHint(hintResId);
        hintText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setHintText(CharSequence hintText) {
        EditText hText = (EditText) rootView.findViewById(R.id.mEditText);
        hText.setHint(hintText);
        hText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setHintText2(CharSequence text) {
        EditText hintText = (EditText) rootView.findViewById(R.id.mEditText2);
        hintText.setHint(text);
        hintText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setText(CharSequence text) {
        EditText editText = (EditText) rootView.findViewById(R.id.mEditText);
        editText.setText(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * Returns "" only when the field is missing from the layout; a hidden field still returns its
     * current text.
     */
    public String getEditTextString() {
        EditText editText = (EditText) rootView.findViewById(R.id.mEditText);
        if (editText == null) {
            return "";
        }

        return editText.getText().toString();
    }


    public String getEditText2String() {
        EditText editText = (EditText) rootView.findViewById(R.id.mEditText2);
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * Side effect: fetching the field makes it visible, which showInputKeyboard depends on.
     */
    public EditText getEditText() {
        EditText editText = (EditText) rootView.findViewById(R.id.mEditText);
        if (editText == null) {
            return null;
        }
        editText.setVisibility(View.VISIBLE);
        return editText;
    }

    public void setEditTextMaxEms(int maxEms) {
        EditText editText = (EditText) rootView.findViewById(R.id.mEditText);
        if (editText == null) {
            return;
        }

        editText.setMaxEms(maxEms);
    }


    public EditText getEditText2() {
        EditText editText = (EditText) rootView.findViewById(R.id.mEditText2);
        if (editText == null) {
            return null;
        }
        editText.setVisibility(View.VISIBLE);
        return editText;
    }


    /**
     * Because getEditText has already made the field visible, the visibility check passes whenever
     * the field exists; focus is requested at once and showSoftInput with flag 0 runs from the
     * view's message queue.
     */
    public DialogBuilder showInputKeyboard() {
        final EditText editText = getEditText();
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            // 通过 post 延后打开软键盘
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.showSoftInput(editText, 0);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Styles the positive button and shows the bottom bar, but leaves the button's own visibility
     * unchanged; setPositiveButton makes it visible.
     */
    public DialogBuilder setPositiveButtonBG(int bgResId, int textColor) {
        TextView sureBtn = (TextView) rootView.findViewById(R.id.sure);
        sureBtn.setTextColor(textColor);
        sureBtn.setBackgroundResource(bgResId);
        bottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setPositiveButtonBG(Drawable btnbg, int textColor) {
        TextView sureBtn = (TextView) rootView.findViewById(R.id.sure);
        sureBtn.setTextColor(textColor);
        sureBtn.setBackgroundDrawable(btnbg);
        bottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * Always dismisses after the listener runs, because the three-argument initClickListener
     * passes closeDialog as true.
     */
    public DialogBuilder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        TextView sureText = (TextView) rootView.findViewById(R.id.sure);
        sureText.setText(textResId);
        sureText.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(sureText, listener, AlertDialog.BUTTON_POSITIVE);
        return this;
    }

    /**
     * Delegates with closeDialog true, so it behaves like the resource-id variant.
     */
    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener, true);

    }

    /**
     * With closeDialog false the dialog stays open after the listener, and the caller must dismiss
     * it.
     */
    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean closeDialog) {
        TextView sureText = (TextView) rootView.findViewById(R.id.sure);
        sureText.setText(text);
        sureText.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(sureText, listener, AlertDialog.BUTTON_POSITIVE, closeDialog);
        return this;
    }

    /**
     * Each call replaces the click listener on the cancel view; after the listener runs the dialog
     * is dismissed.
     */
    public DialogBuilder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
        TextView cancelText = (TextView) rootView.findViewById(R.id.cancel);
        cancelText.setText(textResId);
        cancelText.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(cancelText, listener, AlertDialog.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        TextView cancelText = (TextView) rootView.findViewById(R.id.cancel);
        cancelText.setText(text);
        cancelText.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(cancelText, listener, AlertDialog.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNeutralButton(int textResId, DialogInterface.OnClickListener listener) {
        TextView neutralText = (TextView) rootView.findViewById(R.id.neutral);
        neutralText.setText(textResId);
        neutralText.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(neutralText, listener, AlertDialog.BUTTON_NEUTRAL);
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        TextView neutralText = (TextView) rootView.findViewById(R.id.neutral);
        neutralText.setText(text);
        neutralText.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(neutralText, listener, AlertDialog.BUTTON_NEUTRAL);
        return this;
    }

    public DialogBuilder setIcon(int resId) {
        return this;
    }

    public DialogBuilder setIcon(Drawable icon) {
        return this;
    }


    /**
     * Default path: buttons close the dialog after their listener.
     */
    private void initClickListener(View btn, final DialogInterface.OnClickListener listener, final int type) {
        initClickListener(btn, listener, type, true);
    }

    /**
     * Example: with forcedShown true, a positive click with closeDialog true runs the listener and
     * the dialog stays open, while a negative click runs the listener and then dismisses. The
     * isShowing check skips dismissal when the listener has already closed the dialog.
     */
    private void initClickListener(View btn, final DialogInterface.OnClickListener listener, final int type, final boolean closeDialog) {
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(dialog, type);
                }
                // 强制显示时，确定按钮不关闭弹窗
                if (closeDialog && dialog.isShowing()) {
                    if (!(forcedShown && type == AlertDialog.BUTTON_POSITIVE))
                        dialog.dismiss();
                }
            }
        });
    }

    /**
     * The dialog already exists from the constructor, so this only returns the builder for
     * chaining.
     */
    public DialogBuilder create() {
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean isOutside) {
        dialog.setCanceledOnTouchOutside(isOutside);
    }

    /**
     * Both side margins come from R.dimen.length_20; getDimension returns pixels as a float, and
     * the cast truncates them.
     */
    public DialogBuilder setView(View view) {
        setView(view, (int) context.getResources().getDimension(R.dimen.length_20), (int) context.getResources().getDimension(R.dimen.length_20));
        return this;
    }

    public DialogBuilder setViewNoPadding(View view) {
        setView(view, 0, 0);
        return this;
    }

    /**
     * Adds the view to custom_view with full width and wrapped height; repeated calls add more
     * children rather than replacing earlier ones.
     */
    public DialogBuilder setView(View view, int leftMargin, int rightMargin) {
        ViewGroup flCustomView = (ViewGroup) rootView.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        flCustomView.addView(view, params);
        flCustomView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * height is in pixels, or a ViewGroup.LayoutParams constant such as MATCH_PARENT.
     */
    public DialogBuilder setView(View view, int leftMargin, int rightMargin, int height) {
        ViewGroup flCustomView = (ViewGroup) rootView.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        flCustomView.addView(view, params);
        flCustomView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Same as setView with margins, but targets the second container custom_view2.
     */
    public DialogBuilder setView2(View view, int leftMargin, int rightMargin) {
        ViewGroup flCustomView = (ViewGroup) rootView.findViewById(R.id.custom_view2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        flCustomView.addView(view, params);
        flCustomView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Uses a different container than the other setView overloads and pads the container instead
     * of setting margins on the view; arguments arrive as left, right, top, bottom and are
     * reordered for setPadding, which takes left, top, right, bottom.
     */
    public DialogBuilder setView(View view, int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
        RelativeLayout layoutContainer = (RelativeLayout) rootView.findViewById(R.id.layoutContainer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutContainer.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        layoutContainer.addView(view, params);
        layoutContainer.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the topmargin spacer when there is a message but no title, without the 23dp margin
     * that hideTitle applies. Gravity, width and animations stay as last set.
     */
    public DialogBuilder show() {
        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        // Both desc and title must exist in the layout, since neither lookup is null-checked.
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            rootView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS)
            bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);

        dialog.show();
        return this;
    }

    /**
     * 屏幕中央显示，不修改背景
     *
     * @param isnight 未使用
     * @return DialogBuilder
     */
    public DialogBuilder showAtCenter(boolean isnight) {
        // isnight is ignored, and unlike show this never applies mBackGroundStyle, so an earlier
        // setBackGroundStyle has no effect here.
        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            rootView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        setGravity(Gravity.CENTER);
        // WRAP_CONTENT lets the dialog width follow its content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(android.R.style.Animation_Dialog);

        dialog.show();
        return this;
    }

    /**
     * 屏幕中央显示，圆角背景
     *
     * @return DialogBuilder
     */
    public DialogBuilder showAtCenter() {
        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            rootView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting the style just before the check makes the rounded background always apply here,
        // and the style stays set for later show calls.
        setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS)
            bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);

        dialog.show();
        return this;
    }

    /**
     * 屏幕中央显示，圆角背景
     *
     * @param width dialog宽度
     * @return DialogBuilder
     */
    public DialogBuilder showAtCenter(int width) {
        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            rootView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        setGravity(Gravity.CENTER);
        // width is in pixels, or a ViewGroup.LayoutParams constant.
        setWidth(width);
        setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS)
            bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);

        dialog.show();
        return this;
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 取消已展示的弹窗
     */
    public void dismiss() {
        // Any exception thrown by dismiss is printed and swallowed, so callers never see it.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * The inflate branch runs only when rootView is null; a view inflated there is not the one the
     * dialog was built with, and bgView and the other cached views still point at the old layout.
     */
    public View getCommonView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.ywlogin_qd_alertdialog, null);
        }

        return rootView;
    }

    public AlertDialog getDialog() {
        return dialog;
    }


    /**
     * Read when a button is clicked, not when listeners are attached, so it can be toggled after
     * the buttons are set.
     */
    public void forceDialogShown(boolean forcedShown) {
        this.forcedShown = forcedShown;
    }

}
