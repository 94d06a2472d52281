package cn.xs8.app.network;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.global.AppConfig;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One call to the REST backend: parameters are gathered with addParam, then run sends them and
 * returns the reply text, or null when no reply came. With no pre-URL a named method goes to the
 * xs8 REST host (.../android/rest?method=name); setPreUrl gives another base that the method name
 * is appended to. Parameters go as a POST form; a call with none is a GET.
 *
 * With cache(true) each reply is kept (ACache, one day) and handed back when a later call of the
 * same URL and parameters gets none, unless that call asks for a fresh reply.
 */
public class Xapi {

	static final String REST = "http://client.api.reader.example/android/rest?method=";
	static final int CACHE_SECONDS = 24 * 60 * 60;

	private static OkHttpClient client;

	protected Context context;
	protected String preUrl;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();
	protected boolean cache;

	public Xapi cache(boolean cache) {
		this.cache = cache;
		return this;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}

	public void addParam(String key, Object value) {
		params.put(key, value == null ? "" : String.valueOf(value));
	}

	/** Sends the parameters to the pre-URL itself. */
	public String run() {
		return request(preUrl, false);
	}

	public String run(String method) {
		return run(method, false);
	}

	/** Calls a named method; fresh asks for the server's reply only, never a cached one. */
	public String run(String method, boolean fresh) {
		return request((preUrl != null ? preUrl : REST) + method, fresh);
	}

	public String runUrl(String url) {
		return request(url, false);
	}

	public String postUrl(String url) {
		return request(url, false);
	}

	protected String request(String url, boolean fresh) {
		if (url == null) {
			return null;
		}
		String key = url + params;
		try {
			Request.Builder builder = new Request.Builder().url(AppConfig.route(url));
			if (!params.isEmpty()) {
				FormBody.Builder form = new FormBody.Builder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					form.add(e.getKey(), e.getValue());
				}
				builder.post(form.build());
			}
			Response response = client().newCall(builder.build()).execute();
			try {
				if (!response.isSuccessful() || response.body() == null) {
					return cached(key, fresh);
				}
				String text = response.body().string();
				if (cache && cacheStore() != null) {
					cacheStore().put(key, text, CACHE_SECONDS);
				}
				return text;
			} finally {
				response.close();
			}
		} catch (IOException | IllegalArgumentException e) {
			return cached(key, fresh);
		}
	}

	private String cached(String key, boolean fresh) {
		if (!cache || fresh || cacheStore() == null) {
			return null;
		}
		return cacheStore().getAsString(key);
	}

	private ACache cacheStore() {
		return context == null ? null : ACache.get(context);
	}

	static synchronized OkHttpClient client() {
		if (client == null) {
			client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();
		}
		return client;
	}
}
