/*
 * Turns one EPUB chapter into the reader's page list. buildChapterPageList reads screen size,
 * margins, font size and typeface from QDDrawStateManager and unpacks the chapter's start and end
 * positions. It then has QEPubFormatter fill page after page, each starting at the previous page's
 * end cursor. measureContent wraps each QEPubPage in a QDEpubRichPageItem carrying its index,
 * paragraph range, type, and book and chapter data. setQDBookId must be called first, because the
 * book id selects the QDEpubChapterManager that supplies chapters and parsed input.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.graphics.Typeface;

import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.epubengine.kernel.EPubInput;
import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;
import com.jaltelio.QDReader.framework.epubengine.model.QRCommonTextPosition;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextFixedPosition;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDEpubRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.epub.ZLAndroidPaintContext;

import format.epub.view.QEPubFormatter;
import format.epub.view.QEPubRenderKit;
import format.epub.view.QRTextWordCursor;
import format.epub.view.ZLTextParagraphCursor;
import format.epub.view.ZLTextParagraphCursorCache;
import format.epub.view.style.ZLTextStyleCollection;

import java.util.List;
import java.util.Vector;

public class QDEpubContentLoader extends QDBaseContentLoader {

  /**
   * 单章排版的最大页数
   */
  public static final int BUFFER_PAGE_NUM = Integer.MAX_VALUE;
  /**
   * Font size and typeface of the last layout; a change clears the shared paragraph cursor cache.
   * They start at 0 and null, so the first nonzero size or non-null typeface triggers this.
   */
  private int oldFontSize;
  private Typeface mOldTypeFace;
  private long qdBookId;

  public QDEpubContentLoader(int bookLevel, int pageType) {
    super(bookLevel, pageType);
  }

  public void setQDBookId(long qdBookId) {
    this.qdBookId = qdBookId;
  }

  @Override
  public Vector<QDRichPageItem> getContentPages(QDSpannableStringBuilder ssb,
      long chapterId, String chapterName, String chapterEndActivityUrl, ChapterContentItem contentItem) {
    // Any exception during layout is logged and null is returned, while a chapter with no pages
    // gives an empty Vector.
    Vector<QDRichPageItem> pages = null;
    try {
      pages = measureContent(chapterId, chapterName, chapterEndActivityUrl);
    } catch (Exception e) {
      Logger.exception(e);
    }
    return pages;
  }

  private Vector<QDRichPageItem> measureContent(long chapterId, String chapterName,
      String chapterEndActivityUrl) {
    Vector<QDRichPageItem> pages = new Vector<>();
    // chapterId is passed on as the chapter index used by getChapterByIndex.
    List<QEPubPage> pageList = buildChapterPageList(chapterId);
    if (pageList.size() > 0) {
      for (int i = 0, pageListSize = pageList.size(); i < pageListSize; i++) {
        QEPubPage p = pageList.get(i);
        QDRichPageItem page = new QDEpubRichPageItem(p);
        page.setPageIndex(i);
        // Start and end positions are the paragraph indexes of the page cursors, 0 when a cursor
        // is missing.
        page.setStartPos(p.getStartCursor() == null ? 0 : p.getStartCursor().getParagraphIndex());
        page.setEndPos(p.getEndCursor() == null ? 0 : p.getEndCursor().getParagraphIndex());
        // Only the first page of the chapter with id 0 is marked as a cover.
        if (chapterId == 0 && i == 0) {
          page.setPageType(QDRichPageType.PAGE_TYPE_COVER);
        } else {
          page.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
        }
        page.setPageCategory(
            QDPageCategory.PAGE_CATEGORY_QD_EPUB);
        page.setChapterName(chapterName);
        page.setChapterId(chapterId);
        page.setBookId(qdBookId);
        page.setChapterEndActivityUrl(chapterEndActivityUrl);
        pages.add(page);
      }
    }
    return pages;
  }

  /**
   * 排版 封装后的 epub的绘制、排版
   *
   * @param chapterIndex
   * @return
   */
  public synchronized List<QEPubPage> buildChapterPageList(long chapterIndex) {
    // Each call builds a new formatter and paint context; only the font and typeface state carries
    // over between calls, and the method is synchronized on this loader.
    Vector<QEPubPage> pageList = new Vector<>();
    QEPubFormatter formatter = new QEPubFormatter();
    int width = QDDrawStateManager.getInstance().getWidth();
    int height = QDDrawStateManager.getInstance().getHeight();
    ZLAndroidPaintContext paintContext = new ZLAndroidPaintContext(getTextRectWidth(),
        getTextRectHeight(), 0,
        width,
        height,
        getPaddingLeft(), getPaddingRight());
    formatter.setRenderOption(new QEPubRenderKit(paintContext));
    int fontSize = QDDrawStateManager.getInstance().getFontSize();
    // The base font size lives in the shared style collection, and cached paragraph cursors hold
    // layout for the old size, so both are reset before formatting.
    if (fontSize != oldFontSize) {
      ZLTextStyleCollection.getInstance().getBaseStyle().FontSizeOption
          .setValue(fontSize);
      ZLTextParagraphCursorCache.clear();
      oldFontSize = fontSize;
    }
    Typeface typeFace = QDDrawStateManager.getInstance().getTypeface();
    // Typefaces are compared by reference; a different object forces the paint context to apply
    // the new face and drops cached paragraphs.
    if (typeFace != mOldTypeFace) {
      paintContext.forceSetTypeFace(true);
      ZLTextParagraphCursorCache.clear();
      mOldTypeFace = typeFace;
    }

    EpubChapterItem epubChapterItem = QDEpubChapterManager.getInstance(
        qdBookId).getChapterByIndex((int) chapterIndex);
    if (epubChapterItem == null) {
      return pageList;
    }
    //开始、结束章节内位置
    long minPos = epubChapterItem.getStartPoint();
    long maxPos = epubChapterItem.getEndPoint();
    // A chapter with a blank href yields no pages, as does a missing chapter or a missing input.
    if (StringUtil.isBlank(epubChapterItem.getHref())) {
      return pageList;
    }

    // Positions are packed with the paragraph index in the high 32 bits, the element index in bits
    // 8 to 31 and the char index in the low 8 bits. For example, (3L << 32) | (5 << 8) | 2 unpacks
    // to paragraph 3, element 5, char 2.
    QRCommonTextPosition curChapterStart = new QRTextFixedPosition(
        (int) (minPos >> 32 & 0xFFFFFFFFL),
        (int) (minPos >> 8 & 0xFFFFFFL),
        (int) (minPos & 0xFFL));

    // Unpacked the same way; used only as the stop bound of the page loop.
    QRTextFixedPosition pos = new QRTextFixedPosition((int) (maxPos >> 32 & 0xFFFFFFFFL),
        (int) (maxPos >> 8 & 0xFFFFFFL),
        (int) (maxPos & 0xFFL));
    EPubInput input = QDEpubChapterManager.getInstance(qdBookId).getInput();
    if (input == null) {
      return pageList;
    }
    QEPubPage page = new QEPubPage();
    // The first page starts at the exact paragraph, element and char of the chapter start rather
    // than at the beginning of the paragraph.
    ZLTextParagraphCursor paragraphCursor = ZLTextParagraphCursor
        .cursor(input.getTextModel(), curChapterStart.getParagraphIndex());
    QRTextWordCursor mStartCursor = new QRTextWordCursor(paragraphCursor);
    mStartCursor
        .moveTo(curChapterStart.getElementIndex(), curChapterStart.getCharIndex());
    page.moveStartCursor(mStartCursor);
    int index = 0;
    // Each page starts at the previous page's end cursor. The check uses >= so the page that
    // reaches or passes the chapter end is kept and is the last one. A page whose end cursor did
    // not move past its start is the last one too.
    while (index < BUFFER_PAGE_NUM) {
      // A formatting error is printed, the unfinished page is dropped and the loop stops.
      try {
        formatter.formatPage(page);
      } catch (Exception e) {
        e.printStackTrace();
        break;
      }
      pageList.add(page);
      if (page.isEnd() || page.endCursor.compareTo(pos) >= 0
          || page.endCursor.compareTo(page.startCursor) <= 0) {
        break;
      }
      QEPubPage nextPage = new QEPubPage();
      // getting next
      nextPage.moveStartCursor(page.endCursor);
      page = nextPage;
      index++;
    }
    return pageList;
  }

  public int getPaddingRight() {
    // Returns the left margin, the same value as getPaddingLeft, so both sides get the same inset.
    return (int) QDDrawStateManager.getInstance().getMarginLeft();
  }

  public int getPaddingLeft() {
    return (int) QDDrawStateManager.getInstance().getMarginLeft();
  }

  public int getPaddingTop() {
    return (int) mDrawStateManager.getContentPaddingTop();
  }

  public int getPaddingBottom() {
    return (int) mDrawStateManager.getContentPaddingBottom();
  }

  ////////  取得属性  =======================  ////////
  public int getTextRectHeight() {
    // Height left for text; for example, 1920 minus 100 top and 80 bottom padding gives 1740.
    return QDDrawStateManager.getInstance().getHeight() - getPaddingTop() - getPaddingBottom();
  }

  public int getTextRectWidth() {
    // Example: width 1080 with a margin of 48 gives 1080 - 48 - 48 = 984.
    return QDDrawStateManager.getInstance().getWidth() - getPaddingLeft() - getPaddingRight();
  }

}
