/*
 * Toggle button that swaps in the welfare_open or welfare_close image whenever its state is set.
 */
package com.belveren.welfare;

import android.content.Context;
import android.util.AttributeSet;

import com.daltetix.R;
import com.belveren.bookshelf.view.ToggleButtonView;

import skin.support.content.res.SkinCompatResources;

public class WelfareToggleButton extends ToggleButtonView{
    public WelfareToggleButton(Context context) {
        super(context);
    }

    public WelfareToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setToggleOn() {
        super.setToggleOn();
        // The image is resolved through SkinCompatResources, so the active skin can supply its own
        // version of the drawable.
        this.setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.welfare_open));
    }

    @Override
    public void setToggleOff() {
        super.setToggleOff();
        // Mirrors setToggleOn, and likewise applies the image after the base state change.
        this.setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.welfare_close));
    }
}
