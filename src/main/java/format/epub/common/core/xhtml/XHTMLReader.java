/*
 * Turns one XHTML file into paragraphs, controls, hyperlinks, images and style entries of the
 * book's text through the BookReader. The base class parses the file and calls
 * startElementHandler, characterDataHandler and endElementHandler. The start handler pushes one
 * entry onto each of myPath, myActions and myStyled, and the end handler pops all three at the
 * same index, so their length always equals the depth of open elements. Per-tag work is done by
 * shared actions from the static table, which read and change this reader's fields
 * (myPreformatted, myStyleText, myHyperlinkKinds, myStyleSheetTable). readFile resets that state
 * for each file, while parsed linked style sheets stay in myStyleSheets across reads.
 */
package format.epub.common.core.xhtml;

import format.epub.common.bookmodel.BookReader;
import format.epub.common.bookmodel.FBTextKind;
import format.epub.common.core.xml.ZLStringMap;
import format.epub.common.core.xml.ZLXMLReaderAdapter;
import format.epub.common.filesystem.ZLFile;
import format.epub.common.formats.css.CSSSelector;
import format.epub.common.formats.css.StyleSheetParserWithCache;
import format.epub.common.formats.css.StyleSheetSingleStyleParser;
import format.epub.common.formats.css.StyleSheetTable;
import format.epub.common.formats.css.StyleSheetTableParser;
import format.epub.common.image.ZLFileImage;
import format.epub.common.text.model.ZLImageEntry;
import format.epub.common.text.model.ZLTextStyleEntry;
import format.epub.common.text.model.entry.ZLTextCSSStyleEntry;
import format.epub.common.utils.MiscUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads one XHTML file of a book into the book's text: block tags become paragraphs, inline tags
 * controls, links hyperlinks, images image entries, and what the file's style sheets (linked,
 * embedded and in style attributes) say of a tag a CSS style entry around its content. Anchors
 * are labelled with the reference prefix of the file ("file number#").
 */
public class XHTMLReader extends ZLXMLReaderAdapter {
	/**
	 * Keys are lower-case local names as localName makes them, so "xhtml:P" finds the "p" action.
	 * One instance serves a tag in every file, so actions keep their per-read state on the reader,
	 * not on themselves.
	 */
	private static final HashMap<String, XHTMLTagAction> ourTagActions = new HashMap<String, XHTMLTagAction>();

	static {
		final XHTMLTagAction paragraph = new ParagraphAction();
		for (String tag : new String[]{"p", "div", "li", "dt", "dd", "blockquote", "center", "tr", "td", "th",
				"figure", "figcaption", "header", "footer", "article", "aside", "nav", "address", "ul", "ol",
				"dl", "table", "hr", "caption"}) {
			ourTagActions.put(tag, paragraph);
		}
		ourTagActions.put("section", new XHTMLTagSectionAction());
		// i runs from 0 to 5, so "h1" maps to H1 and "h6" to H6; each heading opens a paragraph
		// and wraps it in its heading control.
		final byte[] headings = {FBTextKind.H1, FBTextKind.H2, FBTextKind.H3, FBTextKind.H4, FBTextKind.H5, FBTextKind.H6};
		for (int i = 0; i < headings.length; ++i) {
			ourTagActions.put("h" + (i + 1), new ParagraphWithControlAction(headings[i]));
		}
		ourTagActions.put("b", new ControlAction(FBTextKind.BOLD));
		ourTagActions.put("strong", new ControlAction(FBTextKind.STRONG));
		ourTagActions.put("i", new ControlAction(FBTextKind.ITALIC));
		ourTagActions.put("em", new ControlAction(FBTextKind.EMPHASIS));
		ourTagActions.put("dfn", new ControlAction(FBTextKind.DEFINITION));
		ourTagActions.put("cite", new ControlAction(FBTextKind.CITE));
		ourTagActions.put("u", new ControlAction(FBTextKind.UNDERLINE));
		ourTagActions.put("ins", new ControlAction(FBTextKind.UNDERLINE));
		ourTagActions.put("s", new ControlAction(FBTextKind.STRIKETHROUGH));
		ourTagActions.put("strike", new ControlAction(FBTextKind.STRIKETHROUGH));
		ourTagActions.put("del", new ControlAction(FBTextKind.STRIKETHROUGH));
		ourTagActions.put("sub", new ControlAction(FBTextKind.SUB));
		ourTagActions.put("sup", new ControlAction(FBTextKind.SUP));
		ourTagActions.put("code", new ControlAction(FBTextKind.CODE));
		ourTagActions.put("tt", new ControlAction(FBTextKind.CODE));
		ourTagActions.put("kbd", new ControlAction(FBTextKind.CODE));
		ourTagActions.put("var", new ControlAction(FBTextKind.CODE));
		ourTagActions.put("samp", new ControlAction(FBTextKind.CODE));
		ourTagActions.put("a", new HyperlinkAction());
		ourTagActions.put("br", new RestartParagraphAction());
		ourTagActions.put("img", new ImageAction());
		ourTagActions.put("image", new ImageAction());
		ourTagActions.put("pre", new PreAction());
		// style and link are global: they run in the head too, where ordinary actions are
		// suppressed.
		ourTagActions.put("style", new StyleAction());
		ourTagActions.put("link", new LinkAction());
	}

