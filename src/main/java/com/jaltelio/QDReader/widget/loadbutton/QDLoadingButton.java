package com.jaltelio.QDReader.widget.loadbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose work can end two ways: stopLoading makes it ready for the next tap, and
 * setButtonSuccess does so and hands on to the listener's onDone, where the work goes on.
 */
public class QDLoadingButton extends AppCompatButton {
    public QDLoadingButton(Context context) {
        super(context);
    }

    public QDLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDLoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopLoading() {
        setEnabled(true);
    }

    public void setButtonSuccess(LoadButtonListener listener) {
        stopLoading();
        if (listener != null) {
            listener.onDone(this);
        }
    }
}
