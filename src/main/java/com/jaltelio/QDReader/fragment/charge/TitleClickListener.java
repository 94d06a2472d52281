package com.jaltelio.QDReader.fragment.charge;

import android.text.TextUtils;
import android.view.View;

/** A tap on the channel title opens the channel's page, when the charge list gave it one. */
class TitleClickListener implements View.OnClickListener {
    private final ChargeChannelBaseFragment fragment;

    TitleClickListener(ChargeChannelBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(fragment.url)) {
            ChargeBrowser.open(fragment.getActivity(), fragment.url);
        }
    }
}