	/**
	 * Each of these raises mySkipCounter while it is open, so text and non-global actions inside
	 * it are ignored even within the body; nesting is counted, not flagged.
	 */
	private static final String[] SKIPPED_TAGS = {"head", "script", "title", "noscript"};

	private final BookReader myModelReader;
	/**
	 * Supplied by the caller and written by getFileAlias, so numbers handed out here are seen by
	 * everyone holding the same map.
	 */
	private final Map<String, Integer> myFileNumbers;
	/**
	 * Parsed linked sheets by resolved path; readFile does not clear this, so a sheet linked from
	 * many files is parsed once per reader.
	 */
	private final Map<String, StyleSheetParserWithCache> myStyleSheets = new HashMap<String, StyleSheetParserWithCache>();

	private String myPathPrefix;
	private String myReferencePrefix;
	private StyleSheetTable myStyleSheetTable;
	private final ArrayList<CSSSelector.Element> myPath = new ArrayList<CSSSelector.Element>();
	private final ArrayList<XHTMLTagAction> myActions = new ArrayList<XHTMLTagAction>();
	private final ArrayList<Boolean> myStyled = new ArrayList<Boolean>();
	/**
	 * One entry per a whose action ran, -1 when no control was opened, so each end of an a pops
	 * exactly its own kind.
	 */
	private final ArrayList<Byte> myHyperlinkKinds = new ArrayList<Byte>();
	/**
	 * Set before the tag's action runs, so ImageAction can read the style computed for its own
	 * element.
	 */
	private ZLTextStyleEntry myCurrentEntry;
	private int myBodyCounter;
	private int mySkipCounter;
	private boolean myPreformatted;
	/**
	 * True at the start of a paragraph and after emitted whitespace; it stops leading spaces and
	 * collapses runs across text chunks.
	 */
	private boolean mySpaceBefore = true;
	/**
	 * Non-null only while a style element is open; all character data then goes here.
	 */
	private StringBuilder myStyleText;

	public XHTMLReader(BookReader modelReader, Map<String, Integer> fileNumbers) {
		myModelReader = modelReader;
		myFileNumbers = fileNumbers;
	}

	public final BookReader getModelReader() {
		return myModelReader;
	}

	/**
	 * The number (as text) that stands for a file of the book in labels, given at first sight.
	 */
	public final String getFileAlias(String fileName) {
		Integer number = myFileNumbers.get(fileName);
		if (number == null) {
			// New files get the map's current size: with entries numbered 0 to n-1, the next
			// unseen file gets n.
			number = myFileNumbers.size();
			myFileNumbers.put(fileName, number);
		}
		return number.toString();
	}

	public boolean readFile(ZLFile file, String referencePrefix) {
		myPathPrefix = MiscUtil.htmlDirectoryPrefix(file);
		myReferencePrefix = referencePrefix;
		// A fresh table per file, so rules from one file's style and link tags do not reach the
		// next file.
		myStyleSheetTable = new StyleSheetTable();
		myPath.clear();
		myActions.clear();
		myStyled.clear();
		myHyperlinkKinds.clear();
		myBodyCounter = 0;
		mySkipCounter = 0;
		myPreformatted = false;
		myStyleText = null;
		mySpaceBefore = true;
		// read returns false on a parse error, but whatever the handlers already added stays in
		// the model; the endParagraph afterwards is called either way.
		final boolean result = read(file);
		myModelReader.endParagraph();
		return result;
	}

