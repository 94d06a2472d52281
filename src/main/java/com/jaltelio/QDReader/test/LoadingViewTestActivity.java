/*
 * Test screen for loading indicators. It styles four CircleProgressBar views from qd_loading_test
 * in different ways: plain, with progress text and three colours, with the arrow off, and without
 * a circle background. It then appends a QDLoadingMoreView already set to its load-complete state.
 * It also queues ten ProgressTask runnables on a main-thread Handler, one per second, each given
 * this activity and its index.
 */
package com.jaltelio.QDReader.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.daltetix.webview.QDLoadingMoreView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.CircleProgressBar;

public class LoadingViewTestActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.qd_loading_test);
		progress1 = (CircleProgressBar) findViewById(R.id.progress1);
		progressWithText = (CircleProgressBar) findViewById(R.id.progress2);
		progressWithText.setColorSchemeResources(
			
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		progressWithText.setShowProgressText(true);
		progressWithArrow = (CircleProgressBar) findViewById(R.id.progressWithArrow);
		progressWithArrow.setColorSchemeResources(android.R.color.holo_orange_light);
		progressWithArrow.setShowArrow(false);
		progressWithoutBg = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
		progressWithoutBg.setColorSchemeResources(android.R.color.holo_red_light);
		progressWithoutBg.setCircleBackgroundEnabled(false);
		handler = new Handler();
		// Task i fires at (i + 1) seconds, so i = 0 runs at 1000 ms and i = 9 at 10000 ms, in
		// index order.
		for (int i = 0; i < 10; i++) {
			handler.postDelayed(new ProgressTask(this, i), (i + 1) * 1000);
		}
		// It is inflated with a null parent, so the XML root's layout parameters are dropped and
		// container supplies default ones on addView below.
		QDLoadingMoreView lmView = (QDLoadingMoreView)LayoutInflater.from(this).inflate(R.layout.qd_list_loading_more_view, null);
		container = (LinearLayout)findViewById(R.id.container);
		lmView.setLoadComplete(true);
		container.addView(lmView);
	}

	LinearLayout container;
	CircleProgressBar progressWithArrow;
	CircleProgressBar progressWithoutBg;
	private Handler handler;
	CircleProgressBar progress1;
	CircleProgressBar progressWithText;
	int count = 0;
}
