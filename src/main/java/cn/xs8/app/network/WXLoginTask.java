/*
 * Runs a WeChat sign-in in two steps. doInBackground, off the main thread, sends the returned code
 * to the OAuth token URL and takes openid from the JSON reply. It yields null for a missing code,
 * no reply, bad JSON or an empty openid. onPostExecute then, on the main thread, shows a failure
 * toast for null, or else passes the openid and the optional callbacks to Xs8_News_OutLoginM as a
 * WeChat outside-site login.
 */
package cn.xs8.app.network;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import cn.xs8.app.activity.news.Iinterface.ExternalLoginListener;
import cn.xs8.app.activity.news.Iinterface.FragmentCallBack;
import cn.xs8.app.activity.news.Xs8_News_OutLoginM;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.ui.ToastUtil;

/**
 * Finishes a WeChat sign-in: trades the code that WeChat handed back for the user's openid at
 * WeChat's OAuth service, then logs in with it as an outside account ("wechat").
 */
public class WXLoginTask extends AsyncTask<String, Void, String> {

	static final String TOKEN_URL = "https://api.wechat.example/sns/oauth2/access_token";

	private final Activity activity;
	private final FragmentCallBack fragmentCallBack;
	private final ExternalLoginListener externalLoginListener;

	public WXLoginTask(Activity activity) {
		this(activity, null, null);
	}

	public WXLoginTask(Activity activity, FragmentCallBack fragmentCallBack, ExternalLoginListener externalLoginListener) {
		this.activity = activity;
		this.fragmentCallBack = fragmentCallBack;
		this.externalLoginListener = externalLoginListener;
	}

	@Override
	protected String doInBackground(String... codes) {
		// Only the first code is used; calling execute with no argument or a null code returns
		// null without any network call.
		if (codes.length == 0 || codes[0] == null) {
			return null;
		}
		Xapi xapi = new Xapi();
		xapi.setContext(activity);
		String reply = xapi.runUrl(TOKEN_URL + "?appid=" + AppConfig.APP_ID_WECHAT + "&code=" + codes[0]
				+ "&grant_type=authorization_code");
		if (reply == null) {
			return null;
		}
		try {
			// The empty default makes a reply without openid count as a failure, the same as an
			// absent reply.
			String openid = new JSONObject(reply).optString("openid", "");
			return openid.length() == 0 ? null : openid;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String openid) {
		// A closing or absent activity gets neither the toast nor the login.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (openid == null) {
			ToastUtil.showToast("微信登录失败");
			return;
		}
		new Xs8_News_OutLoginM(activity, BeanParent.Outsite.WECHAT, fragmentCallBack, externalLoginListener)
				.outSiteLoging(openid);
	}
}
