/*
 * On every broadcast it is registered for, logs the action and starts the imported
 * QDSocketWorkService and DailyWorksService. If a service is already running, it only receives
 * another start command.
 */
package com.jaltelio.QDReader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltetix.service.DailyWorksService;
import com.daltetix.service.QDSocketWorkService;
import com.jaltelio.QDReader.core.log.QDLog;

public class MsgStartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		QDLog.message("MsgStartReceiver:" + intent.getAction());
		context.startService(new Intent(context, QDSocketWorkService.class));
		context.startService(new Intent(context, DailyWorksService.class));
	}
}
