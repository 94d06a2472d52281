/*
 * Resolves each style property of a text span from one CSS style entry, falling back to the parent
 * style for anything the entry leaves unset. A value counts as set only when isFeatureSupported
 * reports its feature, and for family, colour, alignment, line spacing and font size also when the
 * value is usable. Horizontal margins, paddings and borders are the parent's accumulated value
 * plus the entry's own length, while the self getters and float indents use the entry alone,
 * defaulting to 0 rather than inheriting.
 */
package format.epub.view.style;

import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.text.model.ZLTextStyleEntry;
import format.epub.common.utils.ZLColor;
import format.epub.view.ZLTextStyle;

/**
 * The style that a CSS entry of the text gives: what the entry sets, on top of the enclosing
 * style. Margins, paddings and borders add to the enclosing ones (the box lies inside its
 * parent's); the self values are the entry's own box.
 */
public class ZLTextExplicitlyDecoratedStyle extends ZLTextDecoratedStyle {
    /**
     * Read on every call; no value is copied out of it in this class.
     */
    private final ZLTextStyleEntry myEntry;

    public ZLTextExplicitlyDecoratedStyle(ZLTextStyle parent, ZLTextStyleEntry entry) {
        super(parent, null);
        myEntry = entry;
    }

    public ZLTextStyleEntry getTextStyleEntry() {
        return myEntry;
    }

    public int getDepth() {
        return myEntry.Depth;
    }

    /**
     * True when the entry's own top padding or border keeps its first child's top margin apart
     * from its own.
     */
    public boolean isInherit() {
        return myEntry.getInheritFlag() == 1;
    }

    @Override
    public boolean isFeatureSupport(int featureId) {
        // Exposes the entry's feature flags, so callers can tell a set value from an inherited
        // one.
        return myEntry.isFeatureSupported(featureId);
    }

    /**
     * Shared lookup for the self lengths: an unset feature gives 0, never the parent's value,
     * because these describe only this entry's box.
     */
    private int own(int featureId, ZLTextMetrics metrics, int fontSize) {
        return myEntry.isFeatureSupported(featureId) ? myEntry.getLength(featureId, metrics, fontSize) : 0;
    }

