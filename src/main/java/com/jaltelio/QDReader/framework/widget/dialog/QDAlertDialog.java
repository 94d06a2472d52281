/*
 * Shows a caller-supplied view as the content of an AlertDialog and styles the window with stored
 * gravity, width, background and animation settings. The setters only record values, and show()
 * applies them after super.show(), so a change takes effect on the next show() call. By default
 * the dialog sits at the bottom at full width. Any exception raised while showing is printed and
 * swallowed.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jaltelio.QDReader.framework.widget.R;

public class QDAlertDialog extends AlertDialog
{
	/**
	 * The defaults give a bottom-anchored, full-width dialog unless setGravity or setWidth is
	 * called before show().
	 */
	private int mGravity = Gravity.BOTTOM;
	private int mWidth = WindowManager.LayoutParams.MATCH_PARENT;
	private Context mContext;
	private View view;
	private boolean isTransparent = false;
	private int animationStyle = R.style.dialog_show_anim;

	/**
	 * 带有主题的构造函数
	 * 
	 * @param context
	 * @param theme
	 * @param view
	 */
	public QDAlertDialog(Context context,int theme, View view)
	{
		super(context, theme);
		this.mContext = context;
		this.view = view;
	}
	/**
	 * 不带主题的构造函数
	 * 
	 * @param context
	 * @param view
	 */
	public QDAlertDialog(Context context, View view)
	{
		super(context);
		this.mContext = context;
		this.view = view;
	}

	@Override
	public void show()
	{
		try
		{
			// Does nothing when the context is an Activity that is finishing.
			if((mContext instanceof Activity) && ((Activity)mContext).isFinishing()) return;
			super.show();
			// The window's original content is replaced by the stored view after the dialog is
			// shown.
			getWindow().setContentView(view);
			WindowManager.LayoutParams p = getWindow().getAttributes();

    		// WRAP_CONTENT is used as a signal for 70% of the display width rather than a real
    		// wrap. For example, a 1080 px display gives (int)(1080 * .7) = 756.
    		if (mWidth == WindowManager.LayoutParams.WRAP_CONTENT) {
    			p.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * .7);

    		} else {
    			p.width = mWidth;
    		}

    		getWindow().setAttributes(p);
			getWindow().setGravity(mGravity);
			// A transparent flag uses the platform transparent colour resource; otherwise the
			// background drawable is set to null.
			if (isTransparent) {
				getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			}
			else {
				getWindow().setBackgroundDrawable(null);
			}
			getWindow().setWindowAnimations(animationStyle);
			//让EditText可以输入
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setGravity(int gravity)
	{
		mGravity = gravity;
	}

	public void setWidth(int width)
	{
		mWidth = width;
	}

	public void setDialogBackgroundTransparent(boolean transparent) {
		isTransparent = transparent;
	}

	public void setWindowAnimations(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public Context getCtx()
	{
		return mContext;
	}
}
