/*
 * Registers the app with WeChat through WeiXinUtil whenever this receiver gets a broadcast,
 * whatever the intent carries.
 */
package com.daltetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetix.login.WeiXinUtil;

public class AppRegister extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 将该app注册到微信
        WeiXinUtil weixin = new WeiXinUtil();
        weixin.registerApp(context, WeiXinUtil.getAppId());
    }
}
