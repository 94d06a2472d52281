package format.epub.common.formats;

import format.epub.common.book.BookEPub;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.filesystem.ZLFile;

/**
 * Reads one book format: says whether a file is of it, reads the book's metadata and builds
 * its model.
 */
public abstract class FormatPlugin {
    public abstract boolean acceptsFile(ZLFile file);

    public abstract boolean readMetaInfo(BookEPub book);

    public abstract boolean readModel(BookModel model);
}
