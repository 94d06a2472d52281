/*
 * Keeps a book's underline and note bookmarks in memory, maps each one onto character rectangles
 * of laid-out pages, and works out the range, text and byte position of a selection made by touch.
 * init loads the list on a pool thread, and initMarkLine then splits each bookmark of the current
 * chapter into one rect item per page. During selection, setSelectedRect or the start/end setters
 * place two points, createSelectedBookMarkItem makes the item being edited, and findSelectedArea
 * fills that item from the points. combineMarkLine and combineSentence widen a new selection over
 * existing marks it overlaps. The paragraph helpers return coordinates and record minLeft and
 * maxRight as side results.
 */
package com.jaltelio.QDReader.readerengine.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDMarkLineRectItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.ILoadMarkLineFinishCallBack;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDLinePosItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * 处理书中划线的选择、合并与存取
 */
public class QDMarkLineController {

    /**
     * Every underline and note of the book. init replaces the whole list, and initMarkLine, the
     * merge methods and the add and remove calls all read or change it in place.
     */
    protected ArrayList<QDBookMarkItem> mMarkLineList = new ArrayList();
    /**
     * Called from the pool thread once init has replaced the list, so the receiver must switch
     * threads itself before touching views.
     */
    protected ILoadMarkLineFinishCallBack mMarkLineFinishCallBack;
    /**
     * Character rect under the first touch. The two selection points are derived from it, so both
     * start inside the same glyph.
     */
    protected Rect mSelectedRect;
    protected long mQDBookId;
    /**
     * Bookmark being built or edited. findSelectedArea clears and refills its rects, range, byte
     * position and text on each call.
     */
    protected QDBookMarkItem mSelectedBookMarkItem;
    /**
     * Selection points in page pixel coordinates. findSelectedArea treats them as the two ends of
     * the drag, and the direction flag decides which one comes first in reading order.
     */
    protected Point mSelectedStartPoint = new Point();
    protected Point mSelectedEndPoint = new Point();
    /**
     * When true, findSelectedArea walks the page from the last line backwards instead of forwards.
     */
    protected boolean mIsEditModeOverScroll;
    /**
     * Side results of the float overloads of getSelectedParagraphStartPoint and
     * getSelectedParagraphEndPoint, read back through getMinLeft and getMaxRight.
     */
    protected int minLeft;
    protected int maxRight;


    /**
     * Stores the book id used to look up the bookmark manager and the page cache. Nothing is
     * loaded until init is called.
     */
    public QDMarkLineController(long qdbookId) {
        mQDBookId = qdbookId;
    }

