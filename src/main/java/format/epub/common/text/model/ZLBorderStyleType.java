/*
 * Byte codes for border styles: none, solid, dotted, dashed and double, numbered 0 to 4.
 */
package format.epub.common.text.model;

public class ZLBorderStyleType {
    public static byte STYLE_NONE = 0;
    public static byte STYLE_SOLID = 1;
    public static byte STYLE_DOTTED = 2;
    public static byte STYLE_DASHED = 3;
    public static byte STYLE_DOUBLE = 4;
}
