/*
 * The three indexes are final fields set once, so a copy taken from a position whose indexes can
 * change, such as QTextPosition with its settable offset, keeps the values read when it was built.
 */
package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A text position that does not move.
 */
public class QRTextFixedPosition extends QRCommonTextPosition {
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;

    public QRTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
        ParagraphIndex = paragraphIndex;
        ElementIndex = elementIndex;
        CharIndex = charIndex;
    }

    /**
     * Reads the source's three getters once; later changes to the source do not reach this copy.
     */
    public QRTextFixedPosition(QRCommonTextPosition position) {
        this(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
    }

    @Override
    public final int getParagraphIndex() {
        return ParagraphIndex;
    }

    @Override
    public final int getElementIndex() {
        return ElementIndex;
    }

    @Override
    public final int getCharIndex() {
        return CharIndex;
    }
}
