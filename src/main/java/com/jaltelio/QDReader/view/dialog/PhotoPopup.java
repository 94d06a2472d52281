/*
 * Shows a bottom popup for choosing where a new avatar comes from, with three buttons that all
 * report to this dialog. Every click first closes the popup; then the take button calls the
 * profile view's bindScrollListener and the pick button its openImageScan.
 */
package com.jaltelio.QDReader.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.view.UserCenterView;

/** Where the new avatar comes from: a photo taken now, or a picture of the phone's; or cancel. */
public class PhotoPopup extends Dialog implements View.OnClickListener {
    private final UserCenterView userCenterView;

    public PhotoPopup(BaseActivity activity, UserCenterView userCenterView) {
        super(activity);
        this.userCenterView = userCenterView;
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_popup_layout);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Spans the full screen width but is only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.photo_take).setOnClickListener(this);
        findViewById(R.id.photo_pick).setOnClickListener(this);
        findViewById(R.id.photo_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button matches neither id below, so it only closes the popup.
        dismiss();
        if (v.getId() == R.id.photo_take) {
            userCenterView.bindScrollListener();
        } else if (v.getId() == R.id.photo_pick) {
            userCenterView.openImageScan();
        }
    }
}
