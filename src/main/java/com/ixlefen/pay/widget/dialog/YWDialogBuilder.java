/*
 * Builds and shows a payment dialog from one inflated layout with a message text, positive and
 * negative buttons in a bottom bar, and a background view. The constructor inflates the layout and
 * then wraps it in a YWAlertDialog, so every later call edits views that dialog will display.
 * Button setters reveal the bottom bar and attach a click handler that calls the caller's listener
 * and then usually dismisses. Window settings are forwarded to the dialog but only reach the
 * window when a showAtCenter method switches it to a centered layout and shows it.
 */
package com.ixlefen.pay.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.utils.LogUtil;

public class YWDialogBuilder
{

    protected View contentView;

    protected Context mContext;

    public static final int BACKGROUND_STYLE_RECTANGLE = 0;

    public static final int BACKGROUND_STYLE_RECTANGLE_RADIUS = 1;

    /**
     * Also passed to button listeners as their DialogInterface argument.
     */
    public YWAlertDialog mDialog;

    private View mBottomButtonView;

    private int mBackGroundStyle = BACKGROUND_STYLE_RECTANGLE;

    /**
     * Mirrors the last value given to setTransparent; the dialog keeps its own copy, which is the
     * one applied on show.
     */
    public boolean transparent = false;

    private View mBgView;

    /**
     * When true, taps on the positive button run its listener but do not dismiss; see
     * initClickListener.
     */
    private boolean isForcedShown = false;

    public YWDialogBuilder(Context context)
    {
        // Must run before the dialog is created, because YWAlertDialog takes contentView at
        // construction and shows that same view.
        initView(context);

        mDialog = new YWAlertDialog(context, contentView);
    }

    private void initView(Context context)
    {
        this.mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.yw_pay_alertdialog, null);

