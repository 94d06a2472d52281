/*
 * Builds the crop screen by inflating a layout into itself that holds a QDClipImageLayout plus
 * back and confirm buttons. loadData puts the hosting activity's image path into the zoom view. On
 * confirm it crops the image and hands the saved path back to the activity, which ends the screen.
 */
package com.ixlefen.photo.imageclip;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welvitec.framework.utlis.ImageUtils;
import com.ixlefen.photo.R;

public class ClipImageView extends RelativeLayout implements android.view.View.OnClickListener,IDataBinder{
	private QDClipImageLayout mClipImageLayout;
	private ImageClipActivtiy activity;

	public ClipImageView(Context context) {
		super(context);
		// The cast means this view can only be constructed with an ImageClipActivtiy as its
		// context.
		activity = (ImageClipActivtiy) context;
		init();
	}

	private void init() {
		LayoutInflater.from(activity).inflate(R.layout.clip_image_activity,this,true);
		mClipImageLayout = findViewById(R.id.id_clipImageLayout);
		// Given in dp; QDClipImageLayout converts it to pixels for both of its children.
		mClipImageLayout.setHorizontalPadding(20);
		findViewById(R.id.mLoginBack).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mLoginBack){
			activity.finish();
		}else if (v.getId() == R.id.sure){
			clip();
		}
	}

	@Override
	public void loadData() {
		int width = mClipImageLayout.getWidth();
		int height = mClipImageLayout.getHeight();
		if (mClipImageLayout.getWidth() == 0 || mClipImageLayout.getHeight() == 0) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
			height = wm.getDefaultDisplay().getHeight();
		}
		Point displaySize = new Point();
		displaySize.set(width, height);
		// The path is read here, so the activity must set it before calling loadData.
		ImageUtils.displayImage(activity.getmImagePath(),mClipImageLayout.getZoomImageView(),800,800, null);
	}

	private void clip(){
		if (mClipImageLayout != null) {
			// An empty or null result leaves the screen open and reports nothing.
			String path = mClipImageLayout.clip(activity.getmImagePath());
			if (!"".equalsIgnoreCase(path) && !TextUtils.isEmpty(path)) {
				activity.clipImageSuccess(path);
			}
		}
	}
}
