package com.jaltelio.QDReader.core.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints a translucent status bar: a view of the status bar's height, with the given drawable,
 * lies over the top of the window while the tint is on.
 */
public class SystemBarTintUtil {
    private final View mStatusBarView;

    public SystemBarTintUtil(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarView = new View(activity);
        int height = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mStatusBarView.setLayoutParams(params);
        mStatusBarView.setVisibility(View.GONE);
        decor.addView(mStatusBarView);
    }

    public void setStatusBarDrawable(Drawable drawable) {
        mStatusBarView.setBackground(drawable);
    }

    public void setStatusBarTint(boolean enabled) {
        mStatusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
