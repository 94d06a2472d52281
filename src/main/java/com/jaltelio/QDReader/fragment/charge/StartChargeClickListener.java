package com.jaltelio.QDReader.fragment.charge;

import android.text.TextUtils;
import android.view.View;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.welvitec.app.R;

/** The pay button: China Mobile and Unicom need the phone number; the choice is kept for the next visit, then the device is checked for SMS. */
class StartChargeClickListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    StartChargeClickListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectedTab != 2 && TextUtils.isEmpty(fragment.mobileNumber)) {
            QDToast.show(fragment.getActivity(), R.string.charge_input_mobile, 0);
            return;
        }
        ChargeInfoSetManager.getIntence().setMobileMsgInfo(fragment.mobileNumber, fragment.currentChannel,
                fragment.selectedAmount, false);
        fragment.checkSmsAvailability(fragment.selectedChannelType);
    }
}
