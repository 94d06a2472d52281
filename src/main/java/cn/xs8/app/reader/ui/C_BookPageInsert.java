/*
 * Draws a reader page view that turns pages in one of two ways: by dragging or tapping, with a
 * sliding animation on the horizontal or vertical axis, or by an automatic scroll that uncovers
 * the next page from the top down. touchEvent records drag offsets and state bits in mFlag, and
 * onDraw paints the page bitmaps from those offsets. snapToPage and the animationTo methods start
 * the Scroller, and computeScroll steps it; when it finishes, computeScroll resets the state and
 * calls prePage or nextPage. Auto-scroll skips that path: drawGundong advances scrollDy from
 * elapsed time and reposts itself every 20 ms. mFlag holds three separate bit groups (orientation,
 * target page, move state), and each setFlags call here pairs a value with its group's mask.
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
import android.widget.Scroller;
import android.widget.Toast;

import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.util.PpUtils;
import cn.xs8.app.reader.wrap.ReaderChapterProvider;

@SuppressLint("Recycle")
public class C_BookPageInsert extends C_BookPageContent {
	private boolean DEBUG = false;
	/**
	 * Orientation bits sit at bits 12 and 13, apart from the other groups, so one int can carry
	 * all three states.
	 */
	public  static int ORIENTATION_HORIZONTAL = 1 << 12;
	public  static int ORIENTATION_VERTICAL = 1<<13;	//方向，水平，垂直		
	static int ORIENTATION_MASK = ORIENTATION_HORIZONTAL | ORIENTATION_VERTICAL;
	/**
	 * Target-page group: which page the current animation lands on, or the current page for a drag
	 * or reset.
	 */
	static int FLAG_FOREPAGE = 1<<4;		//前一页
	static int FLAG_NEXTPAGE = 1<<5;		//下一页
	static int FLAG_CURPAGE = 1<<6;		//当前页
	static int FLAG_TOPAGE_MASK = FLAG_FOREPAGE|FLAG_NEXTPAGE|FLAG_CURPAGE;//方向以外的掩码	
	/**
	 * Move group: MOVING means the Scroller is animating; NOMOVE means the page is still or
	 * following the finger.
	 */
	static int FLAG_MOVING = 1<<8;		//当前页移动到指定的页面中标志
	static int FLAG_NOMOVE = 1<<9;			//当前页复位标志
	static int FLAG_MOVE = FLAG_MOVING | FLAG_NOMOVE;
	/**
	 * When true, onDraw uses the auto-scroll renderer instead of the drag and animation renderer.
	 */
	private boolean isUserScroll = false;
	private boolean isPause = false;		//是否暂停
	/**
	 * Bounds, in ms per page, on mUserScrollTime; the speed buttons move it in time_dx steps
	 * between 5000 and 36000.
	 */
	private float time_max = 36000;
	private float time_small = 5000;
	/**
	 * Milliseconds auto-scroll takes to cover one full page height, so a larger value means a
	 * slower scroll.
	 */
	private float mUserScrollTime = 16000;
	private float time_dx = 1000;
	/**
	 * Auto-scroll frame interval in ms, used for postInvalidateDelayed.
	 */
	private int mUserScrollTimeDx = 20;
	
	
	public C_BookPageInsert(Context context,ChapterInfo pChapterInfo,ReaderChapterProvider wrap) {
		super(context,pChapterInfo,wrap);
		mDrawBitmapPaint = new Paint();
		mDrawBitmapPaint.setTextSize(36);
		mDrawBitmapPaint.setAntiAlias(true);
		centerX = (mPageWidth/2);
		centerY = (mPageHeight/2);
		mR = (mPageWidth/6);
		// Start state: not animating, showing the current page, turning horizontally.
		setFlags(FLAG_NOMOVE,FLAG_MOVE);				//不滚动
		setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK); 		//初始页面为当前页
		setFlags(ORIENTATION_HORIZONTAL,ORIENTATION_MASK);//初始为水平
		
		// Two page-edge shadows: TB is drawn under a horizontal edge, LR beside a vertical edge;
		// their bounds are set in onLayout.
		mPageShapeTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,mBackPageColors);
		mPageShapeTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mPageShapeLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,mBackPageColors);
		mPageShapeLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
	}
	
	Paint mDrawBitmapPaint;
	
	
	/**
	 * ARGB pair giving a shadow that fades from translucent black to fully transparent.
	 */
	int[] mBackPageColors = new int[]{ 0x60000000,0x000000};
	GradientDrawable mPageShapeTB;
	GradientDrawable mPageShapeLR;
	int mR;
	int centerX,centerY;
	/**
	 * Scroller position copied in by computeScroll; it is the x or y offset of the sliding bitmap
	 * while an animation runs.
	 */
	int draw_x=0,draw_y=0;
	float UserScrollTimePass = 0;
	long lastTime = 0;
	long old_TIme = 0;
	/**
	 * Pixel row dividing the next page (above) from the current page (below) in auto-scroll; it
	 * runs from 0 to mPageHeight.
	 */
	float scrollDy = 0;
	float mClickX=0,mClickY=0;//记录从屏幕点击位置
	/**
	 * Finger offset from the ACTION_DOWN point; its sign picks the previous page (positive) or the
	 * next page (negative).
	 */
	float movedx=0,movedy=0;
	/**
	 * Set when a touch starts during an animation, so that the whole gesture is ignored until
	 * ACTION_UP clears it.
	 */
	boolean isAnimation = false;
	/**
	 * Limits the end-of-chapter notice to once per gesture; ACTION_DOWN clears it.
	 */
	boolean toast_show = false;//记录是否已经显示了提示
	VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	Scroller mScroller = new Scroller(getContext());
	@Override
	public void onDraw(Canvas canvas) {
		if(!isUserScroll){	
			drawNomal(canvas);
		}else{//有滚动则
			drawGundong(canvas);
		}
		
	}
	//一般绘图
	private void drawNomal(Canvas canvas){
		if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){//水平
			// The current page is painted first as the base layer for every horizontal state
			// below.
			if(currentPage!=null && mDrawBitmapPaint!=null)canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
			// Dragging: with movedx = 200 on a 1080 px page, the previous page is drawn at x =
			// -880 so its right edge follows the finger, and the LR shadow sits at x = 200.
			if(((mFlag & FLAG_MOVE)==FLAG_NOMOVE)&&((mFlag & FLAG_TOPAGE_MASK)==FLAG_CURPAGE)){
				canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
				if(this.movedx!=0){
					if(movedx>0){ //上一页
						canvas.drawBitmap(forePage, -mPageWidth+movedx , 0, mDrawBitmapPaint);	
						canvas.save();
						canvas.translate(movedx, 0);
						mPageShapeLR.draw(canvas);
						canvas.restore();
					}
					if(movedx<0){ //下一页
						// Dragging toward the next page: the next page stays fixed underneath
						// while the current page slides left by movedx, with the shadow at its
						// right edge.
						canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);	
						canvas.drawBitmap(currentPage, movedx, 0, mDrawBitmapPaint);	
						canvas.save();
						canvas.translate(mPageWidth+movedx, 0);
						mPageShapeLR.draw(canvas);
						canvas.restore();
					}
				}
			}	
			// Animating to the previous page: draw_x runs from its start up to 0 while the
			// previous page slides in over the current one.
			if((mFlag & FLAG_MOVE)==FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK)==FLAG_FOREPAGE)){//移动定格，前一页
				canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
				canvas.drawBitmap(forePage, draw_x , 0, mDrawBitmapPaint);
			}
			if(((mFlag & FLAG_MOVE)==FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK)==FLAG_NEXTPAGE))){//移动定格，后一页
				canvas.drawBitmap(nextPage, 0 , 0, mDrawBitmapPaint);
				canvas.drawBitmap(currentPage, draw_x, 0, mDrawBitmapPaint);
			}
			// Reset animation; the sign of movedx, still kept from the drag, tells which layout to
			// restore.
			if(((mFlag & FLAG_MOVE)==FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK)==FLAG_CURPAGE))){//移动定格，复位
				if(movedx>0) canvas.drawBitmap(forePage, draw_x, 0, mDrawBitmapPaint);
				if(movedx<0){
					canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
					canvas.drawBitmap(currentPage, draw_x, 0, mDrawBitmapPaint);	
				}	
			}
		
		}//end if
		// Vertical mirror of the horizontal branch, using movedy, draw_y and the TB shadow.
		if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL){//垂直
			canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
			if(((mFlag & FLAG_MOVE)==FLAG_NOMOVE)&&((mFlag & FLAG_TOPAGE_MASK)==FLAG_CURPAGE)){
				canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
				if(this.movedy!=0){
					if(movedy>0){ //上一页
						canvas.drawBitmap(forePage,0, -mPageHeight+movedy, mDrawBitmapPaint);	
						canvas.save();
						canvas.translate(0, movedy);
						mPageShapeTB.draw(canvas);
						canvas.restore();
					}
					if(movedy<0){ //下一页
						canvas.drawBitmap(nextPage, 0,0, mDrawBitmapPaint);	
						canvas.drawBitmap(currentPage, 0, movedy, mDrawBitmapPaint);	
						canvas.save();
						canvas.translate(0, mPageHeight+movedy);
						mPageShapeTB.draw(canvas);
						canvas.restore();
					}
				}			
			}	
			if((mFlag & FLAG_MOVE)==FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK)==FLAG_FOREPAGE)){//移动定格，前一页
				canvas.drawBitmap(currentPage, 0, 0,mDrawBitmapPaint);
				canvas.drawBitmap(forePage, 0, draw_y, mDrawBitmapPaint);
			}
			if(((mFlag & FLAG_MOVE)==FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK)==FLAG_NEXTPAGE))){//移动定格，后一页
				canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
				canvas.drawBitmap(currentPage, 0,draw_y, mDrawBitmapPaint);
			}
			if(((mFlag & FLAG_MOVE)==FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK)==FLAG_CURPAGE))){//移动定格，复位
				if(movedy>0) canvas.drawBitmap(forePage, 0, draw_y, mDrawBitmapPaint);
				if(movedy<0){
					canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
					canvas.drawBitmap(currentPage, 0, draw_y, mDrawBitmapPaint);	
				}	
			}
			
			
		}//end if
	}
	
	//绘制滚动图形
	private void drawGundong(Canvas canvas){
		// At the chapter's last page, auto-scroll stops; endGundong's invalidate switches drawing
		// back to drawNomal.
		if(isLastPage()){
			canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
			endGundong();
			Toast.makeText(getContext(), "本章阅读结束", Toast.LENGTH_SHORT).show();
		}else{//正在滚动
			//暂停时要停止滚动
			if(isPause){
				onDrawGundong(canvas);
				postInvalidateDelayed(mUserScrollTimeDx);
				old_TIme = lastTime;
				lastTime = System.nanoTime();
			}else if((System.nanoTime() - lastTime)/1000000 < (mUserScrollTimeDx-2)){
				onDrawGundong(canvas);
			}else{	
				// Elapsed time is cut to whole milliseconds by long division before the float
				// conversion.
				float dtime = (System.nanoTime() - lastTime)/1000000;
				UserScrollTimePass += dtime;
				// Worked step: 20 ms at 16000 ms per page on a 1600 px page gives 20/16000*1600 =
				// 2 px.
				float dy = (dtime/mUserScrollTime)*mPageHeight;
				scrollDy += dy;	
				// Reached only when the step adds nothing while the offset is still 0; it shows
				// the unscrolled page and keeps the frame loop running.
				if(scrollDy==0) {
					canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
					UserScrollTimePass += mUserScrollTimeDx;
					postInvalidateDelayed(mUserScrollTimeDx);
				}else{
					// Once the boundary reaches the bottom, the next page fills the screen, so it
					// is drawn whole instead of being split.
					if(scrollDy>=mPageHeight){
						canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);//当最后一行在从底部滚动到顶部时，直接显示当前页
					}else	onDrawGundong(canvas);
					
					// A full page has scrolled: reset the offset and move on to the next page, or
					// at the chapter end notify and stop without reposting.
					if(scrollDy>=mPageHeight){
						UserScrollTimePass = 0;
						scrollDy = 0;
						if(isLastPage()){
							onReaderNotNextChapter(mCurChapter);
							endGundong();
							return;
						}else{
							nextPage();
						}
					}
					// lastTime is updated only after an advancing step, so the next step measures
					// from this point.
					old_TIme = lastTime;
					lastTime = System.nanoTime();
					
					postInvalidateDelayed(mUserScrollTimeDx);
				}
			
			}
			
		}
	}
	/**
	 * Splits the screen at scrollDy: the next page is clipped to the area above it, the current
	 * page to the area below it, and the shadow is drawn along the boundary.
	 */
	private void onDrawGundong(Canvas canvas){
		canvas.save();
		canvas.clipRect(0, 0, mPageWidth,scrollDy,Region.Op.INTERSECT);
		canvas.drawBitmap(nextPage, 0, 0, mDrawBitmapPaint);
		canvas.restore();
		canvas.save();
		canvas.clipRect(0, scrollDy, mPageWidth,mPageHeight,Region.Op.INTERSECT);
		canvas.drawBitmap(currentPage, 0, 0, mDrawBitmapPaint);
		canvas.restore();
		canvas.save();
		canvas.translate(0, scrollDy);
		mPageShapeTB.draw(canvas);
		canvas.restore();
	}
	/**
	 * dTime below 200 is treated as a tap; isCirle picks the centre-tap branch on release.
	 */
	public  void touchEvent(MotionEvent event,boolean isCirle,long dTime){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(DEBUG)System.out.println("C_BookPageInsert.touchEvent()-->ACTION_DOWN");
			// A touch that lands during an animation is not allowed to restart a drag.
			if((mFlag & FLAG_MOVE)==FLAG_MOVING) {
				isAnimation = true;
			}else{
				mClickX = event.getX();
				mClickY = event.getY();
				toast_show = false;
				setFlags(FLAG_NOMOVE, FLAG_MOVE);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags are ignored while auto-scroll runs or while an interrupted animation's gesture
			// is active.
			if(!isAnimation && !isGundong()){
				movedx = event.getX() - mClickX;
				movedy = event.getY() - mClickY;
				if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
					// Dragging past the last or first page is clamped to zero offset; the chapter
					// callback fires once per gesture, and only after at least 120 ms.
					if(movedx<-0.5&&isLastPage()) {
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedx = 0;
						if(!toast_show&&dTime>=120){
							onReaderNotNextChapter(mCurChapter);
							toast_show = true;
						}
					}
					if(movedx>0.5&&isFirstPage()) {
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedx = 0;
						if(!toast_show&&dTime>=120){
							onReaderNotPreChapter(mCurChapter);
							toast_show = true;
						}
						
						// Returns before the invalidate below, so the clamped first-page drag is
						// not repainted.
						return;
					}
					if(Math.abs(movedx)> 0.5) postInvalidate();
				}
				
				if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL ){
					if(movedy<-0.5&&isLastPage()) {
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedy = 0;
						if(!toast_show&&dTime>=120){
							onReaderNotNextChapter(mCurChapter);
							toast_show = true;
						}
					}
					if(movedy>0.5&&isFirstPage()) {
						setFlags(FLAG_NOMOVE, FLAG_MOVE);
						movedy = 0;
						if(!toast_show&&dTime>=120){
							onReaderNotPreChapter(mCurChapter);
							toast_show = true;
						}
					}
					if(Math.abs(movedy)> 0.5) postInvalidate();
				}
				
			}			
			
			break;
		case MotionEvent.ACTION_UP:
		
			if(DEBUG) System.out.println("C_BookPageInsert.touchEvent()-->ACTION_UP isCirle"+isCirle+"dTime < CLICK_TIME_MAX"+(dTime < 200));
			// Ends the gesture swallowed at ACTION_DOWN without turning or snapping.
			if(isAnimation){
				isAnimation = false;			
				break;
			}
			// A quick centre tap only settles any leftover drag offset through snapToPage.
			if(isCirle && dTime < 200){//点击中心
				snapToPage();
		
				break;
			}
			if(!isCirle && dTime < 200){ //点击了左边或者右边
				if(!this.isGundong()){
					if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
						// A quick tap turns to the previous page on the left or top half and to
						// the next page on the other half; the choice uses the ACTION_DOWN point.
						if(mClickX < mPageWidth/2){ //如果是左边上一页	
							animationToPre();
						}else{ //否则是下一页
							animationToNext();
						}
						if(DEBUG) System.out.println("C_BookPageInsert.touchEvent()-->"+(mClickX < mPageWidth/2? "left":"right")+"mClickX:"+mClickX);
						
					}
					if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL){
						if(mClickY < mPageHeight/2){ //如果是上边上一页	
							animationToPre();
						}else{ //否则是下一页
							animationToNext();
						}
						if(DEBUG)System.out.println("C_BookPageInsert.touchEvent()-->"+(mClickY < mPageHeight/2? "top":"bottom")+"mClickY:"+mClickY);
					}
				}else{//点击时如果在滚动上，加减速度
					// During auto-scroll a lower-half tap shortens the page time (faster) and an
					// upper-half tap lengthens it (slower).
					if(mClickY > (mPageHeight/2)) this.delGundongTime();
					else this.addGunDongTime();
					
				}
				
			}else{
				// A long press or drag settles through snapToPage.
				snapToPage();
			}
			break;	
		}//switch
		
	}
	//触摸返回后，滑动到指定位置
	private void snapToPage(){
		
		// Turns the page if the drag passed one third of the page, otherwise animates back. For
		// example, with a 1080 px page the threshold is 360, so a 200 px drag resets.
		if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
			if(movedx>0){//如果movedx>0　要判断与移动宽度的大小，或返回前一页或者要返回当前页
	
				if(movedx>mPageWidth/3){
					animationToPre();
				}else{
					setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);
					// The reset slides the previous page from -1080+200 = -880 back by 200 to
					// -1080, off the left edge.
					mScroller.startScroll(-mPageWidth+(int)movedx, 0, -(int)movedx, 0,250);
					postInvalidate();
				}
				
			}
			if(movedx<0){//如果movedx<0　要判断与移动宽度的大小，或返回下一页或者要返回当前页
				
				if(-movedx > mPageWidth/3){
					animationToNext();				
				}else{
					setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);
					// The reset slides the current page from movedx back to 0.
					mScroller.startScroll((int)movedx, 0, -(int)movedx, 0,250);
					postInvalidate();
				}
				
			}
		}//end if	
		if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL){
			
			if(movedy>0){//如果movedy>0　要判断与移动高度的大小，或返回前一页或者要返回当前页
				
				if(movedy>mPageHeight/3){
					animationToPre();
				}else{
					setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);
					mScroller.startScroll(0, -mPageHeight+(int)movedy, 0, -(int)movedy,250);
					postInvalidate();
				}
				
			}
			if(movedy<0){//如果movedy<0　要判断与移动高度的大小，或返回下一页或者要返回当前页
				
				if(-movedy > mPageHeight/3){
					animationToNext();				
				}else{
					setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);
					mScroller.startScroll(0, (int)movedy, 0, -(int)movedy,250);
					postInvalidate();
				}
				
			}
			
		}//end if
		
	}
	/**
	 * Slides from the drag offset to a full page away. For example, from movedx = -500 on 1080 px,
	 * it scrolls by -580 to -1080, so the current page leaves on the left.
	 */
	public void animationToNext(){
		if(isLastPage()){//如果是最后一页，则跳到下一章

			onReaderNotNextChapter(mCurChapter);
		}else{
			if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
				setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
				setFlags(FLAG_NEXTPAGE,FLAG_TOPAGE_MASK);
				mScroller.startScroll((int)movedx, 0, -mPageWidth-(int)movedx, 0,250);
				postInvalidate();
			}
			if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL){
				setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
				setFlags(FLAG_NEXTPAGE,FLAG_TOPAGE_MASK);
				mScroller.startScroll(0, (int)movedy, 0, -mPageHeight-(int)movedy,250);
				postInvalidate();
			}		
		}		
	}
	/**
	 * From movedx = 500 on 1080 px, it starts at -580 and scrolls by 580 to 0, sliding the
	 * previous page fully in.
	 */
	public void  animationToPre(){
		if(isFirstPage()){//如果是第一页，则跳到上一章
			onReaderNotPreChapter(mCurChapter);
		}else{
			if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
				setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
				setFlags(FLAG_FOREPAGE,FLAG_TOPAGE_MASK);
				mScroller.startScroll(-mPageWidth+(int)movedx, 0, mPageWidth-(int)movedx, 0,250);
				postInvalidate();
			}
			if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL){
				setFlags(FLAG_MOVING,FLAG_MOVE);//移动定格
				setFlags(FLAG_FOREPAGE,FLAG_TOPAGE_MASK);
				mScroller.startScroll(0, -mPageHeight+(int)movedy, 0, mPageHeight-(int)movedy,250);
				postInvalidate();
			}		
		}
	
	}
	@Override
	public void computeScroll() {
		//水平滚动-上一页
		if((mFlag & ORIENTATION_MASK) == ORIENTATION_HORIZONTAL){
			// While the Scroller runs, each branch copies its position and invalidates. When it
			// ends, the branch restores NOMOVE and CURPAGE, which keeps the later branches from
			// firing in the same call, clears offsets, and switches the page for a turn.
			if(((mFlag & FLAG_MOVE) == FLAG_MOVING) &&((mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE)){
				if(mScroller.computeScrollOffset()){
					draw_x = mScroller.getCurrX();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickX=0;
					movedx=0;					
					draw_x=0;
					prePage();
					postInvalidate();
				}
			}	
		//水平滚动-复位
			if(movedx>0&&((mFlag & FLAG_MOVE) == FLAG_MOVING) &&((mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE)){
				// Reset branches are split by the sign of movedx to match the two reset layouts in
				// drawNomal.
				if(mScroller.computeScrollOffset()){
					draw_x = mScroller.getCurrX();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickX=0;
					movedx=0;
					draw_x=0;
					postInvalidate();
				}
			}
		//水平滚动-下一页
			if(((mFlag & FLAG_MOVE) == FLAG_MOVING) &&((mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE)){
				if(mScroller.computeScrollOffset()){
					draw_x = mScroller.getCurrX();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickX=0;
					movedx=0;
					draw_x=0;
					nextPage();
					postInvalidate();
				}
			}
		//水平滚动-复位
			if(movedx<0 && ((mFlag & FLAG_MOVE) == FLAG_MOVING) &&((mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE)){
				if(mScroller.computeScrollOffset()){
					draw_x = mScroller.getCurrX();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickX=0;
					movedx=0;
					draw_x=0;
					postInvalidate();
				}
			}
		}//水平结束
		//垂直滚动，向下
		if((mFlag & ORIENTATION_MASK) == ORIENTATION_VERTICAL){
			// Vertical mirror of the horizontal branches, using movedy and draw_y.
			if((mFlag & FLAG_MOVE) == FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK) == FLAG_FOREPAGE)){
				if(mScroller.computeScrollOffset()){
					draw_y = mScroller.getCurrY();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickY=0;
					movedy=0;					
					draw_y=0;
					prePage();
					postInvalidate();
				}
			}			
			//向下滚动，复位
			if(movedy>0 && (mFlag & FLAG_MOVE) == FLAG_MOVING && (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE){
				if(mScroller.computeScrollOffset()){
					draw_y = mScroller.getCurrY();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickY=0;
					movedy=0;
					draw_y=0;
					postInvalidate();
				}
			}
			//垂直滚动，向上
			if((mFlag & FLAG_MOVE) == FLAG_MOVING &&((mFlag & FLAG_TOPAGE_MASK) == FLAG_NEXTPAGE)){
				if(mScroller.computeScrollOffset()){
					draw_y = mScroller.getCurrY();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickY=0;
					movedy=0;
					draw_y=0;
					nextPage();
					postInvalidate();
				}
			}
			//垂直滚动，复位
			if(movedy<0 && (mFlag & FLAG_MOVE) == FLAG_MOVING&& (mFlag & FLAG_TOPAGE_MASK) == FLAG_CURPAGE){
				if(mScroller.computeScrollOffset()){
					draw_y = mScroller.getCurrY();
					postInvalidate();
				}else{
					setFlags(FLAG_NOMOVE, FLAG_MOVE);		
					setFlags(FLAG_CURPAGE,FLAG_TOPAGE_MASK);		
					mClickY=0;
					movedy=0;
					draw_y=0;
					postInvalidate();
				}
			}
			
		}	
	}
	//设置滚动
	public void startGundong(){
		// Resuming from pause restarts the clock so that the pause is not counted as scroll time.
		if(isPause){		
			isPause = false;
			lastTime = System.nanoTime();
		}
		// Only the first start schedules a frame; later frames are posted by drawGundong itself.
		if(!isUserScroll){
			isUserScroll = true;
			lastTime = System.nanoTime();
			postInvalidateDelayed(mUserScrollTimeDx);
		}
		
	}
	//终止滚动
	public void endGundong(){
		// Clears all timing state so the next start begins at offset 0.
		isUserScroll = false;
		UserScrollTimePass = 0;lastTime = 0;old_TIme = 0;scrollDy = 0;
		postInvalidate();
	}
	//暂停滚动
	public void gundongPause(){
		// Only sets the flag; drawGundong keeps repainting while it is set.
		isPause = true;
	}
	//判断是否正在滚动
	public boolean isGundong(){
		return isUserScroll;
	}
	//判断是否正在移动
	public boolean isMoveing(){
		return (mFlag & FLAG_MOVE)==FLAG_MOVING;
	}
	//设置翻页方向
	public void setOrientation(int flag){
		// Offsets are cleared so that a drag on the old axis does not carry into the new one.
		movedx=0; movedy=0; draw_x=0; draw_y=0;
		setFlags(flag, ORIENTATION_MASK);
		
	}
	//获取翻页方向
	public int getOrientation(){
		// Any value other than horizontal reads as vertical.
		return (mFlag&ORIENTATION_MASK)==ORIENTATION_HORIZONTAL?ORIENTATION_HORIZONTAL:ORIENTATION_VERTICAL;
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {	
		super.onLayout(changed, left, top, right, bottom);
		try {			
			// Both shadows are 10 dp thick and span the page's full width or height.
			mPageShapeTB.setBounds(0, 0,mPageWidth,PpUtils.dip2px(getContext(), 10));
			mPageShapeLR.setBounds(0, 0,PpUtils.dip2px(getContext(), 10),mPageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A longer page time means a slower scroll; at the cap only the current speed is shown.
	 */
	public void addGunDongTime(){
		if(mUserScrollTime<this.time_max){
			mUserScrollTime += time_dx;
			C_BookPageInsert.showToast(getContext(), "当前速度"+this.getGundongTIme(),20);
		}else{
			C_BookPageInsert.showToast(getContext(), "已达到最小速度"+this.getGundongTIme(),20);
		}
	}
	public void delGundongTime(){
		if(mUserScrollTime>this.time_small){
			mUserScrollTime -= time_dx;
			C_BookPageInsert.showToast(getContext(), "当前速度"+this.getGundongTIme(),20);
		}else{
			C_BookPageInsert.showToast(getContext(), "已达到最大速度"+this.getGundongTIme(),20);
		}
	}
	public int getGundongTIme(){
		// Speed in pixels per second. For example, a 1600 px page at 16000 ms gives
		// 1600/16000*1000 = 100.
		return (int) (mPageHeight/mUserScrollTime*1000);
	}
	public boolean isGundongPause(){
		return this.isPause;
	}
	
	public void setGundongTime(int txt){
	
		
	}
	/**
	 * One shared Toast, built from the application context; later calls replace its text instead
	 * of queueing new toasts.
	 */
	private static Toast mToast;
	 public static void showToast(Context context, String msg, int duration){    
	        if (mToast == null) {  
	            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);  
	        } else {   
	            mToast.setText(msg);  
	        }   
	        mToast.show();          
	 }
}//end of class
