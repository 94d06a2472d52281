/*
 * Frame layout that lays its children side by side as full-width pages and moves between them with
 * a Scroller animation, drawing a thin progress bar along the top. The snap methods start a
 * scroll, set isScroller and update currentPage at once. computeScroll then moves the view each
 * frame until the Scroller finishes, and clears the flags. dispatchDraw reads currentPage,
 * isScroller and isSnapRight to place the bar's foreground segment, one segment per child.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SetScrollerView extends FrameLayout {
	
	public SetScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		scrollerBarBgPaint = new Paint();
		scrollerBarBgPaint.setAntiAlias(true);
		scrollerBarBgPaint.setColor(scrollerBarBg);

		scrollerBarFgPaint = new Paint();
		scrollerBarFgPaint.setAntiAlias(true);
		scrollerBarFgPaint.setColor(scrollerBarFg);

		// This constructor takes the colors from the fields and keeps paddingTop at 2. The
		// one-argument constructor uses different literal colors and takes paddingTop from the
		// view's top padding.
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
	}
	final int mScrollerDur = 250;
	Scroller scroller;
	int currentPage = 1;
	int scrollerBarFg = 0xFF25DFFF;// 前景
	int scrollerBarBg = 0xFF1F1F1F;// 背景
	Paint scrollerBarFgPaint;
	Paint scrollerBarBgPaint;
	int paddingTop = 2;
	int paddingLeft = 6;
	int paddingRight = 6;
	int scrollerBarHeight=3;
	private boolean DEBUG = false;
	public SetScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
		scrollerBarBgPaint = new Paint();
		scrollerBarBgPaint.setAntiAlias(true);
		scrollerBarBgPaint.setColor(0xFF1F1F1F);

		scrollerBarFgPaint = new Paint();
		scrollerBarFgPaint.setAntiAlias(true);
		scrollerBarFgPaint.setColor(0xFFE1E1E1);
		paddingTop = getPaddingTop();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
	}

	public SetScrollerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageDx = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Child i sits at x = i times the view width, so scrolling by one width moves by one
			// page.
			child.layout(pageDx, getPaddingTop(), r - l + pageDx, b - t
					+ getPaddingTop());
			pageDx += child.getWidth();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = this.getChildCount();
		int width = getWidth();
		// Adding getScrollX keeps the bar fixed on screen while the content scrolls under it.
		canvas.drawRect(paddingLeft + getScrollX(), paddingTop, width
				- paddingRight + getScrollX(), paddingTop + scrollerBarHeight,
				scrollerBarBgPaint);
		int draw_right = 0;
		int draw_left = 0;
		// E.g. width 360, padding 6 on each side and 3 children give segments of 116. On page 2,
		// idle, at scrollX 360, the segment spans 482 to 598 in content coordinates, which is 122
		// to 238 on screen.
		int draw_width = (width - paddingLeft - paddingRight) / childCount;
		
		if(isSnapRight){
			if (isScroller) {
				draw_right = paddingLeft + (currentPage - 1) * draw_width
						+ getScrollX() + getScrollX() % width / childCount;
			} else {
				draw_right = paddingLeft + (currentPage) * draw_width
						+ getScrollX();

			}
		}else {
			if (isScroller) {
				draw_right = paddingLeft + (currentPage) * draw_width
						+ getScrollX() + getScrollX() % width / childCount;
			} else {
				draw_right = paddingLeft + (currentPage) * draw_width
						+ getScrollX();
			}
		}
		draw_left = draw_right - draw_width;
		// Once the scroll reaches the new page, the segment is placed as it is when idle.
		if (isScroller && getScrollX() == (currentPage - 1) * width) {	
			draw_right = paddingLeft + (currentPage) * draw_width
					+ getScrollX();
			draw_left = draw_right - draw_width;
		}
		canvas.drawRect(draw_left, paddingTop, draw_right, paddingTop
				+ scrollerBarHeight, scrollerBarFgPaint);
	}

	boolean isScroller = false;
	boolean isSnapRight = false;
	public void onSnapToLeft() {
		int childCount = getChildCount();
		if (!isScroller && currentPage > 1) {
			int width = getWidth();
			scroller.startScroll(getScrollX(), getScrollY(), -width, 0,
					mScrollerDur);
			isScroller = true;
			postInvalidate();
			currentPage--;
		}
	}

	public void onSnapToRight() {
		int pageConunt = getChildCount();
		if (!isScroller && currentPage < pageConunt) {
			int width = getWidth();
			scroller.startScroll(getScrollX(), getScrollY(), width, 0,
					mScrollerDur);
			isScroller = true;
			isSnapRight = true;
			postInvalidate();
			currentPage++;
		}
	}

	public void snapToPage(int page) {
		int pageConunt = getChildCount();
		if (!isScroller && page <= pageConunt && page >= 1 && page != currentPage) {
			int to = page - currentPage;
			int width = getWidth();
			// The duration grows with the distance: moving two pages takes 500 ms.
			scroller.startScroll(getScrollX(), getScrollY(), width * to, 0,
					Math.abs(to*mScrollerDur));
			isScroller = true;
			currentPage = page;
			if(to>0)isSnapRight = true;
			postInvalidate();
		}
	}
	
	@Override
	public void computeScroll() {
		if (isScroller) {
			// Runs each frame during the draw pass. Invalidation keeps frames coming until the
			// Scroller finishes; then the flags reset so that a new snap can start.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
			} else {
				postInvalidate();
				isScroller = false;
				isSnapRight = false;
			}
		}
	}
}
