/*
 * Book-style page control whose scroll, draw and touch methods are empty, so it draws nothing and
 * ignores touches.
 */
package cn.xs8.app.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class ReaderBookPageControlBook extends ReaderBookPageControl {

	public ReaderBookPageControlBook(Bitmap mCurrentPage, Bitmap mPrePage,
			Bitmap mNextPage, ReaderBookView view) {
		super(mCurrentPage, mPrePage, mNextPage, view);
	}

	@Override
	public void computeScroll() {
		
		
	}

	@Override
	public void drawPage(Canvas canvas) {
		
		
	}

	@Override
	public void touchEvent(MotionEvent event, boolean isCirle, long dTime) {
		
	}

}
