package com.jaltelio.QDReader.framework.epubengine.kernel;

import com.jaltelio.QDReader.framework.epubengine.model.ISource;

import format.epub.common.book.BookEPub;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.filesystem.ZLFile;
import format.epub.common.text.model.ZLTextModel;
import format.epub.image.ZLAndroidImageManager;
import format.epub.view.ZLTextParagraphCursorCache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * An opened EPUB book: its file, the model read from it and whether reading succeeded. While it is
 * open the book's archive stays open (cached) for the many reads of its entries.
 */
public class EPubInput extends ISource {
    private static final Set<String> ourCachedPaths = new HashSet<>();

    private final String mFilePath;
    private final long mBookId;
    private BookModel mBookModel;
    private boolean mParseOk;

    public EPubInput(String filePath, long bookId) {
        mFilePath = filePath;
        mBookId = bookId;
        mCurBook = new BookEPub(filePath, 0);
        if (filePath != null) {
            ZLFile.createFileByPath(filePath).setCached(true);
            synchronized (ourCachedPaths) {
                ourCachedPaths.add(filePath);
            }
        }
    }

    public void setBookModel(BookModel bookModel) {
        mBookModel = bookModel;
    }

    /**
     * The book's text, null until a model is set.
     */
    public ZLTextModel getTextModel() {
        return mBookModel != null ? mBookModel.BookTextModel : null;
    }

    public boolean isParseOk() {
        return mParseOk;
    }

    public void setParseOk(boolean parseOk) {
        mParseOk = parseOk;
    }

    /**
     * Whether the archive of the book at path is held open.
     */
    public boolean hasCache(String path) {
        synchronized (ourCachedPaths) {
            return ourCachedPaths.contains(path);
        }
    }

    /**
     * Closes the archive of the book at path and drops the paragraphs broken from its text.
     */
    public void delCache(String path) {
        if (path == null) {
            return;
        }
        synchronized (ourCachedPaths) {
            ourCachedPaths.remove(path);
        }
        ZLFile.createFileByPath(path).setCached(false);
        ZLTextParagraphCursorCache.clear();
    }

    @Override
    public boolean close() {
        delCache(mFilePath);
        mParseOk = false;
        return true;
    }

    /**
     * Lets go of the model and of the images decoded from the book.
     */
    @Override
    public void release() {
        mBookModel = null;
        ZLAndroidImageManager.getInstance().release();
    }

    @Override
    public boolean isDataReady() {
        return mParseOk && mBookModel != null;
    }

    @Override
    public ISource copy() throws Exception {
        EPubInput input = new EPubInput(mFilePath, mBookId);
        input.mBookModel = mBookModel;
        input.mParseOk = mParseOk;
        return input;
    }

    @Override
    public long getLength() {
        return mFilePath != null ? new File(mFilePath).length() : 0;
    }

    @Override
    public boolean isJustRePaint() {
        return false;
    }
}
