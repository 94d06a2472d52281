/*
 * Stores a book's text as paragraphs whose entries are packed into char blocks and read back by an
 * iterator. createParagraph records in the paragraph table where the next entry will go. Each add
 * method reserves room through getDataBlock, writes a type char and its data at myBlockOffset, and
 * counts one more entry in the last paragraph. stopReading marks the end of the last block and
 * freezes the last block and the last table. Paragraph and Iterator then decode the same layout,
 * moving to the next block at a block's end or at a 0 char.
 */
package format.epub.common.text.model;

import format.epub.common.image.ZLImageMap;

import java.util.ArrayList;

/**
 * The text of a book as paragraphs of entries (text, images, controls, styles), written once while
 * the book is read and then read by the layout. Entries are packed into the char blocks of a
 * CharStorage: a type char, then the entry's data; a 0 char ends the used part of a block. Objects
 * (style entries, image entries, link ids) are kept aside and named by their index.
 */
public class ZLTextModel {
	private static final int BLOCK_SIZE = 65536;

	private final String myId;
	private final CharStorage myStorage;
	private final ZLImageMap myImageMap;
	/**
	 * Hyperlink ids, image entries and style entries, each named in the block by its list index.
	 */
	private final ArrayList<Object> myObjects = new ArrayList<Object>();

	/**
	 * Block being written and the next free char in it; null and 0 until the first entry.
	 */
	private char[] myBlock;
	private int myBlockOffset;
	/**
	 * Paragraph table block being filled; the add methods extend the record in myLastParagraph.
	 */
	private ZLParagraphTableBlock myTable;
	private ZLParagraphFlag myLastParagraph;
	private int myParagraphsNumber;
	/**
	 * Text chars added so far across all paragraphs.
	 */
	private int myTextSize;

	public ZLTextModel(String id, ZLImageMap imageMap) {
		this(id, new MemoryCharStorage(BLOCK_SIZE), imageMap);
	}

	public ZLTextModel(String id, CharStorage storage, ZLImageMap imageMap) {
		myId = id;
		myStorage = storage;
		myImageMap = imageMap;
	}

	public final String getId() {
		return myId;
	}

	public final int getParagraphsNumber() {
		return myParagraphsNumber;
	}

	/**
	 * The number of text chars from the start of the model to the end of the paragraph.
	 */
	public final int getTextLength(int paragraphIndex) {
		if (myParagraphsNumber == 0) {
			return 0;
		}
		// Clamps the index: with 10 paragraphs, 25 reads paragraph 9 and -3 reads paragraph 0; the
		// record holds the running count at the paragraph's last text entry.
		final int index = Math.max(0, Math.min(paragraphIndex, myParagraphsNumber - 1));
		return myStorage.blockParagraph(index).myTextSize;
	}

	public final ZLTextParagraph getParagraph(int index) {
		// Each call wraps the record in a new Paragraph, and an index out of range gives null.
		final ZLParagraphFlag flag = index >= 0 && index < myParagraphsNumber ? myStorage.blockParagraph(index) : null;
		return flag != null ? new Paragraph(flag) : null;
	}

	public final void createParagraph(byte kind) {
		// A new table block is made when none exists yet or the current one holds SIZE records;
		// the full one is frozen first.
		if (myTable == null || myTable.isFull()) {
			if (myTable != null) {
				myStorage.freezeLastParaTableBlock();
			}
			myTable = myStorage.createNewParagraphTable();
		}
		final ZLParagraphFlag flag = myTable.add();
		flag.myParagraphKind = kind;
		if (myBlock == null) {
			// With no block yet, the first entry lands at offset 0 of the block that will get
			// index storage.size() once it is created.
			flag.myStartEntryIndice = myStorage.size();
			flag.myStartEntryOffset = 0;
		} else {
			// Otherwise the paragraph starts at the write position in the last block; if its first
			// entry doesn't fit there, the iterator follows the 0 mark or the block's end to the
			// next block.
			flag.myStartEntryIndice = myStorage.size() - 1;
			flag.myStartEntryOffset = myBlockOffset;
		}
		flag.myParagraphLength = 0;
		// A paragraph starts with the running count, so an empty paragraph reports the same value
		// as the one before it.
		flag.myTextSize = myTextSize;
		myLastParagraph = flag;
		++myParagraphsNumber;
	}

