/*
 * Test screen that inflates the bitmap_test layout and wires its bigcount_bitmap view to a
 * BitmapTestClickListener. It also registers itself with the QDEventBus singleton for as long as
 * the activity lives.
 */
package com.jaltelio.QDReader.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.util.QDEventBus;
import com.jaltelio.QDReader.core.util.WindowUtil;

public class BitmapTestActivity extends Activity{
	
	private Handler handler = new Handler();
	String imagePath = "/sdcard/ceshi/c.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		WindowUtil.initWindow(this, false);
		
		setContentView(R.layout.bitmap_test);
		
		findViewById(R.id.bigcount_bitmap).setOnClickListener(new BitmapTestClickListener(this));
		
		// This registration is paired with the unregister in onDestroy, so the bus does not keep a
		// reference to a destroyed activity.
		QDEventBus.getInstance().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the bus stops delivering to this instance before
		// teardown begins.
		QDEventBus.getInstance().unregister(this);
		super.onDestroy();
	}
}
