package format.epub.common.text.model;

import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.utils.ZLColor;

/**
 * The style that a tag of the book's text asks for: lengths (each with its unit), alignment, font,
 * colour, shadow, float and clear. Only the features that are set count; the others come from the
 * enclosing style. Depth is how deeply the tag that carries the entry is nested in its file.
 */
public class ZLTextStyleEntry {
	/**
	 * Feature ids: the lengths first (0 to NUMBER_OF_LENGTHS - 1), then the other properties.
	 */
	public interface Feature {
		int LENGTH_LEFT_MARGIN = 0;
		int LENGTH_RIGHT_MARGIN = 1;
		int LENGTH_LEFT_PADDING = 2;
		int LENGTH_RIGHT_PADDING = 3;
		int LENGTH_FIRST_LINE_INDENT = 4;
		int LENGTH_SPACE_BEFORE = 5;
		int LENGTH_SPACE_AFTER = 6;
		int LENGTH_FONT_SIZE = 7;
		int LENGTH_VERTICAL_ALIGN = 8;
		int LENGTH_LEFT_BORDER_WIDTH = 9;
		int LENGTH_RIGHT_BORDER_WIDTH = 10;
		int LENGTH_TOP_PADDING = 11;
		int LENGTH_BOTTOM_PADDING = 12;
		int LENGTH_TOP_BORDER_WIDTH = 13;
		int LENGTH_BOTTOM_BORDER_WIDTH = 14;
		int LENGTH_WIDTH = 15;
		int LENGTH_HEIGHT = 16;
		int NUMBER_OF_LENGTHS = 17;
		int ALIGNMENT_TYPE = NUMBER_OF_LENGTHS;
		int FONT_FAMILY = NUMBER_OF_LENGTHS + 1;
		int FONT_STYLE_MODIFIER = NUMBER_OF_LENGTHS + 2;
		int COLOR = NUMBER_OF_LENGTHS + 3;
		int TEXT_SHADOW = NUMBER_OF_LENGTHS + 4;
		int LINE_SPACE_PERCENT = NUMBER_OF_LENGTHS + 5;
		int DISPLAY = NUMBER_OF_LENGTHS + 6;
		int FLOAT = NUMBER_OF_LENGTHS + 7;
		int CLEAR = NUMBER_OF_LENGTHS + 8;
	}

	public interface FontModifier {
		byte FONT_MODIFIER_BOLD = 1 << 0;
		byte FONT_MODIFIER_ITALIC = 1 << 1;
		byte FONT_MODIFIER_UNDERLINED = 1 << 2;
		byte FONT_MODIFIER_STRIKEDTHROUGH = 1 << 3;
		byte FONT_MODIFIER_SMALLCAPS = 1 << 4;
	}

	public interface SizeUnit {
		byte PIXEL = 0;
		byte POINT = 1;
		byte EM_100 = 2;
		byte EX_100 = 3;
		byte PERCENT = 4;
	}

	/**
	 * Alignment codes, as ZLTextStyle.getAlignment gives them.
	 */
	public interface AlignmentType {
		byte ALIGN_UNDEFINED = 0;
		byte ALIGN_LEFT = 1;
		byte ALIGN_RIGHT = 2;
		byte ALIGN_CENTER = 3;
		byte ALIGN_JUSTIFY = 4;
	}

	/**
	 * Float and clear codes: 1 left, 2 right (3 both, clear only).
	 */
	public interface FloatType {
		byte NONE = 0;
		byte LEFT = 1;
		byte RIGHT = 2;
		byte BOTH = 3;
	}

	public static final class Length {
		public final short Size;
		public final byte Unit;

		public Length(short size, byte unit) {
			Size = size;
			Unit = unit;
		}
	}

	public final short Depth;

	private long myFeatureMask;
	private final Length[] myLengths = new Length[Feature.NUMBER_OF_LENGTHS];
	private byte myAlignmentType;
	private String myFontFamily;
	private byte mySupportedFontModifiers;
	private byte myFontModifiers;
	private ZLColor myColor;
	private StyleSheetTable.TextShadow myTextShadow;
	private float myLineSpacePercent;
	private boolean myDisplayBlock;
	private byte myFloat;
	private byte myClearFloat;
	private int myInheritFlag;

	public ZLTextStyleEntry(short depth) {
		Depth = depth;
	}

	public final boolean isFeatureSupported(int featureId) {
		return (myFeatureMask & (1L << featureId)) != 0;
	}

	private void markSupported(int featureId) {
		myFeatureMask |= 1L << featureId;
	}

	public boolean isEmpty() {
		return myFeatureMask == 0 && myInheritFlag == 0;
	}

	public final void setLength(int featureId, short size, byte unit) {
		markSupported(featureId);
		myLengths[featureId] = new Length(size, unit);
	}

	public final Length getLengthValue(int featureId) {
		return myLengths[featureId];
	}

	/**
	 * The length in pixels. EM and EX are hundredths of the font size (an ex counting as half an
	 * em); percents of a font size are of the font size, of a vertical length of the area's
	 * height and of a horizontal one of its width.
	 */
	public final int getLength(int featureId, ZLTextMetrics metrics, int fontSize) {
		return compute(myLengths[featureId], metrics, fontSize, featureId);
	}

