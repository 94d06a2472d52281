/*
 * Handles broadcasts whose action equals ACTION_CLICK by reading the "action" string extra and
 * passing it to Navigator.to with the source tag "push". Intents with no action, or with any other
 * action, fall through the switch and do nothing.
 */
package com.daltetix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltetix.util.Navigator;

public class EcyPushReceiver extends BroadcastReceiver {

    // 点击事件
    public static final String ACTION_CLICK = "com.ixlefen.readx.push.click";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_CLICK:
                    handleActionClick(context, intent);
                    break;
                default:
                    break;

            }

        }
    }


    private void handleActionClick(Context context, Intent intent){

         // getStringExtra returns null when the extra is absent, and that null is passed on to
         // Navigator.to unchanged.
         String actionUrl = intent.getStringExtra("action");
        Log.d("XINGE", "handleActionClick: action url = " + actionUrl + ",type = push");
        Navigator.to(context, actionUrl, "push");

    }


}
