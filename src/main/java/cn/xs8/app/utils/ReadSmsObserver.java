package cn.xs8.app.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.xs8.app.activity.news.ui.PhoneVerifyDialog;

/**
 * Watches the SMS inbox for the verify code: when a message arrives, the first run of 4 to 6
 * digits in the newest one is sent to the handler (PhoneVerifyDialog.MSG_RECEIVED_CODE, the code in
 * obj).
 */
public class ReadSmsObserver extends ContentObserver {

	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private final Context context;
	private final Handler handler;

	public ReadSmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor c = null;
		try {
			c = context.getContentResolver().query(INBOX, new String[] {"body"}, null, null, "date desc");
			if (c != null && c.moveToFirst()) {
				Matcher m = CODE.matcher(c.getString(0));
				if (m.find()) {
					Message.obtain(handler, PhoneVerifyDialog.MSG_RECEIVED_CODE, m.group(1)).sendToTarget();
				}
			}
		} catch (SecurityException e) {
			// no permission to read the inbox: the code is typed by hand
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
