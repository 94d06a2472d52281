/*
 * Custom dialog whose constructor takes a Type; the nested enum lists three kinds.
 */
package com.daltetix.pages.welfare;

import android.content.Context;

import com.ixlefen.library.widgets.dialog.YCustomDialog;

public class WelfareDialog extends YCustomDialog {


    public WelfareDialog(Context context,Type type) {
        super(context);
    }

    enum Type{
        TASK,FREE,DOWNLOAD
    }
}
