/*
 * Turns charge broadcast results into bus events. The constructor registers a result receiver with
 * this object as its listener. Each completed result of 0 is posted as a ChargeEvent(0), and
 * onDestroy unregisters the receiver.
 */
package com.belveren.main;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.util.ReceiverUtil;
import com.belveren.event.ChargeEvent;

/**
 * charge广播接收的再分发封装使用类
 */
public class ChargeEventDispatcher  implements ChargeReceiver.OnReceiverListener{

    private BroadcastReceiver mChargeReceiver;
    private Context mContext;

    public ChargeEventDispatcher(Context context){
        this.mContext = context;
        // The returned receiver is kept only so that onDestroy can unregister it, so call
        // onDestroy when the owning context goes away.
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(mContext,this);
    }

    @Override
    public void onReceiveComplete(int result) {
        afterCharge(result);
    }

    private void afterCharge(int resultCode){
        // Only result 0 is forwarded; every other result is dropped without posting an event.
        if(resultCode == 0){
            BusProvider.getInstance().post(new ChargeEvent(0));
        }
    }

    public void onDestroy(){
        ReceiverUtil.unRegisterReceiver(mContext,mChargeReceiver);
    }
}
