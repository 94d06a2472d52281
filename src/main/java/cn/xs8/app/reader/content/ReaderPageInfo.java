/*
 * Holds the size, padding and text paint of one reader page, and from them works out how many text
 * lines fit and how much spare height each line and paragraph gets. The setters for width, height,
 * padding, header, footer, bar height, font size and line padding all call meause(). That method
 * recomputes the line count, the per-line leftover padding and the paragraph spacing from the
 * current fields, so those getters match the latest values. Callers draw the page fill with
 * drawBackground, and the footer time and chapter position with drawLeve. drawLeve uses paints
 * handed in through the paint setters.
 */
package cn.xs8.app.reader.content;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import cn.xs8.app.log.Xs8_Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReaderPageInfo {
    private Paint mPaint;
    private int mFontSize;
    private int mFontColor;

    private int mWidth;
    private int mHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    private int mPageTopHeight;
    private int mPageBottomHeight;

    private float mPageLinePadding;
    private float mPageLineHeightPadding;
    private float mPageSegmentPadding;
    private int mPageSegmetCount = 2;
    /**
     * Fraction of a line height used as paragraph spacing. It is evaluated once, at construction,
     * from the count of 2, which gives 0.5.
     */
    private float mPageSegmetPaddingM = 1f / mPageSegmetCount;

    /**
     * Number of whole lines that fit in the usable height. Only meauseLineCount writes it.
     */
    private int mLineCount;
    private boolean isDay = true;

    private Drawable mBackground;
    private int mBarHeight;
    private int mNeightBgColor = 0;

    private Paint mDrawBattery, mDrawTimePaint, mDrawChapterPosiontPaint, mDrawChapterTitlePaint;
    Calendar c = Calendar.getInstance();
    long updataTime = 0l;
    int level;

    /**
     * Each of the three setters runs meause(), so the derived values are computed three times.
     * Only the last pass, after setFontSize, sees the width, height and font size together.
     * Padding, header, footer and bar heights start at zero until their setters are called.
     */
    public ReaderPageInfo(int width, int height, int fontSize, int fontColor) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setColor(fontColor);
        mPaint.setTextSize(fontSize);

        setHeight(height);
        setWidth(width);
        setFontSize(fontSize);
    }

    /**
     * 获取字体大小
     * 
     * @return
     */
    public int getFontSize() {
        return mFontSize;
    }

    /**
     * 获取行高
     * 
     * @return
     */

    public int getLineHeight() {
        // Line height is the font's full extent (bottom minus top, where top is negative) plus the
        // line padding, truncated to an int. For example, top -20, bottom 5 and padding 4 give 29.
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float fontH = (fm.bottom - fm.top + getPageLinePadding());
        return (int) fontH;
    }

    /**
     * 设置字体大小
     * 
     * @param mFontSize
     */
    public void setFontSize(int mFontSize) {
        this.mFontSize = mFontSize;
        // The paint's text size is changed before meause() because getLineHeight reads its metrics
        // from this same paint.
        mPaint.setTextSize(mFontSize);
        meause();
    }

    /**
     * 字体颜色
     * 
     * @return
     */
    public int getFontColor() {
        return mFontColor;
    }

    /**
     * 设置字体颜色
     * 
     * @param mFontColor
     */

    public void setFontColor(int mFontColor) {
        this.mFontColor = mFontColor;
        // Color affects only drawing, so nothing is remeasured here.
        mPaint.setColor(mFontColor);
    }

    /**
     * 获取背景
     * 
     * @return
     */
    public Drawable getBackground() {
        return mBackground;
    }

    /**
     * 设置背景
     * 
     * @param mBackgroud
     */
    public void setBackground(Drawable mBackgroud) {
        // The bounds come from the width and height at the time of this call. setWidth and
        // setHeight do not touch them later.
        mBackgroud.setBounds(0, 0, getWidth(), getHeight());
        this.mBackground = mBackgroud;
    }

    public void drawBackground(Canvas canvas) {
        // Day mode with a drawable draws it; day mode without one draws nothing; night mode fills
        // the canvas with mNeightBgColor.
        if (mBackground != null && isDay) {
            mBackground.draw(canvas);
        } else if (!isDay) {
            canvas.drawColor(mNeightBgColor);
        }
    }

    /**
     * 页面宽度
     * 
     * @return
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 设置页面宽度
     * 
     * @param mWidth
     */
    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
        meause();
    }

    /**
     * 页面高度
     * 
     * @return
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 设置页面高度
     * 
     * @param mHeight
     */
    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
        meause();
    }

    /**
     * 设置内边距
     * 
     * @param mPaddingLeft
     * @param mPaddingRight
     * @param mPaddingTop
     * @param mPaddingBottom
     */
    public void setPadding(int mPaddingLeft, int mPaddingRight,
            int mPaddingTop, int mPaddingBottom) {
        this.mPaddingLeft = mPaddingLeft;
        this.mPaddingRight = mPaddingRight;
        this.mPaddingTop = mPaddingTop;
        this.mPaddingBottom = mPaddingBottom;
        meause();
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

    /**
     * 获取画笔
     * 
     * @return
     */
    public Paint getPaint() {
        return mPaint;
    }

    /**
     * 页面行数
     * 
     * @return
     */
    public int getLineCount() {
        return mLineCount;
    }

    public int getMaxWidth() {
        // Horizontal space left for text once the left and right padding are removed.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 页面顶部标题所占空间高度
     * 
     * @return
     */

    public int getPageTopHeight() {
        return mPageTopHeight;
    }

    /**
     * 设置页面顶部标题所占空间高度
     * 
     * @param mPageTopHeight
     */
    public void setPageTopHeight(int mPageTopHeight) {
        this.mPageTopHeight = mPageTopHeight;
        meause();
    }

    /**
     * 页面底部标题所占用空间高度
     * 
     * @return
     */

    public int getPageBottomHeihgt() {
        return mPageBottomHeight;
    }

    /**
     * 设置页面底部标题所占用空间
     * 
     * @param mPageBottomHeight
     */
    public void setPageBottomHeight(int mPageBottomHeight) {
        this.mPageBottomHeight = mPageBottomHeight;
        meause();
    }

    /**
     * 获取行间距
     * 
     * @return
     */
    public float getPageLinePadding() {
        return mPageLinePadding;
    }

    /**
     * 设置行间距
     * 
     * @param mPageLineHeight
     */
    public void setPageLinePadding(int mPageLineHeight) {
        // The int argument is stored as a float and added to every line height in getLineHeight.
        this.mPageLinePadding = mPageLineHeight;
        meause();
    }

    /**
     * 获取每页的段落间距
     * 
     * @return
     */
    public float getPageSegmentPadding() {
        return mPageSegmentPadding;
    }

    /**
     * 获取每页的段落数
     */

    public int getPageSegmentCount() {
        return mPageSegmetCount;
    }

    /**
     * 获取页面剩余高度均分到每行的额外行间距
     * 
     * @return
     */
    public float getPageLineHeightPadding() {
        return mPageLineHeightPadding;
    }

    /**
     * 计算每页内的段距
     */
    private void meauseSegmentPadding() {
        // For example, a 29 px line height times 0.5 gives 14.5 px between paragraphs.
        mPageSegmentPadding = getLineHeight() * mPageSegmetPaddingM;
    }

    /**
     * 重新计算当前页面内容应容纳的行数
     */

    private void meauseLineCount() {
        float fontH = getLineHeight();
        // Usable text height is the page height minus the top and bottom padding, header, footer
        // and bar heights.
        float pageH = getHeight() - getPaddingTop() - getPaddingBottom()
                - getPageTopHeight() - getPageBottomHeihgt() - getBarHeight();
        // Rounds down so a partial line never overflows. For example, 1000 / 29 = 34.48 gives 34
        // lines.
        this.mLineCount = (int) Math.floor(pageH / fontH);
        // The leftover height is spread evenly over the lines. With the numbers above, 1000 - 34 *
        // 29 = 14, and 14 / 34 is about 0.41 px extra per line.
        mPageLineHeightPadding = (pageH - mLineCount * fontH) / mLineCount;
        Xs8_Log.log_e(
                this,
                "ReaderPageInfo.meauseLineCount()-->line count is:"
                        + mLineCount + ", mPageLineHeightPadding:"
                        + mPageLineHeightPadding);
    }

    /**
     * 重新计算内容
     */
    private void meause() {
        meauseLineCount();
        meauseSegmentPadding();
    }

    public int getBarHeight() {
        return mBarHeight;
    }

    /**
     * This calls meause(), so the new bar height affects the line count at once.
     */
    public void setBarHeight(int barHeight) {
        this.mBarHeight = barHeight;
        meause();
    }

    public void drawLeve(Canvas canvas, String position) {
        c.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        // The time is formatted as 24-hour HH:mm and drawn 12 px right of the left padding. Its
        // baseline is 12 px plus the bar height above the bottom edge. The chapter text starts at
        // the width minus 20 minus twice the right padding, on the same baseline.
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        // 绘制时间
        canvas.drawText(dateString, (getPaddingLeft() + 12), getHeight()
                - 12 - getBarHeight(), mDrawTimePaint);
        // 绘制当前章节位置
        canvas.drawText("章节: " + position, getWidth() - 20 - getPaddingRight() * 2, getHeight() - 12 - getBarHeight(),
                mDrawChapterPosiontPaint);

        canvas.drawColor(0xa2a2a2);
    }

    /** The battery level shown in the page footer. */
    public void setLevel(int level) {
        this.level = level;
    }

    public Paint getDrawBattery() {
        return mDrawBattery;
    }

    public void setDrawBattery(Paint mDrawBattery) {
        this.mDrawBattery = mDrawBattery;
    }

    public Paint getDrawTimePaint() {
        return mDrawTimePaint;
    }

    public void setDrawTimePaint(Paint mDrawTimePaint) {
        this.mDrawTimePaint = mDrawTimePaint;
    }

    public Paint getDrawChapterPosiontPaint() {
        return mDrawChapterPosiontPaint;
    }

    public void setDrawChapterPosiontPaint(Paint mDrawChapterPosiontPaint) {
        this.mDrawChapterPosiontPaint = mDrawChapterPosiontPaint;
    }

    public Paint getDrawChapterTitlePaint() {
        return mDrawChapterTitlePaint;
    }

    public void setDrawChapterTitlePaint(Paint mChapterTitlePaint) {
        this.mDrawChapterTitlePaint = mChapterTitlePaint;
    }

    /**
     * 设置白天夜间
     * 
     * @param isDay
     */
    public void setIsDay(boolean isDay) {
        // Only drawBackground reads this flag. The text paint color is left unchanged.
        this.isDay = isDay;
    }

    /**
     * 设置夜间背景颜色
     * 
     * @param color
     */
    public void setNeightBgColor(int color) {
        // Read only in night mode. The default is 0.
        this.mNeightBgColor = color;
    }

    @Override
    public String toString() {
        return "ReaderPageInfo [mPaint=" + mPaint + ", mFontSize=" + mFontSize
                + ", mFontColor=" + mFontColor + ", mWidth=" + mWidth
                + ", mHeight=" + mHeight + ", mPaddingLeft=" + mPaddingLeft
                + ", mPaddingRight=" + mPaddingRight + ", mPaddingTop="
                + mPaddingTop + ", mPaddingBottom=" + mPaddingBottom
                + ", mPageTopHeight=" + mPageTopHeight
                + ", mPageBottomHeight=" + mPageBottomHeight
                + ", mPageLinePadding=" + getPageLinePadding()
                + ", mPageLineHeightPadding=" + mPageLineHeightPadding
                + ", mPageSegmentPadding=" + mPageSegmentPadding
                + ", mPageSegmetCount=" + mPageSegmetCount
                + ", mPageSegmetPaddingM=" + mPageSegmetPaddingM
                + ", mLineCount=" + mLineCount + ", mBackground=" + mBackground
                + ", mBarHeight=" + mBarHeight + "]";
    }

}