	public static int compute(Length length, ZLTextMetrics metrics, int fontSize, int featureId) {
		if (length == null) {
			return 0;
		}
		switch (length.Unit) {
			default:
			case SizeUnit.PIXEL:
				return length.Size * metrics.DPI / 160;
			case SizeUnit.POINT:
				return length.Size * metrics.DPI / 72;
			case SizeUnit.EM_100:
				return (length.Size * fontSize + 50) / 100;
			case SizeUnit.EX_100:
				return (length.Size * fontSize / 2 + 50) / 100;
			case SizeUnit.PERCENT:
				switch (featureId) {
					case Feature.LENGTH_FONT_SIZE:
					case Feature.LENGTH_VERTICAL_ALIGN:
						return (length.Size * fontSize + 50) / 100;
					case Feature.LENGTH_SPACE_BEFORE:
					case Feature.LENGTH_SPACE_AFTER:
					case Feature.LENGTH_TOP_PADDING:
					case Feature.LENGTH_BOTTOM_PADDING:
					case Feature.LENGTH_HEIGHT:
						return (length.Size * metrics.FullHeight + 50) / 100;
					default:
						return (length.Size * metrics.FullWidth + 50) / 100;
				}
		}
	}

	public final void setAlignmentType(byte alignmentType) {
		markSupported(Feature.ALIGNMENT_TYPE);
		myAlignmentType = alignmentType;
	}

	public final byte getAlignmentType() {
		return myAlignmentType;
	}

	public final void setFontFamily(String fontFamily) {
		markSupported(Feature.FONT_FAMILY);
		myFontFamily = fontFamily;
	}

	public final String getFontFamily() {
		return myFontFamily;
	}

	public final void setFontModifier(byte modifier, boolean on) {
		markSupported(Feature.FONT_STYLE_MODIFIER);
		mySupportedFontModifiers |= modifier;
		if (on) {
			myFontModifiers |= modifier;
		} else {
			myFontModifiers &= ~modifier;
		}
	}

	/**
	 * Whether the entry says anything about the modifier (bold, italic, ...).
	 */
	public final boolean isFontModifierSupported(byte modifier) {
		return (mySupportedFontModifiers & modifier) != 0;
	}

	public final boolean getFontModifier(byte modifier) {
		return (myFontModifiers & modifier) != 0;
	}

	public final void setColor(ZLColor color) {
		markSupported(Feature.COLOR);
		myColor = color;
	}

	public final ZLColor getColor() {
		return myColor;
	}

	public final void setTextShadow(StyleSheetTable.TextShadow shadow) {
		markSupported(Feature.TEXT_SHADOW);
		myTextShadow = shadow;
	}

	public final StyleSheetTable.TextShadow getTextShadow() {
		return myTextShadow;
	}

	/**
	 * Line height in percent of the font's height.
	 */
	public final void setLineSpacePercent(float percent) {
		markSupported(Feature.LINE_SPACE_PERCENT);
		myLineSpacePercent = percent;
	}

	public final float getLineSpacePercent() {
		return myLineSpacePercent;
	}

	public final void setDisplayBlock(boolean block) {
		markSupported(Feature.DISPLAY);
		myDisplayBlock = block;
	}

	public final boolean isDisplayBlock() {
		return myDisplayBlock;
	}

	public final void setFloat(byte floatType) {
		markSupported(Feature.FLOAT);
		myFloat = floatType;
	}

	/**
	 * FloatType.LEFT, RIGHT or NONE.
	 */
	public final byte getFloat() {
		return myFloat;
	}

	public final void setClearFloat(byte clear) {
		markSupported(Feature.CLEAR);
		myClearFloat = clear;
	}

	public final byte getClearFloat() {
		return myClearFloat;
	}

	/**
	 * 1 when the block's own top padding or border keeps its first child's top margin from
	 * joining its own (the margins of the two don't collapse), else 0.
	 */
	public final int getInheritFlag() {
		return myInheritFlag;
	}

	public final void setInheritFlag(int inheritFlag) {
		myInheritFlag = inheritFlag;
	}

	/**
	 * Takes over every feature that other sets; other's values win.
	 */
	public void apply(ZLTextStyleEntry other) {
		if (other == null) {
			return;
		}
		for (int i = 0; i < Feature.NUMBER_OF_LENGTHS; ++i) {
			if (other.isFeatureSupported(i)) {
				setLength(i, other.myLengths[i].Size, other.myLengths[i].Unit);
			}
		}
		if (other.isFeatureSupported(Feature.ALIGNMENT_TYPE)) {
			setAlignmentType(other.myAlignmentType);
		}
		if (other.isFeatureSupported(Feature.FONT_FAMILY)) {
			setFontFamily(other.myFontFamily);
		}
		if (other.isFeatureSupported(Feature.FONT_STYLE_MODIFIER)) {
			for (int bit = 0; bit < 5; ++bit) {
				final byte modifier = (byte) (1 << bit);
				if (other.isFontModifierSupported(modifier)) {
					setFontModifier(modifier, other.getFontModifier(modifier));
				}
			}
		}
		if (other.isFeatureSupported(Feature.COLOR)) {
			setColor(other.myColor);
		}
		if (other.isFeatureSupported(Feature.TEXT_SHADOW)) {
			setTextShadow(other.myTextShadow);
		}
		if (other.isFeatureSupported(Feature.LINE_SPACE_PERCENT)) {
			setLineSpacePercent(other.myLineSpacePercent);
		}
		if (other.isFeatureSupported(Feature.DISPLAY)) {
			setDisplayBlock(other.myDisplayBlock);
		}
		if (other.isFeatureSupported(Feature.FLOAT)) {
			setFloat(other.myFloat);
		}
		if (other.isFeatureSupported(Feature.CLEAR)) {
			setClearFloat(other.myClearFloat);
		}
		if (other.myInheritFlag != 0) {
			myInheritFlag = other.myInheritFlag;
		}
	}
}
