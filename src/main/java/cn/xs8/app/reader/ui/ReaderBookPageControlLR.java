/*
 * Turns pages from a horizontal drag or a tap. touchEvent keeps the finger's x offset from the
 * press point in movedx and, on release, starts either a page turn or a return animation on
 * mScroller. While the scroller runs, computeScroll copies its current x into draw_x, and drawPage
 * places the current, previous and next bitmaps according to the move and target flags. A finished
 * turn calls mControlView.prePage or nextPage, and animationEndReset then puts all state back to
 * rest.
 */
package cn.xs8.app.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import cn.xs8.app.reader.i._ReaderPageI;

public class ReaderBookPageControlLR extends ReaderBookPageControl{

	private static final boolean debug = false;
	private static final float MAXIMUM_TAP_VELOCITY = 100; // 最大点击速度
	private static final float MAXIMUM_MINOR_VELOCITY = 150; // 最大的辅助速度
	private static final float MAXIMUM_MAJOR_VELOCITY = 200;
	private static final float MAXIMUM_ACCELERATION = 2000;
	private static final int   VELOCITY_UNITS = 1000; // 时间单位,1000是1秒,值越小速度越大
	/**
	 * Each of these is its constant scaled by screen density and rounded, set once in the
	 * constructor.
	 */
	final int mTapThreshold;	
	final int mMaximumTapVelocity;	
	final int mMaximumMinorVelocity;	
	final int mMaximumMajorVelocity;	
	final int mMaximumAcceleration;	
	private final int mVelocityUnits;	

	private static final int TAP_THRESHOLD = 6;
	
	private VelocityTracker mVelocityTracker;
	/** 需要刷新的位置坐标：x*/
	int draw_x = 0;
	/** 初始点击坐标*/
	float mClickX = 0;
	/** 拖动移动距离*/
	float movedx = 0.0F;
	
	/**
	 * Set when a press lands during an animation; the moves of that gesture are then ignored and
	 * its release is swallowed.
	 */
	boolean	isAnimation = false;
	
