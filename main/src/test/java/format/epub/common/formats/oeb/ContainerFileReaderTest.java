/*
 * Builds a minimal EPUB zip in a temporary folder and checks two things: that the container reader
 * extracts the rootfile path from META-INF/container.xml, and that a ZLFile made from the archive
 * and that path names an existing entry. The test runs under Robolectric with a plain Application.
 * Every assertion reads from the zip written by epub(), so the entries it writes must match the
 * path the container XML names.
 */
package format.epub.common.formats.oeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import format.epub.common.filesystem.ZLFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An EPUB names its package (OPF) file in META-INF/container.xml; the reader finds it inside
 * the zip and resolves it against the archive's root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainerFileReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes three entries: mimetype, the given container.xml and a stub OEBPS/content.opf, so the
     * path named by the container really exists in the archive. The file name is fixed, and
     * TemporaryFolder.newFile fails if the file already exists, so this runs once per test.
     */
    private File epub(String containerXml) throws Exception {
        File file = folder.newFile("book.epub");
        // try-with-resources closes the zip, which writes its central directory before the archive
        // is opened below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("mimetype"));
            zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write(containerXml.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            zip.write("<package/>".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void rootFileOfTheContainerIsFoundInTheArchive() throws Exception {
        ZLFile book = ZLFile.createFileByPath(epub("<?xml version=\"1.0\"?>"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>").getPath());
        // An entry inside the archive is addressed by passing the archive file as parent and the
        // entry's path inside it.
        ZLFile container = ZLFile.createFile(book, "META-INF/container.xml");
        assertTrue(container.exists());

        ContainerFileReader reader = new ContainerFileReader();
        // read returns true on success, and only then is getRootPath expected to hold the
        // rootfile's full-path attribute.
        assertTrue(reader.read(container));
        assertEquals("OEBPS/content.opf", reader.getRootPath());

        ZLFile opf = ZLFile.createFile(book, reader.getRootPath());
        assertTrue(opf.exists());
        assertEquals("opf", opf.getExtension());
        // An entry's path is the archive's path, then a colon, then the entry name.
        assertEquals(book.getPath() + ":OEBPS/content.opf", opf.getPath());
        // A path with no matching entry still yields a ZLFile; it only reports that it does not
        // exist.
        assertFalse(ZLFile.createFile(book, "OEBPS/missing.opf").exists());
    }
}
