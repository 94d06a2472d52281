/*
 * Caches a text style's resolved attributes, which subclass hooks compute, and merges recorded
 * text rectangles into one decorated box. Metric-free attributes (font family, italic, bold,
 * underline, strike-through, line spacing) are filled once, lazily, by initCache on the first
 * query. Metric-dependent values (font size, margins, paddings, borders, indent, per-side self box
 * values, width, shadow) are recomputed together by initMetricsCache whenever a getter receives
 * metrics that are not equal to the stored ones. Callers record rectangles with addPaintArea and
 * later call buildPaintArea, which unions them, grows the union by self padding, border and
 * margin, and lets nonzero CSS left/right values replace the horizontal edges.
 */
package format.epub.view.style;

import android.graphics.Canvas;
import android.graphics.RectF;

import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.view.ZLTextHyperlink;
import format.epub.view.ZLTextStyle;

import java.util.ArrayList;
import java.util.List;

public abstract class ZLTextDecoratedStyle extends ZLTextStyle {
    protected RectF mPaintRect;
    /**
     * Root style of the parent chain, resolved once in the constructor by taking the parent itself
     * or copying the parent's own BaseStyle.
     */
    protected final ZLTextBaseStyle BaseStyle;
    /**
     * Null until the first metric-dependent query; every such getter compares against it with
     * equals, so under the usual equals contract the first call always triggers a full
     * computation.
     */
    protected ZLTextMetrics myMetrics;
    /**
     * Guards the metric-free cache; initCache clears it only after all its fields are assigned.
     */
    private boolean myIsNotCached = true;

    private String myFontFamily;
    protected int myFontSize;
    private int myVerticalAlign;
    private int myLeftMargin;
    private int myRightMargin;
    private int myLeftPadding;
    private int myRightPadding;
    private int myLeftBorderWidth;
    private int myRightBorderWidth;

    private int mySelfLeftPadding;
    private int mySelfRightPadding;
    private int mySelfTopPadding;
    private int mySelfBottomPadding;
    private int mySelfLeftMargin;
    private int mySelfRightMargin;
    private int mySelfTopMargin;
    private int mySelfBottomMargin;
    private int mySelfLeftBorderWidth;
    private int mySelfRightBorderWidth;
    private int mySelfTopBorderWidth;
    private int mySelfBottomBorderWidth;
    private int mySelfWidth;

    private int myFirstLineIndent;
    private boolean myIsItalic;
    private boolean myIsBold;
    private boolean myIsUnderline;
    private boolean myIsStrikeThrough;
    private float myLineSpacePercent;
    private int mySpaceBefore;
    private int mySpaceAfter;
    private StyleSheetTable.TextShadow myTextShadow;

    /**
     * A null hyperlink inherits the parent's. The parent must be non-null and either a
     * ZLTextBaseStyle or a ZLTextDecoratedStyle, otherwise the cast throws.
     */
    protected ZLTextDecoratedStyle(ZLTextStyle parent, ZLTextHyperlink hyperlink) {
        super(parent, (hyperlink != null) ? hyperlink : parent.Hyperlink);
        BaseStyle = parent instanceof ZLTextBaseStyle ?
                (ZLTextBaseStyle) parent :
                ((ZLTextDecoratedStyle) parent).BaseStyle;
    }

    /**
     * Copies of the rectangles covered by this style's text; buildPaintArea unions all of them.
     */
    private List<RectF> areas = new ArrayList<>();

    /**
     * 添加画图区域
     */
    public void addPaintArea(RectF rectF) {
        // Null and zero-width rectangles are skipped, and a copy is stored so the caller may reuse
        // or change its own RectF afterwards.
        if (rectF != null && rectF.left != rectF.right) {
            areas.add(new RectF(rectF));
        }
    }

