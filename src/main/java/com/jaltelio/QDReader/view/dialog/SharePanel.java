package com.jaltelio.QDReader.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvitec.app.R;

/**
 * The share panel at the bottom of a screen: its "share" and "cancel" buttons (ids btnShareGo and
 * btnShareCancel) go to the screen's click listener.
 */
public class SharePanel extends Dialog {

    public SharePanel(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_panel_layout);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        findViewById(R.id.btnShareGo).setOnClickListener(listener);
        findViewById(R.id.btnShareCancel).setOnClickListener(listener);
    }
}
