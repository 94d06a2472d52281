package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The error view's retry button asks for the channel's amounts again. */
class ErrorRetryListener implements View.OnClickListener {
    private final ChargeChannelBaseFragment fragment;

    ErrorRetryListener(ChargeChannelBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.errorView.setVisibility(View.GONE);
        fragment.requestChargeInfo();
    }
}
