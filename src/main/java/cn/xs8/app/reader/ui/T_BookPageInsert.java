/*
 * Animates sliding page turns for a reader view, driven by touch. All state sits in the inherited
 * mFlag bit field, which holds three groups (orientation, target page and move state), each
 * replaced through setFlags with its mask. onTouchEvent records the drag offset movedx/movedy from
 * the down point. onDraw layers currentPage, forePage and nextPage shifted by that offset, or by
 * draw_x/draw_y while an animation runs. On release, snapToPage, animationToPre or animationToNext
 * starts mScroller, and computeScroll steps draw_x/draw_y each frame until the scroll ends, then
 * resets to idle and calls prePage or nextPage if a turn was committed.
 */
package cn.xs8.app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.widget.Toast;

import cn.xs8.app.reader.content.PageInfo;
import cn.xs8.app.reader.i._ReaderI;

/**
 * 该类用于对阅读内容翻页效果处理
 * 
 *  T_BookPageInsert 类继承自 {@link T_BookPageContent}
 *  对阅读内容翻页效果的处理主要使用以下API
 *  自定义了FLAG_FOREPAGE FLAG_NEXTPAGE等方便格式判断
 *  使用setFlags 设置FLAG 改变格式
 *  
 *  在T_BookPageInsert 中重写{@link #onTouchEvent(MotionEvent)}, {@link #computeScroll()}
 */
@SuppressLint("ViewConstructor")
public class T_BookPageInsert extends T_BookPageContent {
	/**
	 * Orientation group in bits 12 and 13; the constructor selects horizontal and setOrientation
	 * replaces it, and every draw, touch and scroll path branches on it.
	 */
	public static int ORIENTATION_HORIZONTAL = 1<<12;
	public static int ORIENTATION_VERTICAL = 1<<13;
	
	static int ORIENTATION_MASK = ORIENTATION_HORIZONTAL | ORIENTATION_VERTICAL;
	/**
	 * Target-page group in bits 4 to 6: which bitmap the drag or animation is heading to, where
	 * CURPAGE during a move means sliding back without turning.
	 */
	static int FLAG_FOREPAGE = 1 << 4;
	static int FLAG_NEXTPAGE = 1 << 5;
	static int FLAG_CURPAGE = 1 << 6;

	static int FLAG_TOPAGE_MASK = FLAG_FOREPAGE | FLAG_NEXTPAGE | FLAG_CURPAGE;

	/**
	 * Move group in bits 8 and 9; MOVING while the Scroller animation runs, and a touch that goes
	 * down in that state is ignored for the rest of its gesture.
	 */
	static int FLAG_MOVING = 1 << 8;
	static int FLAG_NOMOVE = 1 << 9;

	static int FLAG_MOVE = FLAG_MOVING | FLAG_NOMOVE;

	private boolean DEBUG = false;

	int mPageWidth;
	int mPageHeight;

	int centerX = 0;
	int centerY = 0;

	Scroller mScroller;
	Paint mDrawBitmapPaint;

	/**
	 * Radius of the central area, width / 6; a release closer than mR + 1 to the centre is never
	 * taken as a tap turn, e.g. width 720 gives 120.
	 */
	int mR;
	/**
	 * Scroller position copied each frame and used as the bitmap offset during an animation; reset
	 * to 0 when it finishes.
	 */
	int draw_x = 0;
	int draw_y = 0;

	/**
	 * x/y hold the down point; movedx/movedy are the drag offset from it, positive to the right or
	 * downward, and their sign picks which page is drawn.
	 */
	float x = 0;
	float y = 0;
	float movedx = 0;
	float movedy = 0;

	/**
	 * isMove is set once a drag passes din or hits a boundary, so a boundary toast shows once per
	 * gesture and the release is not treated as a tap; sys_move is set on any ACTION_MOVE.
	 */
	boolean isMove = false;
	boolean sys_move = false;
	

	/**
	 * Pointer position at the last posted redraw; a new redraw is posted only after the pointer
	 * travels din from it.
	 */
	float last_x_position = 0;
	float last_y_position = 0;

	/**
	 * True when the gesture began during an animation; ACTION_MOVE and ACTION_UP then only clear
	 * state.
	 */
	boolean isPageMoving = false;
	

	/**
	 * Minimum drag distance in pixels for boundary checks and for redraw throttling.
	 */
	float din = 16.8f;

