package cn.xs8.app.activity.news;

import android.os.Bundle;

/**
 * A web page opened from a banner or a notice: the page "myUrl" under the title "titleName",
 * shown in the book-shop web view.
 */
public class Xs8_News_UserInfo_DuiBa extends Xs8_News_BookShop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("myUrl"));
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("titleName");
		if (title != null) {
			setNavTitle(title);
		}
	}
}
