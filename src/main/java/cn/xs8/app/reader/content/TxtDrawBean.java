/*
 * Collects the text lines of one reader page and draws them. clear resets the remaining line
 * budget from the page info. Callers then add lines with addString until isFull; each line uses
 * one slot, and some paragraph ends use an extra one. onPageDraw paints the background, then the
 * lines with paragraph spacing, then the position marker, then the chapter title at half the page
 * width.
 */
package cn.xs8.app.reader.content;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.xs8.app.reader.i._ReaderPageDrawI;
import cn.xs8.app.reader.util.Wf_TextUtils;

import java.util.Vector;

public class TxtDrawBean implements _ReaderPageDrawI {

	private Vector<String> mStrings = new Vector<String>();
	private Vector<Boolean> mIsEnd = new Vector<Boolean>();
	private byte mRnCount = 0;
	private int mLineCount = 0;
	private String position = "";
	String mTitle = "";
	boolean isExc=false;
	final  ReaderPageInfo mPageInfo;
	public TxtDrawBean(ReaderPageInfo info) {
		mPageInfo = info;
	}

	public void setChapterTitle(String title) {
		if (title != null)
			mTitle = title;
	}

	public void addString(String string, boolean isEnd) {
		mStrings.add(string);
		mIsEnd.add(isEnd);
		mesuCapt(isEnd);
	}

	public void addString(int position, String string, boolean isEnd) {
		mStrings.add(position, string);
		mIsEnd.add(position, isEnd);
		mesuCapt(isEnd);
	}

	/**
	 * Each line costs one slot, and the first paragraph end in a cycle costs one more. The counter
	 * wraps to zero after the page's segment count of ends. E.g. with a segment count of 3, the
	 * first three ends cost 2, 1 and 1 slots, then the cycle restarts.
	 */
	private void mesuCapt(boolean isEnd) {
		if (isEnd) {
			mRnCount++;
			if (mRnCount == 1) {
				mLineCount--;
			} else if (mRnCount == mPageInfo.getPageSegmentCount()) {
				mRnCount = 0;
			}
		}
		mLineCount--;
	}

	public int getCapt() {
		return mLineCount;
	}

	@Override
	public void clear() {
		mStrings.clear();
		mIsEnd.clear();
		mRnCount = 0;
		mTitle = "";
		mLineCount = mPageInfo.getLineCount();
		isExc=false;
	}

	public int breadString(String string) {
		return Wf_TextUtils.breadString(string, mPageInfo.getPaint(), mPageInfo.getMaxWidth());
	}

	@Override
	public void onPageDraw(Canvas canvas, ReaderPageInfo info) {
		info.drawBackground(canvas);
		int y_pos = info.getLineHeight() + info.getPaddingTop() + info.getPageTopHeight();
		for (int i = 0; i < mStrings.size(); i++) {
			drawLine(canvas, mStrings.get(i), info.getPaint(), info.getMaxWidth(), info.getPaddingLeft(), y_pos);
			if (mIsEnd.get(i)) {
				// A paragraph end adds double line padding plus the segment padding before the
				// next line.
				y_pos += info.getLineHeight() + info.getPageLineHeightPadding() * 2.0F + info.getPageSegmentPadding();
			} else {
				y_pos += info.getLineHeight() + info.getPageLineHeightPadding();
			}
		}
		drawLeve(canvas);
		drawLine(canvas, mTitle, mPageInfo.getDrawChapterTitlePaint(), mPageInfo.getMaxWidth(), mPageInfo.getWidth() >> 1, mPageInfo.getPageTopHeight() + mPageInfo.getPaddingTop());
	}

	private void drawLeve(Canvas canvas) {
		if (mPageInfo != null) {
			mPageInfo.drawLeve(canvas, position);
		}
	}

	/**
	 * Lines shorter than maxWidth by more than two text sizes, or exactly maxWidth wide, are drawn
	 * as they are. Other lines are justified to maxWidth: each character is drawn on its own, and
	 * its advance is shifted by the width gap divided by the character count. E.g. 10 characters
	 * measuring 310 with maxWidth 300 shrink each advance by 1.
	 */
	static void drawLine(Canvas canvas, String string, Paint paint, float maxWidth, float xStart, float yStart) {
		float[] f = new float[string.length()];
		float offset = string.length();//ix 利用字数 替代宽. 防止多空格情况.
		String temp = string;
		paint.getTextWidths(string, f);
		float length = paint.measureText(temp);
		
		if ((length < maxWidth - paint.getTextSize() * 2) || (length == maxWidth)) {

			canvas.drawText(temp, xStart, yStart, paint);

		} else if (length > maxWidth) {
			float dx = (length - maxWidth) / offset;
			float x = 0f;
			for (int at = 0; at < offset; at++) {
				canvas.drawText(temp.substring(at, at + 1), x + xStart, yStart, paint);
				x += (f[at] - dx);
			}
		} else if (length < maxWidth) {
			float dx = (maxWidth - length) / offset;
			float x = 0f;
			for (int at = 0; at < offset; at++) {
				canvas.drawText(temp.substring(at, at + 1), x + xStart, yStart,
						paint);
				x = +f[at] + x + dx;
			}
		}
	}

	public boolean isFull() {
		return getCapt()<=0;
	}
	
	public boolean isRnCountEqZero(){
		return mRnCount==0;
	}
	public void setChapterPosition(String position) {
		this.position = position;
	}

}
