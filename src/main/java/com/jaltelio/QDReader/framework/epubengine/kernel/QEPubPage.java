package com.jaltelio.QDReader.framework.epubengine.kernel;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;

import format.epub.common.utils.ZLStyleNodeList;
import format.epub.view.QRTextWordCursor;
import format.epub.view.ZLStyleNode;
import format.epub.view.ZLTextLineInfo;
import format.epub.view.style.ZLTextDecoratedStyle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page of an EPUB chapter: where it starts and ends in the text, the lines QEPubFormatter
 * laid out for it, and the CSS boxes (style nodes) that its lines lie in.
 */
public class QEPubPage {
    /**
     * Paint states: 0 nothing to lay out, 1 laid out, 2 start known, 3 end known.
     */
    public static final int PAINT_STATE_NOTHING = 0;
    public static final int PAINT_STATE_READY = 1;
    public static final int PAINT_STATE_START_KNOWN = 2;
    public static final int PAINT_STATE_END_KNOWN = 3;

    public final QRTextWordCursor startCursor = new QRTextWordCursor();
    public final QRTextWordCursor endCursor = new QRTextWordCursor();
    private final List<ZLTextLineInfo> mLineInfos = new ArrayList<>();
    public final ZLStyleNodeList styleNodeStack = new ZLStyleNodeList();
    public final Set<ZLTextDecoratedStyle> cssStyleSet = new HashSet<>();
    public final List<ZLTextDecoratedStyle> cssStyleList = new ArrayList<>();

    private int mPaintState = PAINT_STATE_NOTHING;
    private float mOldWidth;
    private float mOldHeight;
    private boolean mFillScreen;
    private float mFirstLineOffsetY;

    /**
     * The page will be laid out forward from this cursor; what it held before is dropped.
     */
    public void moveStartCursor(QRTextWordCursor cursor) {
        startCursor.setCursor(cursor);
        endCursor.reset();
        mLineInfos.clear();
        styleNodeStack.clear();
        cssStyleSet.clear();
        cssStyleList.clear();
        mPaintState = startCursor.isNull() ? PAINT_STATE_NOTHING : PAINT_STATE_START_KNOWN;
    }

    public QRTextWordCursor getStartCursor() {
        return startCursor;
    }

    public QRTextWordCursor getEndCursor() {
        return endCursor;
    }

    public List<ZLTextLineInfo> getLineInfos() {
        return mLineInfos;
    }

    public ZLStyleNodeList getStyleNodeStack() {
        return styleNodeStack;
    }

    public int getPaintState() {
        return mPaintState;
    }

    public void setPaintState(int paintState) {
        mPaintState = paintState;
    }

    public float getOldWidth() {
        return mOldWidth;
    }

    public void setOldWidth(float oldWidth) {
        mOldWidth = oldWidth;
    }

    public float getOldHeight() {
        return mOldHeight;
    }

    public void setOldHeight(float oldHeight) {
        mOldHeight = oldHeight;
    }

    public void setFillScreen(boolean fillScreen) {
        mFillScreen = fillScreen;
    }

    /**
     * True when nothing follows this page: its end lies at the end of the book's last paragraph,
     * or it has no end at all.
     */
    public boolean isEnd() {
        if (endCursor.isNull()) {
            return true;
        }
        return endCursor.isEndOfParagraph() && endCursor.getParagraphCursor().isLast();
    }

    public boolean readyForPaint() {
        return mPaintState == PAINT_STATE_READY;
    }

    /**
     * The top of the page's first laid-out line, in the formatter's coordinates.
     */
    public float getFirstLineOffsetY() {
        return mFirstLineOffsetY;
    }

    /**
     * Called once the lines are placed: each CSS box gathers the areas its lines cover into the
     * rectangle it paints, and the first line's top is noted for the painter.
     */
    public void buildNode() {
        for (int i = 0; i < styleNodeStack.size(); i++) {
            ZLStyleNode node = styleNodeStack.get(i);
            while (node != null) {
                if (node.mTextStyle instanceof ZLTextDecoratedStyle) {
                    ((ZLTextDecoratedStyle) node.mTextStyle).buildPaintArea();
                }
                node = node.mRightNode;
            }
        }
        mFirstLineOffsetY = 0;
        for (ZLTextLineInfo info : mLineInfos) {
            List<QRTextElementArea> areas = info.getElementAreaList();
            if (!areas.isEmpty()) {
                mFirstLineOffsetY = Math.max(0, areas.get(0).formatYStart - info.VSpaceBefore);
                break;
            }
        }
    }
}
