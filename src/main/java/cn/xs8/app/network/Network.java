/*
 * Reports whether the device is online by asking Xs8_Application; the Context overload ignores its
 * argument.
 */
package cn.xs8.app.network;

import android.content.Context;

import cn.xs8.app.Xs8_Application;

/**
 * Whether the device is online.
 */
public class Network {

	public static boolean IsHaveInternet() {
		return Xs8_Application.isHaveInternet();
	}

	public static boolean IsHaveInternet(Context context) {
		return Xs8_Application.isHaveInternet();
	}
}
