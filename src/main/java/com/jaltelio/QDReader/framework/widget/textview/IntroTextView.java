/*
 * A TextView that reports each size change to an optional listener, passing the current line count
 * first and then the new width and height, before the view's own handling runs.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IntroTextView extends AppCompatTextView {

    SizeChangeListener sizeChangeListener;

    public IntroTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IntroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroTextView(Context context) {
        super(context);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public interface SizeChangeListener {
        void returnSize(int width, int height);

        void sizeChanged(int lineCount);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getLineCount reads the current layout and returns 0 while none exists. Nothing is
        // reported when no listener is set.
        if (sizeChangeListener != null) {
            sizeChangeListener.sizeChanged(getLineCount());
            sizeChangeListener.returnSize(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
