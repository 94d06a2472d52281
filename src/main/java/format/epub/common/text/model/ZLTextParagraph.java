package format.epub.common.text.model;

/**
 * One paragraph of a text model: its kind and the entries it holds, read in order through
 * iterator().
 */
public interface ZLTextParagraph {
	interface Entry {
		byte TEXT = 1;
		byte IMAGE = 2;
		byte CONTROL = 3;
		byte HYPERLINK_CONTROL = 4;
		byte STYLE_CSS = 5;
		byte STYLE_CLOSE = 6;
		byte FIXED_HSPACE = 7;
	}

	interface Kind {
		byte TEXT_PARAGRAPH = 0;
		byte TREE_PARAGRAPH = 1;
		byte EMPTY_LINE_PARAGRAPH = 2;
		byte BEFORE_SKIP_PARAGRAPH = 3;
		byte AFTER_SKIP_PARAGRAPH = 4;
		byte END_OF_SECTION_PARAGRAPH = 5;
		byte END_OF_TEXT_PARAGRAPH = 6;
	}

	/**
	 * Walks the entries of one paragraph: next() moves to the following entry, then the getters
	 * that fit getType() describe it.
	 */
	interface EntryIterator {
		boolean hasNext();

		void next();

		byte getType();

		char[] getTextData();

		int getTextOffset();

		int getTextLength();

		byte getControlKind();

		boolean getControlIsStart();

		byte getHyperlinkType();

		String getHyperlinkId();

		ZLImageEntry getImageEntry();

		ZLTextStyleEntry getStyleEntry();

		short getFixedHSpaceLength();
	}

	byte getKind();

	EntryIterator iterator();
}
