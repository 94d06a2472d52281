/*
 * An image view that works as an on/off switch. It keeps one boolean state and shows the open or
 * closed drawable, looked up through the skin-aware resources, and each click flips both. Every
 * constructor runs initView, so a new view starts on with the open image. Only toggle tells the
 * registered listener about a change; setToggleOn and setToggleOff change the state and image
 * without notifying it.
 */
package com.ixlefen.library.widgets;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import skin.support.content.res.SkinCompatResources;

public class ToggleButtonView extends AppCompatImageView{

    /**
     * Starts false, but initView sets it to true during construction.
     */
    private boolean toggleOn = false;
    private OnToggleChanged1 listener;

    public interface OnToggleChanged1 {
        void onToggle(boolean on);
    }


    public ToggleButtonView(Context context) {
        super(context);
        initView();
    }

    public ToggleButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToggleButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void initView() {
        setToggleOn();
        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to VdsAgent before the state changes.
                VdsAgent.onClick(this, v);
                toggle();
            }
        });
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * isAnim is not read. The state flips, the image is swapped to match, and then the listener
     * gets the new value: when on, the state becomes false and onToggle(false) fires.
     */
    public void toggle(boolean isAnim) {
        toggleOn = !toggleOn;
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), toggleOn ? R.drawable.button_open_img : R.drawable.button_close_img));
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.button_open_img));
    }

    public void setToggleOff() {
        toggleOn = false;
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.button_close_img));
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnToggleChanged(OnToggleChanged1 listener) {
        this.listener = listener;
    }
}
