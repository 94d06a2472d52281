package format.epub.view.style;

import format.epub.options.ZLStringOption;

/**
 * How a kind of text (a heading, emphasis, a link, ...) changes the style around it. 0 leaves a
 * value to the enclosing style; the switches are 1 on, -1 off.
 */
public class ZLTextNGStyleDescription {
    public final String Name;
    public final ZLStringOption FontFamilyOption;
    /**
     * Font size in percent of the enclosing style's.
     */
    final int FontSizePercent;
    final int Bold;
    final int Italic;
    final int Underline;
    final int StrikeThrough;
    /**
     * ZLTextStyle.getAlignment's codes.
     */
    final byte Alignment;

    ZLTextNGStyleDescription(String name, int fontSizePercent, int bold, int italic, int underline,
                             int strikeThrough, byte alignment) {
        Name = name;
        FontFamilyOption = new ZLStringOption("Style", name + ":fontFamily", "");
        FontSizePercent = fontSizePercent;
        Bold = bold;
        Italic = italic;
        Underline = underline;
        StrikeThrough = strikeThrough;
        Alignment = alignment;
    }
}
