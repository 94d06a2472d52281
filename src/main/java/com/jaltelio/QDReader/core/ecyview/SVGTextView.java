package com.jaltelio.QDReader.core.ecyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose compound drawables may be vector (SVG) drawables: resources set by id are
 * loaded through AppCompat, which inflates vectors on every SDK.
 */
public class SVGTextView extends AppCompatTextView {
    public SVGTextView(Context context) {
        super(context);
    }

    public SVGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        setCompoundDrawablesWithIntrinsicBounds(load(left), load(top), load(right), load(bottom));
    }

    private Drawable load(int resId) {
        return resId == 0 ? null : AppCompatResources.getDrawable(getContext(), resId);
    }
}
