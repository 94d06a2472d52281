package com.jaltelio.QDReader.fragment.charge;

import android.widget.PopupWindow;

/** When the promotion rules close, the promotion title is shown again. */
class PromotionDialogCallback implements PopupWindow.OnDismissListener {
    private final ChargeAlipayFragment fragment;

    PromotionDialogCallback(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.eventerTitleView.setText(fragment.littleTitle);
    }
}
