package com.ixlefen.library.widgets.dialog;

import android.content.Context;
import android.view.View;

/**
 * Centred dialog whose content the caller hands in with setView.
 */
public class YCustomDialog extends YCenterSheet {

    public YCustomDialog(Context context) {
        super(context);
    }

    public YCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public YCustomDialog setView(View view) {
        setContentView(view);
        return this;
    }
}
