/*
 * Custom dialog for welfare prompts; the constructor accepts a Type but does not store it.
 */
package com.belveren.welfare;

import android.content.Context;

import com.ixlefen.library.widgets.dialog.YCustomDialog;

/**
 * 福利弹窗
 */

public class WelfareDialog extends YCustomDialog {

    enum Type{
        TASK,
        FREE,
        DOWNLOAD
    }

    public WelfareDialog(Context context,Type type) {
        super(context);

    }


}