	final void beginParagraph() {
		myModelReader.beginParagraph();
		// Both wrappers reset mySpaceBefore so whitespace at the start of the next paragraph is
		// dropped.
		mySpaceBefore = true;
	}

	final void endParagraph() {
		myModelReader.endParagraph();
		mySpaceBefore = true;
	}

	/**
	 * A link's target as a label ("file number#anchor") for a link inside the book, or the href
	 * itself for one outside (with a scheme such as http:); null for none.
	 */
	final String resolveHref(String href) {
		if (href == null || href.trim().length() == 0) {
			return null;
		}
		href = href.trim();
		// A scheme is a letter, then letters, digits, '+', '.' or '-', then a colon, as in "http:"
		// or "mailto:".
		if (href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			return href;
		}
		final int index = href.indexOf('#');
		// Only the path is decoded; the fragment stays as written, matching ids that
		// startElementHandler labels undecoded.
		final String path = MiscUtil.decodeHtmlReference(index >= 0 ? href.substring(0, index) : href);
		final String fragment = index >= 0 ? href.substring(index + 1) : null;
		if (path.length() == 0) {
			// "#n5" stays in this file: referencePrefix + "n5".
			return fragment != null ? myReferencePrefix + fragment : null;
		}
		final ZLFile target = ZLFile.createFileByPath(myPathPrefix + path);
		// Example: with myPathPrefix "OEBPS/Text/", "ch2.xhtml#n5" resolves to
		// OEBPS/Text/ch2.xhtml; if that file's alias is "3" the result is "3#n5", and without a
		// fragment just "3".
		final String alias = getFileAlias(MiscUtil.archiveEntryName(target.getPath()));
		return fragment != null ? alias + "#" + fragment : alias;
	}

	static boolean isExternal(String link) {
		return link.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
	}

