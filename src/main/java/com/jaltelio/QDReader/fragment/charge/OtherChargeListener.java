package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;

/** "More ways to charge" goes back to the list of pay channels. */
class OtherChargeListener implements DialogInterface.OnClickListener {
    private final ChargeMobilePayFragment fragment;
    private final AlipayChannelInfo info;

    OtherChargeListener(ChargeMobilePayFragment fragment, AlipayChannelInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
