/*
 * Draws a reader page and animates turning it, using the previous, current and next page bitmaps
 * and the page layouts held by the base class, in horizontal or vertical mode or as timed
 * auto-scroll. Touch events go through a gesture detector, which records the finger offset in
 * movedx/movedy, sets the movement and target-page flag groups in mFlag, and starts the Scroller.
 * computeScroll copies the Scroller position into draw_x/draw_y. When the animation ends, it
 * resets the flags and calls nextPage or previousPage. onDraw chooses what to paint from those
 * same flags. In auto-scroll mode, drawScroll advances scrollDy from elapsed time and reposts an
 * invalidation every mUserScrollTimeDx milliseconds.
 */
package cn.xs8.app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.Toast;

import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.ui.graphics.GestureDetectorCompat;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.reader.wrap.ReaderChapterProvider;

/***
 * 书本页面，渲染书的图像在这个控件上面。
 * 支持垂直翻页，水平翻页以及自动滚屏，在内部维护前页、当前页、后页三个Bitmap，有利于动画实现。
 */
@SuppressLint("Recycle")
public class BookPageView extends BookPageContent {

	/**
	 * Controls only the fling log printout in onFling.
	 */
	private final boolean DEBUG = true;

	/**
	 * 页面组织方式，分为水平(ORIENTATION_HORIZONTAL)，垂直(ORIENTATION_VERTICAL)两种
	 */
	public static int ORIENTATION_HORIZONTAL = 1 << 12;
	public static int ORIENTATION_VERTICAL = 1 << 13;
	/**
	 * 12 << 10 is 0x3000, which covers bits 12 and 13, so mFlag & ORIENTATION_MASK yields
	 * ORIENTATION_HORIZONTAL (0x1000) or ORIENTATION_VERTICAL (0x2000).
	 */
	static int ORIENTATION_MASK = 12 << 10;

	/**
	 * 当前显示的目标页：前页(FLAG_FOREPAGE)，后页(FLAG_NEXTPAGE)，当前页(FLAG_CURPAGE)，
	 * FLAG_TOPAGE_MASK 为这三位的掩码
	 */
	static int FLAG_FOREPAGE = 0x1 << 4, FLAG_NEXTPAGE = 0x1 << 5,
			FLAG_CURPAGE = 0x1 << 6, FLAG_TOPAGE_MASK = 0x7 << 4;

	/**
	 * 是否处于滑动页面状态：FLAG_MOVING 滑动中，FLAG_NOMOVE 未滑动，FLAG_MOVE 为掩码
	 */
	static int FLAG_MOVING = 0x1 << 8, FLAG_NOMOVE = 0x2 << 8,
			FLAG_MOVE = 0x3 << 8;

	/**
	 * Shared by both shadow drawables: the shadow fades from black at alpha 0x60 to fully
	 * transparent.
	 */
	int[] mBackPageColors = new int[] { 0x60000000, 0x00000000 }; // 渐变色

	// 页边阴影渐变
	GradientDrawable mPageShapeTB; // 上下方向阴影渐变
	GradientDrawable mPageShapeLR; // 左右方向阴影渐变
	int centerX = 0;// 中点X坐标
	int centerY = 0;// 中点Y坐标
	/**
	 * Set in onMeasure to a quarter of the page width.
	 */
	int mRadius; // 中心区域半径，点击此区域内不翻页
	/**
	 * Drives every page-turn animation; computeScroll reads its current X or Y into draw_x or
	 * draw_y.
	 */
	Scroller mScroller;
	/**
	 * Offset of the sliding page while an animation runs; 0 at rest.
	 */
	int draw_x = 0;

	/**
	 * Vertical counterpart of draw_x.
	 */
	int draw_y = 0;
	Paint mDrawBitmapPaint;
	VelocityTracker mVelocityTracker; // 追寻用户滑动速度
	float mClickX = 0;
	float mClickY = 0;

	/**
	 * Finger displacement from the first event of the gesture, positive to the right or down. Its
	 * sign tells drawNormal2 and computeScroll which neighbouring page a current-page animation is
	 * revealing.
	 */
	float movedx = 0;
	float movedy = 0;

