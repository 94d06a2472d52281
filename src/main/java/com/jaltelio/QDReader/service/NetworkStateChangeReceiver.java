/*
 * Relays CONNECTIVITY_CHANGE broadcasts to optional listeners. The disconnect listener is told of
 * every change, and the connect listener is called only when mobile data or Wi-Fi reports
 * connected.
 */
package com.jaltelio.QDReader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
	private ConnectListener connectListener;
	private DisconnectListener disconnectListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			if (this.disconnectListener != null) {
				this.disconnectListener.onNetworkChanged();
			}
			if (this.connectListener != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getNetworkInfo returns null for a network type the device lacks, so each result
				// is checked before isConnected is called.
				NetworkInfo mobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean mobNetConnect = false;
				boolean wifiNetConnect = false;
				if (mobNetInfo != null) {
					mobNetConnect = mobNetInfo.isConnected();
				}
				if (wifiNetInfo != null) {
					wifiNetConnect = wifiNetInfo.isConnected();
				}
				if (mobNetConnect || wifiNetConnect) {
					connectListener.onConnected();
				}
			}

		}
	}

	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	/**
	 * After this call, connectivity changes no longer reach onConnected; only the disconnect
	 * listener, if set, is still notified.
	 */
	public void clearConnectListener() {
		this.connectListener = null;
	}

}
