/*
 * Holds the page geometry and text style used to lay out reader pages. It tracks width, height,
 * paddings, title and bottom band sizes, and line padding. A shared Paint keeps the font size and
 * color, and its font metrics give the line height. getLineCount and getLinePadding take the
 * usable height, which is the page height minus every vertical margin, and work out how many lines
 * fit and how much space is left over. Set the sizes before the background, because setBackground
 * takes the width and height that are current when it is called.
 */
package cn.xs8.app.reader.content;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import cn.xs8.app.log.Xs8_Log;

// 跟页面信息有关的是linespace 行距
public class PageInfo{
	private int mFontColor;
	private int mFontSize;
	private int mWidth;
	private int mHeight;
	private Drawable mBackground;
	private int mPaddingLeft;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingBottom;
	private int mPageTitleTop;
	private int mPageBottomSize;
	private int mPageLinePadding;
	public static int level;
	
	private Paint mPaint;
	public float chapterNameFontSpaceMuilt=1;
	public float chapterNameFontSpaceAdd=5;
	public float pageHeaderFontSize;
	public float chapterNameFontSize;
	
	/**
	 * The paint is set up first because the setters below write into it. Padding, title top,
	 * bottom size and line padding start at 0 until their setters are called.
	 */
	public PageInfo(int width,int height,int fontSize,int fontColor){
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(fontColor);
		mPaint.setTextSize(fontSize);
		setHeight(height);
		setWidth(width);
		setFontSize(fontSize);
		setFontColor(fontColor);
		
	}
	public int getFontSize() {
		return mFontSize;
	}
	/**
	 * Line height is the metrics span, bottom minus top, plus the line padding, truncated to an
	 * int. For example, a span of 23.4 plus a padding of 4 gives 27.4, which becomes 27.
	 */
	public int getLineH() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		 float fontH = fm.bottom - fm.top+getPageLinePadding(); 
		
		 return (int) fontH;
	}
	/**
	 * Keeping the paint's text size in step is what makes getLineH follow a font size change.
	 */
	public void setFontSize(int mFontSize) {
		this.mFontSize = mFontSize;
		mPaint.setTextSize(this.mFontSize);
	}
	public int  getFontColor() {
		return mFontColor;
	}
	public void setFontColor(int mFontColor) {
		this.mFontColor = mFontColor;
		mPaint.setColor(mFontColor);
	}
	public Drawable getBackground() {
		return mBackground;
	}
	/**
	 * The bounds come from the width and height at the time of this call, so set those first;
	 * later size changes do not update the bounds. A null drawable throws NullPointerException.
	 */
	public void setBackground(Drawable mBackground) {
		mBackground.setBounds(0, 0, getWidth(), getHeight());
		this.mBackground = mBackground;
	}
	public int getWidth() {
		return mWidth;
	}
	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}
	public int getHeight() {
		return mHeight;
	}
	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}
	public void setPadding(int mPaddingLeft, int mPaddingRight, int mPaddingTop,
			int mPaddingBottom) {
		this.mPaddingLeft = mPaddingLeft;
		this.mPaddingRight = mPaddingRight;
		this.mPaddingTop = mPaddingTop;
		this.mPaddingBottom = mPaddingBottom;
		
	}
	public int getPaddingLeft() {
		return mPaddingLeft;
	}
	public int getPaddingRight() {
		return mPaddingRight;
	}
	public int getPaddingTop() {
		return mPaddingTop;
	}
	public int getPaddingBottom() {
		return mPaddingBottom;
	}
	public Paint getPaint() {
		return mPaint;
	}
	public void setPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}
	/**
	 * The usable height is the height minus top and bottom padding, title top and bottom size, and
	 * it is divided by the line height and floored. For example, with height 800, paddings 0,
	 * title 25, bottom 32 and line height 27, this gives 743 / 27 = 27.5, so 27 lines.
	 */
	public int getLineCount() {
		float fontH=getLineH();
		float pageH=getHeight()
				-getPaddingTop()-
				getPaddingBottom()
				-getmPageTitleTop()
				-getmPageBottomSize();//页面高度	
				final	int count=(int) Math.floor(pageH/fontH);
				Xs8_Log.log_v(this, "PageInfo.getLineCount()-->line count is:"+count);
		return count;
	}
	/**
	 * Spreads the leftover height evenly over the lines. With the same numbers, (743 - 27 * 27) /
	 * 27 = 14 / 27, about 0.52. If not even one line fits, count is 0 and the float division gives
	 * Infinity or NaN.
	 */
	public float getLinePadding(){
		float fontH=getLineH();
		float pageH=getHeight()
				-getPaddingTop()-
				getPaddingBottom()
				-getmPageTitleTop()
				-getmPageBottomSize();//页面高度	
				final int count=(int) Math.floor(pageH/fontH);
				return (pageH-count*fontH)/count;
	}
	/**
	 * The width left for text, between the left and right padding.
	 */
	public int getMaxWidth(){
		return getWidth()-getPaddingLeft()-getPaddingRight();
	}
	public int getmPageTitleTop() {
		return mPageTitleTop;
	}
	public void setmPageTitleTop(int mPageTitleTop) {
		Xs8_Log.log_v(this, "PageInfo.setmPageTitleTop()-->"+mPageTitleTop);
		this.mPageTitleTop = mPageTitleTop;
	}
	public int getmPageBottomSize() {
		return mPageBottomSize;
	}
	public void setmPageBottomSize(int mPageBottomSize) {
		Xs8_Log.log_v(this, "PageInfo.setmPageBottomSize()-->"+mPageBottomSize);
		this.mPageBottomSize = mPageBottomSize;
	}
	public int getPageLinePadding() {
		return mPageLinePadding;
	}
	/**
	 * This value is the line padding that getLineH adds to each line's height.
	 */
	public void setPageLineSpaceAdd(int pageLineSpaceAdd) {
		this.mPageLinePadding = pageLineSpaceAdd;
	}
}