	/*******************************************************************/
	// 自动滚屏
	private boolean isUserScroll = false;
	private boolean isPause = false;
	/**
	 * Upper and lower limits for mUserScrollTime, in milliseconds.
	 */
	private float time_max = 36000;
	private float time_small = 5000;
	/**
	 * Milliseconds it takes auto-scroll to cover one full page height; a larger value means slower
	 * scrolling.
	 */
	private float mUserScrollTime = 16 * 1000;
	/**
	 * Step applied to mUserScrollTime by addGunDongTime and delGundongTime.
	 */
	private float time_dx = 1 * 1000;
	/**
	 * Auto-scroll frame interval in milliseconds, passed to postInvalidateDelayed.
	 */
	private int mUserScrollTimeDx = 10 * 2;
	float UserScrollTimePass = 0;
	/**
	 * System.nanoTime of the last auto-scroll step; elapsed time is measured from here.
	 */
	long lastTime = 0;
	long old_TIme = 0;
	/**
	 * Pixels of the next page revealed from the top during auto-scroll, from 0 up to mPageHeight.
	 */
	float scrollDy = 0;

	/*******************************************************************/

	private static Toast mToast;
	/**
	 * In onFling, a horizontal travel shorter than this counts as a tap on that half of the page.
	 */
	int mTouchSlop;
	/**
	 * A short swipe still turns the page if its fling speed exceeds this value.
	 */
	int mMinVelocity;

