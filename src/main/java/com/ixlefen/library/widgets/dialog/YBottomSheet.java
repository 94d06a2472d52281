package com.ixlefen.library.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Dialog without title or frame that fills the width at the bottom of the screen.
 */
public class YBottomSheet extends YCenterSheet {

    public YBottomSheet(Context context) {
        super(context);
        initWindow(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public YBottomSheet(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
