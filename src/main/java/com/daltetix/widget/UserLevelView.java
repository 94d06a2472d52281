/*
 * Thin subclass of QDUserLevelView that only forwards the two standard view constructors, adding
 * no behavior.
 */
package com.daltetix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltelio.QDReader.readerengine.view.QDUserLevelView;

public class UserLevelView extends QDUserLevelView {
    public UserLevelView(Context context) {
        super(context);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
