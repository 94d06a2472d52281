/*
 * Runs one HTTP request on the calling thread and reports the outcome to an
 * AdProtocalTaskListener. The constructor builds a header map once, with content type, user agent,
 * authorization and preference values. run then checks connectivity and interruption, lets
 * subclasses refresh the headers, encodes the body from getRequestContent as UTF-8 and sends it
 * with Http.req. onFinish reads the response body into a string for onConnectionReceiveData, while
 * failures and interruption go to onConnectionError. Subclasses shape the request by overriding
 * the hooks for body, content type, header refresh and the no-connection check.
 */
package com.ixlefen.cooperate.adsdk.async.task.basic;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.async.task.listener.AdProtocalTaskListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.Http;
import com.ixlefen.cooperate.adsdk.util.IOUtil;
import com.ixlefen.cooperate.adsdk.util.NetWorkUtil;
import com.ixlefen.cooperate.adsdk.util.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

public class AdProtocalTask extends AdNetTask {
	private final static String TAG = "YWAD.AdProtocalTask";
	/**
	 * Caches the body string; getRequestContent is asked again on each send only while it keeps
	 * returning null.
	 */
	private String requestContent = null;

	private final AdProtocalTaskListener listener;

	protected Context context;

	private HttpHeaderBuilderMap headers;
	/**
	 * Set just before the header refresh and send, so it marks when the network part of run began.
	 */
	private long mRunTime;
	/**
	 * Measured from the start of run and set only when Http.req and onFinish return normally;
	 * otherwise it keeps its previous value, 0 at first.
	 */
	private long mTaskExecTime;

	public AdProtocalTask(Context ctx, AdProtocalTaskListener listener) {
		// Keeps the application context, so the task holds the app-wide context rather than the
		// caller's.
		this.context = ctx.getApplicationContext();
		this.listener = listener;
		// Headers are built once here, so the Content-type header reflects what getContentType
		// returns at construction time.
		initBasicHeader();
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		AdLog.i(TAG, getClass().getSimpleName() + " start at " + start);

		// The connectivity check runs only when a subclass opts in; otherwise a missing network
		// surfaces later as an exception from the send.
		if (interuptNoConn()) {
			if (!NetWorkUtil.isNetworkConnected(context)) {
				onError(new Exception("net is unAvaiable!"));
				return;
			}
		}

		// Thread.interrupted clears the interrupt flag, and this path returns without calling the
		// listener.
		if (Thread.interrupted()) {
			AdLog.e("thread interrupted", "before request");
			return;
		}

		String method = this.getMethod();

		mRunTime = System.currentTimeMillis();
		// Subclasses may change headers before each send. The log line below shows the names of
		// the refreshed set.
		refreshHeader(headers);
		AdLog.i(TAG, "url:" + url + ",headers:" + headers.keySet().toString());
		try {
			byte[] buff = getEncodedRequestContent();
			String type = getContentType();
			// Exceptions from building or sending the request, and any that escape onFinish, are
			// routed to onError.
			Response response = Http.req(url, buff, method, headers, type);
			onFinish(response);
			mTaskExecTime = System.currentTimeMillis() - start;
		} catch (Exception e) {
			e.printStackTrace();
			onError(e);
		}
	}

	public long getRunTime() {
		return mRunTime;
	}

	public long getTaskExecTime() {
		return mTaskExecTime;
	}

	/**
	 * Default null means no body bytes are passed to Http.req.
	 */
	protected String getRequestContent() {
		return null;
	}

	protected boolean interuptNoConn() {
		return false;
	}

	protected String getContentType() {
		return null;
	}

