/*
 * A FrameLayout base for a view hosted directly by the WindowManager that can be dragged, clicked
 * and snapped to a screen edge. The constructor calls the subclass's getContentView before
 * subclass field initializers run. Callers must supply the window's LayoutParams through setParams
 * and keep isShowing current. Dragging rewrites those params. Releasing the finger either fires
 * the stored click listener or starts a self-reposting animation that moves the params toward the
 * nearest side, and touches are swallowed until that animation ends.
 */
package com.ixlefen.readx.floatwindow;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public abstract class AbstractFloatView extends FrameLayout {

	/**
	 * Touch offset inside the view at ACTION_DOWN. It is subtracted from raw screen coordinates so
	 * the same point of the view stays under the finger.
	 */
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private int scaledTouchSlop;

	private static final String TAG = "AVCallFloatView";
	/**
	 * Set by anchorToSide and cleared when the animation finishes or finds the view hidden; while
	 * it is true onTouchEvent ignores every event.
	 */
	private boolean isAnchoring = false;
	private boolean isShowing = false;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams mParams = null;
	private OnClickListener mOnClickListener;
	private boolean fixed = false;

	public AbstractFloatView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// 获取WindowManager服务
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		addView(getContentView(getContext()));
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// Movement within this slop on both axes counts as a click rather than a drag.
		scaledTouchSlop = configuration.getScaledTouchSlop();
	}

	protected abstract View getContentView(Context context);

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	public void setIsShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isAnchoring)
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录必要数据
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			// 手指移动的时候更新小悬浮窗的位置
			if (!fixed)
				updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// Compares the down position with the last MOVE position. A tap without any MOVE
			// leaves them equal, so it always counts as a click.
			if (Math.abs(xDownInScreen - xInScreen) <= scaledTouchSlop && Math.abs(yDownInScreen - yInScreen) <= scaledTouchSlop) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(this);
				}
			} else {
				// 如果移动到屏幕的两侧或者上下侧
				if (!fixed)
					anchorToSide();
			}
			break;
		}
		// Consumes every event, so View's own click dispatch never runs; that is why the listener
		// is called directly above.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Kept in a field because onTouchEvent invokes the listener itself.
		super.setOnClickListener(l);
		mOnClickListener = l;
	}

	/**
	 * Horizontally, the view's center is compared with half the screen width: the left half snaps
	 * the left edge to 15dp from the left, and the right half snaps the right edge to 15dp from
	 * the right. Vertically it moves only if the top is above the margin or the bottom is within
	 * the margin of the screen bottom. Example at width 1080, view width 200, x 700 and margin
	 * 30px: middle is 800, which is greater than 540, so xDistance = 1080-700-200-30 = 150.
	 */
	private void anchorToSide() {
		isAnchoring = true;
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		int width = point.x;
		int height = point.y;

		int xDistance = 0;
		int yDistance = 0;
		int middle = getWidth() / 2 + mParams.x;
		int marginForSide = dp2px(15);
		if (middle <= marginForSide + getWidth() / 2) {
			xDistance = -mParams.x + marginForSide;

		} else if (middle > width / 2) {
			if (middle >= width - getWidth() / 2 - dp2px(25)) {
				xDistance = width - mParams.x - getWidth() - marginForSide;
			} else {
				// 右半边
				xDistance = width - mParams.x - getWidth() - marginForSide;
			}

		} else {
			xDistance = -mParams.x + marginForSide;
		}

		if (mParams.y < marginForSide) {
			yDistance = -mParams.y + marginForSide;
		} else {
			if (mParams.y + getHeight() + marginForSide < height) {

			} else {
				yDistance = -mParams.y + height - marginForSide - getHeight();
			}
		}
		Log.e(TAG, "xDistance  " + xDistance + "   yDistance" + yDistance);
		int time;
		// Duration scales with distance along the larger axis: 600 ms for a full screen width, 900
		// ms for a full height. With xDistance 150 on a width of 1080 this gives 83 ms. The result
		// is negative for leftward or upward moves, hence Math.abs below.
		if (Math.abs(xDistance) > Math.abs(yDistance)) {
			time = (int) ((float) xDistance / (float) width * 600);
		} else {
			time = (int) ((float) yDistance / (float) height * 900);
		}
		AnchorAnimRunnable runnable = new AnchorAnimRunnable(Math.abs(time), xDistance, yDistance, System.currentTimeMillis());
		post(runnable);
	}

	public int dp2px(float dpVal) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 15dp at density
		// 2.75 gives 41.25 + 0.5, which truncates to 41.
		return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Start coordinates are captured from mParams at construction. Each run places the window at
	 * start plus distance times the interpolated elapsed fraction, then reposts itself about every
	 * 16 ms.
	 */
	private class AnchorAnimRunnable implements Runnable {
		private int animTime;
		private long currentStartTime;
		private Interpolator interpolator;
		private int startX;
		private int startY;
		private int xDistance;
		private int yDistance;

		public AnchorAnimRunnable(int animTime, int xDistance, int yDistance, long currentStartTime) {
			this.animTime = animTime;
			this.currentStartTime = currentStartTime;
			interpolator = new AccelerateDecelerateInterpolator();
			this.xDistance = xDistance;
			this.yDistance = yDistance;
			startX = mParams.x;
			startY = mParams.y;
		}

		@Override
		public void run() {
			// Once animTime has passed, it stops reposting and re-enables touch without a final
			// frame; with animTime 0 it does nothing else.
			if (System.currentTimeMillis() < currentStartTime + animTime) {
				float deltaTime = System.currentTimeMillis() - currentStartTime;
				float delta = deltaTime / animTime;
				delta = interpolator.getInterpolation(delta);
				int xMovedDistance = (int) ((float) xDistance * delta);
				int yMovedDistance = (int) ((float) yDistance * delta);
				Log.e(TAG, "delta:  " + delta + "  xMoveDistance  " + xMovedDistance + "   yMoveDistance  " + yMovedDistance);
				mParams.x = xMovedDistance + startX;
				mParams.y = yMovedDistance + startY;
				// If the view is no longer showing, it stops without calling updateViewLayout and
				// re-enables touch.
				if (!isShowing) {
					isAnchoring = false;
					return;
				}
				windowManager.updateViewLayout(AbstractFloatView.this, mParams);
				postDelayed(this, 16);
			} else {
				isAnchoring = false;
			}
		}

	}

	public void setFixedLocation(boolean isFixed) {
		this.fixed = isFixed;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		if (mParams == null)
			return;
		// Raw finger position minus the offset captured at down keeps the grabbed point under the
		// finger.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		Log.e(TAG, "x  " + mParams.x + "   y  " + mParams.y);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * Does nothing until setParams has supplied the layout params.
	 */
	public void moveTo(int x, int y) {
		if (mParams == null)
			return;
		mParams.x = x;
		mParams.y = y;
		Log.e(TAG, "x  " + mParams.x + "   y  " + mParams.y);
		windowManager.updateViewLayout(this, mParams);
	}

}
