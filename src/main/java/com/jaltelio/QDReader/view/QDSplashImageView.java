/*
 * Image view that stretches its picture with FIT_XY and shortens its measured height by 106 dp
 * when the space left under the image height set through setimgH is more than 106 dp. Until
 * setimgH is called the image height is 0.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.widget.QDImageView;

public class QDSplashImageView extends QDImageView {

	private int imageHeight;
	
	public QDSplashImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public QDSplashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public void setimgH(int height){
		this.imageHeight = height;
	}
	
	/**
	 * Takes the size from each spec whatever its mode. On a density-3 screen 106 dp is 318 px: a
	 * 1920 px spec with image height 1500 leaves 420 > 318 and measures 1602, while image height
	 * 1700 leaves 220 and keeps 1920.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
   		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
   		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
   		if(measuredHeight - imageHeight > DpUtil.dp2px(getContext(), 106)){
   			measuredHeight = measuredHeight - DpUtil.dp2px(getContext(), 106);
   		}
   		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
