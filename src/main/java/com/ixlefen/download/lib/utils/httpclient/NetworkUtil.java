/*
 * Sends one visit-statistics GET request on a new thread. The query string is built from the five
 * arguments, and isDebug picks the host. The final url is logged, and the request and its logged
 * response are handed to HurlUtil.doGetAsyn.
 */
package com.ixlefen.download.lib.utils.httpclient;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetworkUtil {
	/**
	 * Read inside the worker thread when it runs, so it chooses between the debug and the normal
	 * host.
	 */
	public static boolean isDebug = false;

	/**
	 * 所有下载完成
	 */
	public final static int AllCompleted = 6;


	public static void statistics(final String pid, final int plat, final int ty, final int gameid, final long userid){
		new Thread(new Runnable() {
			@Override
			public void run() {

				String baseUrl = isDebug ?"http://tmp.api.game.example/sdkdownload/visit.php":"http://api.game.example/sdkdownload/visit.php";
				try {
					// Only pid is URL-encoded, after String.valueOf, so a null pid is sent as the
					// text null; the numeric fields are appended as they are.
					baseUrl += "?pid=" + URLEncoder.encode(String.valueOf(pid), "UTF-8") + "&plat=" + plat + "&ty=" + ty + "&gameid=" +gameid +"&userid=" + userid;
					// the encoded result is not used; the request goes out with the plain url
					URLEncoder.encode(baseUrl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.e("baseUrl", baseUrl);
				HurlUtil.doGetAsyn( baseUrl, new HurlUtil.CallBack() {
					public void onRequestComplete(String result) {
						Log.i("result", "result = " + result);
					}
				});

			}
		}).start();

	}


}
