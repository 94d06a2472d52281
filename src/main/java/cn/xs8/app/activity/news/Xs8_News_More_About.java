/*
 * Shows the bundled about page from the app's assets in a WebView under a localized title, taking
 * its layout from getLayout rather than setContentView.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.comment.R;

public class Xs8_News_More_About extends Xs8_News_BaseOtherActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.about_our));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/about.html");
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View v) {
		// Clicks are left to the base class.
		super.onClick(v);
	}

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_more_about;
	}
}