	public BookPageView(Context context, ChapterInfo currentChapter,
			ReaderChapterProvider l) {
		super(context, currentChapter, l);
		// The decelerate interpolator makes page slides slow down as they finish.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mVelocityTracker = VelocityTracker.obtain();
		mDrawBitmapPaint = new Paint();
		mDrawBitmapPaint.setTextSize(36);
		mDrawBitmapPaint.setAntiAlias(true);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinVelocity = vc.getScaledMinimumFlingVelocity();
		// 刚开始，滑动没有启动
		setFlags(FLAG_NOMOVE, FLAG_MOVE);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
		setFlags(ORIENTATION_HORIZONTAL, ORIENTATION_MASK);
		// The top-to-bottom shadow marks the moving edge in vertical mode and the left-to-right
		// one in horizontal mode. Their bounds are set in onLayout.
		mPageShapeTB = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, mBackPageColors);
		mPageShapeTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mPageShapeLR = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, mBackPageColors);
		mPageShapeLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Auto-scroll mode replaces the normal drawing entirely.
		if (!isUserScroll)
			drawNormal2(canvas);
		else
			drawScroll(canvas);

		// Reports the last page only when the layout is ready, showing its last page, and no
		// horizontal drag is in progress. Every other frame reports onNotLastPage, so the listener
		// receives one of the two on each draw.
		if (currentLayout != null && currentLayout.isAvailable()
				&& currentLayout.isLastPage() && movedx == 0) {
			if (mListener != null)
				mListener.onLastPage(String.valueOf(mCurChapter.getChapter_id()));
		} else {
			if (mListener != null)
				mListener.onNotLastPage();
		}

		// Drawn last so the footer sits on top of whichever pages were painted.
		drawFooterInfo(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the page size produced by super.onMeasure, so it must come after it. Example: a
		// 1080x1920 page gives a centre of (540, 960) and a dead-zone radius of 270.
		centerX = mPageWidth / 2;
		centerY = mPageHeight / 2;
		mRadius = mPageWidth / 4;
	}

	/**
	 * 绘制正常模式图像
	 */
	private void drawNormal2(Canvas canvas) {
		// Each block below is selected by both the movement flags and the target-page flags. The
		// page underneath is painted first, then the sliding page, then the shadow at the sliding
		// page's trailing edge.
		if ((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL) {
			if (currentLayout != null && currentLayout.isAvailable())
				canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
			if ((mFlag & FLAG_MOVE) == FLAG_NOMOVE
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
				// At rest with a nonzero movedx means a finger drag is in progress. onScroll sets
				// movedx and invalidates, so the pages follow the finger directly without the
				// Scroller.
				if (movedx != 0) {

					if (movedx > 0) {
						// Dragging right: the previous page slides in from the left with its right
						// edge at movedx. Example: width 1080 and movedx 300 place it at x = -780,
						// so its right edge is at 300, where the shadow is drawn.
						canvas.drawBitmap(mPreviousPage, -mPageWidth + movedx, 0,
								mDrawBitmapPaint);
						// 渐变阴影
						canvas.save();
						canvas.translate(movedx, 0);
						mPageShapeLR.draw(canvas);
						canvas.restore();
					}
					if (movedx < 0) {
						// Dragging left: the next page lies underneath while the current page is
						// shifted left by the drag, with the shadow at its right edge, mPageWidth
						// + movedx.
						canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
						canvas.drawBitmap(mCurrentPage, movedx, 0, mDrawBitmapPaint);
						// 渐变阴影
						canvas.save();
						canvas.translate(mPageWidth + movedx, 0);
						mPageShapeLR.draw(canvas);
						canvas.restore();
					}

				}
			}

			// Turning back: animationToPre runs draw_x from -mPageWidth + movedx up to 0, so the
			// previous page slides over the current one.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(mPreviousPage, draw_x, 0, mDrawBitmapPaint);
				canvas.save();
				canvas.translate(mPageWidth + draw_x, 0);
				mPageShapeLR.draw(canvas);
				canvas.restore();
			}
			// Turning forward: draw_x runs from movedx to -mPageWidth minus 10dp, so the current
			// page and its shadow both leave past the left edge.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
				canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(mCurrentPage, draw_x, 0, mDrawBitmapPaint);
				canvas.save();
				canvas.translate(mPageWidth + draw_x, 0);
				mPageShapeLR.draw(canvas);
				canvas.restore();
			}

			// Snap-back after a short fling: movedx still holds the drag sign and selects which
			// page was being revealed, while draw_x follows the startScroll issued in onFling.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {

				if (movedx > 0) {

					canvas.drawBitmap(mPreviousPage, draw_x, 0, mDrawBitmapPaint);
					// 渐变阴影
					canvas.save();
					canvas.translate(mPageWidth + draw_x, 0);
					mPageShapeLR.draw(canvas);
					canvas.restore();
				}
				if (movedx < 0) {

					canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
					canvas.drawBitmap(mCurrentPage, draw_x, 0, mDrawBitmapPaint);
					// 渐变阴影
					canvas.save();
					canvas.translate(mPageWidth + draw_x, 0);
					mPageShapeLR.draw(canvas);
					canvas.restore();
				}
			}

		}

		// Mirrors the horizontal case, using movedy, draw_y and the top-to-bottom shadow.
		if ((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL) {
			canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
			if ((mFlag & FLAG_MOVE) == FLAG_NOMOVE
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
				if (movedy != 0) {
					if (movedy > 0) {
						canvas.drawBitmap(mPreviousPage, 0, -mPageHeight + movedy, mDrawBitmapPaint);
						// 渐变阴影
						canvas.save();
						canvas.translate(0, movedy);
						mPageShapeTB.draw(canvas);
						canvas.restore();
					}
					if (movedy < 0) {
						canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
						canvas.drawBitmap(mCurrentPage, 0, movedy, mDrawBitmapPaint);
						// 渐变阴影
						canvas.save();
						canvas.translate(0, mPageHeight + movedy);
						mPageShapeTB.draw(canvas);
						canvas.restore();
					}
				}

			}

			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(mPreviousPage, 0, draw_y, mDrawBitmapPaint);
				canvas.save();
				canvas.translate(0, mPageHeight + draw_y);
				mPageShapeTB.draw(canvas);
				canvas.restore();
			}
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
				canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(mCurrentPage, 0, draw_y, mDrawBitmapPaint);
				canvas.save();
				canvas.translate(0, mPageHeight + draw_y);
				mPageShapeTB.draw(canvas);
				canvas.restore();
			}

			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {

				if (movedy > 0) {
					canvas.drawBitmap(mPreviousPage, 0, draw_y, mDrawBitmapPaint);
					// 渐变阴影
					canvas.save();
					canvas.translate(0, mPageHeight + draw_y);
					mPageShapeTB.draw(canvas);
					canvas.restore();
				}
				if (movedy < 0) {
					canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
					canvas.drawBitmap(mCurrentPage, 0, draw_y, mDrawBitmapPaint);
					// 渐变阴影
					canvas.save();
					canvas.translate(0, mPageHeight + draw_y);
					mPageShapeTB.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/****************
	 * 绘制自动滚屏模式图像
	 *************/
	private void drawScroll(Canvas canvas) {
		// At the end of the chapter, auto-scroll stops and the whole current page is shown.
		if (isLastPage()) {
			canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
			endGundong();
			Toast.makeText(this.getContext(), "本章阅读结束", Toast.LENGTH_SHORT).show();
		} else if (isPause == true) {
			onDrawGundong(canvas);
			postInvalidateDelayed(mUserScrollTimeDx);
			old_TIme = lastTime;
			lastTime = System.nanoTime();
		} else if ((System.nanoTime() - lastTime) / 1000000 < (mUserScrollTimeDx - 2)) {
			onDrawGundong(canvas);
		} else {
			// The nanosecond difference is divided as a long, so dtime holds whole milliseconds.
			// Example: page height 1920, mUserScrollTime 16000 and 20 ms elapsed give dy = 1920 *
			// 20 / 16000 = 2.4 px.
			float dtime = (System.nanoTime() - lastTime) / 1000000;
			UserScrollTimePass = UserScrollTimePass + dtime;
			float dy = (float) (mPageHeight * (dtime / mUserScrollTime));
			scrollDy = scrollDy + dy;

			if (scrollDy == 0) {

				canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
				UserScrollTimePass = UserScrollTimePass + mUserScrollTimeDx;
				postInvalidateDelayed(mUserScrollTimeDx);
			} else {
				// Once the whole height is revealed, the page is drawn unclipped and the counters
				// reset. The page then advances, unless it is the chapter's last page, in which
				// case auto-scroll ends instead.
				if (scrollDy >= mPageHeight)
					canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
				else
					onDrawGundong(canvas);

				if (scrollDy >= mPageHeight) {
					UserScrollTimePass = 0;
					scrollDy = 0;
					if (isLastPage()) {
						endGundong();
						return;
					}
					nextPage();
				}

				// Records this step's time and schedules the next frame.
				old_TIme = lastTime;
				lastTime = System.nanoTime();
				postInvalidateDelayed(mUserScrollTimeDx);

			}
		}
	}

	/**
	 * Splits the screen at scrollDy: the next page shows above the split, the current page below
	 * it, and the shadow is drawn at the boundary. Each clip sits inside its own save/restore;
	 * otherwise INTERSECT would narrow the second clip to the first and leave an empty area.
	 */
	private void onDrawGundong(Canvas canvas) {

		canvas.save();
		canvas.clipRect(0, 0, mPageWidth, scrollDy, Region.Op.INTERSECT);
		canvas.drawBitmap(mNextPage, 0, 0, mDrawBitmapPaint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(0, scrollDy, mPageWidth, mPageHeight, Region.Op.INTERSECT);
		canvas.drawBitmap(mCurrentPage, 0, 0, mDrawBitmapPaint);
		canvas.restore();

		canvas.save();
		canvas.translate(0, scrollDy);
		mPageShapeTB.draw(canvas);
		canvas.restore();
	}

	/*************************************************************************************************************/
	/********************************** 以下代码均为touch事件处理代码 ******************************************/
	/*************************************************************************************************************/

	GestureDetectorCompat gestureDetector = new GestureDetectorCompat(
			getContext(), new GestureDetectorCompat.CustomOnGestureListener() {

				@Override
				public void onUp(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {

				}

				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {

					// Distance from the tap to the page centre. Example: with the centre at (540,
					// 960) and radius 270, a tap at (600, 1000) is about 72 px away and is
					// ignored.
					double tab = Math.sqrt(((e.getX() - centerX) * (e.getX() - centerX))
							+ ((e.getY() - centerY) * (e.getY() - centerY)));

					if (tab < mRadius)
						return false;
					movedx = e.getX() - e.getX();
					movedy = e.getY() - e.getY();
					// A tap on the left half turns back and one on the right half turns forward,
					// but only when no animation is running. A tap exactly at the midpoint does
					// nothing.
					if (e.getX() < mPageWidth / 2 && Math.abs(movedx) < mTouchSlop) {
						if ((mFlag & FLAG_MOVING) != FLAG_MOVING)
							animationToPre();
					} else if (e.getX() > mPageWidth / 2
							&& Math.abs(movedx) < mTouchSlop) {
						if ((mFlag & FLAG_MOVING) != FLAG_MOVING)
							animationToNext();
					}
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					// The offset is measured from the gesture's first event rather than from the
					// incremental distanceX, so the drawn offset always equals the total drag.
					movedx = e2.getX() - e1.getX();
					movedy = e2.getY() - e1.getY();
					// At the start or end of the book or chapter with no neighbouring layout
					// loaded, the drag is not tracked or redrawn.
					if ((movedx > 0
							&& ((currentLayout.isFirstPage() && !previousLayout.isAvailable()) || isBookStart()))
							|| (movedx < 0
									&& ((currentLayout.isLastPage() && !nextLayout
											.isAvailable()) || isBookEnd()))) {
						return true;
					}
					mVelocityTracker.addMovement(e2);
					postInvalidate();
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {

				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// Flings are ignored while an animation is already running.
					if ((mFlag & FLAG_MOVING) != FLAG_MOVING) {
						if (DEBUG)
							System.out.println("---> e1-" + e1.getX() + " e2-"
									+ e2.getX() + " vx=" + velocityX + " vy="
									+ velocityY);
						movedx = e2.getX() - e1.getX();
						movedy = e2.getY() - e1.getY();
						// A fling with almost no horizontal travel acts like a tap on that half.
						// The animation reads movedx before it is cleared here.
						if (e2.getX() < mPageWidth / 2
								&& Math.abs(movedx) < mTouchSlop) {
							animationToPre();
							movedx = 0;
							movedy = 0;
							return true;
						} else if (e2.getX() > mPageWidth / 2
								&& Math.abs(movedx) < mTouchSlop) {
							animationToNext();
							movedx = 0;
							movedy = 0;
							return true;
						}

						// Leftward fling: at the last page with no next layout, the listener is
						// asked for the book end or the next chapter and the drag is discarded.
						// Otherwise the page turns if the drag covered half the width or was fast
						// enough.
						if (movedx < 0) {
							if ((currentLayout.isLastPage() && !nextLayout
									.isAvailable())) {
								// 强制触发跨章动作
								if (isBookEnd()) {
									mListener.onBookEnd();
								} else {
									mListener.onRequestNewChapter(
											String.valueOf(mCurChapter.getChapter_id()),
											false);
								}
								movedx = 0;
								movedy = 0;
								return true;
							} else if (-movedx >= mPageWidth / 2) {
								animationToNext();
							} else if (-velocityX > mMinVelocity) {
								animationToNext();
							} else {
								// Snap-back: the movement is flagged as current-page, so
								// computeScroll restores the page without turning it. Example:
								// movedx -200 gives startScroll(-200, 0, 200, 0), which slides
								// back to 0 in 250 ms.
								setFlags(FLAG_MOVING, FLAG_MOVE);
								setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
								mScroller.startScroll((int) movedx, 0, -(int) movedx, 0, 250);
								postInvalidate();
							}
						} else {
							// Rightward counterpart: requests the previous chapter or the book
							// start at the boundary, otherwise turns back on half the width or a
							// fast fling.
							if ((currentLayout.isFirstPage() && !previousLayout
									.isAvailable())) {
								// 强制触发跨章动作
								if (isBookStart()) {
									mListener.onBookStart();
								} else {
									mListener.onRequestNewChapter(
											String.valueOf(mCurChapter.getChapter_id()),
											true);
								}
								movedx = 0;
								movedy = 0;
								return true;
							} else if (movedx >= mPageWidth / 2) {
								animationToPre();
							} else if (velocityX > mMinVelocity) {
								animationToPre();
							} else {
								setFlags(FLAG_MOVING, FLAG_MOVE);
								setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
								// Moves the previous page back out to the left. Example: width
								// 1080, movedx 300 and 10dp = 30 px run it from -780 to -1110, so
								// the shadow also leaves the screen.
								mScroller.startScroll(-mPageWidth + (int) movedx, 0,
										-(int) movedx - PpUtils.dip2px(getContext(), 10),
										0, 250);
								postInvalidate();
							}
						}
					}
					return true;
				}
			});

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch input goes through the gesture detector, and its result is returned as-is.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 到下一页
	 */
	public void animationToNext() {
		// Checks run in order: end of book, then chapter boundary with no next layout, and only
		// then the animation.
		if (isBookEnd()) {
			if (mListener != null) {
				mListener.onBookEnd();
			}
		} else if (currentLayout.isLastPage() && !nextLayout.isAvailable()) {
			if (mListener != null) {
				mListener.onRequestNewChapter(String.valueOf(mCurChapter.getChapter_id()), false);
			}
		} else {
			if ((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL) {
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
				// No duration is given, so the Scroller default applies; vertical mode uses 500
				// ms. Example: movedx -200, width 1080 and 10dp = 30 px give a slide from -200 to
				// -1110.
				mScroller.startScroll((int) movedx, 0, -mPageWidth
						- (int) movedx - PpUtils.dip2px(getContext(), 10), 0);
				postInvalidate();
			}

			if ((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL) {
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
				mScroller.startScroll(0, (int) movedy, 0, -mPageHeight
						- (int) movedy - PpUtils.dip2px(getContext(), 10), 500);
				postInvalidate();
			}
		}
	}

	/**
	 * 到上一页
	 */
	public void animationToPre() {
		// Same order as animationToNext: start of book, then chapter boundary with no previous
		// layout, then the animation.
		if (isBookStart()) {
			if (mListener != null) {
				mListener.onBookStart();
			}
		} else if (currentLayout.isFirstPage() && !previousLayout.isAvailable()) {
			if (mListener != null) {
				mListener.onRequestNewChapter(String.valueOf(mCurChapter.getChapter_id()), true);
			}
		} else {
			if ((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL) {
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
				// Runs from -mPageWidth + movedx to 0, so the previous page ends exactly aligned.
				// With no drag this is -1080 to 0 on a 1080 px page.
				mScroller.startScroll(-mPageWidth + (int) movedx, 0, mPageWidth
						- (int) movedx, 0);
				postInvalidate();
			}

			if ((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL) {
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
				mScroller.startScroll(0, -mPageHeight + (int) movedy, 0,
						mPageHeight - (int) movedy, 500);
				postInvalidate();
			}
		}
	}

	/*************************************************************************************************************/
	/********************************** 三页刷新策略 ********************************************************/
	/*************************************************************************************************************/

	public void updateNextChapter(ChapterInfo chapterInfo) {
		// A null chapter is ignored.
		if (chapterInfo != null) {
			// 如果章节id比当前mCurChapter小，则说明获取的是前一章节
			// 如果章节id比当前mCurChapter大，则说明获取的是后一章节
			if (chapterInfo.getChapter_id() > this.mCurChapter.getChapter_id()) {
				mCurrentPosition = 0;
				mCurChapter = chapterInfo;
				initReader();
			} else {
				// A chapter with an equal or lower id is treated as the previous chapter: reading
				// resumes at the end of its content, so its last page shows first.
				mCurrentPosition = chapterInfo.getChapter_content().length();
				chapterInfo.setPosition(chapterInfo.getChapter_content().length());
				mCurChapter = chapterInfo;
				initReader();
			}
			invalidate();
		}
	}

	/**
	 * Runs during drawing. While the Scroller runs, each block copies its position and requests
	 * another frame. When it finishes, the block returns to the at-rest state. Only the
	 * previous-page and next-page blocks actually turn the page; the current-page blocks just snap
	 * back. Clearing movedx matters because drawNormal2 would otherwise keep drawing a drag offset
	 * at rest.
	 */
	@Override
	public void computeScroll() {
		if ((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL) {
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_x = mScroller.getCurrX();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickX = 0;
					movedx = 0;
					draw_x = 0;
					previousPage();
					postInvalidate();
				}
			}

			if (movedx > 0 && (mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_x = mScroller.getCurrX();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickX = 0;
					movedx = 0;
					draw_x = 0;
					postInvalidate();
				}
			}

			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_x = mScroller.getCurrX();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickX = 0;
					movedx = 0;
					draw_x = 0;
					nextPage();
					postInvalidate();
				}
			}

			if (movedx < 0 && (mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_x = mScroller.getCurrX();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickX = 0;
					movedx = 0;
					draw_x = 0;
					postInvalidate();
				}
			}

		}

		if ((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL) {
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_y = mScroller.getCurrY();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickY = 0;
					movedy = 0;
					draw_y = 0;
					previousPage();
					postInvalidate();
				}
			}

			if (movedy > 0 && (mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_y = mScroller.getCurrY();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickY = 0;
					movedy = 0;
					draw_y = 0;
					postInvalidate();
				}
			}

			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_y = mScroller.getCurrY();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickY = 0;
					movedy = 0;
					draw_y = 0;
					nextPage();
					postInvalidate();
				}
			}

			if (movedy < 0 && (mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_y = mScroller.getCurrY();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					mClickY = 0;
					movedy = 0;
					draw_y = 0;
					postInvalidate();
				}
			}

		}
	}

	/**************************************************************************************************/
	/*********************************** 方法：自动滚屏，调整速度，调整暂停，是否自动滚屏*******************/
	/**************************************************************************************************/

	/**
	 * 开启自动滚屏，或从暂停中恢复
	 */
	public void startGundong() {
		// Resuming resets lastTime so the paused interval is not counted. Only the first start
		// posts a frame, since the pause branch of drawScroll keeps posting frames while paused.
		if (isPause) {
			isPause = false;
			lastTime = System.nanoTime();
		}
		if (isUserScroll == false) {
			isUserScroll = true;
			lastTime = System.nanoTime();
			postInvalidateDelayed(mUserScrollTimeDx);
		}
	}

	/**
	 * Clears all progress so the next start begins from an unscrolled page.
	 */
	public void endGundong() {
		isUserScroll = false;
		UserScrollTimePass = 0;
		lastTime = 0;
		old_TIme = 0;
		scrollDy = 0;
		postInvalidate();
	}

	public void gundongPause() {
		this.isPause = true;
	}

	public boolean isGundong() {
		return this.isUserScroll;
	}

	public boolean isMoveing() {
		if ((mFlag & FLAG_MOVE) == FLAG_MOVING)
			return true;
		return false;
	}

	/**
	 * Clears all offsets so no leftover drag is drawn along the new axis. The flag is expected to
	 * be one of the ORIENTATION constants.
	 */
	public void setOrientation(int flag) {
		movedx = 0;
		movedy = 0;
		draw_x = 0;
		draw_y = 0;
		setFlags(flag, ORIENTATION_MASK);
	}

	/**
	 * Any value other than horizontal is reported as vertical.
	 */
	public int getOrientation() {
		if ((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL)
			return ORIENTATION_HORIZONTAL;
		else
			return ORIENTATION_VERTICAL;
	}

	public void addGunDongTime() {
		// The limit is checked before adding, so from 16000 twenty steps of 1000 reach exactly
		// 36000.
		if (mUserScrollTime < time_max) {
			mUserScrollTime = mUserScrollTime + time_dx;
			showToast(getContext(), "当前速度" + getGundongTIme(), 20);
		} else {
			showToast(getContext(), "已达到最小速度" + getGundongTIme(), 20);
		}
	}

	public void delGundongTime() {
		// From 16000, eleven steps of 1000 reach the 5000 lower limit.
		if (mUserScrollTime > time_small) {
			mUserScrollTime = mUserScrollTime - time_dx;
			showToast(getContext(), "当前速度" + getGundongTIme(), 20);
		} else {
			showToast(getContext(), "已达到最大速度" + getGundongTIme(), 20);
		}
	}

	public int getGundongTIme() {
		// Scroll speed in pixels per second. Example: 1920 / 16000 * 1000 = 120.
		return (int) (mPageHeight / mUserScrollTime * 1000);
	}

	public boolean isGundongPause() {
		return this.isPause;
	}

	public void setGundongTime(int time) {

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		try {
			// Shadows are 10dp thick and span the full page width or height at layout time. Any
			// failure is only logged.
			mPageShapeTB.setBounds(0, 0, mPageWidth, PpUtils.dip2px(getContext(), 10));
			mPageShapeLR.setBounds(0, 0, PpUtils.dip2px(getContext(), 10), mPageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single static Toast is reused, so repeated speed changes replace its text instead of
	 * queueing new toasts. It is built from the application context, so the static field does not
	 * hold on to this view's context.
	 */
	public static void showToast(Context context, String msg, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}
