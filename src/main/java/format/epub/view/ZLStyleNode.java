/*
 * Holds a style entry and its resolved style, with links to parent, left and right nodes and a
 * closed flag that close() sets and nothing here clears. The start and end cursors are final, so
 * each node returns the same cursor objects and callers move them rather than replace them.
 */
package format.epub.view;

import format.epub.common.text.model.ZLTextStyleEntry;

import java.util.ArrayList;
import java.util.List;

public class ZLStyleNode {

    public ZLStyleNode mLeftNode;

    public ZLStyleNode mParentNode;

    public ZLStyleNode mRightNode;

    public ZLTextStyle mTextStyle;

    private List<Object> mDivElements = new ArrayList<>();

    public ZLTextStyleEntry mStyleEntry;

    private boolean mClose;

    final QRTextWordCursor StartCursor = new QRTextWordCursor();

    public ZLTextStyleEntry getStyleEntry() {
        return mStyleEntry;
    }

    public void close() {
        mClose = true;
    }

    public boolean isClose() {
        return mClose;
    }

    public QRTextWordCursor getStartCursor(){
        return StartCursor;
    }

    final QRTextWordCursor EndCursor = new QRTextWordCursor();

    public QRTextWordCursor getEndCursor(){
        return EndCursor;
    }
}
