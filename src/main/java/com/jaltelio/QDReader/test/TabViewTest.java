/*
 * Test screen with two QDTabView widgets from qd_tab_view_test. The first keeps default styling
 * with two tabs. The second gets custom selected and unselected colours, text size, padding and
 * three tabs, with tab 1 preselected. Both report clicks to one shared TabClickListener.
 */
package com.jaltelio.QDReader.test;

import android.graphics.Color;
import android.os.Bundle;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.view.QDTabView;

public class TabViewTest extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qd_tab_view_test);
		firstTabView = (QDTabView)findViewById(R.id.tab_view1);
		firstTabView.setTabText(new String[]{"左边" , "右边"});
		secondTabView = (QDTabView)findViewById(R.id.tab_view2);
		secondTabView.setSelectedColor(Color.parseColor("#10c1b8"));
		secondTabView.setUnSelectedColor(Color.WHITE);
		// These two setters receive dimension resource ids (R.dimen values), not pixel sizes.
		secondTabView.setTabTextSize(R.dimen.textsize_10);
		secondTabView.setHorizontalPadding(R.dimen.length_10);
		secondTabView.setTabText(new String[]{"第一页", "第二页" , "第三页"});
		secondTabView.setSelectedTab(1);
		// One listener instance is shared by both tab views.
		TabClickListener listener = new TabClickListener(this);
		firstTabView.setOnTabViewClickListener(listener);
		secondTabView.setOnTabViewClickListener(listener);
	}

	QDTabView firstTabView;
	QDTabView secondTabView;
}
