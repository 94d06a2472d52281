/*
 * Preloads EPUB chapters near the reading position on one background HandlerThread. start() picks
 * the previous chapter, the next two, and the book-end page once the next index reaches the
 * chapter count. preLoadChapter posts one task per index to the worker's Handler. Each task skips
 * indexes already in QDRichPageCache, lays the chapter out through a new QDEpubContentProvider,
 * and keeps the index in mPreChapterList while it loads.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.provider.QDEpubContentProvider;

import java.util.ArrayList;
import java.util.Vector;

/**
 * epub 预加载章节
 */
public class QDEpubChapterPreLoader {

  /**
   * start() loops while i < 3, so it reaches two following chapters.
   */
  private static final int NEXT_CHAPTER_COUNT = 3;
  private Handler mHandler = null;
  private static volatile QDEpubChapterPreLoader mInstance;
  private ChapterLoadHandlerThread mThread;
  private Vector<Long> mPreChapterList;

  private QDEpubChapterPreLoader() {
    if (mThread == null) {
      mThread = new ChapterLoadHandlerThread("EpubChapterLoadHandlerThread",
          Process.THREAD_PRIORITY_BACKGROUND);
      mThread.start();
      // Bound to the worker's Looper, so posted tasks run one at a time, in order, off the
      // caller's thread.
      mHandler = new Handler(mThread.getLooper(), mThread);
      mPreChapterList = new Vector<>();
    }
  }

  public static QDEpubChapterPreLoader getInstance() {
    synchronized (QDEpubChapterPreLoader.class) {
      if (mInstance == null) {
        mInstance = new QDEpubChapterPreLoader();
      }
    }
    return mInstance;
  }

  public void start(int chapterIndex, BookItem book, int width, int height) {
    if (book == null) {
      return;
    }
    ArrayList<EpubChapterItem> chapterItemArrayList = QDEpubChapterManager.getInstance(
        book.QDBookId).getChapters();
    if (chapterItemArrayList != null && chapterItemArrayList.size() > 0
        && chapterIndex < chapterItemArrayList.size()) {
      ChapterItem current = chapterItemArrayList.get(chapterIndex);
      if (current == null) {
        return;
      }
      //上一章
      int preIndex = chapterIndex - 1;
      if (chapterIndex > 0) {
        preLoadChapter(preIndex, book, width, height);
      }

      // With 10 chapters and chapterIndex 8, i=1 preloads chapter 9. At i=2 the index is 10, equal
      // to the size, so the book-end page is preloaded instead.
      for (int i = 1; i < NEXT_CHAPTER_COUNT; i++) {
        int index = chapterIndex + i;
        if (index < chapterItemArrayList.size()) {
          preLoadChapter(index, book, width, height);
        }

        //最后一章之后，预加载书末页
        if (index == chapterItemArrayList.size()) {
          preLoadChapter(index, book, width, height, true);
        }
      }
    }
  }

  private void preLoadChapter(final int chapterIndex, final BookItem bookItem, final int width,
      final int height) {
    preLoadChapter(chapterIndex, bookItem, width, height, false);
  }

  private void preLoadChapter(final int chapterIndex, final BookItem bookItem, final int width,
      final int height, final boolean bookEnd) {
    // Only indexes whose task is running are listed, so an index that is still queued can be
    // posted again. The cache check inside the task then skips it if it is already laid out.
    if (mPreChapterList.size() > 0 && mPreChapterList.contains((long) chapterIndex)) {
      return;
    }
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // Checked when the task runs, not when it is posted. For the book-end task the index
        // equals the chapter count.
        if (QDRichPageCache.getInstance().get(chapterIndex, bookItem.QDBookId) != null) {
          return;
        }
        QDEpubContentProvider provider = new QDEpubContentProvider(bookItem);
        provider.init(width, height);
        Logger.w("preload chapterIndex:" + chapterIndex);
        mPreChapterList.add((long) chapterIndex);
        if (bookEnd) {
          provider.doBookEnd();
        } else {
          provider.preLoadChapterContent(chapterIndex);
        }
        mPreChapterList.remove((long) chapterIndex);
      }
    });
  }

  public void onDestroy() {
    // Drops pending tasks only. A running task finishes and the worker thread keeps its Looper, so
    // the singleton stays usable.
    mHandler.removeCallbacksAndMessages(null);
    if (mPreChapterList != null) {
      mPreChapterList.clear();
    }
  }

  private class ChapterLoadHandlerThread extends HandlerThread implements Handler.Callback {

    public ChapterLoadHandlerThread(String name, int priority) {
      super(name, priority);
    }

    @Override
    public boolean handleMessage(Message msg) {
      // Runnables from post() run directly and skip this callback. Returning false lets the
      // Handler's own handleMessage run.
      Logger.d("preload handleMessage CurrentThread = " + Thread.currentThread().getName());

      return false;
    }
  }
}
