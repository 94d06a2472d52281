/*
 * Keeps an EPUB's path, encryption flag and the metadata read from it. readMetaInfo empties title,
 * language and authors, then has OEBPlugin refill them through the setters and addAuthor. A second
 * call therefore starts from empty rather than appending to the earlier authors.
 */
package format.epub.common.book;

import com.jaltelio.QDReader.framework.epubengine.model.IBook;

import format.epub.common.filesystem.ZLFile;
import format.epub.common.formats.oeb.OEBPlugin;

/**
 * An EPUB book on disk: its file, whether it is encrypted and the metadata its OPF gives.
 */
public class BookEPub implements IBook {
    public final ZLFile File;
    private final String myPath;
    private final int myEncryptedFlag;
    private String myTitle;
    private String myLanguage;
    private final java.util.List<String> myAuthors = new java.util.ArrayList<>();

    public BookEPub(String path, int encryptedFlag) {
        myPath = path;
        myEncryptedFlag = encryptedFlag;
        // Built once from the path; BookModel.createModel returns null when this is null.
        File = ZLFile.createFileByPath(path);
    }

    @Override
    public String getBookPath() {
        return myPath;
    }

    @Override
    public int getEncrypted_flag() {
        return myEncryptedFlag;
    }

    /**
     * Reads the title, authors and language from the book's OPF.
     */
    @Override
    public void readMetaInfo() {
        myTitle = null;
        myLanguage = null;
        // Without clearing, each repeated read would append the same authors again.
        myAuthors.clear();
        new OEBPlugin().readMetaInfo(this);
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getLanguage() {
        return myLanguage;
    }

    public void setLanguage(String language) {
        myLanguage = language;
    }

    public java.util.List<String> getAuthors() {
        // The live list itself, so changes made by callers show up here.
        return myAuthors;
    }

    public void addAuthor(String author) {
        // Null or blank names are skipped and the rest stored trimmed, e.g. " Ann " is kept as
        // "Ann" and "   " is dropped.
        if (author != null && author.trim().length() > 0) {
            myAuthors.add(author.trim());
        }
    }
}
