/*
 * Builds small EPUB archives in a temporary folder and opens them the way the reader does. An
 * EPubInput is made on the file, its current book is cast to BookEPub and given readMetaInfo, then
 * BookModel.createModel runs with a progress callback and the model is set back on the input. The
 * test later reads the text model through that input. The archive has a container pointing at the
 * package file, two spine chapters listed in an NCX table of contents, a stylesheet, a
 * cross-chapter link and an image. The first test walks paragraph entries to check text, contents
 * references, style, link target and image bytes. The second expects a null model both for an
 * archive with an encryption manifest and for a file that is no archive. closeInput releases and
 * closes whichever input the last open made.
 */
package format.epub.common.bookmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.framework.epubengine.kernel.EPubInput;

import format.epub.common.book.BookEPub;
import format.epub.common.image.ZLSingleImage;
import format.epub.common.text.model.ZLImageEntry;
import format.epub.common.text.model.ZLTextModel;
import format.epub.common.text.model.ZLTextParagraph;
import format.epub.common.text.model.ZLTextStyleEntry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A book is opened the way the EPUB reader opens it (an input on the file, its book's metadata,
 * then the model): container, package, spine, contents, pages, style sheet and image all reach
 * the model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookModelTest {
    /**
     * The only rootfile names OEBPS/content.opf, the path the package entry is written under.
     */
    private static final String CONTAINER = "<?xml version=\"1.0\"?><container version=\"1.0\""
            + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
            + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
            + "</rootfiles></container>";
    /**
     * The spine lists c1 then c2, which sets their order in the text model; toc="ncx" names the
     * manifest item whose file supplies the contents.
     */
    private static final String OPF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>星空</dc:title>"
            + "<dc:creator>佚名</dc:creator></metadata>"
            + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c1\" href=\"Text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c2\" href=\"Text/c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";
    /**
     * Each src is relative to the package directory, so chapter two resolves to
     * OEBPS/Text/c2.xhtml, the value getContentHref is expected to return.
     */
    private static final String NCX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
            + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>第一章 北斗</text></navLabel>"
            + "<content src=\"Text/c1.xhtml\"/></navPoint>"
            + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>第二章 银河</text></navLabel>"
            + "<content src=\"Text/c2.xhtml\"/></navPoint></navMap></ncx>";
    /**
     * The p.note rule should give the note paragraph centre alignment and bold.
     */
    private static final String CSS = "/* book style */ p.note { text-align: center; font-weight: bold }";
    /**
     * Chapter one holds the heading, a paragraph with a newline and indentation inside it, a note
     * paragraph linking to the milky anchor in chapter two, and an image paragraph; its relative
     * paths climb from Text/ to Styles/ and Images/.
     */
    private static final String C1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>第一章</title>"
            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"../Styles/book.css\"/></head><body>"
            + "<h1>第一章 北斗</h1>\n  <p>北斗七星像一把勺子，\n   挂在北方的天空。</p>"
            + "<p class=\"note\">顺着勺口，<a href=\"c2.xhtml#milky\">看银河</a>。</p>"
            + "<p><img src=\"../Images/star.png\" alt=\"星\"/></p></body></html>";
    /**
     * The &nbsp; entity must come through as U+00A0 in the paragraph text.
     */
    private static final String C2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>第二章</title></head><body>"
            + "<h1>第二章 银河</h1><p id=\"milky\">银河&nbsp;横跨夜空。</p></body></html>";
    /**
     * Only the first byte is read back from the archive, to prove the image's bytes come from the
     * entry.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EPubInput input;

    @After
    public void closeInput() {
        if (input != null) {
            input.release();
            input.close();
        }
    }

    /**
     * Writes mimetype first, then the container, the optional encryption manifest naming
     * OEBPS/Text/c1.xhtml, and the book's files.
     */
    private File epub(String name, boolean encrypted) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII));
            put(zip, "META-INF/container.xml", bytes(CONTAINER));
            if (encrypted) {
                put(zip, "META-INF/encryption.xml", bytes("<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\""
                        + " xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\"><enc:EncryptedData><enc:CipherData>"
                        + "<enc:CipherReference URI=\"OEBPS/Text/c1.xhtml\"/></enc:CipherData></enc:EncryptedData></encryption>"));
            }
            put(zip, "OEBPS/content.opf", bytes(OPF));
            put(zip, "OEBPS/toc.ncx", bytes(NCX));
            put(zip, "OEBPS/Styles/book.css", bytes(CSS));
            put(zip, "OEBPS/Text/c1.xhtml", bytes(C1));
            put(zip, "OEBPS/Text/c2.xhtml", bytes(C2));
            put(zip, "OEBPS/Images/star.png", PNG);
        }
        return file;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * Keeps the input in the field so closeInput can release it; progress::add collects every
     * progress value the model build reports.
     */
    private BookModel open(File file, List<Integer> progress) {
        input = new EPubInput(file.getPath(), 0L);
        BookEPub book = (BookEPub) input.getCurBook();
        book.readMetaInfo();
        BookModel model = BookModel.createModel(book, progress::add);
        input.setBookModel(model);
        return model;
    }

    /**
     * Joins only the TEXT entries of one paragraph, so style, link and image entries leave no
     * trace in the string.
     */
    private static String text(ZLTextModel model, int index) {
        StringBuilder text = new StringBuilder();
        ZLTextParagraph.EntryIterator it = model.getParagraph(index).iterator();
        while (it.hasNext()) {
            it.next();
            if (it.getType() == ZLTextParagraph.Entry.TEXT) {
                text.append(it.getTextData(), it.getTextOffset(), it.getTextLength());
            }
        }
        return text.toString();
    }

    private static List<String> texts(ZLTextModel model) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < model.getParagraphsNumber(); i++) {
            texts.add(text(model, i));
        }
        return texts;
    }

    @Test
    public void bookIsReadIntoParagraphsWithContentsStylesLinksAndImages() throws Exception {
        List<Integer> progress = new ArrayList<>();
        BookModel model = open(epub("book.epub", false), progress);

        assertNotNull(model);
        assertEquals("星空", model.Book.getTitle());
        // The last progress value must be 100 once the model is complete.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        ZLTextModel text = input.getTextModel();
        List<String> texts = texts(text);
        int heading1 = texts.indexOf("第一章 北斗");
        int heading2 = texts.indexOf("第二章 银河");
        assertTrue(heading1 >= 0 && heading2 > heading1);
        // Newline and indentation inside the source paragraph collapse to one space: "，\n   挂"
        // becomes "， 挂".
        assertTrue(texts.contains("北斗七星像一把勺子， 挂在北方的天空。"));
        // The link's text stays inline, so the paragraph reads straight through it.
        assertTrue(texts.contains("顺着勺口，看银河。"));
        // The paragraph right before chapter two's heading is the end-of-section marker that
        // closes chapter one.
        assertEquals(ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH, text.getParagraph(heading2 - 1).getKind());

        // the contents point at the chapters' first paragraphs, with their files
        List<TOCTree> chapters = model.TOCTree.subTrees();
        assertEquals(2, chapters.size());
        assertEquals("第二章 银河", chapters.get(1).getText());
        // Each contents entry references the paragraph index of its chapter heading.
        assertEquals(heading1, chapters.get(0).getReference().ParagraphIndex);
        assertEquals(heading2, chapters.get(1).getReference().ParagraphIndex);
        assertEquals("OEBPS/Text/c2.xhtml", chapters.get(1).getContentHref());

        // p.note carries the style sheet's rule; its link leads to the anchor in chapter two
        ZLTextParagraph.EntryIterator it = text.getParagraph(texts.indexOf("顺着勺口，看银河。")).iterator();
        ZLTextStyleEntry style = null;
        String link = null;
        while (it.hasNext()) {
            it.next();
            if (it.getType() == ZLTextParagraph.Entry.STYLE_CSS) {
                style = it.getStyleEntry();
            } else if (it.getType() == ZLTextParagraph.Entry.HYPERLINK_CONTROL) {
                link = it.getHyperlinkId();
                assertEquals(FBHyperlinkType.INTERNAL, it.getHyperlinkType());
            }
        }
        assertNotNull(style);
        assertEquals(ZLTextStyleEntry.AlignmentType.ALIGN_CENTER, style.getAlignmentType());
        assertTrue(style.getFontModifier(ZLTextStyleEntry.FontModifier.FONT_MODIFIER_BOLD));
        // getLabel resolves the link id to the paragraph holding the milky anchor, the one with
        // the non-breaking space.
        assertEquals(texts.indexOf("银河\u00A0横跨夜空。"), model.getLabel(link).ParagraphIndex);

        // the image is an entry of the text whose bytes come from the archive
        ZLImageEntry image = null;
        // The loop condition stops at the first paragraph that yields an image entry.
        for (int i = 0; i < text.getParagraphsNumber() && image == null; i++) {
            it = text.getParagraph(i).iterator();
            while (it.hasNext()) {
                it.next();
                if (it.getType() == ZLTextParagraph.Entry.IMAGE) {
                    image = it.getImageEntry();
                }
            }
        }
        assertNotNull(image);
        assertEquals("星", image.Alt);
        try (InputStream stream = ((ZLSingleImage) image.getImage()).inputStream()) {
            // 0x89 is the first byte of PNG, so the stream reads the bytes stored in the archive.
            assertEquals(0x89, stream.read());
        }
    }

    @Test
    public void encryptedBooksAreRefused() throws Exception {
        // The encryption manifest marks chapter one encrypted, and the model must come back null.
        assertNull(open(epub("locked.epub", true), new ArrayList<>()));
        // Closed here because the next open replaces the field, and closeInput only sees the last
        // input.
        input.close();

        // a DRM book whose header stays encrypted (no key here) is no archive the engine can open
        File teb = folder.newFile("locked.teb");
        try (FileOutputStream out = new FileOutputStream(teb)) {
            out.write(bytes("encrypted header, then the rest of the book"));
        }
        // Plain bytes that form no archive must also give a null model.
        assertNull(open(teb, new ArrayList<>()));
    }
}