    /**
     * 建立绘图区域
     */
    public RectF buildPaintArea() {
        // Null when no area was recorded, and then the method returns null. The stored mPaintRect
        // includes padding and border but not margin.
        mPaintRect = computeArea(areas);
        // A CSS edge of 0 is treated as unset, so it leaves the computed edge alone. An edge
        // exactly at coordinate 0 can therefore not be forced.
        if (mPaintRect != null && getCSSLeft() != 0) {
            mPaintRect.left = mCSSLeft;
        }

        if (mPaintRect != null && getCSSRight() != 0) {
            mPaintRect.right = mCSSRight;
        }

        // Margins are added only to the returned copy, e.g. mPaintRect (10,20,110,50) with all
        // self margins 5 yields (5,15,115,55).
        if (mPaintRect != null) {
            return new RectF(mPaintRect.left - getSelfMarginLeft(),
                    mPaintRect.top - getSelfMarginTop(),
                    mPaintRect.right + getSelfMarginRight(),
                    mPaintRect.bottom + getSelfMarginBottom());
        }
        return null;
    }

    /**
     * Empty drawing hook that subclasses may override; this class draws nothing itself.
     */
    public void paint(Canvas canvas, int x0, int y0, int x1, int y1, int x2, int y2, float value) {

    }

    /**
     * Grows a rectangle outward by self padding plus border on each side, e.g. left padding 3 and
     * left border 1 move left from 10 to 6.
     */
    private RectF getPaintArea(RectF rectF) {
        int left = getSelfPaddingLeft() + getSelfBorderWidthLeft();
        int right = getSelfPaddingRight() + getSelBorderWidthRight();
        int top = getSelfPaddingTop() + getSelfBorderWidthTop();
        int bottom = getSelfPaddingBottom() + getSelfBorderWidthBottom();
        RectF area = new RectF();
        area.left = rectF.left - left;
        area.right = rectF.right + right;
        area.top = rectF.top - top;
        area.bottom = rectF.bottom + bottom;
        return area;
    }

    /**
     * 获取最大的
     */
    private RectF computeArea(List<RectF> list) {
        RectF rectF = null;
        float left, top, right, bottom;
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
        if (areas.size() > 0) {
            rectF = new RectF();
            RectF r = areas.get(0);
            left = r.left;
            top = r.top;
            right = r.right;
            bottom = r.bottom;
        }

        // Revisits the first rectangle too, which cannot change the bounds. Example: (10,0,50,20)
        // and (5,30,40,60) give (5,0,50,60).
        for (RectF r : areas) {
            final float curLeft = r.left;
            final float curTop = r.top;
            final float curRight = r.right;
            final float curBottom = r.bottom;

            left = Math.min(left, curLeft);
            top = Math.min(top, curTop);
            right = Math.max(right, curRight);
            bottom = Math.max(bottom, curBottom);
        }
        if (rectF != null) {
            rectF.left = left;
            rectF.top = top;
            rectF.right = right;
            rectF.bottom = bottom;
            rectF = getPaintArea(rectF);
        }
        return rectF;
    }

    private void initCache() {
        myFontFamily = getFontFamilyInternal();
        myIsItalic = isItalicInternal();
        myIsBold = isBoldInternal();
        myIsUnderline = isUnderlineInternal();
        myIsStrikeThrough = isStrikeThroughInternal();
        myLineSpacePercent = getLineSpacePercentInternal();
        myIsNotCached = false;
    }

