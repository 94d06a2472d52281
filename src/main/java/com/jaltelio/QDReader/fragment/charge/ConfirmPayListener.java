package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.welvitec.app.R;

/** The user accepts the China Mobile SMS charge of cashValue (fen): it is kept as the last charge, and the carrier's SMS confirms it. */
class ConfirmPayListener implements DialogInterface.OnClickListener {
    private final ChargeMobilePayFragment fragment;
    private final int cashValue;

    ConfirmPayListener(ChargeMobilePayFragment fragment, int cashValue) {
        this.fragment = fragment;
        this.cashValue = cashValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.lastPayTime = System.currentTimeMillis();
        ChargeInfoSetManager.getIntence().setMobileMsgInfo(fragment.mobileNumber, fragment.currentChannel, cashValue / 100.0, false);
        fragment.startChargeButton.stopLoading();
        QDToast.show(fragment.getActivity(), R.string.mobile_msg_chongzhi_tishi, 1);
    }
}
