/*
 * Broadcast receiver that, on every intent it receives, creates a WXApiWrapper and registers the
 * app under the static appId with the receiving context.
 */
package com.jaltelio.QDReader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/***注册到微信**/
public class AppRegister extends BroadcastReceiver {
	/**
	 * The field is public and static, so other code can read or replace the id before a broadcast
	 * arrives.
	 */
	public static String appId = "YOUR_WECHAT_APP_ID";
	@Override
	public void onReceive(Context context, Intent intent) {
		WXApiWrapper wxApi = new WXApiWrapper();
		if(wxApi != null)
			wxApi.registerApp(context, appId);
	}

}
