/*
 * Base class for page-turning effects that keeps the current, previous and next page bitmaps along
 * with the view that owns them. Subclasses supply scrolling, drawing and touch handling. They move
 * pages through requestNextPage and requestPrePage, which call the view. Page direction and moving
 * state are packed into mFlag and updated with setFlags and the masks. The constructor sizes two
 * 10 dp shadow gradients from the view's page width and height, so the view must report its page
 * size when this object is built.
 */
package cn.xs8.app.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.xs8.app.reader.i._ReaderPageI;
import cn.xs8.app.reader.util.PpUtils;

public abstract class ReaderBookPageControl {
	static int FLAG_PREPAGE = 0x01;
	static int FLAG_NEXTPAGE = 0x02;
	static int FLAG_CURPAGE = 0x04;
	/**
	 * Bits 0x01 to 0x04 hold the target page and bits 0x10 to 0x20 hold the moving state, so the
	 * two masks never overlap.
	 */
	static int FLAG_TOPAGE_MASK = FLAG_PREPAGE | FLAG_CURPAGE | FLAG_NEXTPAGE;
	static int FLAG_MOVING = 0x10;
	static int FLAG_NOMOVING = 0x20;
	static int FLAG_MOVE_MASK =FLAG_MOVING | FLAG_NOMOVING;
	int mFlag = 0;
	
	Bitmap mCurrentPage;
	Bitmap mPrePage;
	Bitmap mNextPage;
	/**
	 * Shadow gradient from translucent black to fully transparent.
	 */
	int[] mBackPageColors = new int[] {0x60000000, 0x00000000};
	_ReaderPageI mControlView;
	Paint mPagePaint;
	Scroller mScroller;
	GradientDrawable mPageShapeTB;
	GradientDrawable mPageShapeLR;
	public ReaderBookPageControl(Bitmap mCurrentPage, Bitmap mPrePage, Bitmap mNextPage, _ReaderPageI view) {
		this.mCurrentPage = mCurrentPage;
		this.mPrePage = mPrePage;
		this.mNextPage = mNextPage;
		this.mControlView = view;
		mScroller = new Scroller(mControlView.getContext());
		mPagePaint = new Paint();
		mPagePaint.setAntiAlias(true);
		mPageShapeTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mBackPageColors);  
		mPageShapeTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);  
		mPageShapeLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mBackPageColors);  
		mPageShapeLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);  
		// The top-to-bottom shadow spans the page width with a height of 10 dp, and the
		// left-to-right one spans the page height with a width of 10 dp.
		mPageShapeTB.setBounds(0, 0, getPageWidth(), PpUtils.dip2px(view.getContext(), 10));
		mPageShapeLR.setBounds(0, 0, PpUtils.dip2px(view.getContext(), 10), getPageHeight());
	}
	public void postInvalidate() {
		mControlView.postInvalidate();
	}
	public abstract void computeScroll();
	public abstract void drawPage(Canvas canvas);
	public abstract void touchEvent(MotionEvent event, boolean isCirle, long dTime);
	
	
	public void requestNextPage() {
		mControlView.nextPage();
	}
	public void requestPrePage() {
		mControlView.prePage();
	}
	public void setFlags(int flag, int mask) {
		// Replaces only the bits in mask. Example: mFlag 0x12 with setFlags(FLAG_PREPAGE,
		// FLAG_TOPAGE_MASK) gives (0x12 & ~0x07) | 0x01 = 0x11.
		mFlag = (mFlag &~mask) | (mask & flag);
	}
	
	public int getPageWidth() {
		return mControlView.getPageWidth();
	}
	public int getPageHeight() {
		return mControlView.getPageHeight();
	}
}
