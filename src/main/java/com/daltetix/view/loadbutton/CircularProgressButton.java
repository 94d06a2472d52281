package com.daltetix.view.loadbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows a waiting text and takes no clicks while a request runs; setButtonSuccess
 * brings back its own text and clicks.
 */
public class CircularProgressButton extends AppCompatButton {
    private CharSequence mIdleText;
    private boolean mLoading;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading(int loadingTextRes) {
        if (!mLoading) {
            mIdleText = getText();
        }
        mLoading = true;
        setText(loadingTextRes);
        setEnabled(false);
    }

    public void setButtonSuccess() {
        if (mLoading) {
            setText(mIdleText);
        }
        mLoading = false;
        setEnabled(true);
    }

    public boolean isLoading() {
        return mLoading;
    }
}
