/*
 * Applies the fixed style of one text kind, given by a ZLTextNGStyleDescription, over a parent
 * style. The description can change only the font family, size, the four font switches and
 * alignment. Every box length, indent, line spacing, colour, shadow and display mode comes from
 * the parent, and the self width and float indents are 0.
 */
package format.epub.view.style;

import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.utils.ZLColor;
import format.epub.view.ZLTextHyperlink;
import format.epub.view.ZLTextStyle;

/**
 * The style of a kind of text (a control element of the text): its description's changes on top
 * of the enclosing style; everything else is the enclosing style's.
 */
public class ZLTextNGStyle extends ZLTextDecoratedStyle {
    /**
     * ZLTextStyleCollection hands out the same description object for a kind, so several styles
     * may hold one instance.
     */
    private final ZLTextNGStyleDescription myDescription;

    public ZLTextNGStyle(ZLTextStyle parent, ZLTextNGStyleDescription description, ZLTextHyperlink hyperlink) {
        // Unlike the CSS-entry style, this one keeps the hyperlink it is given.
        super(parent, hyperlink);
        myDescription = description;
    }

    /**
     * 0 keeps the inherited switch, a positive value turns it on and a negative value turns it
     * off, so a Bold of -1 makes bold text plain.
     */
    private static boolean pick(int value, boolean inherited) {
        return value == 0 ? inherited : value > 0;
    }

    @Override
    protected String getFontFamilyInternal() {
        // The option's default is the empty string, so the parent's family is used unless the
        // option is set to a non-empty one.
        final String family = myDescription.FontFamilyOption.getValue();
        return family != null && family.length() > 0 ? family : Parent.getFontFamily();
    }

    @Override
    protected boolean isItalicInternal() {
        return pick(myDescription.Italic, Parent.isItalic());
    }

    @Override
    protected boolean isBoldInternal() {
        return pick(myDescription.Bold, Parent.isBold());
    }

    @Override
    protected boolean isUnderlineInternal() {
        return pick(myDescription.Underline, Parent.isUnderline());
    }

    @Override
    protected boolean isStrikeThroughInternal() {
        return pick(myDescription.StrikeThrough, Parent.isStrikeThrough());
    }

    @Override
    protected int getVerticalAlignInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getVerticalAlign(metrics);
    }

    @Override
    protected int getFontSizeInternal(ZLTextMetrics metrics) {
        final int parentSize = Parent.getFontSize(metrics);
        // Rounded to nearest: a parent size of 36 at 117 percent gives (4212 + 50) / 100 = 42, and
        // at 67 percent it gives 24. A percent of 0 or below keeps the parent's size.
        return myDescription.FontSizePercent > 0 ? (parentSize * myDescription.FontSizePercent + 50) / 100 : parentSize;
    }

    @Override
    protected int getLeftMarginInternal(ZLTextMetrics metrics, int fontSize) {
        // There is no box of its own, so margins, paddings and borders pass straight through from
        // the parent.
        return Parent.getLeftMargin(metrics);
    }

    @Override
    protected int getRightMarginInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getRightMargin(metrics);
    }

    @Override
    protected int getLeftPaddingInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getLeftPadding(metrics);
    }

    @Override
    protected int getRightPaddingInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getRightPadding(metrics);
    }

    @Override
    protected int getLeftBorderWidthInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getLeftBorderWidth(metrics);
    }

    @Override
    protected int getRightBorderWidthInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getRightBorderWidth(metrics);
    }

    @Override
    protected int getFirstLineIndentInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getFirstLineIndent(metrics);
    }

    @Override
    protected float getLineSpacePercentInternal() {
        return Parent.getLineSpacePercent();
    }

    @Override
    public int getSelfWidthInternal(ZLTextMetrics metrics, int fontSize) {
        return 0;
    }

    @Override
    public StyleSheetTable.TextShadow getTextShadowInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getTextShadow();
    }

    @Override
    public ZLColor getFontColor() {
        return Parent.getFontColor();
    }

    @Override
    public byte getAlignment() {
        // An alignment of 0 means the description sets no alignment of its own.
        return myDescription.Alignment != 0 ? myDescription.Alignment : Parent.getAlignment();
    }

    @Override
    public boolean isDisplayBlock() {
        return Parent.isDisplayBlock();
    }

    @Override
    public int getFloatLeftIndent() {
        // 0 because this style adds no box of its own beside a float.
        return 0;
    }

    @Override
    public int getFloatRightIndent() {
        return 0;
    }
}
