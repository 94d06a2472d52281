/*
 * Lists four fixed recharge amounts, 5, 10, 20 and 30, and passes the tapped one to uniStore as a
 * string. viewId and money are parallel arrays, so the button at index i charges money[i].
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.comment.R;

public class Xs8_News_UserInfo_Pay_by_uni extends Xs8_News_UserInfo_Pay {
	
	private TextView tv;
	
	private int[] viewId = {			
			R.id.xs8_news_userinfo_pay_5,
			R.id.xs8_news_userinfo_pay_10,
			R.id.xs8_news_userinfo_pay_20,
			R.id.xs8_news_userinfo_pay_30,
	};
								
	private String[] money = {"5","10", "20","30"};
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.userinfo_pay));
		// 初始化控件
		initView();
	}

	// 初始化控件
	private void initView() {
		tv = (TextView) findViewById(R.id.xs8_news_pay_context);
		tv.setText(getString(R.string.xs8_news_text_uni));
		// Ids missing from the layout are skipped, leaving those amounts with no listener.
		for (int i = 0; i < viewId.length; i++) {
			if(findViewById(viewId[i]) != null)
			{
				findViewById(viewId[i]).setOnClickListener(this);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only a click on one of the four ids calls uniStore; other clicks get only the superclass
		// handling.
		for (int i = 0; i < viewId.length; i++) {
			if (v.getId() == viewId[i]) {
				uniStore(money[i]);
			}
		}
	}
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_pay_uni;
	}
}
