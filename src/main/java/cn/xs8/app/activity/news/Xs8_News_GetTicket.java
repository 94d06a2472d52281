/*
 * Shows the bundled asset page about.html in the WebView of the xs8_news_more_about layout, titled
 * with the user_gettickets string.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.comment.R;

public class Xs8_News_GetTicket extends Xs8_News_BaseOtherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.user_gettickets));
		WebView v = (WebView) findViewById(R.id.webview);
		v.loadUrl("file:///android_asset/about.html");
		
		WebSettings setting = v.getSettings();
		// Overview mode zooms the page out so that its width fits the WebView.
		setting.setLoadWithOverviewMode(true);
		
		
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_more_about;
	}

	@Override
	public void onClick(View v) {
		// Adds no handling of its own; every click goes to the base activity.
		super.onClick(v);
	}
}
