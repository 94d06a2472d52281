/*
 * Builds one custom alert dialog: a single layout is inflated into the root view, the setters fill
 * and reveal its title, message, input, button and custom-view slots, and a show variant hands it
 * to a QDAlertDialog. The constructors run initView before creating the dialog, so the same root
 * view object becomes the dialog's content. Every later setter works on that view through
 * findViewById, which means all content must be added before a show method is called. Button
 * clicks run the caller's listener first, and then dismiss the dialog unless the caller opted out
 * or the positive button is held by forceDialogShown.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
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

import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.QDWidgetTheme;
import com.jaltelio.QDReader.framework.widget.R;

public class QDDialogBuilder
{
    /**
     * Context passed to the constructor; used for inflating layouts and reading dimension
     * resources.
     */
    protected Context context;
    /**
     * Root of the inflated layout; every setter and getter looks its child views up here.
     */
    protected View v;
    /**
     * Dialog that displays v; created once per builder in the constructor and never replaced.
     */
    protected QDAlertDialog dialog;

    public static final int BACKGROUND_STYLE_RECTANGLE = 0;
    public static final int BACKGROUND_STYLE_RECTANGLE_RADIUS = 1;
    /**
     * Read only by show and the showAtCenter variants; the rounded background is applied at show
     * time, not when this field is set.
     */
    private int mBackGroundStyle = BACKGROUND_STYLE_RECTANGLE;
    /**
     * Overlay shown only when night mode is on at construction time; later theme changes do not
     * update it.
     */
    private View nightView;
    /**
     * Container for the three buttons; each button setter makes it visible so the button row
     * appears with its first button.
     */
    private View bottomButtonView;
    /**
     * Background view whose resource is swapped to the rounded drawable when the radius style is
     * chosen.
     */
    private View bgView;
    /**
     * Mirrors the last value passed to setTransparent; the dialog itself is updated inside that
     * method.
     */
    public boolean transparent = false;
    private boolean forcedShown = false;//强制展示

    /**
     * Inflation must come first because v is handed to the dialog constructor on the next line.
     */
    public QDDialogBuilder(Context context)
    {
        initView(context);
        dialog = new QDAlertDialog(context, v);
    }

    /**
     * Same as the one-argument constructor, but the theme id is passed through to QDAlertDialog.
     */
    public QDDialogBuilder(Context context, int theme)
    {
        initView(context);
        dialog = new QDAlertDialog(context, theme, v);
    }

    private void initView(Context context)
    {
        this.context = context;
        // Inflated with a null parent, so root layout params from the XML do not apply until the
        // dialog attaches the view.
        v = LayoutInflater.from(context).inflate(R.layout.qd_alertdialog,null);
        bgView = v.findViewById(R.id.lin);

        bottomButtonView = v.findViewById(R.id.sureOrNeutralLayout);

        nightView = v.findViewById(R.id.night);
        // Night state is sampled once here; a builder created in day mode keeps the overlay hidden
        // even if night mode is switched on later.
        if (QDWidgetTheme.isNight())
        {
            nightView.setVisibility(View.VISIBLE);
            nightView.setBackgroundColor(0x7f000000);
        } else
        {
            nightView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the dialog; the null check only matters when a subclass clears dialog.
     */
    public void setGravity(int gravity)
    {
        if (dialog != null)
        {
            dialog.setGravity(gravity);
        }
    }

    public void setWidth(int dimen)
    {
        if (dialog != null)
        {
            dialog.setWidth(dimen);
        }
    }

    public void setWindowAnimations(int animations)
    {
        if (dialog != null)
        {
            dialog.setWindowAnimations(animations);
        }
    }

    /**
     * Stores the flag even when dialog is null, so a subclass can still read it later.
     */
    public void setTransparent(boolean transparent)
    {
        this.transparent = transparent;
        if (dialog != null)
        {
            dialog.setDialogBackgroundTransparent(transparent);
        }
    }

    public void setBackGroundStyle(int backGroundStyle){
        mBackGroundStyle = backGroundStyle;
    }

    /**
     * Assumes the title's parent is a LinearLayout; any other parent type makes the cast throw
     * ClassCastException.
     */
    public void setTitleMarginLeft(int margins) {
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) titleTextView.getLayoutParams();
        layoutParams.leftMargin = margins;
        titleTextView.setLayoutParams(layoutParams);
    }

    //设置标题,提供了颜色,字体大小,某些场景需要
    public QDDialogBuilder setTitle(int stringId, int color, int textSize)
    {
        // Unlike the CharSequence overloads, the resource overloads always apply and reveal the
        // title, even for a string resource with empty text.
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        if (titleTextView != null)
        {
            titleTextView.setText(stringId);
            titleTextView.setTextColor(color);
            titleTextView.setTextSize(textSize);
            titleTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    //设置标题,提供了颜色,字体大小,某些场景需要
    public QDDialogBuilder setTitle(CharSequence title, int color, int textSize)
    {
        // Null or empty text leaves the title as it is, so an empty title stays hidden and does
        // not show up as a blank row.
        if (!TextUtils.isEmpty(title))
        {
            TextView titleTextView = (TextView) v.findViewById(R.id.title);
            if (titleTextView != null)
            {
                titleTextView.setText(title);
                titleTextView.setTextColor(color);
                titleTextView.setTextSize(textSize);
                titleTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public QDDialogBuilder setTitle(int stringId)
    {
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        if (titleTextView != null)
        {
            titleTextView.setText(stringId);
            titleTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public QDDialogBuilder setTitle(CharSequence text)
    {
        if (!TextUtils.isEmpty(text))
        {
            TextView titleTextView = (TextView) v.findViewById(R.id.title);
            if (titleTextView != null)
            {
                titleTextView.setText(text);
                titleTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Hiding the title also turns on the top spacer with a 23dp bottom margin, so content does not
     * stick to the top edge; a spacer that is already visible is left untouched.
     */
    public void hideTitle()
    {
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        View topMarginView = v.findViewById(R.id.topmargin);
        if (titleTextView != null && titleTextView.getVisibility() == View.VISIBLE)
        {
            titleTextView.setVisibility(View.GONE);
        }
        // The margin is only set the first time the spacer is revealed; calling hideTitle twice
        // does not reset a margin set elsewhere.
        if ( topMarginView != null  &&  topMarginView.getVisibility() != View.VISIBLE){
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) topMarginView.getLayoutParams();
            layoutParams.setMargins(0,0,0, DPUtil.dip2px(23.0f));
            topMarginView.setLayoutParams(layoutParams);
            topMarginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the title view without changing its visibility; callers that set text directly must
     * also make it visible.
     */
    public TextView getTitleTextView()
    {
        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        return titleTextView;
    }

    public TextView getMessageTextView()
    {
        TextView descTextView = (TextView) v.findViewById(R.id.desc);
        return descTextView;
    }

    public QDDialogBuilder setMessage(int stringid)
    {
        TextView descTextView = (TextView) v.findViewById(R.id.desc);

        if (descTextView != null)
        {
            // A scrolling movement method lets a message that is taller than the TextView scroll
            // inside it rather than be clipped.
            descTextView.setMovementMethod(new ScrollingMovementMethod());
            descTextView.setText(stringid);
            descTextView.setVisibility(View.VISIBLE);

        }
        return this;
    }

    public QDDialogBuilder setMessage(CharSequence chars)
    {
        // Empty or null text is ignored, leaving the message hidden if it was never set.
        if (!TextUtils.isEmpty(chars))
        {
            TextView descTextView = (TextView) v.findViewById(R.id.desc);
            if (descTextView != null)
            {
                descTextView.setMovementMethod(new ScrollingMovementMethod());
                descTextView.setText(chars);
                descTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Same behaviour as setMessage, applied to the second description view.
     */
    public QDDialogBuilder setSubMessage(int stringid)
    {
        TextView desc2TextView = (TextView) v.findViewById(R.id.desc2);

        if (desc2TextView != null)
        {
            desc2TextView.setMovementMethod(new ScrollingMovementMethod());
            desc2TextView.setText(stringid);
            desc2TextView.setVisibility(View.VISIBLE);

        }
        return this;
    }

    public QDDialogBuilder setSubMessage(CharSequence chars)
    {
        if (!TextUtils.isEmpty(chars))
        {
            TextView desc2TextView = (TextView) v.findViewById(R.id.desc2);
            if (desc2TextView != null)
            {
                desc2TextView.setMovementMethod(new ScrollingMovementMethod());
                desc2TextView.setText(chars);
                desc2TextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * No null check here, unlike the getters: if the layout lacked mEditText this would throw
     * NullPointerException.
     */
    public QDDialogBuilder setHintText(int stringId)
    {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        editText.setHint(stringId);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public QDDialogBuilder setHintText(CharSequence text)
    {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        editText.setHint(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Setting a hint is also how the second input field is made visible.
     */
    public QDDialogBuilder setHintText2(CharSequence text)
    {
        EditText editText = (EditText) v.findViewById(R.id.mEditText2);
        editText.setHint(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Sets the initial text and reveals the first input field; the hint, if any, shows only while
     * this text is empty.
     */
    public QDDialogBuilder setText(CharSequence text)
    {
        EditText editText = (EditText) v.findViewById(R.id.mEditText);
        editText.setText(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Returns an empty string, never null, when the field is absent, so callers can compare the
     * result without a null check.
     */
    public String getEditTextString()
    {
        EditText mInputNickName = (EditText) v.findViewById(R.id.mEditText);
        if (mInputNickName == null)
        {
            return "";
        }

        return mInputNickName.getText().toString();
    }

    public String getEditText2String()
    {
        EditText mInputNickName = (EditText) v.findViewById(R.id.mEditText2);
        if (mInputNickName == null)
        {
            return "";
        }

        return mInputNickName.getText().toString();
    }

    /**
     * Asking for the field also makes it visible, so merely fetching it to style it puts the input
     * into the dialog.
     */
    public EditText getEditText()
    {
        EditText mInputNickName = (EditText) v.findViewById(R.id.mEditText);
        if (mInputNickName == null)
        {
            return null;
        }

        mInputNickName.setVisibility(View.VISIBLE);
        return mInputNickName;
    }

    /**
     * Does not reveal the field; the max width takes effect only once another call makes the field
     * visible.
     */
    public void setEditTextMaxEms(int maxEms)
    {
        EditText mInputNickName = (EditText) v.findViewById(R.id.mEditText);
        if (mInputNickName == null)
        {
            return;
        }
        mInputNickName.setMaxEms(maxEms);
    }

    public EditText getEditText2()
    {
        EditText mInputNickName = (EditText) v.findViewById(R.id.mEditText2);
        if (mInputNickName == null)
        {
            return null;
        }

        mInputNickName.setVisibility(View.VISIBLE);
        return mInputNickName;
    }

    /**
     * Because getEditText has just made the field visible, the visibility test passes whenever the
     * field exists.
     */
    public QDDialogBuilder showInputKeyboard() {
        final EditText et = getEditText();
        if (et != null && et.getVisibility() == View.VISIBLE) {
            et.requestFocus();
            // The keyboard request is posted to the view's message queue so it runs after the
            // focus request has been handled, not in the same pass.
            et.post(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(et, 0);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Only styles the positive button and reveals the button row; the button itself becomes
     * visible only through setPositiveButton.
     */
    public QDDialogBuilder setPositiveButtonBG(int resID, int color)
    {
        TextView positiveButton = (TextView) v.findViewById(R.id.sure);
        positiveButton.setTextColor(color);
        positiveButton.setBackgroundResource(resID);
        bottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    public QDDialogBuilder setPositiveButtonBG(Drawable background, int color)
    {
        TextView positiveButton = (TextView) v.findViewById(R.id.sure);
        positiveButton.setTextColor(color);
        positiveButton.setBackgroundDrawable(background);
        bottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The int overload always closes the dialog after the listener runs, since it goes through the
     * three-argument initClickListener.
     */
    public QDDialogBuilder setPositiveButton(int stringid, final DialogInterface.OnClickListener listener)
    {
        TextView positiveButton = (TextView) v.findViewById(R.id.sure);
        positiveButton.setText(stringid);
        positiveButton.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(positiveButton, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public QDDialogBuilder setPositiveButton(CharSequence stringid, final DialogInterface.OnClickListener listener)
    {
        return setPositiveButton(stringid,listener,true);
    }

    /**
     * With closeDialog false the dialog stays open after the positive listener runs, and the
     * caller has to dismiss it.
     */
    public QDDialogBuilder setPositiveButton(CharSequence stringid, final DialogInterface.OnClickListener listener,boolean closeDialog)
    {
        TextView positiveButton = (TextView) v.findViewById(R.id.sure);
        positiveButton.setText(stringid);
        positiveButton.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(positiveButton, listener, DialogInterface.BUTTON_POSITIVE, closeDialog);
        return this;
    }

    /**
     * Negative and neutral buttons always close the dialog after their listener, and
     * forceDialogShown does not hold them open.
     */
    public QDDialogBuilder setNegativeButton(int stringid, final DialogInterface.OnClickListener listener)
    {
        TextView negativeButton = (TextView) v.findViewById(R.id.cancel);
        negativeButton.setText(stringid);
        negativeButton.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(negativeButton, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public QDDialogBuilder setNegativeButton(CharSequence stringid, final DialogInterface.OnClickListener listener)
    {
        TextView negativeButton = (TextView) v.findViewById(R.id.cancel);
        negativeButton.setText(stringid);
        negativeButton.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(negativeButton, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public QDDialogBuilder setNeutralButton(int stringid, final DialogInterface.OnClickListener listener) {
        TextView neutralButton = (TextView) v.findViewById(R.id.neutral);
        neutralButton.setText(stringid);
        neutralButton.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(neutralButton, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public QDDialogBuilder setNeutralButton(CharSequence stringid, final DialogInterface.OnClickListener listener) {
        TextView neutralButton = (TextView) v.findViewById(R.id.neutral);
        neutralButton.setText(stringid);
        neutralButton.setVisibility(View.VISIBLE);
        bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(neutralButton, listener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    /**
     * Shorthand that always requests closing after the click.
     */
    private void initClickListener(View view, final DialogInterface.OnClickListener listener,
                                   final int type)
    {
        initClickListener(view,listener,type,true);
    }

    /**
     * Each call replaces any earlier click listener on the same button view.
     */
    private void initClickListener(View view, final DialogInterface.OnClickListener listener,
                                   final int type,final boolean closeDialog)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The listener gets the dialog and the DialogInterface button constant; it runs
                // before the dismiss, so it can still read input fields while the dialog is
                // showing.
                if (listener != null) listener.onClick(dialog, type);
                if(closeDialog) {
                    // Dismissal needs the dialog showing and either no forced state or a
                    // non-positive button; e.g. with forcedShown true, a positive click keeps the
                    // dialog open while a negative click still dismisses it.
                    if (dialog.isShowing() && (!forcedShown || type != DialogInterface.BUTTON_POSITIVE)) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Passed straight to the dialog; unlike setGravity, there is no null check here.
     */
    public QDDialogBuilder setCancelable(boolean value)
    {
        dialog.setCancelable(value);
        return this;
    }

    public QDDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public QDDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener)
    {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * Returns void, so it cannot be chained like the other dialog setters.
     */
    public void setCanceledOnTouchOutside(boolean value)
    {
        dialog.setCanceledOnTouchOutside(value);
    }

    //设置自定义View,带默认的左右边距
    public QDDialogBuilder setView(View view)
    {
        setView(view, (int) context.getResources().getDimension(R.dimen.length_24), (int) context.getResources().getDimension(R.dimen.length_20));
        return this;
    }

    public QDDialogBuilder setViewNoPadding(View view)
    {
        setView(view, 0, 0);
        return this;
    }

    /**
     * Despite the names, xpadding becomes the left margin and yPadding the right margin; no top or
     * bottom margin is set. Each call adds another child, so calling twice stacks two views in the
     * same container.
     */
    public QDDialogBuilder setView(View view, int xpadding, int yPadding)
    {
        // The params are RelativeLayout params, so this slot is expected to be a RelativeLayout;
        // views added here stay and are not removed by later calls.
        ViewGroup customView = (ViewGroup) v.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = xpadding;
        params.rightMargin = yPadding;

        customView.addView(view, params);
        customView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Same as the three-argument form but with a fixed height instead of WRAP_CONTENT.
     */
    public QDDialogBuilder setView(View view, int xpadding, int yPadding, int height)
    {
        ViewGroup customView = (ViewGroup) v.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);

        params.leftMargin = xpadding;
        params.rightMargin = yPadding;

        customView.addView(view, params);
        customView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Uses the second custom container, so two custom views can sit in separate slots of the
     * layout.
     */
    public QDDialogBuilder setView2(View view, int xpadding, int yPadding)
    {
        ViewGroup customView = (ViewGroup) v.findViewById(R.id.custom_view2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.leftMargin = xpadding;
        params.rightMargin = yPadding;

        customView.addView(view, params);
        customView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Adds the view to layoutContainer instead of custom_view and sets all four margins.
     */
    public QDDialogBuilder setView(View view, int leftPadding, int rightPadding, int topPadding, int bottomPadding)
    {
        RelativeLayout layoutContainer = (RelativeLayout) v.findViewById(R.id.layoutContainer);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
        layoutContainer.addView(view, params);
        layoutContainer.setVisibility(View.VISIBLE);
        return this;
    }

    //下面是show的方法，一定要在此之前添加完所有的方法
    public QDDialogBuilder show()
    {
        // A message with no title would start right at the top edge, so the spacer is revealed to
        // give it room.
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView title = (TextView) v.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            View topmargin = v.findViewById(R.id.topmargin);
            topmargin.setVisibility(View.VISIBLE);
        }
        // The rounded background is applied here only when setBackGroundStyle chose it; the
        // default rectangle style keeps the layout's own background.
        if(mBackGroundStyle ==BACKGROUND_STYLE_RECTANGLE_RADIUS){
            bgView.setBackgroundResource(R.drawable.qd_dialog_background);
        }
        dialog.show();

        return this;
    }

    /**
     * Centres the dialog at content width with the platform dialog animation; the background style
     * is left as configured and is not applied here.
     */
    public QDDialogBuilder showAtCenter(boolean isCenter)
    {

        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView title = (TextView) v.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            View topmargin = v.findViewById(R.id.topmargin);
            topmargin.setVisibility(View.VISIBLE);
        }

        this.setGravity(Gravity.CENTER);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWindowAnimations(android.R.style.Animation_Dialog);

        dialog.show();

        return this;
    }

    /**
     * Forces the rounded style first, so the following check always passes and the rounded
     * background is always applied.
     */
    public QDDialogBuilder showAtCenter()
    {
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView title = (TextView) v.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            View topmargin = v.findViewById(R.id.topmargin);
            topmargin.setVisibility(View.VISIBLE);
        }

        this.setGravity(Gravity.CENTER);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        this.setWindowAnimations(android.R.style.Animation_Dialog);
        if(mBackGroundStyle ==BACKGROUND_STYLE_RECTANGLE_RADIUS){
            bgView.setBackgroundResource(R.drawable.qd_dialog_background);
        }
        dialog.show();

        return this;
    }

    /**
     * Like showAtCenter() but with a caller-chosen window width, passed to setWidth unchanged.
     */
    public QDDialogBuilder showAtCenter(int width)
    {
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView title = (TextView) v.findViewById(R.id.title);
        if (desc.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            View topmargin = v.findViewById(R.id.topmargin);
            topmargin.setVisibility(View.VISIBLE);
        }

        this.setGravity(Gravity.CENTER);
        this.setWidth(width);
        this.setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        this.setWindowAnimations(android.R.style.Animation_Dialog);
        if(mBackGroundStyle ==BACKGROUND_STYLE_RECTANGLE_RADIUS){
            bgView.setBackgroundResource(R.drawable.qd_dialog_background);
        }
        dialog.show();

        return this;
    }

    //左右都是文本的对话框
    public QDDialogBuilder showAtCenterNew(String mainText, String subText, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener)
    {


        this.setGravity(Gravity.CENTER);
        this.setWidth((int) context.getResources().getDimension(R.dimen.custom_dialog_width));

        RelativeLayout customView = (RelativeLayout) v.findViewById(R.id.custom_view);
        View view = LayoutInflater.from(context).inflate(R.layout.qd_alertdialog_new_red, null);
        // Null or empty text hides the row, so the layout collapses instead of leaving a blank
        // line.
        if (mainText != null && mainText.length() > 0)
        {
            view.findViewById(R.id.titleTv).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.titleTv)).setText(Html.fromHtml(mainText));
        } else
        {
            view.findViewById(R.id.titleTv).setVisibility(View.GONE);
        }

        if (subText != null && subText.length() > 0)
        {
            view.findViewById(R.id.descTv).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.descTv)).setText(Html.fromHtml(subText));
        } else
        {
            view.findViewById(R.id.descTv).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.leftTv)).setText(Html.fromHtml(leftText));
        ((TextView) view.findViewById(R.id.rightTv)).setText(Html.fromHtml(rightText));

        view.findViewById(R.id.leftTv).setOnClickListener(leftListener);
        view.findViewById(R.id.rightTv).setOnClickListener(rightListener);
        view.findViewById(R.id.cancelImgBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Added with no explicit layout params, so the container's default params apply, unlike
        // the setView overloads.
        customView.addView(view);
        customView.setVisibility(View.VISIBLE);

        this.setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        this.setWindowAnimations(android.R.style.Animation_Dialog);
        // The rounded background is set directly, without going through the style check used by
        // show.
        bgView.setBackgroundResource(R.drawable.qd_dialog_background);
        dialog.show();

        return this;
    }

    public boolean isShowing()
    {
        return dialog.isShowing();
    }


    /**
     * Does nothing when the dialog is not showing; any exception thrown by dismiss is printed and
     * not passed on to the caller.
     */
    public void dismiss()
    {
        if (dialog != null && dialog.isShowing()){
            try {
                dialog.dismiss();
            }catch (Exception exc){
                exc.printStackTrace();
            }
        }

    }

    /**
     * Forwards the listener to the dialog, which keeps any single dismiss listener set this way.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        if(dialog!=null){
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    public QDDialogBuilder create()
    {
        return this;
    }

    public QDDialogBuilder setIcon(int resId)
    {
        return this;
    }

    public QDDialogBuilder setIcon(Drawable icon)
    {
        return this;
    }

    /**
     * Returns the root view that all setters write into; it is inflated again only when v is null.
     */
    public View getCommonView()
    {
        if(v==null)
        {
            v = LayoutInflater.from(context).inflate(R.layout.qd_alertdialog,null);
        }
        return v;
    }
    
    /**
     * Gives direct access to the dialog for settings that the builder does not wrap.
     */
    public QDAlertDialog getDialog()
    {
        return dialog;
    }

    /**
     * Read by the click handler when a button is pressed, so it can be switched on or off after
     * the buttons are set up.
     */
    public void forceDialogShown(boolean isForcedShown){
        this.forcedShown = isForcedShown;
    }
}
