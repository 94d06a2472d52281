/*
 * Recognizes OEB/EPUB books by file extension and reads them through their OPF package file. Both
 * read methods first locate that file with getOpfFile, then pass it to a meta-info reader or a
 * book reader. When no OPF file can be found, they return false without reading anything.
 */
package format.epub.common.formats.oeb;

import com.jaltelio.QDReader.framework.epubengine.model.BookType;

import format.epub.common.book.BookEPub;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.filesystem.ZLFile;
import format.epub.common.formats.FormatPlugin;

public class OEBPlugin extends FormatPlugin {
    public boolean acceptsFile(ZLFile file) {
        final String extension = file.getExtension();
        return "oebzip".equals(extension)
                || "opf".equals(extension)
                || BookType.isZip(extension);
    }

    /**
     * The search order is: the file itself if it is an .opf, then the root path named in
     * META-INF/container.xml, then the first direct child with extension opf. It returns null if
     * none of these match.
     */
    private ZLFile getOpfFile(ZLFile file) {
        if ("opf".equals(file.getExtension())) {
            return file;
        }
        final ZLFile containerInfoFile = ZLFile.createFile(file, "META-INF/container.xml");
        if (containerInfoFile.exists()) {
            final ContainerFileReader containerReader = new ContainerFileReader();
            containerReader.read(containerInfoFile);
            final String opfPath = containerReader.getRootPath();
            // When the container file names no root path, the search falls through to the child
            // scan.
            if (opfPath != null) {
                return ZLFile.createFile(file, opfPath);
            }
        }
        for (ZLFile child: file.children()) {
            if (child.getExtension().equals("opf")) {
                return child;
            }
        }
        return null;
    }

    public boolean readMetaInfo(BookEPub book) {
        final ZLFile opfFile = getOpfFile(book.File);
        return (opfFile != null) ? new OEBMetaInfoReader(book).readMetaInfo(opfFile) : false;
    }

    public boolean readModel(BookModel model) {
        model.Book.File.setCached(true);
        final ZLFile opfFile = getOpfFile(model.Book.File);
        return (opfFile != null) ? new OEBBookReader(model).readBook(opfFile) : false;
    }
}
