/*
 * Builds and shows a custom alert dialog from one inflated layout that holds a title, two message
 * lines, an edit text, custom view slots, a countdown row and a row of up to three buttons.
 * Construction inflates the layout before creating the QDAlertDialog around it, because the dialog
 * needs the root view. Most setters look up a child by id, fill it, make it visible and return the
 * builder for chaining. The show methods add a top spacer and the chosen background just before
 * the dialog appears. Button clicks run the caller's listener and then may dismiss, depending on
 * the isFinished flag and forcedShown.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDAlertDialog;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;

public class QDDialogBuilder {
    /**
     * Only BACKGROUND_STYLE_RECTANGLE_RADIUS changes anything: the show methods then swap in a
     * rounded background. BACKGROUND_STYLE_RECTANGLE leaves the layout's own background.
     */
    public static final int BACKGROUND_STYLE_RECTANGLE = 0;
    public static final int BACKGROUND_STYLE_RECTANGLE_RADIUS = 1;
    /**
     * Read only by the show methods, so a change takes effect at the next show call.
     */
    private int mBackGroundStyle = BACKGROUND_STYLE_RECTANGLE;
    /**
     * Holds the last value passed to setTransparent; nothing in this class reads it.
     */
    public boolean transparent = false;
    /**
     * Root of the inflated layout; every lookup goes through it. Methods whose parameter is also
     * named v reach the field as this.v.
     */
    protected View v;
    public QDAlertDialog mDialog;
    private Context mContext;
    private View mBgView;
    private View mBottomButtonView;
    /**
     * Countdown row and its text. setDaoShuTxvText and showWhichLayout switch between this row and
     * the bottom button row.
     */
    private View daoshuLayout;
    private TextView daoshuTxv;
    /**
     * Checked when a button is clicked. When true, a positive click leaves the dialog open while
     * the other buttons still dismiss it.
     */
    private boolean forcedShown = false;
    private View nightView;

    /**
     * initView must run first because the dialog is built around v.
     */
    public QDDialogBuilder(Context context) {
        initView(context);
        mDialog = new QDAlertDialog(context, v);
    }

    /**
     * Same as the other constructor, but passes a theme resource through to the dialog.
     */
    public QDDialogBuilder(Context context, int theme) {
        initView(context);
        mDialog = new QDAlertDialog(context, theme, v);
    }

    /**
     * Stores the context for later use by hideTitle's dip2px and setView's dimension lookups. The
     * layout is inflated with a null parent, so the dialog supplies the root's layout params.
     */
    private void initView(Context context) {
        this.mContext = context;
        v = LayoutInflater.from(context).inflate(R.layout.qd_alertdialog, null);
        mBgView = v.findViewById(R.id.lin);
        mBottomButtonView = v.findViewById(R.id.sureOrNeutralLayout);
        daoshuTxv = (TextView)v.findViewById(R.id.daoshuTxv);
        daoshuLayout = v.findViewById(R.id.daoshuLayout);
        // The theme is read once, at construction; a later theme change does not update a builder
        // that already exists.
        int mode  = QDThemeManager.getQDTheme();
        nightView = v.findViewById(R.id.night);
        // 1 = night theme
        if(mode == 1){
            nightView.setVisibility(View.VISIBLE);
            nightView.setBackgroundColor(0xb6000000);
        }else{
            // GONE rather than INVISIBLE, so the overlay takes no space in the layout.
            nightView.setVisibility(View.GONE);
        }
    }

    public void hideBottomButtonView(){
        mBottomButtonView.setVisibility(View.GONE);
    }

    /**
     * Shows one less than the value passed. For example, 5 shows 4 plus the fixed suffix and hides
     * the buttons. A value of 1 or less clears the text, hides the countdown row and shows the
     * buttons. The visibility checks only skip setVisibility calls that would change nothing.
     */
    public void setDaoShuTxvText(int daoshuSecond){
        int second=daoshuSecond-1 ;
        if(second<=0){
            daoshuTxv.setText("");
            if (daoshuLayout.getVisibility()!= View.GONE){
                daoshuLayout.setVisibility(View.GONE);
            }
            if(mBottomButtonView.getVisibility() !=View.VISIBLE){
                mBottomButtonView.setVisibility(View.VISIBLE);
            }

        }else{
            // The count is converted with Integer.toString and joined to a fixed suffix literal.
            daoshuTxv.setText(Integer.toString(second)+"秒后可关闭");
            if (daoshuLayout.getVisibility()!= View.VISIBLE){
                daoshuLayout.setVisibility(View.VISIBLE);
            }
            if(mBottomButtonView.getVisibility() !=View.GONE){
                mBottomButtonView.setVisibility(View.GONE);
            }

        }
    }
    /**
     * @param gravity Gravity.xxx
     */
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

    public void setWindowAnimations(int anim) {
        if (mDialog != null) {
            mDialog.setWindowAnimations(anim);
        }
    }

    /**
     * @param transparent 是否背景透明
     */
    public void setTransparent(boolean transparent) {
        // The flag is stored even when there is no dialog to apply it to.
        this.transparent = transparent;
        if (mDialog != null) {
            mDialog.setDialogBackgroundTransparent(transparent);
        }
    }

    /**
     * 背景样式
     *
     * @param mBackGroundStyle 背景的样式
     */
    public void setmBackGroundStyle(int mBackGroundStyle) {
        this.mBackGroundStyle = mBackGroundStyle;
    }

    /**
     * Casts the title's layout params to LinearLayout.LayoutParams, so the title must sit in a
     * LinearLayout or this throws ClassCastException. The title's visibility is not changed.
     */
    public void setTitleMarginLeft(int marginLeft) {
        TextView textView = (TextView) v.findViewById(R.id.title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.leftMargin = marginLeft;
        textView.setLayoutParams(params);
    }

    /**
     * The size value goes to TextView.setTextSize(float), which takes scaled pixels (sp).
     * Resource-id overloads always apply, with no blank check.
     */
    public QDDialogBuilder setTitle(int titleId, int textColor, int sizeDp) {
        TextView title = ((TextView) v.findViewById(R.id.title));
        if (title != null) {
            title.setText(titleId);
            title.setTextColor(textColor);
            title.setTextSize(sizeDp);
            title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Blank text is ignored, so the title keeps its previous text and visibility. With nothing
     * set, the title stays as the layout defines it.
     */
    public QDDialogBuilder setTitle(CharSequence title, int textColor, int sizeDp) {
        if (!StringUtil.isBlank(title)) {
            TextView titleView = ((TextView) v.findViewById(R.id.title));
            if (titleView != null) {
                titleView.setText(title);
                titleView.setTextColor(textColor);
                titleView.setTextSize(sizeDp);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public QDDialogBuilder setTitle(int titleId) {
        TextView title = ((TextView) v.findViewById(R.id.title));
        if (title != null) {
            title.setText(titleId);
            title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public QDDialogBuilder setTitle(CharSequence title) {
        if (!StringUtil.isBlank(title)) {
            TextView titleView = ((TextView) v.findViewById(R.id.title));
            if (titleView != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public void setBackGroundStyle(int style) {
        mBackGroundStyle = style;
    }

    /**
     * Same blank handling as the other CharSequence title setters; the text size comes from the
     * layout.
     */
    public QDDialogBuilder setTitle(CharSequence title, int textColor) {
        if (!StringUtil.isBlank(title)) {
            TextView titleView = ((TextView) v.findViewById(R.id.title));
            if (titleView != null) {
                titleView.setText(title);
                titleView.setTextColor(textColor);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Hides the title and shows the topmargin spacer with a 23dp bottom margin. The spacer's
     * params are only rewritten when it is not already visible, so repeated calls do not stack
     * changes. The cast assumes the spacer's parent is a LinearLayout.
     */
    public void hideTitle() {
        TextView title = (TextView) v.findViewById(R.id.title);
        View topmargin = v.findViewById(R.id.topmargin);
        if (title != null && title.getVisibility() == View.VISIBLE) {
            title.setVisibility(View.GONE);
        }
        if (topmargin != null && topmargin.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topmargin.getLayoutParams();
            params.setMargins(0, 0, 0, dip2px(mContext, 23));
            topmargin.setLayoutParams(params);
            topmargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds half up for positive values. For example, at density 1.5, 23dp gives 23 × 1.5 + 0.5 =
     * 35.0, which becomes 35 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the live view, so callers can restyle it directly. It may still be hidden if no
     * title was set.
     */
    public TextView getTitleTextView() {
        return (TextView) v.findViewById(R.id.title);
    }

    public TextView getMessageTextView() {
        return (TextView) v.findViewById(R.id.desc);
    }

    /**
     * A new ScrollingMovementMethod is attached on each call so that long text can scroll inside
     * the TextView instead of being cut off.
     */
    public QDDialogBuilder setMessage(int messageId) {
        TextView message = ((TextView) v.findViewById(R.id.desc));
        if (message != null) {
            message.setMovementMethod(new ScrollingMovementMethod());
            message.setText(messageId);
            message.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public QDDialogBuilder setMessage(CharSequence text) {
        if (!StringUtil.isBlank(text)) {
            TextView title = ((TextView) v.findViewById(R.id.desc));
            if (title != null) {
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText(text);
                title.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * The text is parsed with the single-argument Html.fromHtml before it is set. Blank input is
     * ignored, as with setMessage.
     */
    public QDDialogBuilder setHtmlMessage(String text) {
        if (!StringUtil.isBlank(text)) {
            TextView title = ((TextView) v.findViewById(R.id.desc));
            if (title != null) {
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText(Html.fromHtml(text));
                title.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Java picks this overload for SpannableStringBuilder arguments over the CharSequence one. The
     * spans are kept because the builder is passed straight to setText.
     */
    public QDDialogBuilder setMessage(SpannableStringBuilder text) {
        if (!StringUtil.isBlank(text)) {
            TextView title = ((TextView) v.findViewById(R.id.desc));
            if (title != null) {
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText(text);
                title.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Fills the second message line, desc2, the same way setMessage fills desc.
     */
    public QDDialogBuilder setSubMessage(int messageId) {
        TextView message = ((TextView) v.findViewById(R.id.desc2));
        if (message != null) {
            message.setMovementMethod(new ScrollingMovementMethod());
            message.setText(messageId);
            message.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public QDDialogBuilder setSubMessage(CharSequence text) {
        if (!StringUtil.isBlank(text)) {
            TextView title = ((TextView) v.findViewById(R.id.desc2));
            if (title != null) {
                title.setMovementMethod(new ScrollingMovementMethod());
                title.setText(text);
                title.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Unlike getEditTextString, there is no null check, so a layout without mEditText would throw
     * here.
     */
    public QDDialogBuilder setHintText(int resId) {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        editText.setHint(resId);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public QDDialogBuilder setHintText(CharSequence text) {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        editText.setHint(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Setting text, like setting a hint, reveals the input field.
     */
    public QDDialogBuilder setText(CharSequence text) {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        editText.setText(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Returns an empty string when the layout has no mEditText; otherwise returns the current
     * contents.
     */
    public String getEditTextString() {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        if (editText == null) {
            return "";
        } else {
            return editText.getText().toString();
        }
    }

    /**
     * Calling this getter makes the field visible as a side effect.
     */
    public EditText getEditText() {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        if (editText == null) {
            return null;
        } else {
            editText.setVisibility(View.VISIBLE);
            return editText;
        }

    }

    /**
     * Because getEditText has just made the field visible, the visibility check only fails when
     * the field does not exist. post queues the keyboard request on the view's message queue, so
     * it runs after the focus request has been handled rather than inside the current call.
     */
    public QDDialogBuilder showInputKeyboard() {
        final EditText editText = getEditText();
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.showSoftInput(editText, 0);
                }
            });
        }
        return this;
    }

    /**
     * 设置确定按钮的背景色 以及字体颜色
     *
     * @param background
     * @param textColor
     */
    public QDDialogBuilder setPositiveButtonBG(int background, int textColor) {
        // Shows the bottom row but not the sure button itself; a positive-button setter is what
        // makes the button visible.
        TextView positiveButton = ((TextView) v.findViewById(R.id.sure));
        positiveButton.setTextColor(textColor);
        positiveButton.setBackgroundResource(background);
        mBottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    public QDDialogBuilder setPositiveButtonBG(Drawable background, int textColor) {
        TextView positiveButton = ((TextView) v.findViewById(R.id.sure));
        positiveButton.setTextColor(textColor);
        positiveButton.setBackgroundDrawable(background);
        mBottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Uses the three-argument initClickListener, so a click always tries to dismiss, apart from
     * the forcedShown rule.
     */
    public QDDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        TextView positiveButton = ((TextView) v.findViewById(R.id.sure));
        positiveButton.setText(textId);
        positiveButton.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(positiveButton, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    /**
     * Delegates with isFinished true, which matches the resource-id overload.
     */
    public QDDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    /**
     * With isFinished false, the dialog stays open after the listener runs, whatever forcedShown
     * is set to.
     */
    public QDDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener, boolean isFinished) {
        TextView positiveButton = ((TextView) v.findViewById(R.id.sure));
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(positiveButton, listener, DialogInterface.BUTTON_POSITIVE, isFinished);
        return this;
    }

    /**
     * Returns the sure button by id, as the layout defines it, whether or not it has been set up.
     */
    public TextView getSrueBtn() {
        return (TextView) v.findViewById(R.id.sure);
    }

    public TextView getCancelBtn() {
        return (TextView) v.findViewById(R.id.cancel);
    }

    public TextView getNeutralBtn() {
        return (TextView) v.findViewById(R.id.neutral);
    }

    /**
     * The negative and neutral setters follow the same steps as the positive ones: set text, show
     * the button and the row, then wire the click.
     */
    public QDDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        TextView negativeButton = ((TextView) v.findViewById(R.id.cancel));
        negativeButton.setText(textId);
        negativeButton.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(negativeButton, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public QDDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView negativeButton = ((TextView) v.findViewById(R.id.cancel));
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(negativeButton, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public QDDialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        TextView neutralButton = ((TextView) v.findViewById(R.id.neutral));
        neutralButton.setText(textId);
        neutralButton.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(neutralButton, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public QDDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView neutralButton = ((TextView) v.findViewById(R.id.neutral));
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(neutralButton, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    /**
     * 按钮点击监听
     *
     * @param button   按钮
     * @param listener 接口
     * @param which    按钮
     */
    private void initClickListener(View button, final DialogInterface.OnClickListener listener,
                                   final int which) {
        // Passes isFinished true, so clicks through this path dismiss unless forcedShown blocks a
        // positive click.
        initClickListener(button, listener, which, true);
    }

    private void initClickListener(View button, final DialogInterface.OnClickListener listener,
                                   final int which, final boolean isFinished) {
        // Any earlier click listener on the button is replaced. Calling a button setter twice
        // keeps only the last listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The imported SDK's instrumentation hook runs before the caller's listener.
                VdsAgent.onClick(this, v);
                // A null listener is allowed; the button then only dismisses.
                if (listener != null) {
                    listener.onClick(mDialog, which);
                }
                // Example: with forcedShown true, a positive click stays open, while a negative
                // click dismisses. The isShowing check skips dismiss when the listener has already
                // closed the dialog.
                if (isFinished && mDialog.isShowing() && (!forcedShown || which != DialogInterface.BUTTON_POSITIVE)) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * The dialog already exists from the constructor, so there is nothing to build here.
     */
    public QDDialogBuilder create() {
        return this;
    }

    public QDDialogBuilder setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
        return this;
    }

    public QDDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public QDDialogBuilder setIcon(int resId) {
        return this;
    }

    public QDDialogBuilder setIcon(Drawable icon) {
        return this;
    }

    public QDDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    /**
     * Unlike most setters, this one returns nothing, so it cannot be chained.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Uses the xlength_20 dimension for both side margins. getDimension returns pixels as a float,
     * which the cast truncates.
     */
    public QDDialogBuilder setView(View v) {
        setView(v, (int)mContext.getResources().getDimension(R.dimen.xlength_20), (int)mContext.getResources().getDimension(R.dimen.xlength_20));
        return this;
    }

    public QDDialogBuilder setViewNoPadding(View v) {
        setView(v, 0, 0);
        return this;
    }

    /**
     * Each call adds another child to custom_view, so calling it twice stacks two views. Android
     * throws IllegalStateException if the view already has a parent.
     */
    public QDDialogBuilder setView(View v, int leftMargin, int rightMargin) {
        ViewGroup viewGroup = (ViewGroup) this.v.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        viewGroup.addView(v, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Like setView, but the child fills the container in both directions and has no side margins.
     */
    public QDDialogBuilder setFillParentView(View v) {
        ViewGroup viewGroup = (ViewGroup) this.v.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        viewGroup.addView(v, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Casts to RelativeLayout.LayoutParams and makes the sure button visible without attaching a
     * click listener.
     */
    public QDDialogBuilder setSureButtonMargin(int rightMargin) {
        TextView sureButton = (TextView) v.findViewById(R.id.sure);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sureButton.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        sureButton.setLayoutParams(layoutParams);
        sureButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Same as the three-argument setView, but targets the second slot, custom_view2.
     */
    public QDDialogBuilder setView2(View v, int leftMargin, int rightMargin) {
        ViewGroup viewGroup = (ViewGroup) this.v.findViewById(R.id.custom_view2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        viewGroup.addView(v, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Adds to layoutContainer instead of custom_view, and applies all four margins.
     */
    public QDDialogBuilder setView(View v, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        RelativeLayout viewGroup = (RelativeLayout) this.v.findViewById(R.id.layoutContainer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        viewGroup.addView(v, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * A message with no title gets the top spacer so the text does not start at the very top edge.
     * The desc and title lookups are not null-checked, so the layout must contain both.
     */
    public QDDialogBuilder show() {
        TextView desc = ((TextView) v.findViewById(R.id.desc));
        TextView title = ((TextView) v.findViewById(R.id.title));
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            v.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }

        //背景样式
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            mBgView.setBackgroundResource(R.drawable.bookshelf_group_edit_dialog_background);
        }
        mDialog.show();
        return this;
    }

    /**
     * Overrides any earlier setGravity, setWidth or background style with centered placement,
     * wrap-content width, the rounded background and the system dialog animation. These settings
     * are applied on every call.
     */
    public QDDialogBuilder showAtCenter() {
        TextView desc = ((TextView) v.findViewById(R.id.desc));
        TextView title = ((TextView) v.findViewById(R.id.title));
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            v.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setmBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            mBgView.setBackgroundResource(R.drawable.bookshelf_group_edit_dialog_background);
        }
        mDialog.show();
        return this;
    }

    /**
     * Same as showAtCenter(), except the width is widthDp converted to pixels through DpUtil.dp2px
     * instead of wrap-content.
     */
    public QDDialogBuilder showAtCenter(int widthDp) {
        TextView desc = ((TextView) v.findViewById(R.id.desc));
        TextView title = ((TextView) v.findViewById(R.id.title));
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE) {
            v.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        setGravity(Gravity.CENTER);
        setWidth(DpUtil.dp2px(widthDp));
        setmBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            mBgView.setBackgroundResource(R.drawable.bookshelf_group_edit_dialog_background);
        }
        mDialog.show();
        return this;
    }

    /*
    显示哪个弹窗内容
     */
    public void showWhichLayout(int which){
        switch (which){
            case 0://所有都不显示
                daoshuTxv.setText("");
                if (daoshuLayout.getVisibility()!= View.GONE){
                    daoshuLayout.setVisibility(View.GONE);
                }
                if(mBottomButtonView.getVisibility() !=View.GONE){
                    mBottomButtonView.setVisibility(View.GONE);
                }
                break;
            case 1://显示按钮
                daoshuTxv.setText("");
                if (daoshuLayout.getVisibility()!= View.GONE){
                    daoshuLayout.setVisibility(View.GONE);
                }
                if(mBottomButtonView.getVisibility() !=View.VISIBLE){
                    mBottomButtonView.setVisibility(View.VISIBLE);
                }
                break;
            case 2://显示倒数
                daoshuTxv.setText("");
                if (daoshuLayout.getVisibility()!= View.VISIBLE){
                    daoshuLayout.setVisibility(View.VISIBLE);
                }
                if(mBottomButtonView.getVisibility() !=View.GONE){
                    mBottomButtonView.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * Calls mDialog directly, unlike dismiss, which checks it for null first.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }
    /**
     * Exceptions from dismiss are logged instead of thrown. Android can throw here when the window
     * the dialog belongs to has already gone away.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (mDialog != null) mDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Returns the root layout the dialog was built with, so callers can find or change child views
     * before show. It inflates a new layout only if v is null.
     */
    public View getCommonView() {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.qd_alertdialog, null);
        }
        return v;
    }

    /**
     * 设置是否强制显示dialog,true:点击确定按钮不会dismiss dialog   false:默认会dismiss  dialog;
     *
     * @param forcedShown
     */
    public void forceDialogShown(boolean forcedShown) {
        this.forcedShown = forcedShown;
    }
}