	/**
	 * Room for an entry of the given length (type char included); a new block when the current one
	 * can't hold it.
	 */
	private char[] getDataBlock(int minimumLength) {
		if (myLastParagraph == null) {
			// Entries written before any createParagraph call go into an implicit text paragraph.
			createParagraph(ZLTextParagraph.Kind.TEXT_PARAGRAPH);
		}
		// Example: at offset 65530 of a 65536-char block, a text entry with 10 chars of text needs
		// 13 chars and doesn't fit.
		if (myBlock == null || minimumLength > myBlock.length - myBlockOffset) {
			if (myBlock != null) {
				if (myBlockOffset < myBlock.length) {
					// Writes the 0 that tells the iterator to move on; when the block is exactly
					// full, the iterator stops at its end instead.
					myBlock[myBlockOffset] = 0;
				}
				myStorage.freezeLastBlock();
			}
			// The extra char leaves room for the 0 mark even in a block sized for one large entry.
			myBlock = myStorage.createNewBlock(minimumLength + 1);
			myBlockOffset = 0;
		}
		// Each call is one entry, so the paragraph length counts entries, not chars.
		++myLastParagraph.myParagraphLength;
		return myBlock;
	}

	private int addObject(Object object) {
		myObjects.add(object);
		return myObjects.size() - 1;
	}

	private void putInt(char[] block, int value) {
		// Low 16 bits go first, then the high 16 bits; Iterator.getInt joins them again, e.g.
		// 70000 is stored as 4464 and 1.
		block[myBlockOffset++] = (char) value;
		block[myBlockOffset++] = (char) (value >> 16);
	}

	public final void addText(char[] text) {
		addText(text, 0, text.length);
	}

	public final void addText(char[] text, int offset, int length) {
		// Empty text adds no entry and leaves the paragraph length unchanged.
		if (length <= 0) {
			return;
		}
		// Type char, two chars of length, then the text.
		final char[] block = getDataBlock(3 + length);
		block[myBlockOffset++] = ZLTextParagraph.Entry.TEXT;
		putInt(block, length);
		System.arraycopy(text, offset, block, myBlockOffset, length);
		myBlockOffset += length;
		myTextSize += length;
		// The last paragraph's record follows the running count, which getTextLength reads.
		myLastParagraph.myTextSize = myTextSize;
	}

	public final void addControl(byte kind, boolean isStart) {
		final char[] block = getDataBlock(2);
		block[myBlockOffset++] = ZLTextParagraph.Entry.CONTROL;
		// Kind goes in the low byte and the start flag in bit 0x100: kind 5 as a start is stored
		// as 0x105.
		block[myBlockOffset++] = (char) ((kind & 0xFF) | (isStart ? 0x100 : 0));
	}

	public final void addHyperlinkControl(byte kind, byte type, String id) {
		final char[] block = getDataBlock(4);
		block[myBlockOffset++] = ZLTextParagraph.Entry.HYPERLINK_CONTROL;
		// Kind goes in the low byte and the hyperlink type in the high byte; the iterator reports
		// every hyperlink control as a start.
		block[myBlockOffset++] = (char) ((kind & 0xFF) | ((type & 0xFF) << 8));
		putInt(block, addObject(id));
	}

	public final ZLImageEntry addImage(String id, short vOffset, boolean isCover) {
		// The entry is stored by reference and then returned, so fields the caller sets on it
		// afterwards are what the iterator hands out.
		final ZLImageEntry entry = new ZLImageEntry(myImageMap, id, vOffset, isCover);
		final char[] block = getDataBlock(3);
		block[myBlockOffset++] = ZLTextParagraph.Entry.IMAGE;
		putInt(block, addObject(entry));
		return entry;
	}

	public final void addStyleEntry(ZLTextStyleEntry entry) {
		final char[] block = getDataBlock(3);
		block[myBlockOffset++] = ZLTextParagraph.Entry.STYLE_CSS;
		putInt(block, addObject(entry));
	}

	public final void addStyleCloseEntry() {
		final char[] block = getDataBlock(1);
		block[myBlockOffset++] = ZLTextParagraph.Entry.STYLE_CLOSE;
	}

	public final void addFixedHSpace(short length) {
		final char[] block = getDataBlock(2);
		block[myBlockOffset++] = ZLTextParagraph.Entry.FIXED_HSPACE;
		// The short goes in as a char and the iterator casts it back to short, so negative lengths
		// come back unchanged.
		block[myBlockOffset++] = (char) length;
	}

	/**
	 * Ends the writing: the last blocks go to the storage as they are.
	 */
	public final void stopReading() {
		if (myBlock != null) {
			// The same end mark that getDataBlock writes before it starts a new block.
			if (myBlockOffset < myBlock.length) {
				myBlock[myBlockOffset] = 0;
			}
			myStorage.freezeLastBlock();
		}
		if (myTable != null) {
			myStorage.freezeLastParaTableBlock();
		}
	}

