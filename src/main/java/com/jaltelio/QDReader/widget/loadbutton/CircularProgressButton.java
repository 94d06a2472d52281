/*
 * Pay button that is QDLoadingButton under another name; its three constructors pass straight to
 * the parent, so stopLoading and setButtonSuccess act the same on it.
 */
package com.jaltelio.QDReader.widget.loadbutton;

import android.content.Context;
import android.util.AttributeSet;

/** The charge pages' pay button: a loading button. */
public class CircularProgressButton extends QDLoadingButton {

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