    /**
     * 初始化缓存
     */
    public void initMetricsCache(ZLTextMetrics metrics) {
        // The metrics are stored before computing, so later getters with equal metrics hit the
        // cache. Font size comes first because every other hook takes it as input.
        myMetrics = metrics;
        myFontSize = getFontSizeInternal(myMetrics);
        myVerticalAlign = getVerticalAlignInternal(myMetrics, myFontSize);
        myLeftMargin = getLeftMarginInternal(myMetrics, myFontSize);
        myRightMargin = getRightMarginInternal(myMetrics, myFontSize);
        myLeftPadding = getLeftPaddingInternal(myMetrics, myFontSize);
        myRightPadding = getRightPaddingInternal(myMetrics, myFontSize);
        myLeftBorderWidth = getLeftBorderWidthInternal(myMetrics, myFontSize);
        myRightBorderWidth = getRightBorderWidthInternal(myMetrics, myFontSize);
        myFirstLineIndent = getFirstLineIndentInternal(myMetrics, myFontSize);

        mySelfLeftPadding = getSelfPaddingLeftInternal(myMetrics, myFontSize);
        mySelfRightPadding = getSelfPaddingRightInternal(myMetrics, myFontSize);
        mySelfTopPadding = getSelfPaddingTopInternal(myMetrics, myFontSize);
        mySelfBottomPadding = getSelfPaddingBottomInternal(myMetrics, myFontSize);
        mySelfLeftMargin = getSelfMarginLeftInternal(myMetrics, myFontSize);
        mySelfRightMargin = getSelfMarginRightInternal(myMetrics, myFontSize);
        mySelfTopMargin = getSelfMarginTopInternal(myMetrics, myFontSize);
        mySelfBottomMargin = getSelfMarginBottomInternal(myMetrics, myFontSize);
        mySelfLeftBorderWidth = getSelfBorderWidthLeftInternal(myMetrics, myFontSize);
        mySelfRightBorderWidth = getSelfBorderWidthRightInternal(myMetrics, myFontSize);
        mySelfTopBorderWidth = getSelfBorderWidthTopInternal(myMetrics, myFontSize);
        mySelfBottomBorderWidth = getSelfBorderWidthBottomInternal(myMetrics, myFontSize);
        mySelfWidth = getSelfWidthInternal(myMetrics, myFontSize);
        myTextShadow = getTextShadowInternal(myMetrics, myFontSize);

        // Vertical space is the sum of margin, padding and border on that side, e.g. bottom margin
        // 4, padding 2 and border 1 give space after 7.
        mySpaceAfter = mySelfBottomMargin + mySelfBottomPadding + mySelfBottomBorderWidth;
        mySpaceBefore = mySelfTopMargin + mySelfTopPadding + mySelfTopBorderWidth;
    }

    /**
     * The self box getters read the cache without checking metrics, so they return 0 until some
     * metric-taking getter or initMetricsCache has run.
     */
    @Override
    public int getSelfPaddingLeft() {
        return mySelfLeftPadding;
    }

    @Override
    public int getSelfPaddingRight() {
        return mySelfRightPadding;
    }

    public int getSelfPaddingTop() {
        return mySelfTopPadding;
    }

    public int getSelfPaddingBottom() {
        return mySelfBottomPadding;
    }

    @Override
    public int getSelfMarginLeft() {
        return mySelfLeftMargin;
    }

    @Override
    public int getSelfMarginRight() {
        return mySelfRightMargin;
    }

    @Override
    public int getSelfMarginTop() {
        return mySelfTopMargin;
    }

    @Override
    public int getSelfMarginBottom() {
        return mySelfBottomMargin;
    }

    @Override
    public int getSelfBorderWidthLeft() {
        return mySelfLeftBorderWidth;
    }

    @Override
    public int getSelBorderWidthRight() {
        return mySelfRightBorderWidth;
    }

    public int getSelfBorderWidthTop() {
        return mySelfTopBorderWidth;
    }

    public int getSelfBorderWidthBottom() {
        return mySelfBottomBorderWidth;
    }

    @Override
    public int getSelfWidth() {
        return mySelfWidth;
    }

    @Override
    public StyleSheetTable.TextShadow getTextShadow() {
        return myTextShadow;
    }

    /**
     * Metric-free getters fill the whole metric-free cache on first use, not just the field they
     * return.
     */
    @Override
    public final String getFontFamily() {
        if (myIsNotCached) {
            initCache();
        }

        return myFontFamily;
    }

    /**
     * 获取字体大小
     */
    @Override
    public final int getFontSize(ZLTextMetrics metrics) {
        // Any change of metrics recomputes every metric-dependent field at once, not just the font
        // size.
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myFontSize;
    }

