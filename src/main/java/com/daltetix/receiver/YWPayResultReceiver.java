/*
 * Adapts the pay library's result receiver to ChargeReceiver.OnReceiverListener. super.onReceive
 * runs first, and then the result from getResult is inspected. Statuses -5, -4 and -3 show the
 * item's message in a centered toast. Status 0 is reported to the listener as 0. Every other
 * status is ignored.
 */
package com.daltetix.receiver;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.entity.PayResultItem;

public class YWPayResultReceiver extends PayResultReceiver {

    private ChargeReceiver.OnReceiverListener mOnReceiverListener;

    public YWPayResultReceiver(@NonNull ChargeReceiver.OnReceiverListener receiverListener) {
        mOnReceiverListener = receiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must run before getResult so that the base class has processed this intent.
        super.onReceive(context, intent);

        PayResultItem item = getResult();
        Logger.e(item.toString());
        // Only success reaches the listener, so failures never call onReceiveComplete.
        switch (item.mStatu) {
            case -5:
            case -4:
            case -3:
                QDToast.showAtCenter(context, item.mInfo, Toast.LENGTH_SHORT);
                break;
            case 0:
                // The listener is checked for null here, even though the constructor annotates it
                // as @NonNull.
                if (mOnReceiverListener != null) {
                    mOnReceiverListener.onReceiveComplete(0);
                }
                break;
            default:
                break;
        }
    }
}
