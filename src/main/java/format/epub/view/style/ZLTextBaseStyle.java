/*
 * Supplies the values that the decorated styles fall back to through their parent chain: a font
 * family and size read from two options, a line-spacing percent derived from LayoutSetting,
 * alignment code 4, and zero, false or null for every box length, font switch, colour and shadow.
 * As the root it is built with a null parent and no hyperlink, and the metrics argument of its
 * getters is ignored.
 */
package format.epub.view.style;

import com.jaltelio.QDReader.framework.epubengine.config.LayoutSetting;

import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.utils.ZLColor;
import format.epub.options.ZLIntegerRangeOption;
import format.epub.options.ZLStringOption;
import format.epub.view.ZLTextHyperlink;
import format.epub.view.ZLTextStyle;

/**
 * The root of every style chain: the reader's font family and size, its line spacing and
 * justified text, with no box of its own.
 */
public class ZLTextBaseStyle extends ZLTextStyle {
    /**
     * getFontFamily reads this option's value on each call rather than keeping the constructor
     * argument.
     */
    public final ZLStringOption FontFamilyOption;
    public final ZLIntegerRangeOption FontSizeOption;

    public ZLTextBaseStyle(String fontFamily, int fontSize) {
        super(null, ZLTextHyperlink.NO_LINK);
        FontFamilyOption = new ZLStringOption("Style", "Base:fontFamily", fontFamily);
        // The option gets 5 and 400 as its bounds and the constructor argument as its default,
        // such as 36 from ZLTextStyleCollection.
        FontSizeOption = new ZLIntegerRangeOption("Style", "Base:fontSize", 5, 400, fontSize);
    }

    @Override
    public String getFontFamily() {
        return FontFamilyOption.getValue();
    }

    public int getFontSize() {
        return FontSizeOption.getValue();
    }

    /**
     * Metrics are unused because the size is an absolute value, the base that ZLTextNGStyle
     * percents and CSS em or percent sizes are scaled from.
     */
    @Override
    public int getFontSize(ZLTextMetrics metrics) {
        return getFontSize();
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isItalic() {
        return false;
    }

    @Override
    public boolean isUnderline() {
        return false;
    }

    @Override
    public boolean isStrikeThrough() {
        return false;
    }

    /**
     * ZLTextExplicitlyDecoratedStyle and ZLTextNGStyle return the parent's colour when they set
     * none, so this null reaches the top of a chain unless some entry sets a colour.
     */
    @Override
    public ZLColor getFontColor() {
        return null;
    }

    @Override
    public int getVerticalAlign(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getSpaceBefore(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getSpaceAfter(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getLeftMargin(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getRightMargin(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getLeftPadding(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getRightPadding(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getLeftBorderWidth(ZLTextMetrics metrics) {
        return 0;
    }

    @Override
    public int getRightBorderWidth(ZLTextMetrics metrics) {
        return 0;
    }

    /**
     * The base style has no box, so CSS offsets given to it are dropped.
     */
    @Override
    public void setCSSLeft(float left) {
    }

    @Override
    public void setCSSRight(float right) {
    }

    @Override
    public int getFirstLineIndent(ZLTextMetrics metrics) {
        return 0;
    }

    /**
     * The reader's line spacing: LayoutSetting's multiplier of the font height.
     */
    @Override
    public float getLineSpacePercent() {
        // A multiplier of 1.5, for example, gives 150.
        return LayoutSetting.lineSpacingMultiplier * 100;
    }

    @Override
    public byte getAlignment() {
        // ZLTextStyleCollection uses 1 for left and 3 for centre, and a description with 0 defers
        // to this value.
        return 4;
    }

    @Override
    public boolean isDisplayBlock() {
        return false;
    }

    @Override
    public int getFloatLeftIndent() {
        return 0;
    }

    @Override
    public int getFloatRightIndent() {
        return 0;
    }

    @Override
    public int getSelfPaddingLeft() {
        return 0;
    }

    @Override
    public int getSelfPaddingRight() {
        return 0;
    }

    @Override
    public int getSelfMarginLeft() {
        return 0;
    }

    @Override
    public int getSelfMarginRight() {
        return 0;
    }

    @Override
    public int getSelfMarginTop() {
        return 0;
    }

    @Override
    public int getSelfMarginBottom() {
        return 0;
    }

    @Override
    public int getSelfBorderWidthLeft() {
        return 0;
    }

    @Override
    public int getSelBorderWidthRight() {
        return 0;
    }

    @Override
    public int getSelfWidth() {
        return 0;
    }

    @Override
    public StyleSheetTable.TextShadow getTextShadow() {
        return null;
    }
}
