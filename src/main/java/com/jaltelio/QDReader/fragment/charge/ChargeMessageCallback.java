package com.jaltelio.QDReader.fragment.charge;

import android.os.Handler;
import android.os.Message;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.welvitec.app.R;

/** Ends a payment on the main thread: message 0 is paid, any other not; the pay button is ready again. */
class ChargeMessageCallback implements Handler.Callback {
    private final ChargeAlipayFragment fragment;

    ChargeMessageCallback(ChargeAlipayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (fragment.getActivity() == null) {
            return true;
        }
        fragment.startChargeButton.stopLoading();
        QDToast.show(fragment.getActivity(), msg.what == 0 ? R.string.pay_result_success : R.string.pay_result_fail, msg.what == 0);
        return true;
    }
}
