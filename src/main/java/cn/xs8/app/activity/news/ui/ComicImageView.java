/*
 * Shows a bitmap taller than the view as a vertical window that the user drags or flings, decoding
 * only the visible rows. setImageBitmap feeds a BitmapRegionDecoder and, in a posted runnable,
 * scales the bitmap width to the view. That runnable sets mScaleRect, where to draw, and
 * mRegionRect, which bitmap rows to decode. onDraw decodes mRegionRect into mScaleRect. Touch
 * drags move mRegionRect, and OverScroller flings are turned back into bitmap rows by
 * computeScroll. Taps and changes of drag direction go to OnScrollHelperListener.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 漫画的自定义View
 */
public class ComicImageView extends View {
	private static final int SCROLL_DOWN = 2;
	private static final int SCROLL_UP = 1;
	private static final String TAG = "ComicView";
	private int mBitmapHeight;
	private int mBitmapWidth;
	private DisplayMetrics mDisplayMetrics;
	private int mHeight;
	private OnScrollHelperListener mListener;
	private int mMaxFlingVelocity;
	private int mMinFlingVelocity;
	private boolean mNeedScroll;
	private BitmapFactory.Options mOptions;
	private BitmapRegionDecoder mRegionDecoder;
	private Rect mRegionRect;
	private Rect mScaleRect;
	private OverScroller mScroller;
	private int mTouchSlop;
	private VelocityTracker mTracker;
	private int mWidth;
	/**
	 * View pixels per bitmap pixel, set by computeOption from the two widths; 0 until an image has
	 * been laid out.
	 */
	private float mScale = 0f;
	/**
	 * Last direction reported to the listener; a callback is sent only when a drag changes it.
	 */
	private int mScrollState = OnScrollHelperListener.SCROLL_STATE_IDEL;
	private boolean mScrollChange = false;

	public ComicImageView(Context context) {
		super(context);
		init();
	}

	public ComicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRegionRect = new Rect();
		mDisplayMetrics = getResources().getDisplayMetrics();
		mOptions = new BitmapFactory.Options();
		mScaleRect = new Rect();

		ViewConfiguration vc = ViewConfiguration.get(getContext());
		mTouchSlop = vc.getScaledTouchSlop();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();

		mScroller = new OverScroller(getContext(), new DecelerateInterpolator());
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmapHeight = (int) bitmap.getScaledHeight(mDisplayMetrics);
		mBitmapWidth = (int) bitmap.getScaledWidth(mDisplayMetrics);
		Log.e("ok", mBitmapHeight + "---" + mBitmapWidth);

		// 把图片转为byte输出流
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Re-encoding as JPEG at quality 100 gives the region decoder a byte source; any
		// transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			// 根据流创建区域解码器
			if (mRegionDecoder != null) {
				mRegionDecoder.recycle();
			}
			mRegionDecoder = BitmapRegionDecoder.newInstance(bos.toByteArray(), 0, bos.size(), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs later on the UI thread and reads mWidth and mHeight, so it depends on onMeasure
		// having run by then.
		post(new Runnable() {
			@Override
			public void run() {
				if (mBitmapHeight != 0 && mBitmapWidth != 0) {
					computeOption(mOptions, mWidth, mHeight);
					if (!mNeedScroll) {
						// 如果不需要滑动,就把图片居中
						mScaleRect.set(getPaddingLeft(), getPaddingTop(), mWidth - getPaddingRight(), mOptions.outHeight);
						// Centres the image vertically: a view 1000 tall showing a 400-row bitmap
						// at scale 1.5 draws 600 pixels of it, shifted down by (1000 - 600) / 2 =
						// 200.
						mScaleRect.offset(0, (int) ((mHeight - mBitmapHeight * mScale) / 2));
					} else {
						// 顶部对齐,扩展到底部
						mScaleRect.set(getPaddingLeft(), getPaddingTop(), mWidth - getPaddingRight(), mHeight - getPaddingBottom());
					}

					// 可用的显示区域,在滚动改变时发生变化
					mRegionRect.left = 0;
					mRegionRect.right = mBitmapWidth;
					mRegionRect.top = 0;
					// 高度等比例,否则按比例缩小
					mRegionRect.bottom = Math.min(mBitmapHeight, mBitmapWidth * mHeight / mWidth);

				}
				invalidate();
			}
		});
	}

	public void setOnScrollHelperListener(OnScrollHelperListener listener) {
		this.mListener = listener;
	}