    /**
     * Loading runs asynchronously. Until the task finishes, mMarkLineList is still the empty list
     * created with the field, so initMarkLine finds nothing to place.
     */
    public void init() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            public void run() {

                // Replaces the reference instead of filling the old list, so a caller holding the
                // previous list will not see the loaded items.
                mMarkLineList = getBookMarkLineAndNoteList();

                Logger.e("loadMarkLine = " + mMarkLineList.size());

                // The callback is read at the moment loading finishes, so it must be set before
                // then to be notified.
                if (mMarkLineFinishCallBack != null) {
                    mMarkLineFinishCallBack.onLoadMarkLineFinish();
                }

            }
        });

    }

    /**
     * Only bookmarks whose Position equals readerPosition are placed, and page and line start and
     * end indexes are compared in the same index space as the bookmark's StartIndex and EndIndex.
     * For each page the bookmark touches, the range is clipped to that page, the character rects
     * are collected line by line, and one rect item is added to the bookmark.
     */
    public void initMarkLine(long readerPosition, Vector<QDRichPageItem> pageItems) {
        if (pageItems == null) {

            return;
        }
        /** 1.切页后将上一页的划线都移除*/
        removeMarkLineRectItems();
        /**2.再实例化划线的对象，并保存矩形等信息*/
        if (mMarkLineList != null && mMarkLineList.size() > 0) {

            // Rect items for the page are built per bookmark. The rect lists of separate bookmarks
            // are never combined here.
            for (int i = 0; i < mMarkLineList.size(); i++) {
                QDBookMarkItem markLine = mMarkLineList.get(i);
                if (markLine == null) {
                    continue;
                }
                /**先将书签里的范围存下*/
                int markLineStartIndex = markLine.StartIndex;
                // These local copies are narrowed as pages are visited and are not reset between
                // pages. A later page therefore sees the bounds left by the page before it.
                int markLineEndIndex = markLine.EndIndex;
                // bFindFirstLine turns on at the line holding the start and stays on until the end
                // line is reached. If a mark runs past the bottom of a page, collection resumes at
                // the first line of the next page. bIsEndLine marks the line holding the end.
                boolean bFindFirstLine = false;
                boolean bIsEndLine = false;

                /**当position相等时*/
                if (markLine.Position == readerPosition) {
                    /**遍历每一页，找出划线的范围*/
                    for (int pageIndex = 0; pageIndex < pageItems.size(); pageIndex++) {
                        QDRichPageItem currentRichPageItem = pageItems.get(pageIndex);
                        int currentRichPageStartIndex = currentRichPageItem.getStartIndex();
                        int currentRichPageEndIndex = currentRichPageItem.getEndIndex();
                        ArrayList<Rect> markLineRectList = new ArrayList();

                        if (currentRichPageItem == null) {
                            continue;
                        }
                        /**起点不在本页之前，或终点不在本页之后*/
                        if (markLineStartIndex >= currentRichPageStartIndex || markLineEndIndex <= currentRichPageEndIndex) {
                            // The start is on this page and the end is past it, so the end is
                            // clipped to the page end. Example: page 100..199 and mark 150..250
                            // become 150..199.
                            if (markLineStartIndex >= currentRichPageStartIndex && markLineStartIndex <= currentRichPageEndIndex && markLineEndIndex > currentRichPageEndIndex) { /*跨两页(起点在本页，终点不在本页)*/
                                markLineEndIndex = currentRichPageEndIndex;
                            } else if (markLineEndIndex >= currentRichPageStartIndex && markLineEndIndex <= currentRichPageEndIndex && markLineStartIndex < currentRichPageStartIndex) { /*跨两页(起点不在本页，终点在本页)*/
                                markLineStartIndex = currentRichPageStartIndex;
                                if (currentRichPageEndIndex >= markLine.EndIndex) {
                                    markLineEndIndex = markLine.EndIndex;
                                } else {
                                    markLineEndIndex = currentRichPageEndIndex;
                                }
                            } else if ((markLineStartIndex < currentRichPageStartIndex && markLineEndIndex < currentRichPageStartIndex) || /*起点终点都不在本页*/
                                    (markLineStartIndex > currentRichPageStartIndex && markLineEndIndex > currentRichPageEndIndex) /*同上*/) {
                                // The mark is skipped for this page. A start inside the page with
                                // an end past it was already taken by the first branch, so the
                                // second test only matches here when the start lies past the page
                                // end.
                                continue;
                            }

                            ArrayList<QDRichLineItem> richLineItems = currentRichPageItem.getRichLineItems();
                            for (int lineIndex = 0; lineIndex < richLineItems.size(); lineIndex++) {
                                QDRichLineItem lineItem = richLineItems.get(lineIndex);
                                if (lineItem != null) {
                                    int currentLineStartIndex = lineItem.getStartIndex();
                                    int currentLineEndIndex = lineItem.getEndIndex();
                                    int lineRangeLength = 0;
                                    // On the line holding the start, lineRangeLength becomes the
                                    // start's offset within the line. On later lines it stays 0,
                                    // so collection begins at their first rect.
                                    if (markLineStartIndex >= currentLineStartIndex && markLineStartIndex <= currentLineEndIndex) {
                                        lineRangeLength = markLineStartIndex - currentLineStartIndex;
                                        bFindFirstLine = true;
                                    }
                                    if (bFindFirstLine) {
                                        QDLinePosItem linePosItem = lineItem.getLinePosItem();
                                        if (linePosItem != null) {
                                            Rect[] charRects = linePosItem.getRects();
                                            if (charRects != null) {
                                                int lineRangeEndIndex = 0;
                                                /*划线终点超出本行时取整行，否则只取到终点，并标记为最后一行*/
                                                if (markLineEndIndex > currentLineEndIndex) {
                                                    lineRangeEndIndex = charRects.length;
                                                } else {
                                                    lineRangeEndIndex = markLineEndIndex - currentLineStartIndex;
                                                    bIsEndLine = true;
                                                }
                                                // The number of rects to take is the end offset
                                                // minus the start offset. Example: a line covering
                                                // 40..60 with a mark of 45..52 gives offsets 5 and
                                                // 12, so 7 rects are taken, indexes 5 to 11.
                                                int realRangeEndIndex = lineRangeEndIndex - lineRangeLength;
                                                for (int rectIndex = 0; rectIndex < realRangeEndIndex; rectIndex++) {
                                                    // Offsets that fall outside the rect array are
                                                    // skipped instead of read, so a short array yields
                                                    // fewer rects rather than an exception.
                                                    if (lineRangeLength < 0 || lineRangeLength >= charRects.length) {
                                                        continue;
                                                    }

                                                    Rect rect = charRects[lineRangeLength];
                                                    lineRangeLength++;
                                                    markLineRectList.add(rect);
                                                }
                                            }
                                        }
                                    }
                                    // Once the end line has been handled, the flags are reset and
                                    // the line loop stops. The next page then needs to match the
                                    // start again before it collects anything.
                                    if (bIsEndLine) {
                                        bFindFirstLine = false;
                                        bIsEndLine = false;
                                        break;
                                    }

                                }
                            }
                            // A page with no collected rects gets no rect item. pageIndex is the
                            // index into pageItems, which combineMarkLine and combineSentence
                            // later compare with their curReaderPage argument.
                            if (markLineRectList.size() > 0) {
                                QDMarkLineRectItem rectItem = createRectItem(pageIndex, markLineStartIndex, markLineEndIndex, markLineRectList);
                                markLine.addMarkLineRectItem(rectItem);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The list must not be empty, because the end rect is read at size() - 1. initMarkLine only
     * calls this after checking size() > 0.
     */
    private QDMarkLineRectItem createRectItem(int pageIndex, int startIndex, int endIndex, ArrayList<Rect> markLineRectList) {
        QDMarkLineRectItem rectItem = new QDMarkLineRectItem();
        rectItem.setBookPageIndex(pageIndex);
        rectItem.setStartIndex(startIndex);
        rectItem.setEndIndex(endIndex);
        for (int j = 0; j < markLineRectList.size(); j++) {
            Rect rect = markLineRectList.get(j);
            // The start rect is the first rect with nonzero area. If every rect is empty, no start
            // rect is set at all.
            if (!rect.isEmpty()) {
                rectItem.setMarkLineStartRect(rect);
                break;
            }
        }
        // The end rect is the last rect whether or not it is empty.
        rectItem.setMarkLineEndRect(markLineRectList.get(markLineRectList.size() - 1));
        rectItem.setMarkLineRectList(markLineRectList);

        return rectItem;
    }


    /**
     * Finds the first line whose vertical span contains y and stores the glyph rect hit, or a
     * line-edge rect, in mSelectedRect. Both selection points are then placed inside that rect.
     * The field is not cleared first, so when no line matches, the points are rebuilt from the
     * previous rect.
     */
    public void setSelectedRect(float x, float y, ArrayList<QDRichLineItem> richLineItems) {

        if (richLineItems == null) {
            return;
        }
        // The label lets a glyph hit leave both the rect loop and the line loop at once.
        lineLoop:
        for (int i = 0; i < richLineItems.size(); i++) {
            QDRichLineItem item = richLineItems.get(i);
            QDLinePosItem linePosItem = item.getLinePosItem();
            if (linePosItem != null) {
                if (y >= linePosItem.getLineTop() && y <= linePosItem.getLineBottom()) {
                    // On a non-text line the method returns at once, so the points are not reset
                    // and keep their previous values.
                    if (item.getLineType() != QDRichLineItem.LINE_TYPE_TEXT) {
                        return;
                    }
                    Rect[] charRects = linePosItem.getRects();
                    if (charRects != null) {
                        for (Rect rect : charRects) {
                            if (rect != null && rect.contains((int) x, (int) y)) {
                                mSelectedRect = rect;
                                break lineLoop;
                            }
                        }
                        /*没有点中字时，按x坐标取行首或行尾*/
                        Rect lineStartRect = linePosItem.getLineStartRect();
                        Rect lineEndRect = linePosItem.getLineEndRect();
                        // When no glyph contains the touch, a touch at or left of the first glyph
                        // picks the line start rect. Anything else picks the line end rect.
                        if (x <= lineStartRect.left) {
                            mSelectedRect = lineStartRect;
                        } else {
                            mSelectedRect = lineEndRect;
                        }
                        // Stops after the first matching line even when the fallback was used.
                        break;
                    }
                }
            }
        }

        if (mSelectedRect != null) {
            int middleRectY = mSelectedRect.centerY();
            // Insets of one pixel keep both points inside the rect, since Rect.contains includes
            // left and top but excludes right and bottom. Example: a rect with left 100, right 130
            // and centre y 50 gives start (101,50) and end (129,50).
            mSelectedStartPoint.set(mSelectedRect.left + 1, middleRectY);
            mSelectedEndPoint.set(mSelectedRect.right - 1, middleRectY);
        }
    }


    /**
     * 查找只选中多个字的范围
     */
    public void findSelectedArea(QDRichPageItem curReaderPage) {

        // Does nothing until a selected item exists, so createSelectedBookMarkItem or
        // setSelectedBookMarkItem must be called first. Old rects are cleared so each drag
        // recomputes the selection from scratch.
        if (mSelectedBookMarkItem == null || curReaderPage == null) {
            return;
        }
        mSelectedBookMarkItem.clearMarkLineRectList();
        try {

            // The direction flag decides which selection point is taken as the earlier end of the
            // range in reading order.
            if (!mIsEditModeOverScroll) {
                findSelectedAreaScrollRight(curReaderPage);
            } else {
                findSelectedAreaScrollLeft(curReaderPage);

            }

        } catch (Exception e) {
            // A substring or encoding failure is only logged. The selected item keeps whatever
            // rects were added before the throw, and its range fields keep their previous values.
            Logger.exception(e);
        }


    }

    /**
     * 往左滑动的情况，要反过来算
     */
    private void findSelectedAreaScrollLeft(QDRichPageItem curReaderPage) throws Exception {
        // Walks lines from the bottom and each line's rects from right to left. Here
        // mSelectedStartPoint is the later end: its rect becomes the mark's end rect and
        // collection starts there. The rect under mSelectedEndPoint becomes the start rect and
        // fixes the start index and byte position. startLineIndex therefore holds the lower line
        // and endLineIndex the upper one.
        boolean isStartLine = false;
        int startLineIndex = 0, endLineIndex = 0;
        int realStartRectIndex = 0, realEndRectIndex = 0;
        int realStartIndex = 0, realStartPos = 0;
        int lastLineBottom = 0;
        // Index of the last line, where the backward walk begins.
        int lineAllCount = curReaderPage.getRichLineItems().size() - 1;
        lineLoop:
        for (int i = lineAllCount; i >= 0; i--) {
            QDRichLineItem lineItem = curReaderPage.getRichLineItems().get(i);
            QDLinePosItem linePosItem = lineItem.getLinePosItem();
            if (linePosItem != null) {
                Rect[] rects = linePosItem.getRects();
                if (rects == null) {
                    continue;
                }

                for (int m = rects.length - 1; m >= 0; m--) {
                    Rect rect = rects[m];
                    // Rects are added in right-to-left order from this point on. They are reversed
                    // once the range is known.
                    if (rect != null && rect.contains(mSelectedStartPoint.x, mSelectedStartPoint.y)) {
                        mSelectedBookMarkItem.setMarkLineEndRect(rect);
                        isStartLine = true;
                        startLineIndex = i;
                        realStartRectIndex = m;
                    }
                    if (isStartLine) {
                        mSelectedBookMarkItem.addMarkLineRect(rect);
                    }

                    if (rect != null && rect.contains(mSelectedEndPoint.x, mSelectedEndPoint.y)) {
                        mSelectedBookMarkItem.setMarkLineStartRect(rect);
                        endLineIndex = i;
                        realEndRectIndex = m;
                        String line = lineItem.getContent();
                        // Assumes one rect per character of the line's content, so the rect index
                        // doubles as a character offset. Example: a line with StartIndex 300,
                        // StartPos 900 and content "ab中d", hit at m = 3, gives prefix "ab中",
                        // realStartIndex 303 and realStartPos 900 + 5 UTF-8 bytes = 905.
                        String subLine = line.substring(0, m);//算逻辑开始
                        realStartIndex = lineItem.getStartIndex() + subLine.length();
                        realStartPos = lineItem.getStartPos() + subLine.getBytes("UTF-8").length;
                        break lineLoop;
                    }
                }
                // Reached when the far point hit no glyph on this line. The code decides whether
                // that point lies on this line, in the gap below it, or further up.
                if (isStartLine && rects.length > 0) {
                    int x = mSelectedEndPoint.x;
                    int y = mSelectedEndPoint.y;

                    Rect lineStartRect = linePosItem.getLineStartRect();
                    Rect lineEndRect = linePosItem.getLineEndRect();
                    // A point left of the line's left edge anchors the start at the line start
                    // rect. Otherwise it anchors at the line end rect.
                    if (x < linePosItem.getLineLeft()) {
                        mSelectedBookMarkItem.setMarkLineStartRect(lineStartRect);
                    } else {
                        mSelectedBookMarkItem.setMarkLineStartRect(lineEndRect);
                    }

                    // The far point is on this line but between glyphs. Left of the line edge, the
                    // selection starts at the first character. Otherwise it starts at the last
                    // character, whose byte position is the byte length of all the content before
                    // it, and the collected rects are trimmed using this line's rect count.
                    if (y >= linePosItem.getLineTop() && y <= linePosItem.getLineBottom()) { /*在同一行时，只算最后一个Rect的y*/


                        String line = lineItem.getContent();

                        endLineIndex = i;
                        if (x <= linePosItem.getLineLeft()) {
                            realEndRectIndex = 0;
                            realStartIndex = lineItem.getStartIndex();
                            realStartPos = lineItem.getStartPos();
                        } else {
                            realEndRectIndex = rects.length - 1;
                            realStartIndex = lineItem.getEndIndex() - 1;
                            String subLine = line.substring(0, line.length() - 1);//算逻辑开始
                            realStartPos = lineItem.getStartPos() + subLine.getBytes("UTF-8").length;
                            deleteSelectOverRect(rects.length);
                        }

                        // This break leaves the outer line loop, because the rect loop has already
                        // finished.
                        break;
                    } else if (y < lastLineBottom && y > linePosItem.getLineTop()) { /*如果y坐标在这些中间行，开始的rect就从后往前第一个开始算起*/

                        endLineIndex = i;
                        realEndRectIndex = 0;
                        realStartIndex = lineItem.getStartIndex();
                        realStartPos = lineItem.getStartPos();
                        break;

                    }
                    // Only lines after the start hit record their bottom. Before that it stays 0,
                    // so the gap test cannot pass on the starting line.
                    lastLineBottom = linePosItem.getLineBottom();
                }

            }
        }

        // The indexes are passed swapped, with the upper line and its rect index as the start, so
        // the text is extracted in reading order.
        String markLineSelectedContent = getMarkLineSelectedContent(curReaderPage, realEndRectIndex, realStartRectIndex, endLineIndex, startLineIndex);
        if (!TextUtils.isEmpty(markLineSelectedContent)) {

            // EndIndex is exclusive. Example: a start of 303 and selected text "cdef" give
            // EndIndex 307. Position2 stores the UTF-8 byte offset rather than the character
            // index.
            int realEndIndex = realStartIndex + markLineSelectedContent.length();
            mSelectedBookMarkItem.StartIndex = realStartIndex;
            mSelectedBookMarkItem.EndIndex = realEndIndex;
            mSelectedBookMarkItem.Position2 = realStartPos;
            mSelectedBookMarkItem.MarkSelectedContent = markLineSelectedContent;
            // Rects were collected right to left and bottom to top. Reversing puts them in reading
            // order to match the forward walk.
            mSelectedBookMarkItem.reverseMarkLineRectList();

        }

    }

    /**
     * 往右滑动的情况，正常算
     */
    private void findSelectedAreaScrollRight(QDRichPageItem curReaderPage) throws Exception {

        // Walks lines top-down and rects left to right. The rect under mSelectedStartPoint sets
        // the start rect, start index and byte position, rects are collected from there, and the
        // rect under mSelectedEndPoint ends the walk. lineAllCount is not a count here: it holds
        // the bottom of the previous line visited after the start.
        int realStartRectIndex = 0, realEndRectIndex = 0;
        int realStartIndex = 0, realStartPos = 0;

        boolean isStartLine = false;
        int startLineIndex = 0, endLineIndex = 0;
        int lineAllCount = 0;

        lineLoop:
        for (int i = 0; i < curReaderPage.getRichLineItems().size(); i++) {
            QDRichLineItem lineItem = curReaderPage.getRichLineItems().get(i);
            QDLinePosItem linePosItem = lineItem.getLinePosItem();
            if (linePosItem != null) {
                Rect[] rects = linePosItem.getRects();
                if (rects == null) {
                    continue;
                }
                for (int j = 0; j < rects.length; j++) {
                    Rect rect = rects[j];
                    // Each rect is dereferenced without a null check, unlike the backward walk.
                    if (rect.contains(mSelectedStartPoint.x, mSelectedStartPoint.y)) {
                        mSelectedBookMarkItem.setMarkLineStartRect(rect);
                        isStartLine = true;

                        startLineIndex = i;
                        realStartRectIndex = j;
                        String line = lineItem.getContent();
                        // Same prefix arithmetic as the backward walk. With content "ab中d" and j =
                        // 3, the start index advances by 3 characters and the byte position by 5
                        // UTF-8 bytes.
                        String subLine = line.substring(0, j);
                        realStartIndex = lineItem.getStartIndex() + subLine.length();
                        realStartPos = lineItem.getStartPos() + subLine.getBytes("UTF-8").length;
                    }
                    if (isStartLine) {
                        mSelectedBookMarkItem.addMarkLineRect(rect);
                    }
                    // A direct hit on the far point fixes the end rect and stops the walk,
                    // including on the starting line itself.
                    if (rect.contains(mSelectedEndPoint.x, mSelectedEndPoint.y)) {

                        endLineIndex = i;
                        realEndRectIndex = j;
                        mSelectedBookMarkItem.setMarkLineEndRect(rect);
                        break lineLoop;

                    }
                }

                // The far point hit no glyph on this line. The code checks whether it lies on this
                // line or in the gap above it.
                if (isStartLine && rects.length > 0) {

                    int x = mSelectedEndPoint.x;
                    int y = mSelectedEndPoint.y;

                    Rect lineStartRect = linePosItem.getLineStartRect();
                    Rect lineEndRect = linePosItem.getLineEndRect();
                    // A point left of the line's left edge anchors the end at the line start rect.
                    // Otherwise it anchors at the line end rect.
                    if (x < linePosItem.getLineLeft()) {
                        mSelectedBookMarkItem.setMarkLineEndRect(lineStartRect);
                    } else {
                        mSelectedBookMarkItem.setMarkLineEndRect(lineEndRect);
                    }

                    // The far point is on this line between glyphs. Left of the line's right edge,
                    // the end index comes from getLineStartRectIndex and the collected rects are
                    // trimmed by the number of rects after it. Otherwise the selection runs to the
                    // last rect of the line.
                    if (y >= linePosItem.getLineTop() && y <= linePosItem.getLineBottom()) {/*在同一行时，只算最后一个Rect的y*/

                        endLineIndex = i;
                        if (x < linePosItem.getLineRight()) {
                            realEndRectIndex = linePosItem.getLineStartRectIndex();
                            deleteSelectOverRect(rects.length - realEndRectIndex);
                        } else {
                            realEndRectIndex = rects.length - 1;
                        }
                        break;
                    } else if (y > lineAllCount && y < linePosItem.getLineTop()) {  /*对于这些中间行，只取最后一个Rect*/
                        endLineIndex = i;
                        realEndRectIndex = rects.length - 1;
                        break;
                    }
                    lineAllCount = linePosItem.getLineBottom();


                }
            }
        }

        // An empty result leaves the item's range and text unchanged while its rect list has
        // already been rebuilt.
        String markLineSelectedContent = getMarkLineSelectedContent(curReaderPage, realStartRectIndex, realEndRectIndex, startLineIndex, endLineIndex);
        if (!TextUtils.isEmpty(markLineSelectedContent)) {

            // EndIndex is exclusive, computed from the character count of the extracted text.
            // Example: a start of 210 and 5 selected characters give 215.
            int realEndIndex = realStartIndex + markLineSelectedContent.length();
            mSelectedBookMarkItem.StartIndex = realStartIndex;
            mSelectedBookMarkItem.EndIndex = realEndIndex;
            mSelectedBookMarkItem.Position2 = realStartPos;
            mSelectedBookMarkItem.MarkSelectedContent = markLineSelectedContent;

        }
    }

    private String getMarkLineSelectedContent(QDRichPageItem curReaderPage, int realStartRectIndex, int realEndRectIndex, int startLineIndex, int endLineIndex) {
        StringBuilder markLineContentBuilder = new StringBuilder();
        int lineChangeCount = endLineIndex - startLineIndex;
        if (lineChangeCount > 0) {/*代表换行了*/
            markLineContentBuilder.delete(0, markLineContentBuilder.length());
            for (int m = startLineIndex; m < endLineIndex + 1; m++) {
                String line = curReaderPage.getRichLineItems().get(m).getContent();
                if (m == startLineIndex) {
                    markLineContentBuilder.append(line.substring(realStartRectIndex));
                } else if (m == endLineIndex) {
                    markLineContentBuilder.append(line.substring(0, realEndRectIndex + 1));
                } else {
                    markLineContentBuilder.append(line);
                }
            }
        } else if (lineChangeCount == 0) {
            QDRichLineItem richLineItem = curReaderPage.getRichLineItems().get(startLineIndex);
            String line = richLineItem.getContent();
            markLineContentBuilder.append(line.substring(realStartRectIndex, realEndRectIndex + 1));
        }
        return markLineContentBuilder.toString();
    }

    /**
     * Keeps the first size - deleteCount + 1 rects and drops the rest. Example: 10 rects and
     * deleteCount 4 give otherSize 6, so indexes 7 to 9 are removed and 7 rects remain. A
     * deleteCount above size removes every rect.
     */
    private void deleteSelectOverRect(int deleteCount) {
        int size = mSelectedBookMarkItem.getMarkLineRectList().size();
        int otherSize = size - deleteCount;
        for (int i = 0; i < size; i++) {
            if (i > otherSize) {
                mSelectedBookMarkItem.getMarkLineRectList().remove(i);
                --i;
                --size;
            }
        }
    }

    /**
     * @Description 将当前的划线矩形合并入已有的划线矩形中
     */
    public QDBookMarkItem combineMarkLine(int curReaderPage, QDBookMarkItem curMarkLineItem) {
        // Checks each existing mark that has a rect item on page curReaderPage. If the mark's
        // whole rect list contains the current start rect (Rect.equals compares coordinates), its
        // leading rects are prepended and its start index and byte position are taken over. The
        // end is handled the same way with trailing rects. Returns the last existing mark merged,
        // or null when none overlapped.
        QDBookMarkItem existMarkLineItem = null;
        try {
            if (mMarkLineList != null) {
                for (QDBookMarkItem existMarkLine : mMarkLineList) {
                    for (QDMarkLineRectItem rectItem : existMarkLine.getRectItems()) {
                        if (rectItem.getBookPageIndex() == curReaderPage) {
                            ArrayList<Rect> existMarkLineRectList = existMarkLine.getMarkLineRectList();
                            Rect existMarkLineStartRect = existMarkLine.getMarkLineStartRect();
                            if (existMarkLineRectList.contains(curMarkLineItem.getMarkLineStartRect())) {
                                if (existMarkLineStartRect != null) {
                                    curMarkLineItem.setMarkLineStartRect(existMarkLineStartRect);
                                }
                                // Prepends the existing rects up to and including the overlap
                                // index. Example: existing start 100 and current start 104 copy
                                // existing rects 0 to 4 to the front.
                                int lineContainRectCount = curMarkLineItem.StartIndex - existMarkLine.StartIndex + 1;
                                ArrayList<Rect> rectList = new ArrayList<>();
                                for (int i = 0; i < lineContainRectCount; i++) {
                                    rectList.add(existMarkLineRectList.get(i));
                                }
                                curMarkLineItem.addMarkLineRectAll(rectList, 0);
                                curMarkLineItem.StartIndex = existMarkLine.StartIndex;
                                curMarkLineItem.Position2 = existMarkLine.Position2;
                                existMarkLineItem = existMarkLine;

                            }
                            Rect existMarkLineEndRect = existMarkLine.getMarkLineEndRect();
                            if (existMarkLineRectList.contains(curMarkLineItem.getMarkLineEndRect())) {
                                if (existMarkLineEndRect != null) {
                                    curMarkLineItem.setMarkLineEndRect(existMarkLineEndRect);
                                }
                                // Appends the existing rects past the current end. Example:
                                // existing end 130 and current end 120 copy the last 10 existing
                                // rects.
                                int lineContainRectCount = existMarkLine.EndIndex - curMarkLineItem.EndIndex;
                                ArrayList<Rect> rectList = new ArrayList<>();
                                for (int i = existMarkLineRectList.size() - lineContainRectCount; i < existMarkLineRectList.size(); i++) {
                                    rectList.add(existMarkLineRectList.get(i));
                                }
                                curMarkLineItem.addMarkLineRectAll(rectList);
                                curMarkLineItem.EndIndex = existMarkLine.EndIndex;
                                existMarkLineItem = existMarkLine;
                            }
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An index beyond the existing list is only logged, and any merge already applied to
            // curMarkLineItem stays in place.
            Logger.exception(e);
        }
        return existMarkLineItem;
    }


    /**
     * 查询同pos位置已有的划线，并与当前划线合并
     *
     * @return 与当前划线有交集的已有划线索引
     */
    public HashSet<Integer> combineSentence(long curPageCharPos, int curReaderPage, QDBookMarkItem curMarkLineItem) {
        // Like combineMarkLine, but only marks with Position equal to curPageCharPos are
        // considered, and their per-page rect lists are used. Returns the indexes of overlapping
        // marks within that filtered list, not within mMarkLineList. The current mark's default
        // rect item is then rebuilt for this page, and rect items of overlapping marks on other
        // pages are copied across.
        HashSet<Integer> sameMarkLineRectIndex = new HashSet<>();
        try {
            // This local hides the field, so every index recorded below refers to the filtered
            // list.
            ArrayList<QDBookMarkItem> mMarkLineList = getMarkLineList(curPageCharPos);
            /**最初同pos时，书签的起止数据位置*/
            int oriStartIndex = curMarkLineItem.StartIndex;
            int oriEndIndex = curMarkLineItem.EndIndex;
            if (mMarkLineList != null) {
                int markLineSize = mMarkLineList.size();
                for (int i = 0; i < markLineSize; i++) {/*与同pos位置的已有划线逐一比较*/
                    QDBookMarkItem existMarkLine = mMarkLineList.get(i);
                    for (QDMarkLineRectItem rectItem : existMarkLine.getRectItems()) { /*取出每页的信息*/
                        if (rectItem.getBookPageIndex() == curReaderPage) {
                            ArrayList<Rect> existMarkLineRectList = rectItem.getMarkLineRectList();
                            int startInclude = -1;
                            int endInclude = -1;/*用于最后确定rectItem的数据*/
                            Rect existMarkLineStartRect = existMarkLine.getMarkLineStartRect();
                            if (existMarkLineRectList.contains(curMarkLineItem.getMarkLineStartRect())) { /*包含新（原）划线的起点时*/
                                if (existMarkLineStartRect != null) {
                                    curMarkLineItem.setMarkLineStartRect(existMarkLineStartRect);
                                }
                                int lineContainRectCount = curMarkLineItem.StartIndex - existMarkLine.StartIndex + 1;
                                ArrayList<Rect> rectList = new ArrayList<>();
                                // Unlike combineMarkLine, the prepend loop is bounded by the page
                                // list's size, so a mark that starts on an earlier page copies at
                                // most this page's rects.
                                for (int j = 0; j < lineContainRectCount && j < existMarkLineRectList.size(); j++) {
                                    rectList.add(existMarkLineRectList.get(j));
                                }
                                curMarkLineItem.addMarkLineRectAll(rectList, 0);
                                curMarkLineItem.StartIndex = existMarkLine.StartIndex;
                                curMarkLineItem.Position2 = existMarkLine.Position2;
                                // The rebuilt page item starts where the existing mark's piece on
                                // this page starts.
                                startInclude = rectItem.getStartIndex();
                                sameMarkLineRectIndex.add(i);
                            }
                            Rect existMarkLineEndRect = existMarkLine.getMarkLineEndRect();
                            if (existMarkLineRectList.contains(curMarkLineItem.getMarkLineEndRect())) { /*包含新（原）划线的终点时*/
                                if (existMarkLineEndRect != null) {
                                    curMarkLineItem.setMarkLineEndRect(existMarkLineEndRect);
                                }
                                // Example: existing end 230 and current end 224 append the last 6
                                // rects of the existing piece on this page.
                                int lineContainRectCount = existMarkLine.EndIndex - curMarkLineItem.EndIndex;
                                ArrayList<Rect> rectList = new ArrayList<>();
                                for (int j = existMarkLineRectList.size() - lineContainRectCount; j < existMarkLineRectList.size(); j++) {
                                    rectList.add(existMarkLineRectList.get(j));
                                }
                                curMarkLineItem.addMarkLineRectAll(rectList);
                                curMarkLineItem.EndIndex = existMarkLine.EndIndex;
                                endInclude = rectItem.getEndIndex();/*用于最后确定rectItem的数据*/
                                sameMarkLineRectIndex.add(i);

                            }

                            /*当前划线同时包含已有划线的起止矩形时，也将该索引添加入集合*/
                            if (curMarkLineItem.getMarkLineRectList().contains(existMarkLineStartRect) && curMarkLineItem.getMarkLineRectList().contains(existMarkLineEndRect)) {
                                sameMarkLineRectIndex.add(i);
                            }

                            // Only a start-side or end-side merge rebuilds the default rect item.
                            // Its start rect is the first non-empty rect and its end rect is the
                            // last rect.
                            if (startInclude != -1 || endInclude != -1) {
                                QDMarkLineRectItem newRectItem = curMarkLineItem.getDefaultRectItem();
                                startInclude = startInclude == -1 ? oriStartIndex : startInclude;
                                endInclude = endInclude == -1 ? oriEndIndex : endInclude;
                                newRectItem.setBookPageIndex(curReaderPage);
                                newRectItem.setStartIndex(startInclude);
                                newRectItem.setEndIndex(endInclude);
                                ArrayList<Rect> rectList = newRectItem.getMarkLineRectList();
                                if (rectList != null && rectList.size() > 0) {
                                    int size = rectList.size();
                                    for (int j = 0; j < size; j++) {
                                        Rect rect = rectList.get(j);
                                        if (!rect.isEmpty()) {
                                            newRectItem.setMarkLineStartRect(rect);
                                            break;
                                        }
                                    }
                                    newRectItem.setMarkLineEndRect(rectList.get(size - 1));
                                }
                                newRectItem.setMarkLineRectList(rectList);
                            }
                        }
                        // Carries the other-page pieces of an overlapping mark over to the current
                        // mark, so the merged mark still draws on those pages. The test is made
                        // per rect item, so it applies to items visited after the index was
                        // recorded.
                        if (sameMarkLineRectIndex.contains(i) && rectItem.getBookPageIndex() != curReaderPage) {/*当存在时，要排除已添加rectItem*/
                            curMarkLineItem.addMarkLineRectItem(rectItem);
                        }

                    }
                }
            }

            /*如果没有与之相符合的，就用默认的rectItem*/
            if (sameMarkLineRectIndex.isEmpty()) {
                QDMarkLineRectItem newRectItem = curMarkLineItem.getDefaultRectItem();
                newRectItem.setBookPageIndex(curReaderPage);
                newRectItem.setStartIndex(oriStartIndex);
                newRectItem.setEndIndex(oriEndIndex);
                ArrayList<Rect> rectList = newRectItem.getMarkLineRectList();
                if (rectList != null && rectList.size() > 0) {
                    int size = rectList.size();
                    for (int j = 0; j < size; j++) {
                        Rect rect = rectList.get(j);
                        if (!rect.isEmpty()) {
                            newRectItem.setMarkLineStartRect(rect);
                            break;
                        }
                    }
                    newRectItem.setMarkLineEndRect(rectList.get(size - 1));
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the indexes gathered up to that point are returned.
            Logger.exception(e);
        }
        return sameMarkLineRectIndex;
    }

    /**
     * Rebuilds the text of StartIndex..EndIndex (end exclusive) from the cached pages of the
     * chapter at curPageCharPos. Returns an empty string on a cache miss. Example: a line covering
     * 100..120 and a mark of 110..115 give content.substring(10, 15).
     */
    public String getMarkSelectedContent(long curPageCharPos, QDBookMarkItem curMarkLineItem) {
        StringBuffer selectedContentBuilder = new StringBuffer();
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(curPageCharPos, mQDBookId);
        if (cacheItem != null) {
            Vector<QDRichPageItem> pageItems = cacheItem.getPageItems();

            for (QDRichPageItem pageItem : pageItems) {
                ArrayList<QDRichLineItem> richLineItems = pageItem.getRichLineItems();
                for (QDRichLineItem lineItem : richLineItems) {
                    String lineContent = lineItem.getContent();
                    // The line holding the start contributes from the start offset to the mark end
                    // or the line end, whichever comes first.
                    if (curMarkLineItem.StartIndex >= lineItem.getStartIndex() && curMarkLineItem.StartIndex <= lineItem.getEndIndex()) {
                        if (curMarkLineItem.EndIndex <= lineItem.getEndIndex()) {
                            selectedContentBuilder.append(lineContent.substring(curMarkLineItem.StartIndex - lineItem.getStartIndex(), curMarkLineItem.EndIndex - lineItem.getStartIndex()));

                        } else {
                            selectedContentBuilder.append((lineContent.substring(curMarkLineItem.StartIndex - lineItem.getStartIndex(), lineItem.getEndIndex() - lineItem.getStartIndex())));
                        }
                    } else if (curMarkLineItem.EndIndex >= lineItem.getStartIndex() && curMarkLineItem.EndIndex <= lineItem.getEndIndex()) {
                        selectedContentBuilder.append((lineContent.substring(0, curMarkLineItem.EndIndex - lineItem.getStartIndex())));
                    } else if (curMarkLineItem.StartIndex <= lineItem.getStartIndex() && curMarkLineItem.EndIndex >= lineItem.getEndIndex()) {
                        selectedContentBuilder.append(lineContent);
                    }
                }
            }

        }
        return selectedContentBuilder.toString();
    }

    /**
     * Changes only the in-memory list. Storage is written separately through addMarkLineWithDB.
     */
    public void addMarkLineList(QDBookMarkItem qdBookMarkItem) {
        mMarkLineList.add(qdBookMarkItem);
    }

    /**
     * Matches on ID and removes only the first match.
     */
    public void removeMarkLineList(QDBookMarkItem qdBookMarkItem) {
        int size = mMarkLineList.size();
        for (int i = 0; i < size; i++) {
            if (mMarkLineList.get(i).ID == qdBookMarkItem.ID) {
                mMarkLineList.remove(i);
                break;
            }
        }
    }

    /**
     * Clears the page rect items of every mark in place, so initMarkLine can rebuild them for the
     * new page set without leftovers.
     */
    private void removeMarkLineRectItems() {
        Logger.e("removeMarkLineRectItems");
        int listSize = mMarkLineList.size();
        for (int i = 0; i < listSize; i++) {
            QDBookMarkItem markLine = mMarkLineList.get(i);
            if (markLine != null) {
                markLine.getRectItems().clear();
            }
        }
    }


    /**
     * Returns a new list holding the same item objects, so changes made through it reach the marks
     * in mMarkLineList.
     */
    public ArrayList<QDBookMarkItem> getMarkLineList(long curPageCharPos) {
        ArrayList<QDBookMarkItem> markLineList = new ArrayList<>();
        if (mMarkLineList != null) {
            for (int i = 0; i < mMarkLineList.size(); i++) {/*遍历所有的书签划线，找出同pos位置的队列*/
                QDBookMarkItem existMarkLine = mMarkLineList.get(i);
                if (existMarkLine.Position == curPageCharPos) {
                    markLineList.add(existMarkLine);
                }
            }
        }
        return markLineList;
    }


    public void destroySelectedBookMarkItem() {
        mSelectedBookMarkItem = null;
    }

    /**
     * Replaces any previous selection item. The chapter id and the true flag are passed straight
     * to the QDBookMarkItem constructor.
     */
    public void createSelectedBookMarkItem(int chapterID) {
        if (mSelectedBookMarkItem != null) {
            destroySelectedBookMarkItem();
        }

        mSelectedBookMarkItem = new QDBookMarkItem(true, chapterID);

    }

    /**
     * Puts both points back at (0,0), the same value getSelectedRealStartPoint and
     * getSelectedRealEndPoint return when nothing is selected.
     */
    public void clearEditMode() {
        mSelectedRect = null;
        mSelectedStartPoint.set(0, 0);
        mSelectedEndPoint.set(0, 0);
        destroySelectedBookMarkItem();
    }

    /***
     * 返回句尾的y坐标
     */
    public float getSelectedEndY(float y, QDRichPageItem curPage) {
        // Returns the centre y of the body text line under y. If that line is a chapter name or a
        // non-text line, it returns the centre of the last body text line above it. Returns 0 for
        // a null page, no matching line, or no earlier text line. targetLineItem is updated before
        // the y test, so it can be the line under y itself.
        if (curPage == null) {
            return 0;
        }

        QDRichLineItem targetLineItem = null;

        for (int i = 0; i < curPage.getRichLineItems().size(); ++i) {
            QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
            if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT && !lineItem.isChapterName()) {
                targetLineItem = lineItem;
            }
            QDLinePosItem linePosItem = lineItem.getLinePosItem();
            if (linePosItem != null) {
                if (y >= linePosItem.getLineTop() && y <= linePosItem.getLineBottom()) {
                    if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT && !lineItem.isChapterName()) {
                        return linePosItem.getLineCenterY();
                    } else if (targetLineItem != null && targetLineItem.getLinePosItem() != null) {
                        return targetLineItem.getLinePosItem().getLineCenterY();
                    }
                    break;
                }
            }
        }
        return 0;
    }

    public int getSelectedParagraphNo(float x, float y, QDRichPageItem curPage) {

        // -100 means no line lies under y or that line is not text, and -1 means a chapter name
        // line. The page must not be null; getSelectedParagraph*Point checks this before calling.
        int nSelectedParaNo = -100;
        for (int i = 0; i < curPage.getRichLineItems().size(); ++i) {
            QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
            QDLinePosItem linePosItem = lineItem.getLinePosItem();
            if (linePosItem != null) {
                if (y >= linePosItem.getLineTop() && y <= linePosItem.getLineBottom()) {
                    if (lineItem.isChapterName()) {
                        return -1;
                    }

                    if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT && lineItem.getParaItem() != null) {
                        nSelectedParaNo = lineItem.getParaItem().getParaNo();
                    }
                    break;
                }
            }
        }
        return nSelectedParaNo;
    }

    /**
     * 获取本页起始段落对应坐标
     */
    public Object[] getSelectedParagraphStartPoint(float x, float y, QDRichPageItem curPage) {
        // Returns {Point, Integer}, the point and the paragraph number. Lines are walked bottom-up
        // and the last match wins, so the point ends at the left edge and centre y of the
        // paragraph's top-most text line on the page. minLeft becomes the smallest left edge among
        // those lines.
        Point point = new Point();
        Integer nSelectedParaNo = -100;
        if (curPage == null) {
            return new Object[]{point, nSelectedParaNo};
        }
        if (curPage.getRichLineItems() == null || curPage.getRichLineItems().size() == 0) {
            return new Object[]{point, nSelectedParaNo};
        }
        nSelectedParaNo = getSelectedParagraphNo(x, y, curPage);
        int nLineTop = 0;
        int nLineCenterY = 0;
        // Reset on every call. It stays at Integer.MAX_VALUE when no text line of the paragraph is
        // found.
        minLeft = Integer.MAX_VALUE;
        // Paragraph 0 and the chapter-name value -1 are both searched. For -100 the point stays
        // (0,0).
        if (nSelectedParaNo >= 0 || nSelectedParaNo == -1) {
            /**所选段落起始坐标，应该以该段落中最小left为x坐标，方便后面其它段落起始坐标矫正时取最小坐标*/
            /** 所以应该由下而上而查找起始坐标，找到就始终保存，到段落开始，即为段落中最小**/
            for (int i = curPage.getRichLineItems().size() - 1; i >= 0; --i) {
                QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
                if (lineItem.getParaItem() != null && lineItem.getParaItem().getParaNo() == nSelectedParaNo) {
                    QDLinePosItem linePosItem = lineItem.getLinePosItem();
                    if (linePosItem != null) {
                        if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT) {
                            nLineCenterY = linePosItem.getLineCenterY();
                            // nLineTop holds the line's left edge, not its top.
                            nLineTop = linePosItem.getLineLeft();
                            minLeft = nLineTop < minLeft ? nLineTop : minLeft;
                        }
                    }
                }
            }

            point.set(nLineTop, nLineCenterY);
        }
        return new Object[]{point, nSelectedParaNo};
    }


    /**
     * Returns (left, top) of the paragraph's top-most text line on the page. Returns (0,0) when
     * the paragraph is absent or its number is 0 or less. isParagraphCrossPage reads (0,0) as
     * absent.
     */
    public Point getSelectedParagraphStartPoint(int nSelectedParaNo, QDRichPageItem curPage) {
        Point point = new Point();
        if (curPage == null) {
            return point;
        }

        int nLineTop = 0;
        int nLineBottom = 0;
        if (nSelectedParaNo > 0) {
            for (int i = curPage.getRichLineItems().size() - 1; i >= 0; --i) {
                QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
                if (lineItem.getParaItem() != null && lineItem.getParaItem().getParaNo() == nSelectedParaNo) {
                    QDLinePosItem linePosItem = lineItem.getLinePosItem();
                    if (linePosItem != null) {
                        if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT) {
                            nLineTop = linePosItem.getLineTop();
                            // nLineBottom holds the line's left edge. The point is built as (left,
                            // top).
                            nLineBottom = linePosItem.getLineLeft();
                        }
                    }
                }
            }

            point.set(nLineBottom, nLineTop);
        }
        return point;
    }

    /**
     * 获取本页结束段落对应坐标
     */
    public Object[] getSelectedParagraphEndPoint(float x, float y, QDRichPageItem curPage) {
        // Returns {Point, Integer}. Lines are walked top-down and the last match wins, so the
        // point ends at the right edge and centre y of the paragraph's bottom-most text line.
        // maxRight becomes the largest right edge. Unlike the start version, paragraph 0 is not
        // searched.
        Point point = new Point();
        Integer nSelectedParaNo = -100;
        if (curPage == null) {
            return new Object[]{point, nSelectedParaNo};
        }
        if (curPage.getRichLineItems() == null || curPage.getRichLineItems().size() == 0) {
            return new Object[]{point, nSelectedParaNo};
        }
        nSelectedParaNo = getSelectedParagraphNo(x, y, curPage);
        int nLineBottom = 0;
        int nLineCenterY = 0;
        maxRight = 0;
        if (nSelectedParaNo > 0 || nSelectedParaNo == -1) {
            /**所选段落结束时坐标，应该以该段落中最大right为x坐标，主要是结束之后有其它段落起始坐标，矫正时取最大坐标*/
            for (int i = 0; i < curPage.getRichLineItems().size(); ++i) {
                QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
                if (lineItem.getParaItem() != null && lineItem.getParaItem().getParaNo() == nSelectedParaNo) {
                    QDLinePosItem linePosItem = lineItem.getLinePosItem();
                    if (linePosItem != null) {
                        if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT) {
                            nLineCenterY = linePosItem.getLineCenterY();
                            nLineBottom = linePosItem.getLineRight();
                            maxRight = nLineBottom > maxRight ? nLineBottom : maxRight;

                        }
                    }
                }
            }

            point.set(nLineBottom, nLineCenterY);
        }
        return new Object[]{point, nSelectedParaNo};
    }


    /**
     * Returns (right, bottom) of the paragraph's last text line on the page. Returns (0,0) when
     * the paragraph is absent or its number is not positive and not -1.
     */
    public Point getSelectedParagraphEndPoint(int nSelectedParaNo, QDRichPageItem curPage) {
        Point point = new Point();
        if (curPage == null) {
            return point;
        }
        int nLineTop = 0;
        int nLineBottom = 0;
        if (nSelectedParaNo > 0 || nSelectedParaNo == -1) {
            for (int i = 0; i < curPage.getRichLineItems().size(); ++i) {
                QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
                if (lineItem.getParaItem() != null && lineItem.getParaItem().getParaNo() == nSelectedParaNo) {
                    QDLinePosItem linePosItem = lineItem.getLinePosItem();
                    if (linePosItem != null) {
                        if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT) {
                            nLineTop = linePosItem.getLineBottom();
                            nLineBottom = linePosItem.getLineRight();
                        }
                    }
                }
            }

            point.set(nLineBottom, nLineTop);
        }
        return point;
    }

    /**
     * Returns the paragraph of the text line under y, or null. x does not affect the result.
     */
    public QDParaItem getSelectedParagraphItem(float x, float y, QDRichPageItem curPage) {

        QDParaItem paraItem = null;
        if (curPage == null) {
            return paraItem;
        }

        if (curPage.getRichLineItems() == null || curPage.getRichLineItems().size() == 0) {
            return paraItem;
        }

        for (int i = 0; i < curPage.getRichLineItems().size(); ++i) {
            QDRichLineItem lineItem = curPage.getRichLineItems().get(i);
            QDLinePosItem linePosItem = lineItem.getLinePosItem();
            if (linePosItem != null) {
                if (y >= linePosItem.getLineTop() && y <= linePosItem.getLineBottom()) {
                    if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_TEXT && lineItem.getParaItem() != null) {
                        paraItem = lineItem.getParaItem();
                    }
                    break;
                }
            }
        }

        return paraItem;
    }

    /**
     * Truncates to whole pixels and changes the shared Point in place.
     */
    public void setSelectedStartXY(float x, float y) {
        mSelectedStartPoint.set((int) x, (int) y);
    }

    /**
     * Returns the live field, so a caller that mutates it moves the selection.
     */
    public Point getSelectedStartPoint() {
        return mSelectedStartPoint;
    }

    public void setSelectedEndXY(float x, float y) {
        mSelectedEndPoint.set((int) x, (int) y);
    }

    public Point getSelectedEndPoint() {
        return mSelectedEndPoint;
    }


    public Rect getSelectedRect() {
        return mSelectedRect;
    }


    /**
     * Unlike the hit-testing overload, this leaves the selection points unchanged.
     */
    public void setSelectedRect(Rect rect) {
        mSelectedRect = rect;
    }

    public void setSelectedBookMarkItem(QDBookMarkItem selectedBookMarkItem) {
        mSelectedBookMarkItem = selectedBookMarkItem;

    }

    public QDBookMarkItem getSelectedBookMarkItem() {
        return mSelectedBookMarkItem;
    }

    /**
     * Must be set before findSelectedArea, which reads it to choose the walk direction.
     */
    public void setIsEditModeOverScroll(boolean editModeOverScroll) {
        mIsEditModeOverScroll = editModeOverScroll;
    }

    public boolean isEditModeOverScroll() {
        return mIsEditModeOverScroll;
    }

    /**
     * Called on the pool thread that ran init.
     */
    public void setMarkLineFinishCallBack(ILoadMarkLineFinishCallBack mMarkLineFinishCallBack) {
        this.mMarkLineFinishCallBack = mMarkLineFinishCallBack;
    }


    /**
     * Top-left of the start rect, or (0,0) when there is no selection or no start rect.
     */
    public Point getSelectedRealStartPoint() {
        if (mSelectedBookMarkItem != null && mSelectedBookMarkItem.getMarkLineStartRect() != null) {
            return new Point(mSelectedBookMarkItem.getMarkLineStartRect().left, mSelectedBookMarkItem.getMarkLineStartRect().top);
        }
        return new Point(0, 0);
    }

    /**
     * Bottom-right of the end rect, or (0,0) when there is no selection or no end rect.
     */
    public Point getSelectedRealEndPoint() {
        if (mSelectedBookMarkItem != null && mSelectedBookMarkItem.getMarkLineEndRect() != null) {
            return new Point(mSelectedBookMarkItem.getMarkLineEndRect().right, mSelectedBookMarkItem.getMarkLineEndRect().bottom);
        }
        return new Point(0, 0);
    }

    /**
     * Blocking fetch for this book and the current user. init runs it on a pool thread.
     */
    public ArrayList<QDBookMarkItem> getBookMarkLineAndNoteList() {
        return QDBookMarkManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).getBookMarkLineAndNoteList();
    }

    /**
     * Writes to storage only and leaves mMarkLineList unchanged. Failures are logged and not
     * reported to the caller.
     */
    public void addMarkLineWithDB(QDBookMarkItem markLine) {
        try {
            QDBookMarkManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).addMarkLine(markLine);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Returns true without writing anything.
     */
    public boolean updateMarkLineWithDB(QDBookMarkItem markLine) {
        return true;
    }

    /**
     * Deletes from storage only. The in-memory list must be updated separately with
     * removeMarkLineList.
     */
    public boolean deleteMarkLineWithDB(QDBookMarkItem markLine) {
        return QDBookMarkManager.getInstance(mQDBookId, QDUserManager.getInstance().getQDUserId()).deleteMarkLine(markLine);
    }

    /**
     * 判断段落是否跨页
     * @param paragraphNo 段落号
     * @param pageIndex 当前页码
     * @param readerPosition 本章开始位置
     */
    public boolean isParagraphCrossPage(int paragraphNo,int pageIndex,long readerPosition) {
        // A paragraph counts as crossing pages when the int overload of
        // getSelectedParagraphStartPoint finds it on the previous or the next cached page. Since
        // that overload returns (0,0) for numbers 0 or less, such paragraphs never cross. Example:
        // on page 0 with the paragraph present on page 1, the previous check is skipped, the next
        // point is nonzero, and the result is true.
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(readerPosition, mQDBookId);
        Point lastPagePoint = null, nextPagePoint = null;

        if (cacheItem != null) {
            Vector<QDRichPageItem> pageItems = cacheItem.getPageItems();
            /**获取上页的相应段落坐标*/
            if (pageIndex > 0 && pageItems.size() > pageIndex) {
                lastPagePoint = getSelectedParagraphStartPoint(paragraphNo, pageItems.get(pageIndex - 1));
            }
            /**获取下页的相应段落坐标*/
            if (pageItems.size() > pageIndex + 1) {
                nextPagePoint = getSelectedParagraphStartPoint(paragraphNo, pageItems.get(pageIndex + 1));
            }
        }

        boolean isToNextPage = false, isToPreviousPage = false;

        // Despite their names, isToPreviousPage and isToNextPage are true when the paragraph is
        // not found on that neighbouring page. A missing cache entry leaves both true.
        if (lastPagePoint == null || (lastPagePoint.x == 0 && lastPagePoint.y == 0)) {
            isToPreviousPage = true;
        }
        if (nextPagePoint == null || (nextPagePoint.x == 0 && nextPagePoint.y == 0)) {
            isToNextPage = true;
        }
        /**判断段落是否跨页*/
        boolean isCrossPage = !isToPreviousPage || !isToNextPage;
        return isCrossPage;
    }

    /**
     * Holds the value from the last call to the float overload of getSelectedParagraphStartPoint,
     * or Integer.MAX_VALUE if that call found no text line.
     */
    public int getMinLeft() {
        return minLeft;
    }

    /**
     * Holds the value from the last call to the float overload of getSelectedParagraphEndPoint, or
     * 0 if that call found no text line.
     */
    public int getMaxRight() {
        return maxRight;
    }
}
