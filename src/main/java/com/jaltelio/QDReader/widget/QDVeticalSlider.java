/*
 * Two-child container that stacks a short top view above a screen-tall bottom view and lets the
 * user drag both together vertically. topOffset and bottomOffset hold their y positions; touch
 * moves, scroller animations and onLayout all work through these two fields, and requestLayout
 * applies them. A tap ends either by animating the bottom view up to the top edge or by finishing
 * the host activity. A callback fires once the bottom view has been pushed near the bottom of the
 * screen, and the view must be created with an Activity context.
 */
package com.jaltelio.QDReader.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class QDVeticalSlider extends ViewGroup{
	Scroller topScroller;
	Scroller bottomScroller;
	/**
	 * Share of the screen height given to the top view; read on each measure pass.
	 */
	private float transparentRatio = 0.15f;
	
	private View topView;
	private View bottomView;
	private float lastTouchY;
	int topOffset;
	/**
	 * Positions are relative to this view's top. bottomOffset starts at the top view's height on
	 * first layout, so the bottom view sits just below it.
	 */
	int bottomOffset;
	private int topViewHeight;
	int screenHeight;

	public QDVeticalSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QDVeticalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public QDVeticalSlider(Context context) {
		super(context);
		init(context);
	}

	private Activity activity;
	boolean hasMoved;
	SliderCallback callback;
	private DisplayMetrics metrics = new DisplayMetrics();
	private void init(Context context){
		// The cast throws ClassCastException unless the context is an Activity; the activity
		// supplies display metrics and is finished by settle(0).
		activity = (Activity) context;
		bottomScroller = new Scroller(context);
		topScroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new SliderGestureListener(this));
	}

	private void ensureChildren() {
		// Child 0 is always the top view and child 1 the bottom view; any other child count
		// throws.
		if (getChildCount() != 2) {
			throw new IllegalArgumentException("child num must be two");
		}
		topView = getChildAt(0);
		bottomView = getChildAt(1);
	}
	public void setTransparentRatio(float ratio){
		transparentRatio = ratio;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureChildren();
		// Heights come from the display, not from the measure spec: with a 2000 px screen and
		// ratio 0.15, the top view is 300 px and the bottom 2000 px.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenHeight * transparentRatio)));
		bottomView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				screenHeight));
		measureChild(topView, widthMeasureSpec, heightMeasureSpec);
		measureChild(bottomView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ensureChildren();
		// Captured only on the first layout with a measured top view, so the starting offsets are
		// set once; a later ratio change does not move them.
		if(topViewHeight==0){
			topViewHeight = topView.getMeasuredHeight();
			bottomOffset = topViewHeight;
		}
		topView.layout(0, topOffset, r - l, topOffset
				+ topView.getMeasuredHeight());
		bottomView.layout(0, bottomOffset, r - l, bottomOffset
				+ bottomView.getMeasuredHeight());
	}

	public void  setCallBack(SliderCallback cb){
		callback = cb;
	}
	// 0 closes the activity, 1 scrolls both views back to the top
	public void settle(int where){
		
		switch (where) {
		case 0:
			activity.finish();
			break;
		case 1:
			// From topOffset 0 with a 300 px top view, the top view moves by -300 to sit just
			// above the edge and the bottom view goes from 300 to 0, both over 800 ms.
			topScroller.startScroll(0, topOffset, 0, 0-topViewHeight-topOffset, 800);
			bottomScroller.startScroll(0, bottomOffset, 0, -bottomOffset, 800);
			break;

		default:
			break;
		}
	}
	public boolean isBottomRevealed(){
		return bottomOffset<=0;
	}
	@Override
	public void computeScroll() {
		// Offsets only update while both scrollers report a step; they start together with equal
		// duration, so they run out together. invalidate and requestLayout push each step through
		// onLayout.
		if(bottomScroller.computeScrollOffset()&&topScroller.computeScrollOffset()){
			bottomOffset =bottomScroller.getCurrY();
			topOffset = topScroller.getCurrY();
			invalidate();
			requestLayout();
			// With a 2000 px screen, the callback fires when the bottom view's top reaches 1800 px
			// or more, and again on each later step past it.
			if(bottomOffset >= screenHeight * 0.9){
				if(callback != null){
					callback.onBottomReached();
				}
			}
		}
	}

	public GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);

		// Codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; the gesture detector has
		// already seen the event.
		switch (event.getAction()) {
		// Down stops any running animation and returns true, so the following moves and the up are
		// delivered here.
		case 0:
			bottomScroller.abortAnimation();
			topScroller.abortAnimation();
			hasMoved = false;
			lastTouchY = event.getY();
			return true;
		case 1:
			// Runs only when hasMoved stayed false since the down. With the bottom view at or
			// above its starting offset, both views animate up; otherwise the activity finishes.
			if (!hasMoved) {
				int where = 0;
				if (bottomOffset <= topViewHeight) {
					where = 1;
				}
				settle(where);
			}
			invalidate();
			break;
		case 2:
			float y = event.getY();
			int bottomViewTop = bottomView.getTop();
			int topViewTop = topView.getTop();
			// Moves that fall above the bottom view's top go to the platform handler instead.
			if (y > bottomViewTop) {
				float offsetY = (y - lastTouchY);
				
				// Damp downward drags near the top
				if (bottomViewTop <= 80 && offsetY > 0.0f) {
					// A 50 px downward step here becomes 15 px.
					offsetY *= 0.3f;
				}

				// New positions come from the views' current tops plus the step, so both views
				// move by the same amount.
				bottomOffset = (int) (bottomViewTop + offsetY);
				topOffset = (int) (topViewTop + offsetY);
				clampOffsets();
				lastTouchY = y;
				requestLayout();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Both offsets are clamped as a pair. The lower bound puts the bottom view at 0 and the top
	 * view just above the edge; the upper bound puts the top view at screenHeight and the bottom
	 * view one top-view height below it.
	 */
	private void clampOffsets(){
		if(bottomOffset <0||topOffset < (0 - topViewHeight)){
			bottomOffset = 0;
			topOffset = 0- topViewHeight;
		}
		if(bottomOffset > screenHeight + topView.getMeasuredHeight()||topOffset > screenHeight){
			bottomOffset = screenHeight+ topView.getMeasuredHeight();
			topOffset = screenHeight;
		}
	}

	/**
	 * Feeds events to the gesture detector only, without the drag and tap handling in
	 * onTouchEvent, and returns whether the detector consumed the event.
	 */
	public boolean handleTouch(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
