package com.ixlefen.library.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog without title or frame, shown in the middle of the screen; the content view draws its own
 * background.
 */
public class YCenterSheet extends Dialog {
    /** The context the sheet was built with (an Activity where the subclass needs one). */
    protected Context mContext;

    public YCenterSheet(Context context) {
        super(context);
        mContext = context;
        initWindow(Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public YCenterSheet(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initWindow(Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** The layout is inflated with the context the sheet was built with, as the views in it may need the Activity. */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
    }

    /** The root of the layout given to setContentView, or null before it. */
    public View getContentView() {
        ViewGroup content = getWindow() != null ? (ViewGroup) getWindow().findViewById(android.R.id.content) : null;
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    void initWindow(int gravity, int width) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
