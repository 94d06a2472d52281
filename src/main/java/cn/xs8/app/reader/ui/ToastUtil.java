/*
 * Both overloads pass only the message text to Xs8_Application.showText, so callers need not hold
 * a Context.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;

import cn.xs8.app.Xs8_Application;

public class ToastUtil {
	public static void showToast(Context context, String msg, int time) {
		Xs8_Application.showText(msg);
	}
	
	public static void showToast(String msg) {
		Xs8_Application.showText(msg);
	}
}
