/*
 * Routes an incoming link URI to an in-app screen by its host: ShowBook opens the book cover
 * screen with the bid query value, ShowChapter opens the reader at bid and tid, and MainPage opens
 * the splash screen, each then finishing this activity. Any other host, or no data URI, leaves
 * this activity open on its layout.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import app.comment.R;

import cn.xs8.app.reader.util.ActivityAnimation;

import com.umeng.analytics.MobclickAgent;

public class Xs8_News_WebToApp extends Xs8_News_BaseActivity {
	private String host;
	private String bid;
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xs8_news_userinfo_pay_wechatres);
		Uri uri = getIntent().getData();// 得到该Activity的Uri
		if (uri != null) {
			host = uri.getHost();
			if (host.equals("ShowBook")) {
				bid = uri.getQueryParameter("bid");
				Intent intent = new Intent(Xs8_News_WebToApp.this,
						Xs8_News_Corver.class);
				intent.putExtra("bid", bid);
				startActivity(intent);
				ActivityAnimation.animation_2in(Xs8_News_WebToApp.this);
				finish();
			} else if (host.equals("ShowChapter")) {
				bid = uri.getQueryParameter("bid");
				tid = uri.getQueryParameter("tid");
				intentToReader(bid, tid, null);
				finish();
			} else if (host.equals("MainPage")) {
				Intent i = new Intent(Xs8_News_WebToApp.this,
						Xs8_News_SplashActivity.class);
				startActivity(i);
				finish();
			}

		}
		// This runs on every path, because finish() only schedules the close and does not return,
		// so each launch records one analytics event.
		MobclickAgent.onEvent(getBaseContext(), "webtoapp_agent"); // 统计

	}

	@Override
	public void setUpView() {

	}

}