    /**
     * Both the FONT_STYLE_MODIFIER feature and the specific modifier must be present; an entry
     * that sets bold alone, for example, leaves italic, underline and strike-through to the
     * parent.
     */
    private boolean modifier(byte modifier, boolean inherited) {
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.FONT_STYLE_MODIFIER)
                && myEntry.isFontModifierSupported(modifier)) {
            return myEntry.getFontModifier(modifier);
        }
        return inherited;
    }

    @Override
    protected String getFontFamilyInternal() {
        // A set family that is still null falls through to the parent's.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.FONT_FAMILY) && myEntry.getFontFamily() != null) {
            return myEntry.getFontFamily();
        }
        return Parent.getFontFamily();
    }

    @Override
    protected boolean isItalicInternal() {
        return modifier(ZLTextStyleEntry.FontModifier.FONT_MODIFIER_ITALIC, Parent.isItalic());
    }

    @Override
    protected boolean isBoldInternal() {
        return modifier(ZLTextStyleEntry.FontModifier.FONT_MODIFIER_BOLD, Parent.isBold());
    }

    @Override
    protected boolean isUnderlineInternal() {
        return modifier(ZLTextStyleEntry.FontModifier.FONT_MODIFIER_UNDERLINED, Parent.isUnderline());
    }

    @Override
    protected boolean isStrikeThroughInternal() {
        return modifier(ZLTextStyleEntry.FontModifier.FONT_MODIFIER_STRIKEDTHROUGH, Parent.isStrikeThrough());
    }

    @Override
    protected int getVerticalAlignInternal(ZLTextMetrics metrics, int fontSize) {
        // The vertical offset replaces the parent's rather than adding to it.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.LENGTH_VERTICAL_ALIGN)) {
            return myEntry.getLength(ZLTextStyleEntry.Feature.LENGTH_VERTICAL_ALIGN, metrics, fontSize);
        }
        return Parent.getVerticalAlign(metrics);
    }

    /**
     * A font size in em or percent is of the enclosing style's size.
     */
    @Override
    protected int getFontSizeInternal(ZLTextMetrics metrics) {
        // The parent's size is resolved first because it is the base passed to getLength; under
        // the rule above, 150 percent over a parent size of 36 gives 54.
        final int parentSize = Parent.getFontSize(metrics);
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.LENGTH_FONT_SIZE)) {
            final int size = myEntry.getLength(ZLTextStyleEntry.Feature.LENGTH_FONT_SIZE, metrics, parentSize);
            // A zero or negative result counts as unusable, and the parent's size is kept.
            if (size > 0) {
                return size;
            }
        }
        return parentSize;
    }

    @Override
    protected int getLeftMarginInternal(ZLTextMetrics metrics, int fontSize) {
        // Nested boxes accumulate: a parent left margin of 20 plus this entry's own 10 gives 30.
        // The right margin, the paddings and the borders below use the same sum.
        return Parent.getLeftMargin(metrics) + getSelfMarginLeftInternal(metrics, fontSize);
    }

    @Override
    protected int getRightMarginInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getRightMargin(metrics) + getSelfMarginRightInternal(metrics, fontSize);
    }

    @Override
    protected int getLeftPaddingInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getLeftPadding(metrics) + getSelfPaddingLeftInternal(metrics, fontSize);
    }

    @Override
    protected int getRightPaddingInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getRightPadding(metrics) + getSelfPaddingRightInternal(metrics, fontSize);
    }

    @Override
    protected int getLeftBorderWidthInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getLeftBorderWidth(metrics) + getSelfBorderWidthLeftInternal(metrics, fontSize);
    }

    @Override
    protected int getRightBorderWidthInternal(ZLTextMetrics metrics, int fontSize) {
        return Parent.getRightBorderWidth(metrics) + getSelfBorderWidthRightInternal(metrics, fontSize);
    }

    @Override
    protected int getFirstLineIndentInternal(ZLTextMetrics metrics, int fontSize) {
        // Unlike the box lengths, the indent replaces the parent's rather than adding to it.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.LENGTH_FIRST_LINE_INDENT)) {
            return myEntry.getLength(ZLTextStyleEntry.Feature.LENGTH_FIRST_LINE_INDENT, metrics, fontSize);
        }
        return Parent.getFirstLineIndent(metrics);
    }

    @Override
    protected float getLineSpacePercentInternal() {
        // A non-positive percent counts as unset.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.LINE_SPACE_PERCENT)
                && myEntry.getLineSpacePercent() > 0) {
            return myEntry.getLineSpacePercent();
        }
        return Parent.getLineSpacePercent();
    }

    @Override
    public int getSelfPaddingLeftInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_LEFT_PADDING, metrics, fontSize);
    }

    @Override
    public int getSelfPaddingRightInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_RIGHT_PADDING, metrics, fontSize);
    }

    @Override
    public int getSelfPaddingTopInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_TOP_PADDING, metrics, fontSize);
    }

    @Override
    public int getSelfPaddingBottomInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_BOTTOM_PADDING, metrics, fontSize);
    }

    @Override
    public int getSelfMarginLeftInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_LEFT_MARGIN, metrics, fontSize);
    }

    @Override
    public int getSelfMarginRightInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_RIGHT_MARGIN, metrics, fontSize);
    }

    /**
     * The top and bottom margins come from the entry's space-before and space-after features.
     */
    @Override
    public int getSelfMarginTopInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_SPACE_BEFORE, metrics, fontSize);
    }

    @Override
    public int getSelfMarginBottomInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_SPACE_AFTER, metrics, fontSize);
    }

    @Override
    public int getSelfBorderWidthLeftInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_LEFT_BORDER_WIDTH, metrics, fontSize);
    }

    @Override
    public int getSelfBorderWidthRightInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_RIGHT_BORDER_WIDTH, metrics, fontSize);
    }

    @Override
    public int getSelfBorderWidthTopInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_TOP_BORDER_WIDTH, metrics, fontSize);
    }

    @Override
    public int getSelfBorderWidthBottomInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_BOTTOM_BORDER_WIDTH, metrics, fontSize);
    }

    /**
     * The width is the entry's own only, and 0 when the entry sets none.
     */
    @Override
    public int getSelfWidthInternal(ZLTextMetrics metrics, int fontSize) {
        return own(ZLTextStyleEntry.Feature.LENGTH_WIDTH, metrics, fontSize);
    }

    @Override
    public StyleSheetTable.TextShadow getTextShadowInternal(ZLTextMetrics metrics, int fontSize) {
        // A set feature is returned as it is, without the null check used for family and colour.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.TEXT_SHADOW)) {
            return myEntry.getTextShadow();
        }
        return Parent.getTextShadow();
    }

    @Override
    public ZLColor getFontColor() {
        // A set colour that is null falls back to the parent's.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.COLOR) && myEntry.getColor() != null) {
            return myEntry.getColor();
        }
        return Parent.getFontColor();
    }

    @Override
    public byte getAlignment() {
        // ALIGN_UNDEFINED counts as unset even when the feature is present.
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.ALIGNMENT_TYPE)
                && myEntry.getAlignmentType() != ZLTextStyleEntry.AlignmentType.ALIGN_UNDEFINED) {
            return myEntry.getAlignmentType();
        }
        return Parent.getAlignment();
    }

    @Override
    public boolean isDisplayBlock() {
        if (myEntry.isFeatureSupported(ZLTextStyleEntry.Feature.DISPLAY)) {
            return myEntry.isDisplayBlock();
        }
        return Parent.isDisplayBlock();
    }

    /**
     * Beside a float: its own left (right) margin, border and padding.
     */
    @Override
    public int getFloatLeftIndent() {
        // Only the self values are summed, none of the parent's: an own margin of 10, border of 2
        // and padding of 4 give 16, whatever the enclosing boxes add.
        return getSelfMarginLeft() + getSelfBorderWidthLeft() + getSelfPaddingLeft();
    }

    @Override
    public int getFloatRightIndent() {
        return getSelfMarginRight() + getSelBorderWidthRight() + getSelfPaddingRight();
    }
}
