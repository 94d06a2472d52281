/*
 * Auto-scroll reading mode. Each frame reveals the next page from the top down to scrollDy over
 * the current page and draws a shadow strip at the boundary. It then schedules the next frame 20
 * ms later. scrollDy grows by elapsed ms / mUserScrollTime * page height, so one page takes
 * mUserScrollTime ms, which starts at 16 s and moves in 1 s steps within 5 to 36 s. When scrollDy
 * reaches the page height it is reset and nextPage is called, and on the last page scrolling
 * pauses with a toast.
 */
package cn.xs8.app.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.xs8.app.reader.i._ReaderPageI;

public class ReaderBookPageControlGundong extends ReaderBookPageControl {
	boolean isPause = false;
	boolean isUserScroll = false;
	long lastTime = 0;
	long old_TIme = 0;
	float scrollDy = 0;
	float mUserScrollTime = 16000;//滚动时间
	float UserScrollTimePass = 0;//滚动时间
	final float time_max = 36000;
	final float time_small = 5000;
	final float time_dx = 1000;
	final int mUserScrollTimeDx = 20;
	float mClickY = 0;
	float movedy = 0;
	public ReaderBookPageControlGundong(Bitmap mCurrentPage, Bitmap mPrePage,
			Bitmap mNextPage, _ReaderPageI view) {
		super(mCurrentPage, mPrePage, mNextPage, view);
	}

	@Override
	public void computeScroll() {
	}

	@Override
	public void drawPage(Canvas canvas) {
		if (mControlView.isLastPage()) {
			canvas.drawBitmap(mCurrentPage, 0, 0, null);
			paseGunping();
			Toast.makeText(mControlView.getContext(), "本章阅读结束", Toast.LENGTH_SHORT).show();
		} else {
			// On the first frame the clock starts and a redraw is scheduled.
			if (lastTime == 0) {
				lastTime = System.nanoTime();
				mControlView.postInvalidateDelayed(mUserScrollTimeDx);
			}
			// While paused, the frozen position is redrawn and lastTime is refreshed, so resuming
			// does not count the paused time.
			if (isPause) {
				onDrawGundong(canvas);
				mControlView.postInvalidateDelayed(mUserScrollTimeDx);
				old_TIme = lastTime;
				lastTime = System.nanoTime();
				return;
			}
			// A frame that arrives less than 18 ms after the last one redraws without advancing
			// and schedules nothing more.
			if((System.nanoTime() - lastTime)/1000000L < mUserScrollTimeDx - 2){
				onDrawGundong(canvas);
				return;
			}
			// Elapsed time is whole milliseconds, because integer division happens before the
			// float conversion.
			float dtime = (System.nanoTime() - lastTime)/1000000L ;
			UserScrollTimePass += dtime;
			// Example: a page height of 1600, 16000 ms per page and a 20 ms frame give 2 px.
			float dy = (dtime / (float)mUserScrollTime)  * getPageHeight();
			scrollDy += dy;
			if(scrollDy == 0){
				canvas.drawBitmap(mCurrentPage, 0, 0, null);
				UserScrollTimePass += mUserScrollTimeDx;//时间补全
				mControlView.postInvalidateDelayed(mUserScrollTimeDx);
				return;
			}
			if(scrollDy >= getPageHeight() ){
				canvas.drawBitmap(mCurrentPage, 0, 0, null);
			}else{
				onDrawGundong(canvas);
			}
			if(scrollDy >= getPageHeight()){
				UserScrollTimePass = 0;
				scrollDy = 0;
				if (mControlView.isLastPage()) {
					mControlView.nextPage();
					paseGunping();
					return;
				}
				mControlView.nextPage();
			}
			old_TIme = lastTime;
			lastTime = System.nanoTime();
			mControlView.postInvalidateDelayed(mUserScrollTimeDx);
		}
	}
	
	private void onDrawGundong(Canvas canvas) {
					canvas.save();
					// The next page fills the band from the top down to scrollDy, and the current
					// page fills the rest.
					canvas.clipRect(0, 0, getPageWidth(), scrollDy, Region.Op.INTERSECT);
					canvas.drawBitmap(mNextPage, 0, 0, null);
					canvas.restore();
					canvas.save();
					canvas.clipRect(0, scrollDy, getPageWidth(), getPageHeight(), Region.Op.INTERSECT);
					canvas.drawBitmap(mCurrentPage, 0, 0, null);
					canvas.restore();
					canvas.save();
					// Moves the 10 dp shadow strip so it starts at the boundary line.
					canvas.translate(0,scrollDy);
					mPageShapeTB.draw(canvas);
					canvas.restore();
	}
	
	
	// 暂停使用
	boolean isAnimation = false;
	/**增加滚动时间**/
	public void addGunDongTime() {
		// A larger time per page means slower scrolling, so once time_max is reached the toast
		// reports the minimum speed.
		if(mUserScrollTime< time_max){
			mUserScrollTime += time_dx;
			ToastUtil.showToast("当前速度" + getGundongTime());
		}else{
			ToastUtil.showToast("已达到最小速度" + getGundongTime());
		}
	}
	
	/**减少滚动时间**/
	public void delGundongTime() {
		if(mUserScrollTime > time_small){
			mUserScrollTime -= time_dx;
			ToastUtil.showToast("当前速度" + getGundongTime());
		}else{
			ToastUtil.showToast("已达到最大速度" + getGundongTime());
		}
	}
	/**获取当前速度**/
	public int getGundongTime() {
			// Speed in pixels per second. Example: 1600 / 16000 * 1000 = 100.
			return (int) (getPageHeight() / mUserScrollTime * 1000); 
	}
	public boolean isGundongPause() {
		return isPause;
	}
	
	public void reset() {
		UserScrollTimePass = 0;
		lastTime = 0;
		old_TIme = 0;
		scrollDy = 0;
		
	}
	public boolean isGunping() {
		return isUserScroll;
	}
	public void paseGunping() {
		isPause = true;
	}
	public void startGundong() {
		// When resuming from pause, lastTime is reset so the pause gap does not make scrollDy
		// jump.
		if(isPause){
			isPause = false;
			lastTime = System.nanoTime();
		}
		// Only the first start schedules a frame, and later frames reschedule themselves from
		// drawPage.
		if(!isUserScroll){
			isUserScroll = true;
			lastTime = System.nanoTime();
			mControlView.postInvalidateDelayed(mUserScrollTimeDx);
		}
		
	}
	
	public void endGunping() {
		isUserScroll = false;
		UserScrollTimePass = 0;
		lastTime = 0;
		old_TIme = 0;
		scrollDy = 0;
		postInvalidate();
	}
	@Override
	public void touchEvent(MotionEvent event, boolean isCirle, long dTime) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mClickY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A short tap with isCirle false changes speed. The upper half shortens the page time
			// (faster) and the lower half lengthens it (slower).
			if(isCirle && dTime < 200) {//单击
			}else if(!isCirle && dTime < 200) {
				if(mClickY < getPageHeight()/2){
					delGundongTime();
				}else{
					addGunDongTime();
				}
			}
			break;
		}
	}
}
