/*
 * Lays out three overlapping image views inside a RelativeLayout, placed by left and top margins,
 * and lets callers set each view's resource image, bitmap or background. The views are made lazily
 * by whichever setter runs first, so any setter may come first. The alignment mode divides the top
 * offset of the first two views, so it only has effect when chosen before the first setter runs.
 */
package com.jaltelio.QDReader.framework.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.framework.widget.R;

public class TripleOverlappedImageView extends RelativeLayout {
	private Context mContext;
	private ImageView[] mImageViews;
	/**
	 * Divisor for the top margin of slots 0 and 1: a value of 1 keeps the full length_10 offset,
	 * and 2 halves it.
	 */
	private int mGravityType = 1;
	/**
	 * Scratch values reused for each slot while the views are built; afterwards they hold the last
	 * slot's values.
	 */
	private int mMarginLeft;
	private int mMarginTop;
	private int mImgWidth;
	private int mImgHeight;

	public TripleOverlappedImageView(Context context) {
		super(context);
		mContext = context;
	}

	public TripleOverlappedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Builds the three views only once, and later calls do nothing. Views are added in index
	 * order, so slot 2 draws over slots 0 and 1 where they overlap.
	 */
	private void initArrays() {
		if (mImageViews == null || mImageViews.length < 3) {
			mImageViews = new ImageView[3];
			for (int i = 0; i < 3; i++) {
				mImageViews[i] = new ImageView(getContext());
				mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
				// Slot 0 sits at the left edge. Slot 1 is shifted right by length_30. Slot 2 is
				// shifted right by length_10, has no top offset and uses its own width and height.
				if (i == 0) {
					mMarginLeft = 0;
					mMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.length_10) / mGravityType;
					mImgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.length_42);
					mImgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.length_58);
				} else if (i == 1) {
					mMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.length_30);
					mMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.length_10) / mGravityType;
					mImgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.length_42);
					mImgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.length_58);
				} else {
					mMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.length_10);
					mMarginTop = 0;
					mImgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.length_52);
					mImgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.length_68);
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImgWidth, mImgHeight);
				params.setMargins(mMarginLeft, mMarginTop, 0, 0);
				addView(mImageViews[i], params);
			}
		}
	}

	/**
	 * Left, middle and right map to slots 0, 1 and 2. Each single setter also builds the views, so
	 * the setters may be called in any order.
	 */
	public void setDefaultImage(int leftId, int middleId, int rightId) {
		initArrays();
		setDefaultLeftImage(leftId);
		setDefaultMiddleImage(middleId);
		setDefaultRightImage(rightId);
	}

	public void setDefaultLeftImage(int resId) {
		initArrays();
		mImageViews[0].setImageResource(resId);
	}

	public void setDefaultMiddleImage(int resId) {
		initArrays();
		mImageViews[1].setImageResource(resId);
	}

	public void setDefaultRightImage(int resId) {
		initArrays();
		mImageViews[2].setImageResource(resId);
	}

	public void setBookCover(Bitmap leftBitmap, Bitmap middleBitmap, Bitmap rightBitmap) {
		initArrays();
		setLeftBookCover(leftBitmap);
		setMiddleBookCover(middleBitmap);
		setRightBookCover(rightBitmap);
	}

	public void setLeftBookCover(Bitmap bitmap) {
		initArrays();
		mImageViews[0].setImageBitmap(bitmap);
	}

	public void setMiddleBookCover(Bitmap bitmap) {
		initArrays();
		mImageViews[2].setImageBitmap(bitmap);
	}

	public void setRightBookCover(Bitmap bitmap) {
		initArrays();
		mImageViews[1].setImageBitmap(bitmap);
	}

	/**
	 * The same drawable is applied to all three slots as a background, behind each image.
	 */
	public void setBgDrawable(int drawableId) {
		initArrays();
		setLeftBackground(drawableId);
		setMiddleBackground(drawableId);
		setRightBackground(drawableId);
	}

	public void setLeftBackground(int drawableId) {
		initArrays();
		mImageViews[0].setBackgroundResource(drawableId);
	}

	public void setMiddleBackground(int drawableId) {
		initArrays();
		mImageViews[1].setBackgroundResource(drawableId);
	}

	public void setRightBackground(int drawableId) {
		initArrays();
		mImageViews[2].setBackgroundResource(drawableId);
	}

	/**
	 * Only views not yet built are affected, so call this before any setter.
	 */
	public void setAlignBottom() {
		mGravityType = 1;
	}

	/**
	 * With the divisor at 2, the length_10 top offset of slots 0 and 1 is halved. This too must be
	 * called before any setter.
	 */
	public void setAlignMiddle() {
		mGravityType = 2;
	}
}
