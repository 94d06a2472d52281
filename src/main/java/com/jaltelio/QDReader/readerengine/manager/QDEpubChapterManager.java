/*
 * Keeps one manager per book for an EPUB's chapter list. It opens the file through EPubInput and
 * parses it into a BookModel, then flattens the table-of-contents tree into a numbered list of
 * EpubChapterItem and saves that list through TBEpubChapter. The expected order is getInstance,
 * then openEpubBook, then initChapters. Later content requests read the list to decide whether to
 * page a chapter at once, report the end of the book, or start a QDEpubBookContentLoader. All
 * methods share the chapter list, the reader input and the model, and only some of the methods are
 * synchronized.
 */
package com.jaltelio.QDReader.readerengine.manager;

import com.jaltelio.QDReader.component.bll.QDEpubBookContentLoader;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBackEx;
import com.jaltelio.QDReader.component.db.TBEpubChapter;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.epubengine.drm.teb.TebReader;
import com.jaltelio.QDReader.framework.epubengine.kernel.EPubInput;
import com.jaltelio.QDReader.framework.epubengine.model.BookType;
import com.jaltelio.QDReader.framework.epubengine.model.IBook;
import com.jaltelio.QDReader.readerengine.utils.epub.Drm;
import com.daltetix.login.user.QDUserManager;