	public ReaderBookPageControlLR(Bitmap CurrentPage, Bitmap PrePage, Bitmap NextPage,_ReaderPageI bv) {
		super(CurrentPage, PrePage, NextPage, bv);
		setFlags(FLAG_NOMOVING, FLAG_MOVE_MASK);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
		float density = mControlView.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 2.0, 6 becomes (int)
		// 12.5 = 12 and 1000 becomes 2000.
		mTapThreshold = (int) (TAP_THRESHOLD * density + 0.5f);
		mMaximumTapVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
		mMaximumMinorVelocity = (int) (MAXIMUM_MINOR_VELOCITY * density + 0.5f);
		mMaximumMajorVelocity = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
		mMaximumAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
		mVelocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);
		mVelocityTracker = VelocityTracker.obtain();
	}

	@Override
	public void touchEvent(MotionEvent m,boolean isCirle,long dTime) {
		// Every event is fed to the tracker before its action is examined.
		mVelocityTracker.addMovement(m);
		switch (m.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if(!isAnimation){
				float movedx_temp = movedx;
				// Positive means a rightward drag toward the previous page; negative means a
				// leftward drag toward the next page.
				movedx = m.getX() - mClickX;
				// At the first page a rightward drag, and at the last page a leftward one, is
				// reset to zero without a redraw, so the edge page stays still.
				if (movedx > 0f&& mControlView.isFirstPage()) { //first page
					movedx = 0f;// 不允许相向移动
					return;
				} else if (movedx < -0f && mControlView.isLastPage()) {//last page
					movedx = 0f;
					return;
				}
				
				if(Math.abs(movedx)>0.5F&&//防止移动太少引起页面刷新
						 !(Math.abs(movedx_temp-movedx)<0.4F) //防止失效后一直移动页面
				   ){ 
					// A move from 10.0 to 10.2 changes the offset by less than 0.4 and is not
					// redrawn.
					this.postInvalidate();
				}
			}
			
			break;
		case MotionEvent.ACTION_DOWN:
			// A press during an animation leaves mClickX alone, so the running animation keeps its
			// drag state.
			if((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING){
				isAnimation = true;
			}else{
				mClickX = m.getX();
				setFlags(FLAG_NOMOVING, FLAG_MOVE_MASK);
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(isAnimation){//用来屏蔽移动时抬起手又有点击问题
				isAnimation = false;
				return ;
			}
			// A release counts as a tap only when isCirle is false and dTime is under 200. From
			// 200 on it always snaps. With isCirle true and dTime under 200, it snaps as well.
			if (!isCirle || dTime>=200L) {
				if (!isCirle && dTime<200L) { // 点击
					// With a page width of 1080, a press at x 500 goes back and a press at x 600
					// goes forward.
					if (mClickX < getPageWidth() / 2) { // pre page
						animationToPre();
					} else {
						animationToNext();
					}
				} else {// 滑动
					snapToPage();
				}
			} else {
				snapToPage();
			}
			
			// 滑动结束
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(mVelocityUnits);
			final float yVelocity = velocityTracker.getYVelocity();
			final float xVelocity = velocityTracker.getXVelocity();
			final float speed = (float) Math.hypot(xVelocity, yVelocity);

			// Clearing the tracker makes the next gesture start with no samples.
			mVelocityTracker.clear();
			break;
		default:
			break;
		}
	}

	@Override
	public void drawPage(Canvas cas) {
		// The current page is painted first in every state, so each branch below only overlays the
		// pages that move.
		cas.drawBitmap(mCurrentPage, 0, 0, mPagePaint);
		if ((mFlag & FLAG_MOVE_MASK) == FLAG_NOMOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
			// 绘制当前页面
			cas.drawBitmap(mCurrentPage, 0, 0, mPagePaint);
			// 绘制过渡页面
			if (movedx != 0f) {
				if (movedx > 0f) {
					// The previous page's right edge follows the finger: with width 1080 and
					// movedx 300, it is drawn at x -780.
					cas.drawBitmap(mPrePage, -mControlView.getPageWidth()
							+ movedx, 0, mPagePaint);
				}
				if (movedx < 0f) { // next page！
					// The next page lies still underneath while the current page slides left by
					// the drag distance.
					cas.drawBitmap(mNextPage, 0, 0, mPagePaint);
					cas.drawBitmap(mCurrentPage, movedx, 0, mPagePaint);
				}
			}
		} else if ((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_PREPAGE) {
			// 绘制当前页面
			cas.drawBitmap(mCurrentPage, 0, 0, mPagePaint);
			// 绘制过渡页面
			cas.drawBitmap(mPrePage, draw_x, 0, mPagePaint);

		} else if ((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
			// 绘制当前页面
			cas.drawBitmap(mNextPage, 0, 0, mPagePaint);
			// 绘制过渡页面
			cas.drawBitmap(mCurrentPage, draw_x, 0, mPagePaint); // next page！

		} else if ((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
			// 绘制过渡页面
			if (movedx > 0f) {
				cas.drawBitmap(mPrePage, draw_x, 0, mPagePaint);
			}
			if (movedx < 0f) { // next page！
				cas.drawBitmap(mNextPage, 0, 0, mPagePaint);
				cas.drawBitmap(mCurrentPage, draw_x, 0, mPagePaint);
			}
		}
	}
	
	/** 松手后滚动到目标页面*/
	private void snapToPage() {
		// leftToBack touch event
		if (movedx > 0f) {
			// A drag of more than a third of the width turns the page. With width 1080, a drag of
			// 400 turns back, and a drag of 200 animates home.
			if( movedx> getPageWidth()/3)
				animationToPre();
			else{ // return the current page
				setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
				setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
				// With width 1080 and movedx 200, the previous page slides from -880 to -1080 in
				// 250 ms, out of view.
				mScroller.startScroll( -getPageWidth()+(int)movedx, 0,
						-(int)movedx, 0 ,250);
				postInvalidate();// 刷新页面
			}
		}
		// rightToNext touch event
		if (movedx < 0f) {
			if(-movedx>getPageWidth()/3)
				animationToNext();
			else{// return the current page
				setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
				setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
				// With movedx -200, the current page slides from -200 back to 0.
				mScroller.startScroll((int) movedx, 0, 
						-(int)movedx, 0,250);
				postInvalidate();// 刷新页面
			}
		}
	}
	
	/** 动画方式：移动到上一页*/
	public void animationToPre() {
		// At the first page no animation runs; the view is asked for the previous page directly.
		if (mControlView.isFirstPage()) { //here we need tell reader view system refresh.
			//not do animation
			mControlView.prePage();
		} else {
			setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
			setFlags(FLAG_PREPAGE, FLAG_TOPAGE_MASK);
			// With width 1080 and movedx 400, the previous page slides from -680 to 0. When movedx
			// is 0, it runs the full distance from -1080 to 0.
			mScroller.startScroll(-getPageWidth()+(int)movedx, 0, 
					getPageWidth()-(int)movedx, 0,250);
			
			postInvalidate();// 刷新页面
		}
	}

	/** 动画滚动：移动到下一页*/
	public void animationToNext() {
		if (mControlView.isLastPage()) { //here we need tell reader view system refresh.
			//not do animation
			mControlView.nextPage();
		} else {
			setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
			setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
			// With movedx -400, the current page slides from -400 to -1080 and uncovers the next
			// page drawn beneath it.
			mScroller.startScroll((int) movedx, 0, 
					-getPageWidth()-(int)movedx, 0,250);
			postInvalidate();// 刷新页面
		}
	}

	/**控制滚动*/
	@Override
	public void computeScroll() {
		if ((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_PREPAGE) { // prePage
			// draw_x follows the scroller until it reports finished; only then is the page change
			// committed to the view.
			if (mScroller.computeScrollOffset()) {
				draw_x = mScroller.getCurrX();
				postInvalidate(); // 刷新页面
			} else {
				// move page
				mControlView.prePage();
				animationEndReset();

			}
		} else if (movedx > 0f && (mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) { // backPage
			if (mScroller.computeScrollOffset()) {
				draw_x = mScroller.getCurrX();
				postInvalidate(); // 刷新页面
			} else {
				animationEndReset();

			}
		} else if ((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) { // nextPage
			if (mScroller.computeScrollOffset()) {
				draw_x = mScroller.getCurrX();
				postInvalidate(); // 刷新页面
			} else {
				// move page
				mControlView.nextPage();
				animationEndReset();
			}
		}
		// This return check is not part of the chain above. After a finished turn, the reset has
		// already set movedx to 0, so it cannot also match in the same call.
		if (movedx < 0f
				&& (mFlag & FLAG_MOVE_MASK) == FLAG_MOVING
				&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) { // backPage
			if (mScroller.computeScrollOffset()) {
				draw_x = mScroller.getCurrX();
				postInvalidate(); // 刷新页面
			} else {
				animationEndReset();
			}
		}
	}
	
	/**
	 * Every finished animation ends here.
	 */
	private void animationEndReset(){
		// init data
		setFlags(FLAG_NOMOVING, FLAG_MOVE_MASK);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
		mClickX = 0;
		movedx = 0.0F;
		draw_x = 0;
		postInvalidate(); // 刷新页面
	}

	public void end() {
		// Returns the tracker to the platform pool; touchEvent must not be called after this.
		mVelocityTracker.recycle();
	}
	
}
