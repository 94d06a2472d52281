package com.ixlefen.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch that flips on each click and tells its listener the new state. setToggleOn/Off don't call
 * the listener. A click listener set by the owner replaces the flipping.
 */
public class HxCheckButtonView extends HxCheckButtonView1 {
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public HxCheckButtonView(Context context) {
        super(context);
        init();
    }

    public HxCheckButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HxCheckButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }
}
