/*
 * Skin-aware image view whose shorter constructors chain down to the three-argument one, passing a
 * null attribute set and a zero default style.
 */
package com.daltetix.view.support;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatImageView;

public class QDAppCompatImageView extends SkinCompatImageView {

    public QDAppCompatImageView(Context context) {
        this(context, null);
    }

    public QDAppCompatImageView(Context context, AttributeSet attrs) {
        // A defStyleAttr of zero means no theme attribute supplies default styling.
        this(context, attrs, 0);
    }

    public QDAppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void checkNight() {
    }

}
