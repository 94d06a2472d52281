/*
 * Reacts to payment-library result broadcasts after the base receiver has handled the intent. The
 * parsed status decides between showing the result message (-3, -4, -5) and reporting success (0)
 * through the ChargeReceiver listener type.
 */
package com.jaltelio.QDReader.readerengine.receiver;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.entity.PayResultItem;

public class YWPayResultReceiver extends PayResultReceiver {
    private ChargeReceiver.OnReceiverListener mOnReceiverListener;

    public YWPayResultReceiver(ChargeReceiver.OnReceiverListener onReceiverListener) {
        this.mOnReceiverListener = onReceiverListener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        PayResultItem result = getResult();
        // With no parsed result, nothing is shown and the listener is not called.
        if (null == result) {
            return;
        }
        Logger.e(result.toString());
        switch (result.mStatu) {
            case -3:
            case -4:
            case -5:
                QDToast.showAtCenter(context, result.mInfo, 0);
                break;
            case 0:
                if (mOnReceiverListener != null) {
                    mOnReceiverListener.onReceiveComplete(0);
                }
                break;
            // Any other status is only logged, and the listener is not told.
            default:
                break;
        }
    }
}