        mBgView = contentView.findViewById(R.id.lin);
        // The button setters call mBottomButtonView directly, so the layout must contain this id.
        mBottomButtonView = contentView.findViewById(R.id.sureOrNeutralLayout);
    }

    public YWDialogBuilder(Context context, int theme)
    {
        initView(context);
        mDialog = new YWAlertDialog(context, theme, contentView);
    }

    public void setGravity(int gravity)
    {
        if (mDialog != null)
        {
            mDialog.setGravity(gravity);
        }
    }

    public void setWidth(int width)
    {
        if (mDialog != null)
        {
            mDialog.setWidth(width);
        }
    }

    public void setWindowAnimations(int id)
    {
        if (mDialog != null)
        {
            mDialog.setWindowAnimations(id);
        }
    }

    public void setTransparent(boolean transparent)
    {
        // The dialog reads this only inside its show(), so it affects the next show.
        this.transparent = transparent;
        if (mDialog != null)
        {
            mDialog.setDialogBackgroundTransparent(transparent);
        }
    }

    public void setmBackGroundStyle(int mBackGroundStyle)
    {
        this.mBackGroundStyle = mBackGroundStyle;
    }

    /**
     * <sly>获取message</sly>
     * 
     * @return TextView
     */
    public TextView getMessageTextView()
    {
        return (TextView)contentView.findViewById(R.id.desc);
    }

    public YWDialogBuilder setMessage(int textId)
    {
        // Unlike the CharSequence overload, any id is applied without an emptiness check.
        TextView tvMessage = (TextView)contentView.findViewById(R.id.desc);
        if (tvMessage != null)
        {
            // A ScrollingMovementMethod lets a message taller than the view scroll inside it.
            tvMessage.setMovementMethod(new ScrollingMovementMethod());
            tvMessage.setText(textId);
            tvMessage.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public YWDialogBuilder setMessage(CharSequence msg)
    {
        // Null or empty text is ignored, leaving the previous text and visibility in place.
        if (!TextUtils.isEmpty(msg))
        {
            TextView tvMessage = (TextView)contentView.findViewById(R.id.desc);
            if (tvMessage != null)
            {
                tvMessage.setMovementMethod(new ScrollingMovementMethod());
                tvMessage.setText(msg);
                tvMessage.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * <sli>修改确定按钮的背景&字体颜色</sli>
     * 
     * @param resId 背景id
     * @param colorId 字体颜色
     * @return
     */
    public YWDialogBuilder setPositiveButtonBG(int resId, int colorId)
    {
        TextView button = (TextView)contentView.findViewById(R.id.sure);
        // colorId goes straight to setTextColor, so it must be a resolved color value, not a color
        // resource id.
        button.setTextColor(colorId);
        button.setBackgroundResource(resId);
        // Reveals the bottom bar even when only styling changes and no button text has been set.
        mBottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * <sli>修改确定按钮的背景,字体颜色</sli>
     * 
     * @param background 背景
     * @param colorId 字体颜色
     * @return
     */
    public YWDialogBuilder setPositiveButtonBG(Drawable background, int colorId)
    {
        TextView button = (TextView)contentView.findViewById(R.id.sure);
        button.setTextColor(colorId);
        button.setBackgroundDrawable(background);
        mBottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置正面的按钮
     * 
     * @param textId 按钮的内容
     * @param listener 监听器
     * @return YWDialogBuilder 现在的AlertDialog
     */
    public YWDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
    {
        TextView button = (TextView)contentView.findViewById(R.id.sure);
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        // Uses the dismissing variant, so a tap closes the dialog after the listener unless the
        // forced-shown rule applies.
        initClickListener(button, listener, DialogInterface.BUTTON_POSITIVE);

        return this;
    }

    /**
     * 设置正面的按钮
     * 
     * @param text 按钮的内容
     * @param listener 监听器
     * @return YWDialogBuilder 现在的AlertDialog
     */
    public YWDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        // Delegates with dismiss set to true.
        setPositiveButton(text, listener, true);
        return this;
    }

    /**
     * 设置正面的按钮
     * 
     * @param text 按钮的内容
     * @param listener 监听器
     * @param dismiss 点击后是否dismiss
     * @return YWDialogBuilder 现在的AlertDialog
     */
    public YWDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener,
        boolean dismiss)
    {
        TextView button = (TextView)contentView.findViewById(R.id.sure);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(button, listener, DialogInterface.BUTTON_POSITIVE, dismiss);

        return this;
    }

    /**
     * 设置背面的按钮
     * 
     * @param textId 按钮的内容
     * @param listener 监听器
     * @return YWDialogBuilder 现在的AlertDialog
     */
    public YWDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
    {
        TextView button = (TextView)contentView.findViewById(R.id.cancel);
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(button, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    /**
     * 设置背面的按钮
     * 
     * @param text 按钮的内容
     * @param listener 监听器
     * @return YWDialogBuilder 现在的AlertDialog
     */
    public YWDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        TextView button = (TextView)contentView.findViewById(R.id.cancel);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        mBottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(button, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    /**
     * 给按钮设置监听器
     * 
     * @param button 按钮
     * @param listener 监听器
     * @param buttonType 按钮的监听器类型
     */
    private void initClickListener(View button, final DialogInterface.OnClickListener listener, final int buttonType)
    {
        initClickListener(button, listener, buttonType, true);
    }

    /**
     * 给按钮设置监听器
     * 
     * @param button 按钮
     * @param listener 监听器
     * @param buttonType 按钮的监听器类型
     * @param dismiss 监听回调后，是否dismiss
     */
    private void initClickListener(View button, final DialogInterface.OnClickListener listener, final int buttonType,
        final boolean dismiss)
    {
        // Example: after forceDialogShown(true), a positive tap runs the listener and leaves the
        // dialog open, while a negative tap still dismisses it. The listener runs first, so if it
        // dismisses the dialog itself, the isShowing check skips a second dismiss.
        button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // Passing the button constant lets one listener tell BUTTON_POSITIVE from
                    // BUTTON_NEGATIVE.
                    listener.onClick(mDialog, buttonType);
                }
                if (dismiss && mDialog.isShowing() && !(isForcedShown && DialogInterface.BUTTON_POSITIVE == buttonType))
                {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the builder itself; the dialog already exists from the constructor.
     */
    public YWDialogBuilder create()
    {
        return this;
    }

    public YWDialogBuilder setIcon(int resId)
    {
        return this;
    }

    public YWDialogBuilder setIcon(Drawable drawable)
    {
        return this;
    }

    /**
     * 设置是否可取消
     * 
     * @param cancelable
     * @return
     */
    public YWDialogBuilder setCancelable(boolean cancelable)
    {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public YWDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener)
    {
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public YWDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
    {
        mDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean b)
    {
        mDialog.setCanceledOnTouchOutside(b);
    }

    public YWDialogBuilder showAtCenter(boolean isClose)
    {
        TextView message = (TextView)contentView.findViewById(R.id.desc);
        TextView title = (TextView)contentView.findViewById(R.id.title);
        // The top margin view is shown only when a message is visible and the title is gone.
        if (message.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        // These setters only store values; mDialog.show() below applies them to the window. Unlike
        // the other overloads, this one keeps the current background.
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(android.R.style.Animation_Dialog);
        mDialog.show();
        return this;
    }

    public YWDialogBuilder showAtCenter()
    {
        TextView message = (TextView)contentView.findViewById(R.id.desc);
        TextView title = (TextView)contentView.findViewById(R.id.title);
        if (message.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The style is set just before the check, so the rounded background drawable is always
        // applied here.
        setmBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS)
        {
            mBgView.setBackgroundResource(R.drawable.ywpay_dialog_background);
        }
        mDialog.show();
        return this;
    }

    public YWDialogBuilder showAtCenter(int width)
    {
        TextView message = (TextView)contentView.findViewById(R.id.desc);
        TextView title = (TextView)contentView.findViewById(R.id.title);
        if (message.getVisibility() == View.VISIBLE && title.getVisibility() == View.GONE)
        {
            contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        setGravity(Gravity.CENTER);
        // Converts width from dp to pixels with rounding: 280 dp at density 2.0 gives 560.5,
        // truncated to 560; 281 dp at 1.5 gives 421.5 + 0.5 = 422.
        setWidth((int)(width * mContext.getResources().getDisplayMetrics().density + 0.5f));
        setmBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS)
        {
            mBgView.setBackgroundResource(R.drawable.ywpay_dialog_background);
        }
        mDialog.show();
        return this;
    }

    public boolean isShowing()
    {
        return mDialog.isShowing();
    }

    public void dismiss()
    {
        // Only a showing dialog is dismissed, and an exception from dismiss is logged instead of
        // thrown.
        if (mDialog != null && mDialog.isShowing())
        {
            try
            {
                mDialog.dismiss();
            }
            catch (Exception e)
            {
                LogUtil.exception(e);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        if (mDialog != null)
        {
            mDialog.setOnDismissListener(onDismissListener);
        }
    }

    public View getCommonView()
    {
        // Inflates a fresh layout only when contentView is null; such a view is not attached to
        // mDialog, which keeps the view given at construction.
        if (contentView == null)
        {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.yw_pay_alertdialog, null);
        }
        return contentView;
    }

    public void forceDialogShown(boolean forcedShown)
    {
        isForcedShown = forcedShown;
    }

    public int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same dp-to-pixel rounding as showAtCenter(int): 10 dp at density 3.0 gives 30.5,
        // truncated to 30.
        return (int)(dpValue * scale + 0.5f);
    }

}
