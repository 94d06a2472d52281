/*
 * A dialog that shows a caller-supplied view instead of AlertDialog's own layout, by default full
 * width at the bottom. The setters only store gravity, width, background transparency and window
 * animation. show() applies all of them to the window each time it runs, so a change made after a
 * show takes effect on the next show. show() returns early for a finishing Activity and logs any
 * failure instead of throwing.
 */
package com.ixlefen.pay.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.utils.LogUtil;

public class YWAlertDialog extends AlertDialog
{

    private View mContentView;

    private int mGravity = Gravity.BOTTOM;

    private int mWidth = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

    private int mWindowAnimations;

    private boolean isTransparent;

    public YWAlertDialog(Context context, View contentView)
    {
        super(context);
        mContentView = contentView;
        isTransparent = false;
        mWindowAnimations = R.style.ywpay_dialog_show_anim;
    }

    public YWAlertDialog(Context context, int theme, View contentView)
    {
        super(context, theme);
        mContentView = contentView;
        isTransparent = false;
        mWindowAnimations = R.style.ywpay_dialog_show_anim;
    }

    @Override
    public void show()
    {
        try
        {
            // A context not backed by any Activity is still shown.
            Activity activity = findActivity(getContext());
            if (activity != null && activity.isFinishing())
            {
                return;
            }
            super.show();
            // Set after super.show() so it replaces the layout AlertDialog installs when it is
            // first created.
            getWindow().setContentView(mContentView);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = mWidth;
            getWindow().setAttributes(params);

            getWindow().setGravity(mGravity);
            if (isTransparent)
            {
                getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            else
            {
                // Clears the window background so only the content view's own background is drawn.
                getWindow().setBackgroundDrawable(null);
            }
            getWindow().setWindowAnimations(mWindowAnimations);
            // AlertDialog sets this flag when its own layout has no text field; clearing it lets
            // the soft keyboard open for inputs inside the custom view.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        catch (Exception e)
        {
            LogUtil.exception(e);
        }
    }

    private static Activity findActivity(Context context)
    {
        // Unwraps base contexts until an Activity appears; a chain that ends in a plain Context
        // yields null.
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public void setGravity(int mGravity)
    {
        this.mGravity = mGravity;
    }

    public void setWidth(int width)
    {
        mWidth = width;
    }

    /**
     * 设置弹窗背景是否透明
     * 
     * @param trans 是否透明
     */
    public void setDialogBackgroundTransparent(boolean trans)
    {
        isTransparent = trans;
    }

    public void setWindowAnimations(int style)
    {
        mWindowAnimations = style;
    }

}
