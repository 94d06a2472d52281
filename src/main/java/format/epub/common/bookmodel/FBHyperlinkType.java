/*
 * Byte codes for a hyperlink's kind: none, internal or external.
 */
package format.epub.common.bookmodel;

public interface FBHyperlinkType {
	byte NONE = 0;
	byte INTERNAL = 1;
	byte EXTERNAL = 2;
}