	private final class Paragraph implements ZLTextParagraph {
		private final ZLParagraphFlag myFlag;

		Paragraph(ZLParagraphFlag flag) {
			myFlag = flag;
		}

		@Override
		public byte getKind() {
			return myFlag.myParagraphKind;
		}

		@Override
		public EntryIterator iterator() {
			return new Iterator(myFlag);
		}
	}

	/**
	 * Decodes one paragraph's entries from the storage blocks: next() fills the fields for the
	 * current entry, and the getters that fit its type read them.
	 */
	private final class Iterator implements ZLTextParagraph.EntryIterator {
		private final int myLength;
		private int myCounter;
		private int myBlockIndex;
		private int myOffset;
		private char[] myData;

		private byte myType;
		private int myTextOffset;
		private int myTextLength;
		private byte myControlKind;
		private boolean myControlIsStart;
		private byte myHyperlinkType;
		private Object myObject;
		private short myFixedHSpaceLength;

		Iterator(ZLParagraphFlag flag) {
			// myLength is the paragraph's entry count, and myCounter counts the entries read so
			// far.
			myLength = flag.myParagraphLength;
			myBlockIndex = flag.myStartEntryIndice;
			myOffset = flag.myStartEntryOffset;
		}

		@Override
		public boolean hasNext() {
			return myCounter < myLength;
		}

		private int getInt() {
			final int value = myData[myOffset] | (myData[myOffset + 1] << 16);
			myOffset += 2;
			return value;
		}

		@Override
		public void next() {
			if (!hasNext()) {
				throw new java.util.NoSuchElementException();
			}
			myData = myStorage.block(myBlockIndex);
			// Entry type chars are 1 to 7, so a 0 or the end of the block means the paragraph
			// continues at offset 0 of the next block.
			if (myOffset >= myData.length || myData[myOffset] == 0) {
				myData = myStorage.block(++myBlockIndex);
				myOffset = 0;
			}
			myType = (byte) myData[myOffset++];
			// Cleared on each call so that the object getters return null for entries that carry
			// no object.
			myObject = null;
			switch (myType) {
				case ZLTextParagraph.Entry.TEXT:
					myTextLength = getInt();
					// Text is not copied: getTextData returns the whole block, and the text lies
					// at myTextOffset for myTextLength chars.
					myTextOffset = myOffset;
					myOffset += myTextLength;
					break;
				case ZLTextParagraph.Entry.CONTROL: {
					final char c = myData[myOffset++];
					myControlKind = (byte) (c & 0xFF);
					myControlIsStart = (c & 0x100) != 0;
					break;
				}
				case ZLTextParagraph.Entry.HYPERLINK_CONTROL: {
					final char c = myData[myOffset++];
					myControlKind = (byte) (c & 0xFF);
					myControlIsStart = true;
					myHyperlinkType = (byte) (c >> 8);
					myObject = myObjects.get(getInt());
					break;
				}
				case ZLTextParagraph.Entry.IMAGE:
				case ZLTextParagraph.Entry.STYLE_CSS:
					myObject = myObjects.get(getInt());
					break;
				case ZLTextParagraph.Entry.FIXED_HSPACE:
					myFixedHSpaceLength = (short) myData[myOffset++];
					break;
				// STYLE_CLOSE, whose entry is only its type char, lands here.
				default:
					break;
			}
			++myCounter;
		}

		@Override
		public byte getType() {
			return myType;
		}

		@Override
		public char[] getTextData() {
			return myData;
		}

		@Override
		public int getTextOffset() {
			return myTextOffset;
		}

		@Override
		public int getTextLength() {
			return myTextLength;
		}

		@Override
		public byte getControlKind() {
			return myControlKind;
		}

		@Override
		public boolean getControlIsStart() {
			return myControlIsStart;
		}

		@Override
		public byte getHyperlinkType() {
			return myHyperlinkType;
		}

		@Override
		public String getHyperlinkId() {
			return myObject instanceof String ? (String) myObject : null;
		}

		@Override
		public ZLImageEntry getImageEntry() {
			return myObject instanceof ZLImageEntry ? (ZLImageEntry) myObject : null;
		}

		@Override
		public ZLTextStyleEntry getStyleEntry() {
			return myObject instanceof ZLTextStyleEntry ? (ZLTextStyleEntry) myObject : null;
		}

		@Override
		public short getFixedHSpaceLength() {
			return myFixedHSpaceLength;
		}
	}
}
