package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRCommonTextPosition;

/**
 * A movable place in the laid-out text: a paragraph cursor, the element in it and the character
 * in that element. A cursor without a paragraph is null and sits before everything.
 */
public final class QRTextWordCursor extends QRCommonTextPosition {
    private ZLTextParagraphCursor myParagraphCursor;
    private int myElementIndex;
    private int myCharIndex;

    public QRTextWordCursor() {
    }

    public QRTextWordCursor(QRTextWordCursor cursor) {
        setCursor(cursor);
    }

    public QRTextWordCursor(ZLTextParagraphCursor paragraphCursor) {
        setCursor(paragraphCursor);
    }

    public void setCursor(QRTextWordCursor cursor) {
        myParagraphCursor = cursor.myParagraphCursor;
        myElementIndex = cursor.myElementIndex;
        myCharIndex = cursor.myCharIndex;
    }

    public void setCursor(ZLTextParagraphCursor paragraphCursor) {
        myParagraphCursor = paragraphCursor;
        myElementIndex = 0;
        myCharIndex = 0;
    }

    public boolean isNull() {
        return myParagraphCursor == null;
    }

    public boolean isStartOfParagraph() {
        return myElementIndex == 0 && myCharIndex == 0;
    }

    public boolean isEndOfParagraph() {
        return myParagraphCursor != null && myElementIndex == myParagraphCursor.getParagraphLength();
    }

    public ZLTextParagraphCursor getParagraphCursor() {
        return myParagraphCursor;
    }

    @Override
    public int getParagraphIndex() {
        return myParagraphCursor != null ? myParagraphCursor.Index : 0;
    }

    @Override
    public int getElementIndex() {
        return myElementIndex;
    }

    @Override
    public int getCharIndex() {
        return myCharIndex;
    }

    public void moveToParagraphStart() {
        if (myParagraphCursor != null) {
            myElementIndex = 0;
            myCharIndex = 0;
        }
    }

    /**
     * Moves to the start of the next paragraph; false (and no move) at the last one.
     */
    public boolean nextParagraph() {
        if (myParagraphCursor != null && !myParagraphCursor.isLast()) {
            myParagraphCursor = myParagraphCursor.next();
            moveToParagraphStart();
            return true;
        }
        return false;
    }

    /**
     * Moves to the start of the previous paragraph; false (and no move) at the first one.
     */
    public boolean previousParagraph() {
        if (myParagraphCursor != null && !myParagraphCursor.isFirst()) {
            myParagraphCursor = myParagraphCursor.previous();
            moveToParagraphStart();
            return true;
        }
        return false;
    }

    /**
     * Moves inside the paragraph, kept between its start and its end.
     */
    public void moveTo(int elementIndex, int charIndex) {
        if (myParagraphCursor == null) {
            return;
        }
        if (elementIndex <= 0 && charIndex <= 0) {
            myElementIndex = 0;
            myCharIndex = 0;
            return;
        }
        final int length = myParagraphCursor.getParagraphLength();
        if (elementIndex >= length) {
            myElementIndex = length;
            myCharIndex = 0;
            return;
        }
        myElementIndex = Math.max(elementIndex, 0);
        myCharIndex = Math.max(charIndex, 0);
    }

    public void reset() {
        myParagraphCursor = null;
        myElementIndex = 0;
        myCharIndex = 0;
    }
}