	/**
	 * 初始化T_BookPageInsert
	 *
	 * @param context {@link Context}
	 * @param info {@link PageInfo}
	 * @param r {@link _ReaderI}
	 */
	public T_BookPageInsert(Context context, PageInfo info, _ReaderI r) {
		super(context, info,r);

		this.mPageWidth = info.getWidth();
		this.mPageHeight = info.getHeight();

		mScroller = new Scroller(getContext());		
		mDrawBitmapPaint = new Paint();		
		mDrawBitmapPaint.setTextSize(36);
		mDrawBitmapPaint.setAntiAlias(true);
		centerX = this.mPageWidth / 2;
		centerY = this.mPageHeight / 2;
		mR = this.mPageWidth / 6;
		
		
		// Starts idle, on the current page, horizontal.
		setFlags(FLAG_NOMOVE, FLAG_MOVE);
		setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
		setFlags(ORIENTATION_HORIZONTAL, ORIENTATION_MASK);
	}
	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		
		if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
			canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
	
			// Idle with a live drag: a positive offset slides forePage in from the left at -width
			// + movedx, a negative one lays nextPage underneath and pushes currentPage left, e.g.
			// width 720 and drag +200 put forePage at -520, showing its right 200 px.
			if ((mFlag & FLAG_MOVE) == FLAG_NOMOVE
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
	
				if (movedx != 0) {
					if (movedx > 0) {
						canvas.drawBitmap(forePage,-mPageWidth + movedx, 0, mDrawBitmapPaint);
					}
					if (movedx < 0) {
	
						canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
						canvas.drawBitmap(currentPage, movedx, 0, mDrawBitmapPaint);
	
					}
	
				}
			}
	
