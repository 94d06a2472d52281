/*
 * Fills a book's title and language, when it has none, and adds each creator, taking them from the
 * metadata element of an OPF file. Start tags inside metadata choose the field being collected,
 * character data gathers in a buffer, and the matching end tag stores the trimmed text. The end of
 * metadata is the only place a handler returns true.
 */
package format.epub.common.formats.oeb;

import format.epub.common.book.BookEPub;
import format.epub.common.core.xml.ZLStringMap;
import format.epub.common.core.xml.ZLXMLReaderAdapter;
import format.epub.common.filesystem.ZLFile;

/**
 * Reads the title, the authors and the language of a book from the metadata of its OPF file
 * (the Dublin Core title, creator and language tags, with or without the "dc:" prefix).
 */
class OEBMetaInfoReader extends ZLXMLReaderAdapter {
    private final BookEPub myBook;
    private final StringBuilder myBuffer = new StringBuilder();
    private boolean myInMetadata;
    private String myField;

    OEBMetaInfoReader(BookEPub book) {
        myBook = book;
    }

    boolean readMetaInfo(ZLFile file) {
        myInMetadata = false;
        myField = null;
        return read(file);
    }

    private static String localName(String tag) {
        final int index = tag.indexOf(':');
        return (index >= 0 ? tag.substring(index + 1) : tag).toLowerCase();
    }

    @Override
    public boolean startElementHandler(String tag, ZLStringMap attributes) {
        final String name = localName(tag);
        if ("metadata".equals(name)) {
            myInMetadata = true;
        } else if (myInMetadata && ("title".equals(name) || "creator".equals(name) || "language".equals(name))) {
            // A new field starts an empty buffer; text outside the three fields is ignored because
            // myField is null there.
            myField = name;
            myBuffer.setLength(0);
        }
        return false;
    }

    @Override
    public void characterDataHandler(char[] ch, int start, int length) {
        if (myField != null) {
            myBuffer.append(ch, start, length);
        }
    }

    @Override
    public boolean endElementHandler(String tag) {
        final String name = localName(tag);
        if ("metadata".equals(name)) {
            // Every other tag returns false.
            return true;
        }
        if (myField != null && myField.equals(name)) {
            final String value = myBuffer.toString().trim();
            if ("title".equals(name)) {
                if (myBook.getTitle() == null && value.length() > 0) {
                    myBook.setTitle(value);
                }
            } else if ("creator".equals(name)) {
                // Each creator is added, even one whose text is empty.
                myBook.addAuthor(value);
            } else if (myBook.getLanguage() == null && value.length() > 0) {
                myBook.setLanguage(value);
            }
            // Clearing the field stops character data after it from being gathered.
            myField = null;
        }
        return false;
    }
}
