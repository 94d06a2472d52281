package format.epub.common.bookmodel;

import format.epub.common.image.ZLImage;
import format.epub.common.text.model.ZLImageEntry;
import format.epub.common.text.model.ZLTextModel;
import format.epub.common.text.model.ZLTextParagraph;
import format.epub.common.text.model.ZLTextStyleEntry;

import java.util.ArrayList;

/**
 * Writes a book into its model while the book's files are read: paragraphs with their text,
 * controls, styles and images, the labels of anchors, and the table of contents. A paragraph is
 * begun lazily: it enters the model with its first entry, so empty ones are left out.
 */
public class BookReader {
	public final BookModel Model;

	private ZLTextModel myCurrentTextModel;
	private final ArrayList<Byte> myKindStack = new ArrayList<Byte>();
	private boolean myTextParagraphExists;
	private boolean myParagraphCreated;
	private byte myParagraphKind = ZLTextParagraph.Kind.TEXT_PARAGRAPH;
	private final StringBuilder myBuffer = new StringBuilder();

	private TOCTree myCurrentContentsTree;
	private final StringBuilder myContentsBuffer = new StringBuilder();

	public BookReader(BookModel model) {
		Model = model;
		myCurrentContentsTree = model.TOCTree;
	}

	public final void setMainTextModel() {
		myCurrentTextModel = Model.BookTextModel;
	}

	public final void pushKind(byte kind) {
		myKindStack.add(kind);
	}

	public final boolean popKind() {
		if (!myKindStack.isEmpty()) {
			myKindStack.remove(myKindStack.size() - 1);
			return true;
		}
		return false;
	}

	public final boolean paragraphIsOpen() {
		return myTextParagraphExists;
	}

	public final void beginParagraph() {
		beginParagraph(ZLTextParagraph.Kind.TEXT_PARAGRAPH);
	}

	public final void beginParagraph(byte kind) {
		endParagraph();
		if (myCurrentTextModel != null) {
			myTextParagraphExists = true;
			myParagraphCreated = false;
			myParagraphKind = kind;
		}
	}

	public final void endParagraph() {
		if (myTextParagraphExists) {
			// blanks at the end of a paragraph show nothing
			while (myBuffer.length() > 0 && myBuffer.charAt(myBuffer.length() - 1) == ' ') {
				myBuffer.setLength(myBuffer.length() - 1);
			}
			flushTextBufferToParagraph();
			myTextParagraphExists = false;
		}
	}

	/**
	 * The model's paragraph for the next entry: the open one, created now if it is still empty,
	 * or a new one when none is open.
	 */
	private ZLTextModel paragraph() {
		if (!myTextParagraphExists) {
			beginParagraph();
		}
		if (!myParagraphCreated) {
			myCurrentTextModel.createParagraph(myParagraphKind);
			myParagraphCreated = true;
		}
		return myCurrentTextModel;
	}

	private void flushTextBufferToParagraph() {
		if (myBuffer.length() > 0 && myCurrentTextModel != null) {
			final char[] text = new char[myBuffer.length()];
			myBuffer.getChars(0, text.length, text, 0);
			myBuffer.setLength(0);
			paragraph().addText(text);
		}
	}

	public final void addData(char[] data) {
		addData(data, 0, data.length);
	}

	public final void addData(char[] data, int offset, int length) {
		if (length > 0 && myCurrentTextModel != null) {
			if (!myTextParagraphExists) {
				beginParagraph();
			}
			myBuffer.append(data, offset, length);
		}
	}

	/**
	 * Whether the open paragraph holds nothing yet, text waiting in the buffer included.
	 */
	public final boolean paragraphIsEmpty() {
		return !myParagraphCreated && myBuffer.length() == 0;
	}

	public final void addControl(byte kind, boolean start) {
		if (myCurrentTextModel != null) {
			flushTextBufferToParagraph();
			paragraph().addControl(kind, start);
		}
	}

	public final void addHyperlinkControl(byte kind, String label) {
		if (myCurrentTextModel != null) {
			flushTextBufferToParagraph();
			final byte type = kind == FBTextKind.EXTERNAL_HYPERLINK ? FBHyperlinkType.EXTERNAL : FBHyperlinkType.INTERNAL;
			paragraph().addHyperlinkControl(kind, type, label);
		}
	}

