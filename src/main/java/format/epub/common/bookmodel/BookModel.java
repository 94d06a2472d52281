package format.epub.common.bookmodel;

import format.epub.IEPubFileParseListener;
import format.epub.common.book.BookEPub;
import format.epub.common.core.xml.ZLStringMap;
import format.epub.common.core.xml.ZLXMLReaderAdapter;
import format.epub.common.filesystem.ZLFile;
import format.epub.common.formats.FormatPlugin;
import format.epub.common.formats.oeb.OEBPlugin;
import format.epub.common.image.ZLImage;
import format.epub.common.image.ZLImageMap;
import format.epub.common.text.model.ZLTextModel;

import java.util.HashMap;

/**
 * A book read into memory: its text (one model for all spine files, in reading order), its
 * images, the labels that links point at and its table of contents.
 */
public final class BookModel {
	/**
	 * Where a label points: a paragraph of a text model (ModelId null for the book's text).
	 */
	public static final class Label {
		public final String ModelId;
		public final int ParagraphIndex;

		public Label(String modelId, int paragraphIndex) {
			ModelId = modelId;
			ParagraphIndex = paragraphIndex;
		}
	}

	public final BookEPub Book;
	public final TOCTree TOCTree = new TOCTree();
	public final ZLTextModel BookTextModel;

	private final ZLImageMap myImageMap = new ZLImageMap();
	private final HashMap<String, Label> myLabels = new HashMap<String, Label>();
	private final IEPubFileParseListener myParseListener;

	private BookModel(BookEPub book, IEPubFileParseListener listener) {
		Book = book;
		myParseListener = listener;
		BookTextModel = new ZLTextModel(null, myImageMap);
	}

	/**
	 * Reads the book into a new model; null when its format is not one the engine reads, when its
	 * text is encrypted (the engine holds no key for it), or when it can't be read.
	 */
	public static BookModel createModel(BookEPub book, IEPubFileParseListener listener) {
		if (book == null || book.File == null) {
			return null;
		}
		final FormatPlugin plugin = new OEBPlugin();
		if (!plugin.acceptsFile(book.File) || hasEncryptedText(book.File)) {
			return null;
		}
		final BookModel model = new BookModel(book, listener);
		if (!plugin.readModel(model) || model.BookTextModel.getParagraphsNumber() == 0) {
			return null;
		}
		return model;
	}

	/**
	 * Whether META-INF/encryption.xml names an encrypted text file (a page, the package or the
	 * contents); obfuscated fonts alone don't count.
	 */
	private static boolean hasEncryptedText(ZLFile file) {
		final ZLFile encryption = ZLFile.createFile(file, "META-INF/encryption.xml");
		if (encryption == null || !encryption.exists()) {
			return false;
		}
		final boolean[] found = new boolean[1];
		new ZLXMLReaderAdapter() {
			@Override
			public boolean startElementHandler(String tag, ZLStringMap attributes) {
				final String name = tag.substring(tag.indexOf(':') + 1);
				if ("CipherReference".equals(name)) {
					final String uri = attributes.getValue("URI");
					final String lower = uri != null ? uri.toLowerCase() : "";
					if (lower.endsWith(".html") || lower.endsWith(".xhtml") || lower.endsWith(".htm")
							|| lower.endsWith(".xml") || lower.endsWith(".opf") || lower.endsWith(".ncx")) {
						found[0] = true;
						return true;
					}
				}
				return false;
			}
		}.read(encryption);
		return found[0];
	}

	public IEPubFileParseListener getParseListener() {
		return myParseListener;
	}

	public ZLImageMap getImageMap() {
		return myImageMap;
	}

	public void addImage(String id, ZLImage image) {
		myImageMap.put(id, image);
	}

	void addLabel(String id, Label label) {
		myLabels.put(id, label);
	}

	/**
	 * The place a link's id ("file number" or "file number#anchor") points at, null when unknown.
	 */
	public Label getLabel(String id) {
		return myLabels.get(id);
	}
}
