package com.ixlefen.ywlogin.ui.view.loadbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The login button: shows a "logging in" text and takes no taps while the login runs. */
public class CircularProgressButton extends Button {
    private CharSequence mIdleText;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading(int textResId) {
        mIdleText = getText();
        setText(textResId);
        setClickable(false);
    }

    /** The login is over; the button takes taps again with its former text. */
    public void setButtonSuccess() {
        if (mIdleText != null) {
            setText(mIdleText);
        }
        setClickable(true);
    }
}