	protected void onDraw(Canvas canvas) {
		if (mRegionDecoder == null || mRegionRect.isEmpty() || mRegionDecoder.isRecycled()) {
			return;
		}

		Bitmap bitmap = mRegionDecoder.decodeRegion(mRegionRect, mOptions);
		// The decoded bitmap is offered for reuse by the next decodeRegion call.
		mOptions.inBitmap = bitmap;

		canvas.save();
		// 如果溢出显示区域,填充背景
		if (!mNeedScroll) {
			canvas.drawColor(Color.BLACK);
		}
		canvas.drawBitmap(bitmap, null, mScaleRect, null);
		canvas.restore();

		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an unspecified height the view is as tall as the scaled bitmap, at most the given
		// size; before any image mScale is 0, which gives a height of 0.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			mWidth = measureWidth;
			mHeight = (int) Math.min(mBitmapHeight * mScale, measureHeight);
		} else {
			mWidth = measureWidth;
			mHeight = measureHeight;
		}

		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * The parent state and the visible region are kept together in a Bundle.
	 */
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// 这里保存了父类状态和显示区域
		bundle.putParcelable("superState", super.onSaveInstanceState());
		bundle.putParcelable("regionRect", mRegionRect);
		return bundle;
	}

	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("superState"));
		mRegionRect = bundle.getParcelable("regionRect");
	}

	int lastX = 0;
	int lastY = 0;
	int X, Y;

	/**
	 * Scroll callbacks go through this Handler, so they run after the current touch event has been
	 * handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_UP:
				if (mListener != null) {
					mListener.onScrollUp();
				}
				break;

			case SCROLL_DOWN:
				if (mListener != null) {
					mListener.onScrollDown();
				}
				break;
			}
		};
	};

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			Y = lastY;
			X = lastX;
			// A new touch stops any fling in progress; X and Y keep the touch-down point while
			// lastX and lastY follow the moves.
			mScroller.forceFinished(true);
			mTracker = VelocityTracker.obtain();
			mTracker.clear();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			if (canMove() && mNeedScroll
					&& Math.abs(lastY - Y) > mTouchSlop
					&& Math.abs(mTracker.getYVelocity()) > mMinFlingVelocity) {
				// maxDy is the bitmap height minus the window height, the largest top row; with
				// 3000 rows, a 1280-row window and scale 1.5 the fling may reach 1720 * 1.5 = 2580
				// view pixels.
				int maxDy = mRegionRect.top + mBitmapHeight - mRegionRect.bottom;
				// The fling runs in view pixels, and the velocity is negated so that an upward
				// swipe increases the top row.
				mScroller.fling(0, (int) (mRegionRect.top * mScale), 0, -(int) mTracker.getYVelocity(), 0, 0, 0, (int) (maxDy * mScale));

			} else if (Math.abs(lastX - X) <= Math.abs(lastY - Y)) {
				if (mListener != null) {
					mListener.onClickView();
				}
			}
			// 手指抬起时需要回收
			mTracker.recycle();
			Y = 0;
			lastX = 0;
			lastY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mTracker.addMovement(event);
			if (canMove() && !mRegionRect.isEmpty()) {
				int curY = (int) event.getY();
				// Nothing scrolls until the finger has moved more than the touch slop from the
				// touch-down point.
				if (Math.abs(curY - Y) > mTouchSlop) {

					int distance;
					if (curY >= lastY) { // 下滑减小
						// Dragging down converts the step to bitmap rows and caps it at top: 30
						// view pixels at scale 1.5 is 20 rows, but only 12 if top is 12.
						distance = (int) Math.min((curY - lastY) / mScale, mRegionRect.top);

						mScrollChange = mScrollState != OnScrollHelperListener.SCROLL_STATE_UP;
						if (mScrollChange) {
							mScrollState = OnScrollHelperListener.SCROLL_STATE_UP;
							handler.obtainMessage(SCROLL_UP).sendToTarget();
						}
					} else { // 上滑增加
						// Dragging up gives a negative step bounded by bottom minus bitmap height,
						// so the window stops at the last row.
						distance = (int) Math.max((curY - lastY) / mScale,
								Math.min(0, mRegionRect.bottom - mBitmapHeight));
						mScrollChange = mScrollState != OnScrollHelperListener.SCROLL_STATE_DOWN;
						if (mScrollChange) {
							mScrollState = OnScrollHelperListener.SCROLL_STATE_DOWN;
							handler.obtainMessage(SCROLL_DOWN).sendToTarget();
						}
					}
					// The step is already in bitmap rows; the sign is
					// flipped because dragging down moves the region up.
					mRegionRect.offset(0, -distance);
					ViewCompat.postInvalidateOnAnimation(this);
				}
				// Updated on every move, even within the slop, so each step is measured from the
				// previous event.
				lastX = (int) event.getX();
				lastY = (int) event.getY();
			}
			break;

		}

		return true;
	}

	public void computeScroll() {
		super.computeScroll();
		// 滚动过程中不断更新显示区域
		if (mScroller.computeScrollOffset()) {
			// Divides the scroller's view-pixel position by mScale to get a bitmap row; offsetTo
			// keeps the window height.
			mRegionRect.offsetTo(0, (int) (Math.abs(mScroller.getCurrY()) / mScale));
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * @return true if view can fling.
	 */
	private boolean canMove() {
		return (mBitmapHeight >= mOptions.outHeight || mRegionRect.top >= 0);
	}

	private void computeOption(BitmapFactory.Options options, int width, int height) {
		int bitmapWidth = mBitmapWidth;
		int bitmapHeight = mBitmapHeight;
		// 等比例放大到容器宽度，然后根据比例求出显示高度
		mScale = (float) width / bitmapWidth;
		options.outWidth = width;
		options.outHeight = Math.min((int) (bitmapHeight * mScale), height);
		mNeedScroll = (int) (bitmapHeight * mScale) > height;
	}

	public interface OnScrollHelperListener {
		static final int SCROLL_STATE_UP = 0;
		static final int SCROLL_STATE_DOWN = 1;
		static final int SCROLL_STATE_IDEL = 2;

		void onScrollDown();

		void onScrollUp();

		void onClickView();

		void onReachBottom();
	}

}
