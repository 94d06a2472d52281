package com.jaltelio.QDReader.framework.widget.loadingview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading views' name for the framework's round progress ring; it draws as
 * {@link com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar}.
 */
public class CircleProgressBar extends com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
