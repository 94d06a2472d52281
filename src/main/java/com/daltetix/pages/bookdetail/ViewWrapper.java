package com.daltetix.pages.bookdetail;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view a "width" property, so that an ObjectAnimator can animate its layout width.
 */
public class ViewWrapper {
    private final View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    public int getWidth() {
        return mTarget.getLayoutParams().width;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = mTarget.getLayoutParams();
        params.width = width;
        mTarget.setLayoutParams(params);
    }
}
