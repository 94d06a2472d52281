/*
 * Frame layout of side-by-side, full-width child pages that the user drags horizontally; on
 * release it snaps to the previous, next or current page. Touch moves scroll the view directly. On
 * release, snapToPage starts a Scroller animation for the remaining distance and sets the move
 * state. computeScroll clears that state once the animation ends, and while it is set, new drags
 * and snaps are ignored.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SnapPage extends FrameLayout {

	public SnapPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(getContext());
		setFlags(FLAG_NOMOVE, FLAG_MOVE_MASK);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	}

	final int mScrollerDur = 250;
	Scroller scroller;
	int currentPage = 1;
	float mClickX = 0;
	float mMoveX = 0;
	float movedx = 0f;
	float moveXWidth = 0;
	
	/**
	 * mFlag packs two fields: the page bits under mask 0x70 and the move state under mask 0x300.
	 */
	static int FLAG_FOREPAGE = 0x10;
	static int FLAG_NEXTPAGE = 0x20;
	static int FLAG_CURPAGE = 0X40;
	static int FLAG_TOPAGE_MASK = 0X70;
	
	static int FLAG_MOVING = 0X100;
	static int FLAG_NOMOVE = 0X200;
	static int FLAG_MOVE_MASK = 0X300;
	
	int mFlag = 0;

	private boolean DEBUG = false;

	public SnapPage(Context context) {
		super(context);
		scroller = new Scroller(getContext());
		setFlags(FLAG_NOMOVE, FLAG_MOVE_MASK);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageDx = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.layout(pageDx, getPaddingTop(), r - l + pageDx, b - t
					+ getPaddingTop());
			pageDx += child.getWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		int pageConunt = getChildCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false here while animating means the rest of this gesture is not delivered
			// to this view.
			if ((mFlag & FLAG_MOVE_MASK) != FLAG_MOVING) {
				mClickX = event.getX();
				mMoveX = mClickX;
				moveXWidth = 0;
				flag = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// movedx is the step since the last event. moveXWidth is the total drag up to this
			// event.
			movedx = mMoveX - event.getX();
			mMoveX = event.getX();
			moveXWidth = mMoveX-mClickX;
			if (currentPage > pageConunt) {
			}
			scrollBy((int) movedx, 0);
			flag = true;
			break;
		case MotionEvent.ACTION_UP:
			// A rightward drag goes to the previous page; any other drag, including none, goes to
			// the next. For out-of-range pages snapToPage returns to the current page.
			if (mMoveX - mClickX > 0)
				onSnapToLeft();
			else
				onSnapToRight();
			flag = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(currentPage);
			flag = true;
			break;
		}
		return flag;
	}

	public void onSnapToLeft() {
		snapToPage(currentPage-1);
	}

	public void onSnapToRight() {
		snapToPage(currentPage+1);
	}

	public void snapToPage(int page) {
		int pageConunt = getChildCount();
		if ((mFlag & FLAG_MOVE_MASK) != FLAG_MOVING && page <= pageConunt && page >= 1
				&& page != currentPage) {
			int to = page - currentPage;
			int width = getWidth();
			// The drag has already scrolled the view by minus moveXWidth, so that amount is added
			// back. E.g. a 50 pixel rightward drag followed by a snap back one page scrolls by
			// -width + 50, landing exactly one width left of the start.
			scroller.startScroll(getScrollX(), getScrollY(),
					width * to + (int)moveXWidth, 0, Math.abs(to * mScrollerDur));
			currentPage = page;
			postInvalidate();
			setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
		} else if ((mFlag & FLAG_MOVE_MASK) != FLAG_MOVING) {
			scroller.startScroll(getScrollX(), getScrollY(),
					(int)moveXWidth, 0, mScrollerDur);
			postInvalidate();
			setFlags(FLAG_MOVING, FLAG_MOVE_MASK);
		}
	}
	
	@Override
	public void computeScroll() {
		if ((mFlag & FLAG_MOVE_MASK) == FLAG_MOVING) {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
			} else {
				mClickX = 0;
				mMoveX = 0;
				postInvalidate();
				setFlags(FLAG_NOMOVE, FLAG_MOVE_MASK);
			}
		}
	}

	public void setFlags(int flag,int mask){
		// Clears the masked bits, then sets the bits of flag that fall inside the mask. E.g. mFlag
		// 0x240 with setFlags(0x100, 0x300) gives 0x140.
		mFlag &= ~mask;
		mFlag |= (flag&mask);
	}
	

}
