package format.epub.common.text.model.entry;

import format.epub.common.text.model.ZLTextStyleEntry;

/**
 * A style entry that the book's CSS (its style sheets and style attributes) gives a tag; the
 * layout opens a box for it, which a style close entry ends.
 */
public class ZLTextCSSStyleEntry extends ZLTextStyleEntry {
	public ZLTextCSSStyleEntry(short depth) {
		super(depth);
	}
}