	public final void addStyleEntry(ZLTextStyleEntry entry) {
		if (myCurrentTextModel != null) {
			flushTextBufferToParagraph();
			paragraph().addStyleEntry(entry);
		}
	}

	/**
	 * Ends the style opened last; it goes at the end of the last paragraph, even a closed one.
	 */
	public final void addStyleCloseEntry() {
		if (myCurrentTextModel != null) {
			flushTextBufferToParagraph();
			if (myCurrentTextModel.getParagraphsNumber() > 0) {
				myCurrentTextModel.addStyleCloseEntry();
			} else {
				paragraph().addStyleCloseEntry();
			}
		}
	}

	public final void addFixedHSpace(short length) {
		if (myCurrentTextModel != null) {
			flushTextBufferToParagraph();
			paragraph().addFixedHSpace(length);
		}
	}

	public final ZLImageEntry addImageReference(String id, short vOffset) {
		return addImageReference(id, vOffset, false);
	}

	public final ZLImageEntry addImageReference(String id, short vOffset, boolean isCover) {
		if (myCurrentTextModel == null) {
			return null;
		}
		flushTextBufferToParagraph();
		return paragraph().addImage(id, vOffset, isCover);
	}

	public final void addImage(String id, ZLImage image) {
		if (id != null && image != null && Model.getImageMap().getImage(id) == null) {
			Model.addImage(id, image);
		}
	}

	/**
	 * The paragraph the next text goes to: the open one, or the one that would be begun next.
	 */
	private int currentParagraphIndex() {
		final int number = myCurrentTextModel.getParagraphsNumber();
		return myTextParagraphExists && myParagraphCreated ? number - 1 : number;
	}

	public final void addHyperlinkLabel(String label) {
		if (myCurrentTextModel != null) {
			flushTextBufferToParagraph();
			Model.addLabel(label, new BookModel.Label(myCurrentTextModel.getId(), currentParagraphIndex()));
		}
	}

	/**
	 * Ends the open paragraph and marks the end of a section (a spine file), where the layout
	 * starts a new page. Nothing is added twice in a row or before any text.
	 */
	public final void insertEndOfSectionParagraph() {
		if (myCurrentTextModel == null) {
			return;
		}
		endParagraph();
		final int number = myCurrentTextModel.getParagraphsNumber();
		if (number > 0 && myCurrentTextModel.getParagraph(number - 1).getKind() != ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH) {
			myCurrentTextModel.createParagraph(ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH);
		}
	}

	/**
	 * Opens a table-of-contents entry under the open one. -1 (a file that could not be found)
	 * points at the end of the text read so far; other negative numbers (a level filler) take the
	 * place of the first entry below them when it is closed.
	 */
	public final void beginContentsParagraph(int referenceNumber) {
		if (referenceNumber == -1 && myCurrentTextModel != null) {
			referenceNumber = myCurrentTextModel.getParagraphsNumber();
		}
		final TOCTree tree = new TOCTree(myCurrentContentsTree);
		tree.setReference(referenceNumber);
		myCurrentContentsTree = tree;
		myContentsBuffer.setLength(0);
	}

	public final void addContentsData(char[] data) {
		myContentsBuffer.append(data);
		if (myCurrentContentsTree != Model.TOCTree) {
			myCurrentContentsTree.setText(myContentsBuffer.toString().trim());
		}
	}

	public final void endContentsParagraph() {
		final TOCTree tree = myCurrentContentsTree;
		if (tree == Model.TOCTree) {
			return;
		}
		if (tree.getReference().ParagraphIndex < 0 && !tree.subTrees().isEmpty()) {
			tree.setReference(tree.subTrees().get(0).getReference().ParagraphIndex);
		}
		myContentsBuffer.setLength(0);
		myCurrentContentsTree = tree.Parent;
	}

	public final void setTocTreeFreeFlag(int freeflag) {
		if (myCurrentContentsTree != Model.TOCTree) {
			myCurrentContentsTree.setFreeflag(freeflag);
		}
	}

	public final void setTocContentHRef(String href) {
		if (myCurrentContentsTree != Model.TOCTree) {
			myCurrentContentsTree.setContentHref(href);
		}
	}

	public final void setAssistAnchorHref(String href) {
		if (myCurrentContentsTree != Model.TOCTree) {
			myCurrentContentsTree.setAssistAnchorHref(href);
		}
	}
}