import format.epub.IEPubFileParseListener;
import format.epub.common.book.BookEPub;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.bookmodel.TOCTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QDEpubChapterManager {
    private static QDEpubChapterManager mInstance;
    /**
     * Static, so it always holds the book id of the current singleton; getInstance compares each
     * request against it, and the constructor overwrites it.
     */
    private static long mQDBookId;
    private ArrayList<EpubChapterItem> mChapters;
    private boolean isDownloading = false;
    /**
     * Set to true when getChapters fills the list from the database, and reset to false when
     * initChapters rebuilds the list from the parsed model.
     */
    private boolean hasTryLoadFromDB = false;
    private EPubInput mReaderInput;
    private BookModel bookModel;
    /**
     * Caps recursion in buildChapter: calls at levels 0 to 3 add entries, and only levels 0 to 2
     * descend further, so at most four nesting levels below the root become chapters.
     */
    private int MAX_LEVEL = 3;


    private QDEpubChapterManager(long mId) {
        mQDBookId = mId;
        bookModel = null;
        mChapters = new ArrayList<EpubChapterItem>();
    }

    /**
     * Not synchronized. Asking for a different id destroys the old instance, releasing its input
     * and clearing its list, before a fresh one is built; asking for the same id returns the
     * existing instance unchanged.
     */
    public static QDEpubChapterManager getInstance(long mId) {
        if (mInstance == null || mQDBookId != mId) {
            if (mInstance != null) {
                mInstance.onDestroy();
            }
            mInstance = new QDEpubChapterManager(mId);
        }
        return mInstance;
    }

    /**
     * After this runs, mReaderInput is null, so a later openEpubBook on the same object creates a
     * new EPubInput instead of reusing the released one.
     */
    public synchronized void onDestroy() {
        Logger.d("回收Epub实体，这个很重要");
        if (mReaderInput != null) {
            mReaderInput.release();
            mReaderInput.close();
            mReaderInput = null;
        }
        if (mChapters != null) {
            mChapters.clear();
        }
        bookModel = null;
    }

    /**
     * ChapterId is assigned as the list position in generateMarkList. The result is true only when
     * such a chapter exists and its href is not blank.
     */
    public boolean isChapterDownload(long ChapterId) {
        EpubChapterItem item = getChapterByChapterId(ChapterId);
        if (item != null && !StringUtil.isBlank(item.getHref())) {
            return true;
        }
        return false;
    }

    /**
     * Counts the chapters after index, clamped at zero: with 10 chapters, index 3 gives 10-3-1 =
     * 6, and index 12 gives -3, which becomes 0; an empty or null list gives 0.
     */
    public int getUnReadChapter(int index) {
        int num = 0;
        if (mChapters != null && mChapters.size() > 0) {
            num = mChapters.size() - index - 1;
        }
        if (num < 0)
            num = 0;
        return num;
    }

    /**
     * 打开书籍
     */
    public int openEpubBook(BookItem bookItem, IEPubFileParseListener listener) {
        if (bookItem == null) {
            return -20073;
        }

        String filePath = bookItem.FilePath;
        // The input is created only once per instance, so a later call reuses it even if bookItem
        // names a different path.
        if (mReaderInput == null) {
            mReaderInput = new EPubInput(filePath, 0L);
        }

        if (mReaderInput != null) {
            BookEPub book = (BookEPub) mReaderInput.getCurBook();
            boolean decryFlag = false;
            try {

                // The DRM check runs before any parsing, and a non-zero code from it is returned
                // as is. If the book is null, the call on it throws and the catch block turns that
                // into -20073.
                Drm drm = new Drm(ApplicationContext.getInstance(), book.getBookPath());
                int errorCode = drm.identifyLocal();
                if (errorCode != 0) {
                    return errorCode;
                }
                // parseHeader may decrypt the header in place; decryFlag records this so that the
                // header is encrypted again on both the success and the failure path.
                decryFlag = parseHeader();
                if(book != null){
                    book.readMetaInfo();
                }

                // If createModel yields null, the parse flag stays unset, yet the method still
                // reaches the success return of 0.
                bookModel = BookModel.createModel(book, listener);
                if (bookModel != null) {
                    mReaderInput.setBookModel(bookModel);
                    mReaderInput.setParseOk(true);
                }
            } catch (Throwable throwable) {
                // Deletes any cache for this path so a failed parse is not reused on the next
                // open. The finally block puts the header encryption back even if deleting the
                // cache throws.
                try {
                    if (mReaderInput != null && book != null && mReaderInput.hasCache(book.getBookPath())) {
                        mReaderInput.delCache(book.getBookPath());
                    }
                    Logger.exception(throwable);
                } finally {
                    if (decryFlag && book != null) {
                        TebReader.encrytedTebHeader(book.getBookPath());
                    }
                }
                return -20073;
            }
            // Success path: the header decrypted by parseHeader is encrypted again before
            // returning.
            if (decryFlag && book != null) {
                TebReader.encrytedTebHeader(book.getBookPath());
            }
            return 0;
        }
        return -20073;
    }

    /**
     * 解析头部
     *
     * @return 返回解析结果
     */
    private boolean parseHeader() {
        if (mReaderInput != null) {
            IBook book = mReaderInput.getCurBook();
            if (book != null) {
                if (BookType.isDRM(book.getBookPath())) {
                    if (book.getEncrypted_flag() == 0) {
                        return TebReader.decrytedTebHeader(book.getBookPath());
                    }
                }
            }
        }
        return false;

    }

    /**
     * 生成目录
     */
    public synchronized void initChapters(long expiredTime) {
        try {
            if (bookModel != null) {
                BookEPub book = bookModel.Book;

                boolean isTrial = false;
                if (book != null && book.getBookPath() != null && book.getBookPath().endsWith(".trial") == true) {
                    isTrial = true;
                }
                if (mChapters == null) {
                    mChapters = new ArrayList<EpubChapterItem>();
                }

                // The stored chapter table is keyed by both the book id and the current user id.
                TBEpubChapter chapter = new TBEpubChapter(mQDBookId, QDUserManager.getInstance().getQDUserId());
                ArrayList<EpubChapterItem> items = generateMarkList(bookModel);
                if (isTrial) {
                    for (EpubChapterItem item : items) {
                        if (item.getHref() == null) {
                            item.IsVip = 1;//VIP章节
                        }
                    }
                } else {
                    if (items.size() > 0) {
                        if (mChapters.size() > 0) {
                            handleEpubChapterViP(items, mChapters);
                        } else {
                            // When memory is empty, the old VIP flags come from the stored table
                            // of the earlier run.
                            handleEpubChapterViP(items, chapter.getChapters());
                        }
                    }
                }
                // Clearing happens only after the VIP merge, because the merge may read mChapters
                // as the old list.
                mChapters.clear();
                mChapters.addAll(items);
                addExpiredTime(mChapters, expiredTime);
                // Rewrites the stored table to match the new list: the old rows are removed before
                // the rebuilt chapters are added.
                chapter.removeAll();
                chapter.addChapters(mChapters);
                hasTryLoadFromDB = false;

            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * With equal sizes, flags are copied by position, and only a 1 is ever copied, so nothing is
     * cleared. With unequal sizes, flags are matched by ChapterName and the old value, 0 or 1, is
     * copied; for duplicate old names the last one wins. For example, old ["A":1,"B":0] against
     * new ["A","C","B"] gives A=1 and B=0, and C keeps its own value.
     */
    private void handleEpubChapterViP(ArrayList<EpubChapterItem> newChapters, ArrayList<EpubChapterItem> oldChapters) {
        if (newChapters.size() == 0 || oldChapters.size() == 0)
            return;

        if (newChapters.size() == oldChapters.size()) {
            for (int i = 0; i < oldChapters.size(); i++) {
                if (oldChapters.get(i).IsVip == 1) {
                    newChapters.get(i).IsVip = 1;
                }
            }
        } else {
            Map<String, Integer> oldChaptersMap = new HashMap<>();
            for (EpubChapterItem item : oldChapters) {
                oldChaptersMap.put(item.ChapterName, item.IsVip);
            }
            for (EpubChapterItem item : newChapters) {
                Integer vip = oldChaptersMap.get(item.ChapterName);
                if (vip != null)
                    item.IsVip = vip;
            }
        }
    }

    private void addExpiredTime(ArrayList<EpubChapterItem> items, long expiredTime) {
        if (items != null) {
            for (EpubChapterItem item : items) {
                item.ExpiredTime = expiredTime;
            }
        }
    }

    /**
     * Assigns ChapterId and ChapterIndex as the position 0..n-1 in the flattened list, then
     * computes end points. The book's end is its paragraph count shifted into the high 32 bits,
     * the same encoding used for start points.
     */
    private ArrayList<EpubChapterItem> generateMarkList(BookModel model) {
        TOCTree rootTree = model.TOCTree;
        BookEPub book = model.Book;
        ArrayList<EpubChapterItem> items = new ArrayList<EpubChapterItem>();
        if (rootTree != null && book != null) {
            buildChapter(items, rootTree, 0);
            int size = items.size();
            for (int i = 0; i < size; i++) {
                items.get(i).ChapterId = i;
                items.get(i).ChapterIndex = i;
            }
            // For example, a book of 500 paragraphs gives an end point of 500<<32 = 2147483648000.
            setChaptersEndPoint(items, ((long) model.BookTextModel.getParagraphsNumber()) << 32);
        }
        return items;
    }

    /**
     * Walks the tree depth first, adding each node before its children. A node with no Parent is
     * skipped, as is a node whose href, or whose anchor when the href is null, already appears in
     * items. A skipped node's subtree is skipped too.
     */
    private void buildChapter(ArrayList<EpubChapterItem> items, TOCTree tree, int level) {
        List<TOCTree> subTrees = tree.subTrees();
        if (subTrees != null && subTrees.size() > 0) {
            for (TOCTree subTree : subTrees) {
                if (subTree.Parent == null || checkIfContentHrefHasExist(items, subTree.getContentHref(), subTree.getAssistAnchorHref())) {
                    continue;
                }
                EpubChapterItem childItem = new EpubChapterItem();
                childItem.ChapterName = subTree.getText();
                // A start point is the paragraph index in the high 32 bits, so paragraph 5 becomes
                // 5<<32 = 21474836480.
                childItem.setStartPoint(((long) subTree.getReference().ParagraphIndex) << 32);
                childItem.setLevel(subTree.Level + 1);
                childItem.setFreeflag(subTree.getFreeflag());
                childItem.setHref(subTree.getContentHref());
                // Marked as downloaded exactly when the node has a non-blank content href.
                childItem.isDownLoad = !StringUtil.isBlank(subTree.getContentHref());
                childItem.setAssistAnchorHref(subTree.getAssistAnchorHref());
                items.add(childItem);
                if (level < MAX_LEVEL && subTree.subTrees().size() > 0) {
                    buildChapter(items, subTree, level + 1);
                }
            }
        }
    }

    /**
     * Bubble-sorts (position, start) pairs by start, then gives each chapter the start of the next
     * chapter in sorted order as its end; the chapter sorted last gets bookEndPoint. For example,
     * starts [0, 30, 10] sort as 0, 10, 30, so chapter 0 ends at 10, chapter 2 ends at 30, and
     * chapter 1 ends at the book end. Because only strictly greater values swap, equal starts keep
     * their order and the earlier one gets a zero-length range. An empty list skips every loop.
     */
    public void setChaptersEndPoint(List<EpubChapterItem> chapters, long bookEndPoint) {
        int length = chapters.size();
        Entry[] enties = new Entry[length];
        for (int i = 0; i < length; i++) {
            enties[i] = new Entry(i, chapters.get(i).getStartPoint());
        }
        int end = length - 1;
        Entry temp;
        for (int i = 0; i < end; i++) {
            for (int j = 0; j < end - i; j++) {
                if (enties[j].value > enties[j + 1].value) {
                    temp = enties[j];
                    enties[j] = enties[j + 1];
                    enties[j + 1] = temp;
                }
            }
        }
        for (int i = 0; i < length; i++) {
            boolean isGet = false;
            for (int j = 0; j < length; j++) {
                if (i != enties[j].key) {
                    continue;
                }
                if (j < end) {
                    long value = enties[j + 1].value;
                    chapters.get(i).setEndPoint(value);
                    isGet = true;
                }
                break;
            }
            if (!isGet) {
                chapters.get(i).setEndPoint(bookEndPoint);
            }
        }
    }

    /**
     * Pairs a chapter's list position (key) with its start point (value), so the sort can reorder
     * by start and still find the chapter it belongs to.
     */
    class Entry {
        public int key;
        public long value;

        public Entry(int key, long value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Compares hrefs when contentHref is non-null, and anchors only when it is null; when both are
     * null it returns false, so such nodes are never treated as duplicates.
     */
    private boolean checkIfContentHrefHasExist(ArrayList<EpubChapterItem> items, String contentHref, String assistAnchorHref) {
        if (items != null && items.size() > 0) {
            if (contentHref != null) {
                for (EpubChapterItem item : items) {
                    if (contentHref.equals(item.getHref())) {
                        return true;
                    }
                }
            } else if (assistAnchorHref != null) {
                for (EpubChapterItem item : items) {
                    if (assistAnchorHref.equals(item.getAssistAnchorHref())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Unlike getChapterContent, this ignores the chapter list and the book-wide download state,
     * and always starts a loader. The handler is touched only to post onLoading when a callback is
     * given.
     */
    public void getChapterContentForOffline(final int chapterIndex, final GetChapterContentCallBackEx callBack, WeakReferenceHandler handler) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading();
                }
            });
        }
        QDEpubBookContentLoader localBookContentLoader = new QDEpubBookContentLoader(mQDBookId, chapterIndex, true, callBack);
        localBookContentLoader.loadContent(true, false, false);
    }

    /**
     * onLoading is posted to the handler first. Then an empty list resets the parse flag and
     * reports -10015, and an index at or past the end is clamped to the count and answered on a
     * pool thread with a book-end item. A chapter that already has an href is paged on a pool
     * thread, and onSuccess(false) is then posted back to the handler. Any other chapter starts a
     * loader only when the book is not being downloaded.
     */
    public void getChapterContent(final int chapterIndex, final GetChapterContentCallBackEx callBack, final WeakReferenceHandler handler) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading();
                }
            });
        }

        if (null == mChapters || mChapters.size() == 0) {
            if (mReaderInput != null)
                mReaderInput.setParseOk(false);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(ErrorCode.getResultMessage(-10015), -10015);
                }
            });
            return;
        }
        int realChapterIndex = chapterIndex;
        if (realChapterIndex > mChapters.size()) {
            realChapterIndex = mChapters.size();
        }
        if (realChapterIndex == mChapters.size()) {
            //已经是阅读到最后一章了
            final int finalRealChapterIndex = realChapterIndex;
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    ChapterContentItem chapterContentItem = new ChapterContentItem();
                    chapterContentItem.setBookEnd(true);
                    callBack.onPaging(chapterContentItem, finalRealChapterIndex);
                }
            });
            return;
        }
        final EpubChapterItem chapterItem = getChapterByIndex(realChapterIndex);
        if (chapterItem != null && !StringUtil.isBlank(chapterItem.getHref())) {  //这一章已经生成了
            final int finalRealChapterIndex1 = realChapterIndex;
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    callBack.onPaging(null, finalRealChapterIndex1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(false);
                        }
                    });
                }
            });
            return;
        }

        if (!QDEpubBookContentLoader.isBookDownloading(mQDBookId)) {    //没有在下载时才加载内容
            // The original index is safe to pass here, because any index above the count has
            // already returned through the book-end branch.
            QDEpubBookContentLoader contentLoadThread = new QDEpubBookContentLoader(mQDBookId, chapterIndex, true, callBack);
            contentLoadThread.loadContent(true, false, false);
        }
    }

    /**
     * Posts no onLoading. A chapter that already has an href is only paged on a pool thread; any
     * other chapter starts a loader whose second flag is true, unlike getChapterContent, and only
     * when the book is not being downloaded.
     */
    public void preGetChapterContent(final int chapterIndex, final GetChapterContentCallBackEx callBack) {
        EpubChapterItem chapterItem = getChapterByIndex(chapterIndex);
        if (chapterItem != null && !StringUtil.isBlank(chapterItem.getHref())) {  //已经生成了
            if (mChapters == null || mChapters.size() == 0 || chapterIndex > mChapters.size() - 1) {
                return;
            }
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    callBack.onPaging(null, chapterIndex);
                }
            });
            return;
        }
        if (!QDEpubBookContentLoader.isBookDownloading(mQDBookId)) {    //没有在下载时才加载内容
            QDEpubBookContentLoader contentLoadThread = new QDEpubBookContentLoader(mQDBookId, chapterIndex, true, callBack);
            contentLoadThread.loadContent(true, true, false);
        }

    }

    /**
     * Posts onLoading, then starts a trial load only when the whole book is not being downloaded.
     */
    public void getTrialContent(final int chapterIndex, final GetChapterContentCallBackEx callBack, WeakReferenceHandler handler) {
        if (null != callBack) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading();
                }
            });
        }
        if (!QDEpubBookContentLoader.isBookDownloading(mQDBookId)) {//用户没有全本下载
            QDEpubBookContentLoader localBookContentLoader = new QDEpubBookContentLoader(mQDBookId, chapterIndex, true, callBack);
            localBookContentLoader.loadTrialContent(true);
        }
    }

    /**
     * Fills an empty list lazily from the stored table for this book and user, and returns the
     * live list itself, so changes made by callers change the manager's state.
     */
    public synchronized ArrayList<EpubChapterItem> getChapters() {
        if (mChapters == null || mChapters.size() == 0) {
            if (mChapters == null) {
                mChapters = new ArrayList<EpubChapterItem>();
            }
            hasTryLoadFromDB = true;
            TBEpubChapter chapter = new TBEpubChapter(mQDBookId, QDUserManager.getInstance().getQDUserId());
            mChapters.addAll(chapter.getChapters());
        }
        return mChapters;
    }

    /**
     * Clears only the in-memory list; the stored table is left as it is, so the next getChapters
     * reloads from it.
     */
    public synchronized boolean removeChapters() {
        if (mChapters != null) {
            mChapters.clear();
        }
        return true;
    }

    /**
     * Returns null for any index outside 0..size-1.
     */
    public EpubChapterItem getChapterByIndex(int index) {
        if (mChapters != null && index >= 0 && index < mChapters.size()) {
            return mChapters.get(index);
        }
        return null;
    }

    /**
     * Linear scan over the list; returns null when no chapter has this id.
     */
    public EpubChapterItem getChapterByChapterId(long chapterId) {
        if (mChapters != null) {
            for (int i = 0; i < mChapters.size(); i++) {
                if (mChapters.get(i) != null && mChapters.get(i).ChapterId == chapterId) {
                    return mChapters.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 both when the id is missing and when it belongs to the first chapter, so callers
     * cannot tell the two cases apart.
     */
    public int getChapterIndexByChapterId(long chapterId) {
        int index = 0;
        if (mChapters != null) {
            for (int i = 0; i < mChapters.size(); i++) {
                if (mChapters.get(i) != null && mChapters.get(i).ChapterId == chapterId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Counts only the in-memory list; unlike getChapters, it never loads from the database.
     */
    public int getChapterCount() {
        if (mChapters == null)
            return 0;
        return mChapters.size();
    }

    /**
     * Null before openEpubBook has run and after onDestroy.
     */
    public EPubInput getInput() {
        return mReaderInput;
    }

    /**
     * Null until openEpubBook parses successfully, and again after onDestroy.
     */
    public BookModel getBookModel(){return bookModel;}
}