	private static String localName(String tag) {
		// Drops everything up to the first colon ("svg:image" becomes "image"); Locale.ROOT keeps
		// lower-casing independent of the device locale.
		return tag.substring(tag.indexOf(':') + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * The style that the file's rules and the tag's style attribute give the element that ends
	 * myPath; null when they give none.
	 */
	private ZLTextStyleEntry styleEntry(ZLStringMap attributes) {
		// Rules matching the whole open path; they are applied first so the style attribute,
		// applied last, overrides them.
		final List<ZLTextStyleEntry> entries = myStyleSheetTable.allControls(myPath);
		final String style = attributes.getValue("style");
		final ZLTextStyleEntry inline = style != null && style.trim().length() > 0
				? new StyleSheetSingleStyleParser().parseSingleEntry(style) : null;
		if (entries.isEmpty() && (inline == null || inline.isEmpty())) {
			return null;
		}
		// The entry records the element's depth in the path.
		final ZLTextStyleEntry entry = new ZLTextCSSStyleEntry((short) myPath.size());
		for (ZLTextStyleEntry e : entries) {
			entry.apply(e);
		}
		entry.apply(inline);
		return entry.isEmpty() ? null : entry;
	}

	@Override
	public boolean startElementHandler(String tag, ZLStringMap attributes) {
		final String name = localName(tag);
		// Pushed before the style lookup, so selectors see this element as the last one of the
		// path.
		myPath.add(new CSSSelector.Element(name, attributes.getValue("class"), attributes.getValue("id")));
		if ("body".equals(name)) {
			++myBodyCounter;
		}
		for (String skipped : SKIPPED_TAGS) {
			if (skipped.equals(name)) {
				++mySkipCounter;
			}
		}
		// Example: in body > noscript > p the skip counter is 1, so p counts as outside the body.
		final boolean inBody = myBodyCounter > 0 && mySkipCounter == 0;
		myCurrentEntry = inBody ? styleEntry(attributes) : null;

		final XHTMLTagAction action = ourTagActions.get(name);
		final boolean run = action != null && (inBody || action instanceof XHTMLGlobalTagAction);
		if (run) {
			action.doAtStart(this, attributes);
		}
		// A null keeps the lists parallel and ensures doAtEnd never runs for an action whose
		// doAtStart did not.
		myActions.add(run ? action : null);

		// The style entry is added after the action, so a block's style lands inside its new
		// paragraph; images take their style through myCurrentEntry instead of being wrapped.
		final boolean styled = myCurrentEntry != null && !(action instanceof ImageAction);
		if (styled) {
			myModelReader.addStyleEntry(myCurrentEntry);
		}
		myStyled.add(styled);

		String id = attributes.getValue("id");
		if (id == null && "a".equals(name)) {
			// Older pages mark anchors with name on a; it is used only when there is no id.
			id = attributes.getValue("name");
		}
		if (id != null && inBody) {
			// Added after the paragraph and style are opened, so the label points into this
			// element's paragraph.
			myModelReader.addHyperlinkLabel(myReferencePrefix + id);
		}
		return false;
	}

	@Override
	public boolean endElementHandler(String tag) {
		final int index = myPath.size() - 1;
		// Guards against an end tag arriving with nothing open.
		if (index < 0) {
			return false;
		}
		// Closing mirrors opening in reverse: the style closes first, then the action ends, so a
		// style inside a paragraph closes before the paragraph does.
		if (myStyled.remove(index)) {
			myModelReader.addStyleCloseEntry();
		}
		final XHTMLTagAction action = myActions.remove(index);
		if (action != null) {
			action.doAtEnd(this);
		}
		// Counters drop only after doAtEnd, so the action ends under the same body and skip state
		// it started in.
		final String name = myPath.remove(index).Tag;
		if ("body".equals(name)) {
			--myBodyCounter;
		}
		for (String skipped : SKIPPED_TAGS) {
			if (skipped.equals(name)) {
				--mySkipCounter;
			}
		}
		return false;
	}

	@Override
	public void characterDataHandler(char[] ch, int start, int length) {
		// Checked before the body test, so a style element in the head still gathers its CSS.
		if (myStyleText != null) {
			myStyleText.append(ch, start, length);
			return;
		}
		if (myBodyCounter == 0 || mySkipCounter > 0 || length == 0) {
			return;
		}
		// Each '\n' ends a line and begins a paragraph; '\r' is dropped. Example: "a\r\nb" adds
		// "a", an empty run, begins a paragraph, then adds "b".
		if (myPreformatted) {
			int lineStart = start;
			for (int i = start; i < start + length; ++i) {
				if (ch[i] == '\n') {
					myModelReader.addData(ch, lineStart, i - lineStart);
					myModelReader.beginParagraph();
					lineStart = i + 1;
				} else if (ch[i] == '\r') {
					myModelReader.addData(ch, lineStart, i - lineStart);
					lineStart = i + 1;
				}
			}
			myModelReader.addData(ch, lineStart, start + length - lineStart);
			return;
		}
		// Whitespace runs collapse to one space. Example: with mySpaceBefore true, "  Hello \n
		// world" yields "Hello world " and leaves mySpaceBefore true for the next chunk.
		final StringBuilder text = new StringBuilder(length);
		for (int i = start; i < start + length; ++i) {
			final char c = ch[i];
			if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
				if (!mySpaceBefore) {
					text.append(' ');
					mySpaceBefore = true;
				}
			} else {
				text.append(c);
				mySpaceBefore = false;
			}
		}
		// A lone space outside any paragraph, such as whitespace between block tags, is dropped.
		if (text.length() == 0 || (text.length() == 1 && text.charAt(0) == ' ' && !myModelReader.paragraphIsOpen())) {
			return;
		}
		final char[] data = text.toString().toCharArray();
		myModelReader.addData(data);
	}

	private static final class ParagraphAction extends XHTMLTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			reader.beginParagraph();
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
			reader.endParagraph();
		}
	}

	private static final class ParagraphWithControlAction extends XHTMLTagAction {
		private final byte myKind;

		ParagraphWithControlAction(byte kind) {
			myKind = kind;
		}

		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			reader.beginParagraph();
			// The heading control opens inside the new paragraph; doAtEnd closes it before the
			// paragraph ends.
			reader.myModelReader.addControl(myKind, true);
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
			reader.myModelReader.addControl(myKind, false);
			reader.endParagraph();
		}
	}

	private static final class ControlAction extends XHTMLTagAction {
		private final byte myKind;

		ControlAction(byte kind) {
			myKind = kind;
		}

		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			reader.myModelReader.addControl(myKind, true);
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
			reader.myModelReader.addControl(myKind, false);
		}
	}

	/**
	 * A link: a hyperlink control around its text, of the kind its target asks for (a note, a
	 * place in the book, or outside it). An a without href is only an anchor.
	 */
	private static final class HyperlinkAction extends XHTMLTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			final String link = reader.resolveHref(attributes.getValue("href"));
			byte kind = -1;
			if (link != null) {
				final String type = attributes.getValue("epub:type");
				// External is tested first, so an outside link marked noteref is still external;
				// footnotes are only internal targets whose epub:type contains "noteref".
				if (isExternal(link)) {
					kind = FBTextKind.EXTERNAL_HYPERLINK;
				} else if (type != null && type.contains("noteref")) {
					kind = FBTextKind.FOOTNOTE;
				} else {
					kind = FBTextKind.INTERNAL_HYPERLINK;
				}
				reader.myModelReader.addHyperlinkControl(kind, link);
			}
			// Pushed even for -1 so every end pops its own entry.
			reader.myHyperlinkKinds.add(kind);
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
			if (!reader.myHyperlinkKinds.isEmpty()) {
				final byte kind = reader.myHyperlinkKinds.remove(reader.myHyperlinkKinds.size() - 1);
				if (kind != -1) {
					reader.myModelReader.addControl(kind, false);
				}
			}
		}
	}

	private static final class RestartParagraphAction extends XHTMLTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			// Closes and reopens, so text after br starts a fresh paragraph with leading
			// whitespace dropped.
			reader.endParagraph();
			reader.beginParagraph();
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
		}
	}

	private static final class PreAction extends XHTMLTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			reader.beginParagraph();
			// Turns on line splitting in characterDataHandler until the pre ends.
			reader.myPreformatted = true;
			reader.myModelReader.addControl(FBTextKind.PREFORMATTED, true);
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
			reader.myModelReader.addControl(FBTextKind.PREFORMATTED, false);
			reader.myPreformatted = false;
			reader.endParagraph();
		}
	}

	/**
	 * An image (img, or image in SVG): the file goes into the book's images under its entry name,
	 * and an image entry into the text, with what the tag and its style say about its size, float
	 * and display. Classes "fullscreen", "fillmax", "active", "bleed-left", "bleed-right" and
	 * "bleed-top" mark how the layout places it.
	 */
	private static final class ImageAction extends XHTMLTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			// Source is src (img), then xlink:href (SVG image), then href.
			String src = attributes.getValue("src");
			if (src == null) {
				src = attributes.getValue("xlink:href");
			}
			if (src == null) {
				src = attributes.getValue("href");
			}
			if (src == null || src.trim().length() == 0) {
				return;
			}
			final ZLFile file = ZLFile.createFileByPath(reader.myPathPrefix + MiscUtil.decodeHtmlReference(src.trim()));
			// The same long name keys both addImage and addImageReference, tying the entry to the
			// stored image.
			final String id = file.getLongName();
			reader.myModelReader.addImage(id, new ZLFileImage(mimeType(file.getExtension()), file));
			final ZLImageEntry image = reader.myModelReader.addImageReference(id, (short) 0);
			// With no entry returned, the image stays added but none of the attributes below are
			// set.
			if (image == null) {
				return;
			}
			final String alt = attributes.getValue("alt");
			image.Alt = alt != null ? alt : "";
			image.Width = attributes.getValue("width");
			image.Height = attributes.getValue("height");
			// Align becomes 1 for left and 2 for right; any other value leaves it untouched.
			final String align = attributes.getValue("align");
			if ("left".equalsIgnoreCase(align)) {
				image.Align = 1;
			} else if ("right".equalsIgnoreCase(align)) {
				image.Align = 2;
			}
			// A width or height from the style replaces the one from the tag's attribute.
			final ZLTextStyleEntry style = reader.myCurrentEntry;
			if (style != null) {
				image.Float = style.getFloat();
				if (style.isFeatureSupported(ZLTextStyleEntry.Feature.LENGTH_WIDTH)) {
					image.Width = lengthText(style.getLengthValue(ZLTextStyleEntry.Feature.LENGTH_WIDTH));
				}
				if (style.isFeatureSupported(ZLTextStyleEntry.Feature.LENGTH_HEIGHT)) {
					image.Height = lengthText(style.getLengthValue(ZLTextStyleEntry.Feature.LENGTH_HEIGHT));
				}
			}
			// The last path element is this img itself, pushed before the action ran.
			final CSSSelector.Element element = reader.myPath.get(reader.myPath.size() - 1);
			for (String c : element.Classes) {
				final String name = c.toLowerCase(Locale.ROOT);
				if ("fullscreen".equals(name)) {
					image.IsFullScreen = true;
				} else if ("fillmax".equals(name)) {
					image.IsFillMax = true;
				} else if ("active".equals(name)) {
					image.IsActive = true;
				} else if ("bleed-left".equals(name)) {
					// The flags are ORed, so classes "bleed-left bleed-top" give 0x09.
					image.Bleed |= 0x08;
				} else if ("bleed-right".equals(name)) {
					image.Bleed |= 0x02;
				} else if ("bleed-top".equals(name)) {
					image.Bleed |= 0x01;
				}
			}
			final String type = attributes.getValue("epub:type");
			image.IsAnnotation = type != null && (type.contains("footnote") || type.contains("noteref"));
		}

		private static String lengthText(ZLTextStyleEntry.Length length) {
			// Percent lengths read "50%", others the bare number, such as "120".
			return length.Unit == ZLTextStyleEntry.SizeUnit.PERCENT ? length.Size + "%" : String.valueOf(length.Size);
		}

		private static String mimeType(String extension) {
			// Compared case-sensitively: "JPG" falls through to "image/auto".
			if ("jpg".equals(extension) || "jpeg".equals(extension)) {
				return "image/jpeg";
			} else if ("png".equals(extension) || "gif".equals(extension) || "bmp".equals(extension)
					|| "webp".equals(extension)) {
				return "image/" + extension;
			} else if ("svg".equals(extension)) {
				return "image/svg+xml";
			}
			return "image/auto";
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
		}
	}

	/**
	 * An embedded style sheet: its text is gathered and read into the file's rules at its end.
	 */
	private static final class StyleAction extends XHTMLGlobalTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			reader.myStyleText = new StringBuilder();
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
			if (reader.myStyleText != null) {
				final byte[] css = reader.myStyleText.toString().getBytes(StandardCharsets.UTF_8);
				// Cleared before parsing so text after the style element goes back to the body
				// handling; the HTML file's directory is passed as the parser's base.
				reader.myStyleText = null;
				new StyleSheetTableParser(MiscUtil.archiveEntryName(reader.myPathPrefix), reader.myStyleSheetTable)
						.parseStream(new ByteArrayInputStream(css));
			}
		}
	}

	/**
	 * A linked style sheet: read once per book, its rules then go into each file's rules that
	 * links it.
	 */
	private static final class LinkAction extends XHTMLGlobalTagAction {
		@Override
		protected void doAtStart(XHTMLReader reader, ZLStringMap attributes) {
			final String rel = attributes.getValue("rel");
			final String href = attributes.getValue("href");
			// Matches rel case-insensitively by substring, so "alternate stylesheet" is read too.
			if (rel == null || href == null || !rel.toLowerCase(Locale.ROOT).contains("stylesheet")) {
				return;
			}
			final ZLFile cssFile = ZLFile.createFileByPath(reader.myPathPrefix + MiscUtil.decodeHtmlReference(href.trim()));
			StyleSheetParserWithCache parser = reader.myStyleSheets.get(cssFile.getPath());
			if (parser == null) {
				parser = new StyleSheetParserWithCache(cssFile, MiscUtil.archiveEntryName(MiscUtil.htmlDirectoryPrefix(cssFile)));
				InputStream stream = null;
				// A sheet that fails to read is still cached below, so later files do not retry
				// it.
				try {
					stream = cssFile.getInputStream();
					parser.parseStream(stream);
				} catch (IOException e) {
					// a style sheet that can't be read adds no rules
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							// nothing left to do
						}
					}
				}
				reader.myStyleSheets.put(cssFile.getPath(), parser);
			}
			// Applied on every link, cached or not, so each file's own table receives the rules in
			// the order its link and style tags appear.
			parser.applyToTables(reader.myStyleSheetTable);
		}

		@Override
		protected void doAtEnd(XHTMLReader reader) {
		}
	}
}