			// Animating toward the previous page: forePage slides over currentPage at the Scroller
			// position.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(forePage, draw_x, 0, mDrawBitmapPaint);
			}
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
				canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(currentPage, draw_x, 0, mDrawBitmapPaint);
			}
			// Sliding back without a turn: the same layering as the drag, but at draw_x, with the
			// movedx sign choosing the side.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (movedx > 0) {
					canvas.drawBitmap(forePage, draw_x, 0, mDrawBitmapPaint);
				}
	
				if (movedx < 0) {
					canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
					canvas.drawBitmap(currentPage, draw_x, 0, mDrawBitmapPaint);
	
				}
			}
		 }
		
		// Vertical mirror of the horizontal branch, with y, movedy, draw_y and page height.
		if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
			canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
	
			if ((mFlag & FLAG_MOVE) == FLAG_NOMOVE
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
	
				if (movedy != 0) {
					if (movedy > 0) {
						canvas.drawBitmap(forePage, 0, -mPageHeight + movedy, mDrawBitmapPaint);
					}
					if (movedy < 0) {
	
						canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
						canvas.drawBitmap(currentPage, 0, movedy, mDrawBitmapPaint);
	
					}
	
				}
			}
	
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(forePage, 0, draw_y, mDrawBitmapPaint);
			}
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE) {
				canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(currentPage, 0, draw_y, mDrawBitmapPaint);
			}
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (movedy > 0) {
					canvas.drawBitmap(forePage, 0, draw_y, mDrawBitmapPaint);
				}
	
				if (movedy < 0) {
					canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
					canvas.drawBitmap(currentPage, 0, draw_y, mDrawBitmapPaint);
	
				}
			}
		
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touched = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation is not consumed and flags the gesture to be ignored.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING) {
				// 移动过程时,返回空
				isPageMoving = true;
				touched = false;
			} else {
				// Records the origin for offsets and for the tap side test.
				sys_move = false;
				x = event.getX();
				y = event.getY();

				setFlags(FLAG_NOMOVE, FLAG_MOVE);
			}
			

			break;

		case MotionEvent.ACTION_MOVE:
			if (!isPageMoving) {
				sys_move = true;

				// Offsets are measured from the down point, not from the previous event.
				movedx = event.getX() - x;
				movedy = event.getY() - y;
						
				if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
					// Dragging toward a page that does not exist clears the offset so nothing
					// slides, toasts once, and breaks out before touched is set, so false is
					// returned.
					if(movedx < -din && isLastPage){
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedx = 0;
											
						if(!isMove)
							// 弹出信息 已经是最后一页
							toastAboutFinsh();
	
						isMove = true;						
						break;
					}
				
					if(movedx > din && isFirstPage){
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedx = 0;
					
					
						if(!isMove)	
						//弹出信息 已经是第一页
							toastAboutFirst();
						
						isMove = true;
						break;
					}				
					
					// Throttles invalidation to moves of at least din since the last redraw.
					if( Math.abs(last_x_position - event.getX())>=din ){
						this.postInvalidate();
						last_x_position = event.getX();
						isMove = true;
					}					
				}
				
				if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
					if(movedy < -din && isLastPage){
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedy = 0;
						
						if(!isMove)
							// 弹出信息 已经是最后一页
							toastAboutFinsh();
	
						isMove = true;						
						break;
					}
				
					if(movedy > din && isFirstPage){
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedy = 0;
						
						if(!isMove)	
						//弹出信息 已经是第一页
							toastAboutFirst();
						
						isMove = true;
						break;
					}				
					
					if( Math.abs(last_y_position - event.getY())>=din ){
						this.postInvalidate();
						last_y_position = event.getY();
						isMove = true;
					}					
				}				
				touched = true;
			} else {
				touched = false;
			}
			break;

		// On release, a touch farther than mR + 1 from the centre with no ACTION_MOVE, or no drag
		// past din, counts as a tap and turns by side; any other release goes to snapToPage.
		case MotionEvent.ACTION_UP:
			if (isPageMoving) {
				isPageMoving = false;
				isMove = false;
				sys_move = false;
				touched = false;
			} else {
				// 判断围圆
				if ((!sys_move && Math.sqrt((event.getX() - centerX)
						* (event.getX() - centerX) + (event.getY() - centerY)
						* (event.getY() - centerY)) > mR + 1)
						|| (!isMove && Math.sqrt((event.getX() - centerX)
								* (event.getX() - centerX) + (event.getY() - centerY)
								* (event.getY() - centerY)) > mR + 1)) {

					if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
						 // The side is taken from the down point: with width 720, x = 100 goes
						 // back a page, x = 500 goes forward.
						 if (x < mPageWidth / 2) {
							 animationToPre();
						 }else {
						 	animationToNext();
						 
						}
					}
					
					if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
						if ( y < mPageHeight/2) {	
							animationToPre();
						}else {
							animationToNext();						 
						}
					}
					
					isPageMoving = false;
					isMove = false;
					
					touched = true;
				} else {
					// Drag release or a tap inside the circle: snapToPage commits or reverts the
					// drag, and starts nothing when the offset is 0.
					isPageMoving = false;
					isMove = false;
					snapToPage();

				}// 判断围圆

			}
			break;

		// ＡＣＴＩＯＮ＿ＣＡＮＣＥＬ
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag slides back or completes just like a release, unless it began
			// mid-animation.
			if (!isPageMoving) {
				snapToPage();
			}
			isPageMoving = false;
			isMove = false;
			sys_move = false;
			touched = true;

			break;
		}
		
		return touched;
	}


	/**
	 * 弹出信息 已经是最后一页<p>
	 * 
	 * 由{@link #onTouchEvent(MotionEvent)}引用
	 */
	public void toastAboutFinsh() {
		Toast.makeText(getContext(), "已经是最后一页咯，换本书看看吧！",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出信息 已经是第一页<p>
	 * 
	 * 由{@link #onTouchEvent(MotionEvent)}引用
	 */
	public void toastAboutFirst() {
		Toast.makeText(getContext(), "已经是第一页咯，开始享受之旅吧！", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Past a third of the page the drag commits, otherwise it slides back; each scroll starts from
	 * the offset already drawn so motion continues from the finger, over 600 ms.
	 */
	private void snapToPage() {
		if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
			if (movedx > 0) {
	
				// 向后翻页
				if (movedx > mPageWidth / 3) {
					// Width 720, movedx 300 > 240: scroll from -420 by 420 to 0, so forePage
					// covers the screen, then computeScroll calls prePage.
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
	
					mScroller.startScroll(-mPageWidth+(int)movedx, 0, mPageWidth -
							 (int) movedx, 0,600);
					
					postInvalidate();
	
				} else {
					// Width 720, movedx 100: scroll from -620 by -100 to -720, moving forePage
					// back out of view with no page change.
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	
					// 慢动翻页
					mScroller.startScroll(-mPageWidth+(int)movedx, 0, -(int) movedx, 0,
							
							600);
					postInvalidate();
				}
			}
	
			if (movedx < 0) {
				if (-movedx > mPageWidth / 3) {
					// Width 720, movedx -300: scroll from -300 by -420 to -720, pushing
					// currentPage fully off the left before nextPage is called.
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
	
					mScroller.startScroll((int) movedx, 0, - mPageWidth - (int) movedx, 0,
							 600);
					postInvalidate();
				} else {
					// movedx -100: scroll from -100 by 100 back to 0, restoring currentPage.
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	
					// 慢动翻页
					mScroller.startScroll( (int) movedx, 0, -(int) movedx, 0, 
							600);
					postInvalidate();
				}
			}
		
		}
		
		// Vertical mirror using page height and the y axis.
		if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
			if (movedy > 0) {
				// 向后翻页
				
				if (movedy > mPageHeight / 3) {
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
	
					
					mScroller.startScroll(0, -mPageHeight+(int)movedy, 0, mPageHeight - (int) movedy,
							600);
					postInvalidate();
	
				} else {
					
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	
					// 慢动翻页
					mScroller.startScroll(0, -mPageHeight+(int)movedy,0, -(int) movedy, 
							600);
					postInvalidate();
					
				}
			}
	
			if (movedy < 0) {
				if (-movedy > mPageHeight / 3) {
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
	
					mScroller.startScroll(0, (int) movedy, 0, - mPageHeight - (int) movedy,
							600);
					postInvalidate();
				} else {
					
					setFlags(FLAG_MOVING, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
	
					// 慢动翻页
					
					mScroller.startScroll(0, (int) movedy,0, -(int) movedy, 
							600);
					postInvalidate();
				}
			}
		}
	}

	
	/**
	 * 通过翻向下一页通过动画<p>
	 * 
	 * 该方法由{@link #onTouchEvent(MotionEvent)} 引用
	 */
	public void animationToNext() {
		// On the last page it only shows the toast; otherwise it runs a full slide of currentPage
		// from 0 to -width (or -height) in 250 ms, shorter than a snap.
		if (isLastPage) {
			toastAboutFinsh();
		} else {
			
			if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
	
				mScroller.startScroll(0, 0, -mPageWidth, 0, 250);
				postInvalidate();
			}
			
			if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_NEXTPAGE, FLAG_TOPAGE_MASK);
	
				mScroller.startScroll(0, 0, 0, -mPageHeight, 250);
				postInvalidate();
			}
		}
	}

	
	/**
	 * 通过翻向前一页通过动画<p>
	 * 
	 * 该方法由{@link #onTouchEvent(MotionEvent)} 引用
	 */
	public void animationToPre() {
		// On the first page it only toasts; otherwise forePage slides from -width (or -height) to
		// 0.
		if (isFirstPage) {
			toastAboutFirst();
		} else {
			
			if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
	
				mScroller.startScroll(-mPageWidth, 0, + mPageWidth, 0, 250);
				postInvalidate();
			}
			
			if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
				setFlags(FLAG_MOVING, FLAG_MOVE);
				setFlags(FLAG_FOREPAGE, FLAG_TOPAGE_MASK);
	
				mScroller.startScroll(0, -mPageHeight, 0, mPageHeight, 250);
				postInvalidate();
			}
		}
	}

	
	@Override
	public void computeScroll() {
		if((mFlag&ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
			// Each branch copies the Scroller position while it runs; when it ends, the flags
			// return to idle, offsets clear, and only the FOREPAGE and NEXTPAGE branches change
			// page. Resetting to NOMOVE first keeps later branches from running in the same frame.
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_x = mScroller.getCurrX();
					postInvalidate();
				} else {
	
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					x = 0;
					movedx = 0;
					draw_x = 0;
					prePage();
					postInvalidate();
				}
	
			}
			// Slide-back branches also test the movedx sign because onDraw uses it to pick the
			// layering; neither changes page.
			if (movedx > 0 && (mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_x = mScroller.getCurrX();
					postInvalidate();
				} else {
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					x = 0;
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
					x = 0;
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
					x = 0;
					movedx = 0;
					draw_x = 0;
					postInvalidate();
				}
			}
		}
		
		
		// Vertical mirror of the horizontal branches, using draw_y and getCurrY.
		if((mFlag&ORIENTATION_MASK) == ORIENTATION_VERTICAL){
			if ((mFlag & FLAG_MOVE) == FLAG_MOVING
					&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE) {
				if (mScroller.computeScrollOffset()) {
					draw_y = mScroller.getCurrY();
					postInvalidate();
				} else {
	
					setFlags(FLAG_NOMOVE, FLAG_MOVE);
					setFlags(FLAG_CURPAGE, FLAG_TOPAGE_MASK);
					y = 0;
					movedy = 0;
					draw_y = 0;
					prePage();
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
					y = 0;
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
					y = 0;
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
					y = 0;
					movedy = 0;
					draw_y = 0;
					postInvalidate();
				}
			}
			
			
		}
		
	}
	
	/**
	 * 用于判断翻页是否已经完成<p>
	 * 
	 * @return true 若翻页没有完成<br/>
	 * 			false 翻页已经完成<br/>
	 */
	public boolean isMoveing(){
		// The same test onTouchEvent uses to ignore a new gesture.
		return	(mFlag & FLAG_MOVE) == FLAG_MOVING;
	}

	/**
	 * f should be one of the two orientation constants; it goes to setFlags with ORIENTATION_MASK,
	 * so only the orientation group is replaced.
	 */
	public void setOrientation(int f){
		setFlags(f,ORIENTATION_MASK);	
	}
	
	public int getOrientation(){
		// Any orientation bits other than exactly horizontal report vertical.
		return (mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL ? ORIENTATION_HORIZONTAL:ORIENTATION_VERTICAL;
	}
	
	
}