    @Override
    public final int getSpaceBefore(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }
        return mySpaceBefore;
    }

    @Override
    public final int getSpaceAfter(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }
        return mySpaceAfter;
    }

    @Override
    public final boolean isItalic() {
        if (myIsNotCached) {
            initCache();
        }

        return myIsItalic;
    }

    @Override
    public final boolean isBold() {
        if (myIsNotCached) {
            initCache();
        }

        return myIsBold;
    }

    @Override
    public final boolean isUnderline() {
        if (myIsNotCached) {
            initCache();
        }

        return myIsUnderline;
    }

    @Override
    public final boolean isStrikeThrough() {
        if (myIsNotCached) {
            initCache();
        }

        return myIsStrikeThrough;
    }

    @Override
    public final int getVerticalAlign(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myVerticalAlign;
    }

    @Override
    public final int getLeftMargin(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myLeftMargin;
    }

    @Override
    public final int getRightMargin(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myRightMargin;
    }

    @Override
    public final int getLeftPadding(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myLeftPadding;
    }

    @Override
    public final int getRightPadding(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myRightPadding;
    }

    /**
     * Same cache check as the other metric getters. Unlike most of them it is not final, so a
     * subclass may override it.
     */
    @Override
    public int getLeftBorderWidth(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }
        return myLeftBorderWidth;
    }

    @Override
    public int getRightBorderWidth(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }
        return myRightBorderWidth;
    }

    @Override
    public final int getFirstLineIndent(ZLTextMetrics metrics) {
        if (!metrics.equals(myMetrics)) {
            initMetricsCache(metrics);
        }

        return myFirstLineIndent;
    }

    @Override
    public final float getLineSpacePercent() {
        if (myIsNotCached) {
            initCache();
        }

        return myLineSpacePercent;
    }

    /**
     * Metric-free hooks, called only from initCache, and their results are kept until the object
     * is discarded.
     */
    protected abstract String getFontFamilyInternal();

    protected abstract boolean isItalicInternal();

    protected abstract boolean isBoldInternal();

    protected abstract boolean isUnderlineInternal();

    protected abstract boolean isStrikeThroughInternal();

    /**
     * Metric-dependent hooks, called from initMetricsCache with the font size already computed for
     * the same metrics.
     */
    protected abstract int getVerticalAlignInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getFontSizeInternal(ZLTextMetrics metrics);

    protected abstract int getLeftMarginInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getRightMarginInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getLeftPaddingInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getRightPaddingInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getLeftBorderWidthInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getRightBorderWidthInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract int getFirstLineIndentInternal(ZLTextMetrics metrics, int fontSize);

    protected abstract float getLineSpacePercentInternal();

    /**
     * Per-side self box hooks default to 0, so a subclass that does not override them contributes
     * no padding, margin or border to the paint area or the vertical spacing.
     */
    public int getSelfPaddingLeftInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfPaddingRightInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfPaddingTopInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfPaddingBottomInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfMarginLeftInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfMarginRightInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfMarginTopInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfMarginBottomInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfBorderWidthLeftInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfBorderWidthRightInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfBorderWidthTopInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    public int getSelfBorderWidthBottomInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    /**
     * Required hooks for the style's own width and text shadow, cached with the other
     * metric-dependent values.
     */
    public abstract int getSelfWidthInternal(ZLTextMetrics metrics, int fontSize);

    public abstract StyleSheetTable.TextShadow getTextShadowInternal(ZLTextMetrics metrics, int fontSize);

    /**
     * Horizontal overrides for the paint box; 0 means unset to buildPaintArea.
     */
    private float mCSSLeft;
    private float mCSSRight;

    public float getCSSLeft() {
        return mCSSLeft;
    }

    /**
     * Has an effect only on buildPaintArea calls made after it, since the value is applied when
     * the box is built.
     */
    @Override
    public void setCSSLeft(float CSSLeft) {
        mCSSLeft = CSSLeft;
    }

    public float getCSSRight() {
        return mCSSRight;
    }

    @Override
    public void setCSSRight(float CSSRight) {
        mCSSRight = CSSRight;
    }
}
