package com.jaltelio.QDReader.fragment.charge;

import android.text.TextUtils;
import android.view.View;

/** The agreement text opens the charge agreement, when the cloud configuration names one. */
class AgreeClickListener implements View.OnClickListener {
    private final ChargeChannelBaseFragment fragment;

    AgreeClickListener(ChargeChannelBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(fragment.rechargeAlertUrl)) {
            ChargeBrowser.open(fragment.getActivity(), fragment.rechargeAlertUrl);
        }
    }
}
