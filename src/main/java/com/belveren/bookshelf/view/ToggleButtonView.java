/*
 * An image view used as an on/off switch that shows one of two skinned pictures. A click flips
 * toggleOn through toggle and notifies the listener. The picture changes only when setToggleOn or
 * setToggleOff is called, and those two do not notify the listener.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daltetix.R;

import skin.support.content.res.SkinCompatResources;

public class ToggleButtonView extends AppCompatImageView{
    private boolean toggleOn = false;//设置默认状态
    private OnToggleChanged1 listener;

    public ToggleButtonView(Context context) {
        super(context);
        initView();
    }

    public ToggleButtonView(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public ToggleButtonView(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    /**
     * Called by each constructor: attaches the click handler.
     */
    public void initView(){
        this.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                toggle();
            }
        });
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * Flips the flag and reports the new state; the image shown stays as it was.
     */
    public void toggle(boolean animate) {
        toggleOn = !toggleOn;

        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        // Loads the picture through the skin resources so that it follows the active skin.
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.button_open_img));
    }

    public void setToggleOff() {
        toggleOn = false;
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.button_close_img));
    }


    public void setOnToggleChanged(OnToggleChanged1 listener) {
        this.listener = listener;
    }

    /**
     * Receives the new state after a click or a toggle call.
     */
    public interface OnToggleChanged1 {
        void onToggle(boolean on);
    }
}
