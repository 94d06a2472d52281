package cn.xs8.app.reader.i;

import android.graphics.Canvas;

import cn.xs8.app.reader.content.ReaderPageInfo;

/**
 * One page's content that can draw itself.
 */
public interface _ReaderPageDrawI {
	void clear();

	void onPageDraw(Canvas canvas, ReaderPageInfo info);
}
