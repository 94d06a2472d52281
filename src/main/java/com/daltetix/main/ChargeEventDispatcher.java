/*
 * Registers a charge-result receiver when constructed and turns a result code of 0 into a
 * ChargeEvent(0) posted on the bus; any other code is dropped. onDestroy must be called with the
 * same context to unregister the receiver.
 */
package com.daltetix.main;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.event.ChargeEvent;
import com.daltetix.util.ReceiverUtil;

/**
 充值结果事件分发器
 **/
public class ChargeEventDispatcher implements ChargeReceiver.OnReceiverListener {
    private Context mContext;
    private BroadcastReceiver mChargeReceiver;
    public ChargeEventDispatcher(Context context) {
        this.mContext = context;
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(mContext, this);
    }

    @Override
    public void onReceiveComplete(int Code) {
        afterCharge(Code);
    }

    private void afterCharge(int code) {
        if (code == 0) {
            //充值成功
            BusProvider.getInstance().post(new ChargeEvent(0));
        }
    }

    public void onDestroy() {
        ReceiverUtil.unRegisterReceiver(mContext, mChargeReceiver);
    }
}
