package format.epub.view;

import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.utils.ZLColor;

/**
 * The style of a run of text: a chain from the base style through the styles that the text's
 * tags and CSS add. Lengths are in pixels for the given metrics.
 */
public abstract class ZLTextStyle {
    public final ZLTextStyle Parent;
    public final ZLTextHyperlink Hyperlink;

    protected ZLTextStyle(ZLTextStyle parent, ZLTextHyperlink hyperlink) {
        Parent = (parent != null) ? parent : this;
        Hyperlink = hyperlink;
    }

    public abstract String getFontFamily();

    public abstract int getFontSize(ZLTextMetrics metrics);

    public abstract boolean isBold();

    public abstract boolean isItalic();

    public abstract boolean isUnderline();

    public abstract boolean isStrikeThrough();

    /**
     * The colour the text asks for, or null to draw it in the reader's colour.
     */
    public abstract ZLColor getFontColor();

    public abstract int getVerticalAlign(ZLTextMetrics metrics);

    public abstract int getSpaceBefore(ZLTextMetrics metrics);

    public abstract int getSpaceAfter(ZLTextMetrics metrics);

    public abstract int getLeftMargin(ZLTextMetrics metrics);

    public abstract int getRightMargin(ZLTextMetrics metrics);

    public abstract int getLeftPadding(ZLTextMetrics metrics);

    public abstract int getRightPadding(ZLTextMetrics metrics);

    public abstract int getLeftBorderWidth(ZLTextMetrics metrics);

    public abstract int getRightBorderWidth(ZLTextMetrics metrics);

    /**
     * The distance of the text from the left edge: margin, border and padding.
     */
    public final int getLeftIndent(ZLTextMetrics metrics) {
        return getLeftMargin(metrics) + getLeftBorderWidth(metrics) + getLeftPadding(metrics);
    }

    /**
     * The distance of the text from the right edge: margin, border and padding.
     */
    public final int getRightIndent(ZLTextMetrics metrics) {
        return getRightMargin(metrics) + getRightBorderWidth(metrics) + getRightPadding(metrics);
    }

    public final int getLeftMarginAndPadding(ZLTextMetrics metrics) {
        return getLeftMargin(metrics) + getLeftPadding(metrics);
    }

    public final int getRightMarginAndPadding(ZLTextMetrics metrics) {
        return getRightMargin(metrics) + getRightPadding(metrics);
    }

    /**
     * The left and right edges, in pixels of the page, that a block's CSS box reaches.
     */
    public abstract void setCSSLeft(float left);

    public abstract void setCSSRight(float right);

    public abstract int getFirstLineIndent(ZLTextMetrics metrics);

    /**
     * Line height in percent of the font's height.
     */
    public abstract float getLineSpacePercent();

    /**
     * 0 and 1 left, 2 right, 3 centre, 4 justified.
     */
    public abstract byte getAlignment();

    public abstract boolean isDisplayBlock();

    /**
     * The extra room beside a floating block, on its left and on its right.
     */
    public abstract int getFloatLeftIndent();

    public abstract int getFloatRightIndent();

    /**
     * The box of the element itself (not inherited): its own padding, margin, border and width.
     */
    public abstract int getSelfPaddingLeft();

    public abstract int getSelfPaddingRight();

    public abstract int getSelfMarginLeft();

    public abstract int getSelfMarginRight();

    public abstract int getSelfMarginTop();

    public abstract int getSelfMarginBottom();

    public abstract int getSelfBorderWidthLeft();

    public abstract int getSelBorderWidthRight();

    /**
     * The element's own width, 0 when it sets none.
     */
    public abstract int getSelfWidth();

    public abstract StyleSheetTable.TextShadow getTextShadow();

    /**
     * Whether the style itself sets the feature (ZLTextStyleEntry.Feature's ids); only a style
     * that a CSS entry gives sets any.
     */
    public boolean isFeatureSupport(int featureId) {
        return false;
    }
}
