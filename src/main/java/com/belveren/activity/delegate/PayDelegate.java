/*
 * Holds a one-shot flag: register sets it, and tryConsumeFlag returns true once and clears it,
 * then returns false until register is called again.
 */
package com.belveren.activity.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;

public class PayDelegate {
    private Context mContext;
    private BroadcastReceiver mReceiver;
    private boolean isRegistered = false;
    private boolean flag = false;


    public PayDelegate(Context context){
        this.mContext = context;
    }

    public void register(){
        flag = true ;
    }

    public void onDestroy(){
    }

    public boolean tryConsumeFlag(){
        // 消耗flag
        boolean retValue = false;
        if (flag == true ){
            retValue = true;
            flag = false;
        }
        return retValue;
    }
}
