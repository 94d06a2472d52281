/*
 * Builds a two-chapter EPUB in a temporary folder, reads it into a BookModel, and then pages a
 * chapter with a formatter bound to a 600 by 900 paint context before checking the resulting
 * pages. openBook() must run before layout(), because layout works on the model that openBook
 * returns. setUp resets the shared base font size and the paragraph cursor cache so that each test
 * starts from the same state. The tests cover page chaining and fit, full text coverage in order,
 * line width, CSS font-size and text-indent, English word breaks, image scaling, and a page-tall
 * floating picture.
 */
package format.epub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.epubengine.kernel.EPubInput;
import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;
import com.jaltelio.QDReader.readerengine.utils.epub.ZLAndroidPaintContext;

import format.epub.common.book.BookEPub;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.bookmodel.TOCTree;
import format.epub.common.text.model.ZLTextModel;
import format.epub.view.style.ZLTextStyleCollection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An EPUB chapter is read into the text model and laid out as QDEpubContentLoader does it: broken
 * into lines to the page width by the paint's metrics, the lines gathered into pages, the book's CSS
 * applied, pictures scaled into the page, and each page starting where the one before it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QEPubFormatterTest {
    /**
     * Page size in pixels given to the paint context; the tests check line areas, total line
     * height and picture width against these bounds.
     */
    private static final int WIDTH = 600;
    private static final int HEIGHT = 900;
    /**
     * Contains no spaces, so the word text of its lines can be joined and compared with it
     * directly.
     */
    private static final String SENTENCE = "阅读引擎把正文排成页面，一行一行地翻过去。";
    /**
     * Has spaces: the full-text check drops them because text() keeps only words, and the break
     * check splits on them to get the list of allowed words.
     */
    private static final String ENGLISH = "Pages turn while the reader keeps words whole.";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Kept in a field so that tearDown can release and close the input opened by openBook.
     */
    private EPubInput mInput;

    @Before
    public void setUp() {
        // Sets the global application context to the Robolectric application before the book is
        // opened.
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
        // Fixes the base font size at 36, the figure the text-indent assertion uses.
        ZLTextStyleCollection.getInstance().getBaseStyle().FontSizeOption.setValue(36);
        // Cleared so that paragraph cursors cached by an earlier test do not carry over.
        ZLTextParagraphCursorCache.clear();
    }

    @After
    public void tearDown() {
        // Null when openBook never ran or failed before assigning the input.
        if (mInput != null) {
            mInput.release();
            mInput.close();
        }
    }

    /**
     * Writes one UTF-8 text entry and closes it before the next putNextEntry.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * Wraps a body in an XHTML document whose h1 repeats the title and whose link loads style.css,
     * resolved next to the chapter inside OEBPS/.
     */
    private static String page(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title>"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"/></head><body>"
                + "<h1>" + title + "</h1>" + body + "</body></html>";
    }

    /**
     * Two chapters: the first has plain paragraphs, one that starts with ideographic spaces, one
     * of class "big" and one of class "indent".
     */
    private BookModel openBook() throws Exception {
        // The default chapter 2 holds one sentence and a 1200 by 800 picture, twice the page
        // width, for the scaling test.
        return openBook("<p>" + SENTENCE + "</p><p><img src=\"pic.png\" alt=\"\"/></p>", 1200, 800);
    }

    /** The same book with another second chapter and picture size. */
    private BookModel openBook(String chapter2, int picWidth, int picHeight) throws Exception {
        // Chapter 1 body: 12 paragraphs of 6 sentences each (72 sentences), then the
        // ideographic-space, big, indent and English paragraphs, in that order. The full-text
        // check rebuilds this same sequence.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            body.append("<p>");
            for (int j = 0; j < 6; j++) {
                body.append(SENTENCE);
            }
            body.append("</p>");
        }
        // Starts with two U+3000 ideographic spaces. The expected text leaves them out, so they
        // must not appear as word elements.
        body.append("<p>\u3000\u3000全角空格开头的段落也要排出来。</p>");
        body.append("<p class=\"big\">大字段落</p>");
        body.append("<p class=\"indent\">").append(SENTENCE).append(SENTENCE).append("</p>");
        body.append("<p>");
        for (int i = 0; i < 30; i++) {
            body.append(ENGLISH).append(' ');
        }
        body.append("</p>");

        File file = new File(mFolder.getRoot(), "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry comes first, as the EPUB container format requires.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>书</dc:title>"
                    + "<dc:identifier id=\"id\">test-book</dc:identifier><dc:language>zh</dc:language></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>"
                    + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"pic\" href=\"pic.png\" media-type=\"image/png\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/>"
                    + "<docTitle><text>书</text></docTitle><navMap>"
                    + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>第一章</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二章</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
                    + "</navMap></ncx>");
            // p sets margin 0; .big doubles the font size and .indent gives a 4em first-line
            // indent. These are the two rules the CSS test measures.
            put(zip, "OEBPS/style.css", "p { margin: 0; }\n.big { font-size: 200%; }\n.indent { text-indent: 4em; }\n");
            put(zip, "OEBPS/c1.xhtml", page("第一章", body.toString()));
            put(zip, "OEBPS/c2.xhtml", page("第二章", chapter2));
            zip.putNextEntry(new ZipEntry("OEBPS/pic.png"));
            // The picture is encoded as PNG straight into the open entry, and only its width and
            // height matter to the tests.
            Bitmap picture = Bitmap.createBitmap(picWidth, picHeight, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            picture.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }

        mInput = new EPubInput(file.getPath(), 1L);
        // The book is parsed into a model, and the model is asserted non-null before it is
        // attached to the input.
        BookModel model = BookModel.createModel((BookEPub) mInput.getCurBook(), null);
        assertNotNull("the book is read", model);
        mInput.setBookModel(model);
        // The model is attached and the parse marked successful before any layout runs.
        mInput.setParseOk(true);
        return model;
    }

    /**
     * The pages of the chapter from paragraph start to paragraph end, laid out as the content
     * loader does it.
     */
    private List<QEPubPage> layout(ZLTextModel model, int start, int end) {
        // A fresh formatter for each call, bound to a paint context of WIDTH by HEIGHT.
        QEPubFormatter formatter = new QEPubFormatter();
        formatter.setRenderOption(new QEPubRenderKit(new ZLAndroidPaintContext(WIDTH, HEIGHT, 0, WIDTH, HEIGHT, 0, 0)));
        QEPubPage page = new QEPubPage();
        // The first page starts at the given paragraph; each later page starts at the previous
        // page's end cursor.
        page.moveStartCursor(new QRTextWordCursor(ZLTextParagraphCursor.cursor(model, start)));
        List<QEPubPage> pages = new ArrayList<>();
        // Capped at 100 pages so that a layout that never advances cannot loop forever.
        while (pages.size() < 100) {
            formatter.formatPage(page);
            pages.add(page);
            // Stops once the text runs out or the page ends at or past the end paragraph, which is
            // the next chapter's first paragraph or the paragraph count.
            if (page.isEnd() || page.getEndCursor().getParagraphIndex() >= end) {
                break;
            }
            QEPubPage next = new QEPubPage();
            next.moveStartCursor(page.getEndCursor());
            page = next;
        }
        return pages;
    }

    /**
     * Joins only the word elements of a line, so spaces and pictures are dropped; a line holding
     * "a", a space and "b" gives "ab".
     */
    private static String text(ZLTextLineInfo line) {
        StringBuilder text = new StringBuilder();
        for (QRTextElementArea area : line.getElementAreaList()) {
            if (area.Element instanceof QRTextWord) {
                text.append(((QRTextWord) area.Element).getString());
            }
        }
        return text.toString();
    }

    /**
     * A chapter's first paragraph index, taken from the table of contents entry at that position.
     * The NCX has two entries, so 0 and 1 pick the two chapters.
     */
    private static int chapterStart(BookModel model, int chapter) {
        TOCTree tree = model.TOCTree.subTrees().get(chapter);
        return tree.getReference().ParagraphIndex;
    }

    @Test
    public void chapterIsLaidOutIntoPagesThatTurn() throws Exception {
        BookModel model = openBook();
        int start = chapterStart(model, 0);
        int end = chapterStart(model, 1);

        List<QEPubPage> pages = layout(model.BookTextModel, start, end);

        assertTrue("the chapter takes several pages", pages.size() > 1);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            QEPubPage page = pages.get(i);
            assertTrue(page.readyForPaint());
            assertFalse(page.getLineInfos().isEmpty());
            if (i > 0) {
                // compareTo returning 0 means the two cursors are at the same position, so no text
                // is skipped or repeated between pages.
                assertEquals("a page starts where the one before it ends",
                        0, page.getStartCursor().compareTo(pages.get(i - 1).getEndCursor()));
            }
            float height = 0;
            for (ZLTextLineInfo line : page.getLineInfos()) {
                // A page's used height is the sum of each line's height and the space after it;
                // one pixel of slack is allowed.
                height += line.Height + line.VSpaceAfter;
                for (QRTextElementArea area : line.getElementAreaList()) {
                    assertTrue("every area lies within the page width", area.XEnd <= WIDTH);
                }
                all.append(text(line));
            }
            assertTrue("the lines fit the page height", height <= HEIGHT + 1);
        }
        assertTrue("the last page reaches the chapter's end",
                pages.get(pages.size() - 1).getEndCursor().getParagraphIndex() >= end);

        // Expected text: the h1 title, 72 sentences from the 12 by 6 paragraphs, the three styled
        // paragraphs without the ideographic spaces, then the English sentence 30 times with its
        // spaces removed.
        StringBuilder expected = new StringBuilder("第一章");
        for (int i = 0; i < 72; i++) {
            expected.append(SENTENCE);
        }
        expected.append("全角空格开头的段落也要排出来。").append("大字段落").append(SENTENCE).append(SENTENCE);
        for (int i = 0; i < 30; i++) {
            expected.append(ENGLISH.replace(" ", ""));
        }
        assertEquals("every character is shown once, in order", expected.toString(), all.toString());
    }

    @Test
    public void linesBreakToTheWidthAndTheCssApplies() throws Exception {
        BookModel model = openBook();
        List<QEPubPage> pages = layout(model.BookTextModel, chapterStart(model, 0), chapterStart(model, 1));

        List<ZLTextLineInfo> lines = new ArrayList<>();
        for (QEPubPage page : pages) {
            lines.addAll(page.getLineInfos());
        }
        ZLTextLineInfo plain = null;
        ZLTextLineInfo big = null;
        ZLTextLineInfo indentFirst = null;
        ZLTextLineInfo indentSecond = null;
        // Picks the first plain line and the line holding only the big paragraph. The two lines
        // after it are taken as the first and second lines of the indented paragraph, which comes
        // next in chapter 1.
        for (int i = 0; i < lines.size(); i++) {
            String text = text(lines.get(i));
            if (plain == null && text.startsWith("阅读引擎")) {
                plain = lines.get(i);
            } else if (text.equals("大字段落")) {
                big = lines.get(i);
                indentFirst = lines.get(i + 1);
                indentSecond = lines.get(i + 2);
            }
        }
        assertNotNull(plain);
        assertNotNull(big);
        // A full line must fill more than 540 of the 600 px (0.9 of the width) and must not exceed
        // the width.
        assertTrue("a long paragraph is broken into full lines", plain.Width > WIDTH * 0.9f && plain.Width <= WIDTH);
        // Checked against 1.5 times the plain line's height rather than an exact double.
        assertTrue("font-size: 200% makes taller lines", big.Height > plain.Height * 1.5f);
        float firstX = indentFirst.getElementAreaList().get(0).XStart;
        float secondX = indentSecond.getElementAreaList().get(0).XStart;
        // The first line must start more than 108 px (3 × 36) further right than the second.
        assertTrue("text-indent moves the first line in", firstX > secondX + 36 * 3);

        List<String> words = Arrays.asList(ENGLISH.split(" "));
        int english = 0;
        for (ZLTextLineInfo line : lines) {
            StringBuilder text = new StringBuilder();
            for (QRTextElementArea area : line.getElementAreaList()) {
                // Here spaces are kept: an HSpace element becomes " " and every other element is
                // read as a word.
                text.append(area.Element == QRTextElement.HSpace ? " " : ((QRTextWord) area.Element).getString());
            }
            // Skips empty lines and lines whose first character is not ASCII, which leaves only
            // the English paragraph's lines.
            if (text.length() == 0 || text.charAt(0) >= 127) {
                continue;
            }
            english++;
            // Every piece between runs of spaces must be a whole word of ENGLISH; a word cut at a
            // line end would show up as a fragment that is not in the list.
            for (String word : text.toString().trim().split(" +")) {
                assertTrue("a line breaks between English words, not inside one: " + text, words.contains(word));
            }
        }
        assertTrue("the English paragraph takes several lines", english > 3);
    }

    @Test
    public void anImageIsScaledIntoThePage() throws Exception {
        BookModel model = openBook();
        // Lays out chapter 2 through the last paragraph of the book.
        List<QEPubPage> pages = layout(model.BookTextModel, chapterStart(model, 1), model.BookTextModel.getParagraphsNumber());

        // Keeps the last image area found; chapter 2 holds one picture.
        QRTextElementArea image = null;
        for (QEPubPage page : pages) {
            for (ZLTextLineInfo line : page.getLineInfos()) {
                for (QRTextElementArea area : line.getElementAreaList()) {
                    if (area.Element instanceof ZLTextImageElement) {
                        image = area;
                    }
                }
            }
        }
        assertNotNull("the picture is laid out", image);
        // The area's end coordinate is treated as inclusive, hence the +1.
        float width = image.XEnd - image.XStart + 1;
        assertTrue("a picture wider than the page is scaled to its width: " + width, width > WIDTH * 0.9f && width <= WIDTH);
        // The picture is 1200 by 800, so a width w should give a height near w × 2/3; for example,
        // 600 gives 400. 40 px of difference is allowed.
        assertTrue("its height keeps the picture's proportions", Math.abs(image.YEnd - image.YStart - width * 2 / 3) < 40);
    }

    @Test
    public void aFloatingPictureAsTallAsThePageDoesNotStopThePages() throws Exception {
        // Here chapter 2 is a left-floated 200 by 3000 picture, more than three times the page
        // height, followed by one sentence.
        BookModel model = openBook("<p style=\"margin-bottom: 1em\"><img style=\"float: left\" src=\"pic.png\" alt=\"\"/></p>"
                + "<p>" + SENTENCE + "</p>", 200, 3000);
        List<QEPubPage> pages = layout(model.BookTextModel, chapterStart(model, 1), model.BookTextModel.getParagraphsNumber());

        // Every page produced, up to layout's 100-page cap, must hold at least one line.
        for (QEPubPage page : pages) {
            assertFalse("no page is left empty", page.getLineInfos().isEmpty());
        }
    }
}