	protected void onFinish(Response response) {
		AdLog.d(TAG, getClass().getSimpleName() + " onFinish... : " + this.getTaskKey());
		// Interruption here closes the response unread and reports it as a connection error.
		if (Thread.interrupted()) {
			AdLog.e("thread interrupted", "on finish");
			response.close();
			if (listener != null)
				listener.onConnectionError(this, new RuntimeException("thread interrupted"));
			return;
		}

		InputStream stream = null;
		try {

			stream = response.body().byteStream();

			if (listener != null) {
				// The whole body is read into one string before the listener sees it.
				listener.onConnectionReceiveData(this, IOUtil.getString(stream));
			}

		} catch (Exception err) {
			err.printStackTrace();

			AdLog.e("ReaderProtocolTask", "onFinish Exception:" + err);
			if (listener != null) {
				listener.onConnectionError(this, new RuntimeException(err));
			}
		} finally {
			// A failure while closing the stream is ignored so it cannot replace the result
			// already reported.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Called from run before each send with the live map; because it is a HttpHeaderBuilderMap,
	 * puts made here are still encoded.
	 */
	protected void refreshHeader(HashMap<String, String> param) {
		// 刷新参数
	}

	/**
	 * Copies every header onto an HttpURLConnection and does nothing when the map is null.
	 */
	private void addRequestHeader(HttpURLConnection conn) {
		if (headers != null) {
			Iterator<String> iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				conn.setRequestProperty(key, headers.get(key));
			}
		}
	}

	protected void initBasicHeader() {
		headers = new HttpHeaderBuilderMap();

		String type = getContentType();
		if (!TextUtils.isEmpty(type)) {
			headers.put("Content-type", type);
		}

		// Example: "<USER_AGENT> <AD_APP_ID>/android/<version>;channel=<id>;", with the channel
		// part left out when CHANNEL_ID is empty.
		StringBuilder ua = new StringBuilder(AppInfo.USER_AGENT + " " + AppInfo.AD_APP_ID);
		ua.append("/");
		ua.append("android");
		ua.append("/");
		ua.append(AppInfo.getAppVersion(context));
		ua.append(";");
		if (!TextUtils.isEmpty(AppInfo.CHANNEL_ID)) {
			ua.append("channel=");
			ua.append(AppInfo.CHANNEL_ID);
			ua.append(";");
		}

		headers.put("User-Agent", ua.toString());

		// 前置检测
		if (!TextUtils.isEmpty(UserInfo.getUin()) && !TextUtils.isEmpty(UserInfo.getYWKey())) {
			// Example: "Ixlefen/<appid>/<areaid> <uin>:<key>". An empty app or area id leaves the
			// slashes, as in "Ixlefen// <uin>:<key>".
			StringBuilder auth = new StringBuilder("Ixlefen");
			auth.append("/");
			if (!TextUtils.isEmpty(AppInfo.LOGIN_APPID)) {
				auth.append(AppInfo.LOGIN_APPID);
			}
			auth.append("/");

			if (!TextUtils.isEmpty(AppInfo.LOGIN_AREAID)) {
				auth.append(AppInfo.LOGIN_AREAID);
			}
			auth.append(" ").append(UserInfo.getUin() + ":" + UserInfo.getYWKey());
			headers.put("Authorization", auth.toString());
		}

		// Example: "qrsn=A;qrsn36=B;sex=<v>;young=1;trial=0;personal=1"; each qrsn part is omitted
		// when its id is empty, and the last field has no trailing semicolon.
		StringBuilder prefer = new StringBuilder();
		if (!TextUtils.isEmpty(AppInfo.QIMEI)) {
			prefer.append("qrsn=");
			prefer.append(AppInfo.QIMEI);
			prefer.append(";");
		}
		if (!TextUtils.isEmpty(AppInfo.QIMEI_NEW)) {
			prefer.append("qrsn36=");
			prefer.append(AppInfo.QIMEI_NEW);
			prefer.append(";");
		}

		prefer.append("sex=").append(UserInfo.getUserLike().getValue()).append(";");
		prefer.append("young=").append(AppInfo.YOUNG_MODE ? 1 : 0).append(";");
		prefer.append("trial=").append(AppInfo.TRIAL_MODE ? 1 : 0).append(";");
		prefer.append("personal=").append(AppInfo.PERSONAL_RECOMMENDATION_CONSENT ? 1 : 0);
		headers.put("X-User-Prefer", prefer.toString());
	}

	private byte[] getEncodedRequestContent() {
		if (requestContent == null) {
			requestContent = getRequestContent();
		}
		// A null body stays null instead of becoming an empty array.
		return requestContent != null ? requestContent.getBytes(StandardCharsets.UTF_8) : null;
	}

	private void onError(Exception e) {
		AdLog.e(TAG, getClass().getSimpleName() + " onError... : %s", e.getMessage());
		// As in run, an interrupted thread swallows the error without notifying the listener.
		if (Thread.interrupted()) {
			AdLog.e("thread interrupted", "on error");
			return;
		}

		// doReConnectFailedTask returns false, so execution continues to the listener.
		if (doReConnectFailedTask())
			return;

		if (listener != null) {
			listener.onConnectionError(this, e);
		}
	}

	private boolean doReConnectFailedTask() {
		return false;
	}

	/**
	 * Encodes keys and values on put and putAll, while get looks keys up as given.
	 */
	protected final static class HttpHeaderBuilderMap extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			return super.get(key);
		}

		@Override
		public String put(String key, String value) {
			key = getEncodeValue(key);
			value = getEncodeValue(value);
			return super.put(key, value);
		}

		@Override
		public void putAll(Map<? extends String, ? extends String> map) {
			// Entries are encoded into a temporary map first, so only encoded pairs reach the base
			// map; a null map adds nothing.
			Map<String, String> temp = new HashMap<>();
			if (map != null) {
				for (Map.Entry<? extends String, ? extends String> entry : map.entrySet()) {
					String key = getEncodeValue(entry.getKey());
					String value = getEncodeValue(entry.getValue());
					temp.put(key, value);
				}
			}
			super.putAll(temp);
		}

		/**
		 * Returns the value unchanged when every char is printable ASCII (0x20 to 0x7e); otherwise
		 * it URL-encodes the whole string, so "a\tb" becomes "a%09b". A null key or value throws
		 * NullPointerException.
		 */
		private String getEncodeValue(String value) {
			String res = value;
			for (int i = 0, length = value.length(); i < length; ++i) {
				char t = value.charAt(i);
				if ((t > 0x1f) && (t < 0x7f)) {
					continue;
				}
				res = URLEncoder.encode(value);
				break;
			}
			return res;
		}
	}
}
