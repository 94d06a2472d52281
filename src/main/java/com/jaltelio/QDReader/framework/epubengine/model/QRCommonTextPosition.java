/*
 * Sorting, equality and hashing are built only on the three abstract getters, so a subclass
 * supplies just those indexes and can be compared with any other kind of position.
 */
package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A place in a book's text: paragraph, element in the paragraph, character in the element.
 * Positions order by these three, in that order.
 */
public abstract class QRCommonTextPosition implements Comparable<QRCommonTextPosition> {
    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();

    public boolean samePositionAs(QRCommonTextPosition position) {
        return getParagraphIndex() == position.getParagraphIndex()
                && getElementIndex() == position.getElementIndex()
                && getCharIndex() == position.getCharIndex();
    }

    /**
     * Paragraph decides first, then element, then character; for example (3,5,2) against (3,7,0)
     * returns -1 at the element step and never looks at the characters.
     */
    @Override
    public int compareTo(QRCommonTextPosition position) {
        int p0 = getParagraphIndex();
        int p1 = position.getParagraphIndex();
        if (p0 != p1) {
            return p0 < p1 ? -1 : 1;
        }
        int e0 = getElementIndex();
        int e1 = position.getElementIndex();
        if (e0 != e1) {
            return e0 < e1 ? -1 : 1;
        }
        return Integer.compare(getCharIndex(), position.getCharIndex());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QRCommonTextPosition && samePositionAs((QRCommonTextPosition) o);
    }

    /**
     * Equal positions give equal hashes, as equals needs, but the shifted parts can overlap:
     * (0,256,0) and (1,0,0) both give 65536.
     */
    @Override
    public int hashCode() {
        return (getParagraphIndex() << 16) + (getElementIndex() << 8) + getCharIndex();
    }
}
