/*
 * Works as an image on/off switch with a second pair of skinned pictures, dimmed to half opacity
 * in night mode. initView reads the night setting once, so a later change to that setting does not
 * reach an existing view. A click flips toggleOn and notifies the listener. The picture changes
 * only through setToggleOn or setToggleOff, which do not notify.
 */
package com.belveren.bookshelf.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.R;

import skin.support.content.res.SkinCompatResources;

public class ToggleButtonView2 extends AppCompatImageView{
    private boolean toggleOn = false;//设置默认状态
    private OnToggleChanged1 listener;
    /**
     * Set by initView from the reader setting, where 1 means night.
     */
    private boolean isNight = false;

    public ToggleButtonView2(Context context) {
        super(context);
        initView();
    }

    public ToggleButtonView2(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public ToggleButtonView2(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    /**
     * Reads the night setting first, then makes clicks call toggle.
     */
    public void initView(){
        isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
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

    public void toggle(boolean animate) {
        toggleOn = !toggleOn;

        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.button_open_img2));
        if(isNight){
            // Half opacity in night mode; outside night mode, alpha is left as it is.
            setAlpha(0.5f);
        }
    }

    public void setToggleOff() {
        toggleOn = false;
        setImageDrawable(SkinCompatResources.getDrawableCompat(getContext(), R.drawable.button_close_img2));
        if(isNight){
            setAlpha(0.5f);
        }
    }


    public void setOnToggleChanged(OnToggleChanged1 listener) {
        this.listener = listener;
    }

    public interface OnToggleChanged1 {
        /**
         * Receives the new state after each toggle call.
         */
        void onToggle(boolean on);
    }
}
