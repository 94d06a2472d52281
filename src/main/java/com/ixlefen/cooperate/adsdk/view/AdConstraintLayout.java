package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container view of a reader feed ad (the view with id external_ad_sdk_item_container). */
public class AdConstraintLayout extends FrameLayout {

    public AdConstraintLayout(Context context) {
        super(context);
    }

    public AdConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
