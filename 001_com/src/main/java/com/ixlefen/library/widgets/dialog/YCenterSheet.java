package com.ixlefen.library.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog without title or frame, shown in the middle of the screen; the content view draws its own
 * background.
 */
public class YCenterSheet extends Dialog {

    public YCenterSheet(Context context) {
        super(context);
        initWindow(Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public YCenterSheet(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT);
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
