package com.jaltelio.QDReader.framework.epubengine.model;

import format.epub.paint.ZLPaintContext;

/**
 * A word of the text: characters {@code Data[Offset..Offset+Length)}, its place in the paragraph,
 * its width (measured once per paint context), marks (highlighted parts) and whether punctuation
 * follows it closely.
 */
public class QRTextWord extends QRTextElement {
    public final char[] Data;
    public final int Offset;
    public final int Length;
    public final int ParagraphOffset;
    private int mWidth = -1;
    private ZLPaintContext mWidthContext;
    private Mark mMark;
    private boolean mNeedPunctuation;

    /** A highlighted run of the word's characters; marks form a list in order. */
    public static class Mark {
        public final int Start;
        public final int Length;
        private Mark mNext;

        public Mark(int start, int length) {
            Start = start;
            Length = length;
        }

        public Mark getNext() {
            return mNext;
        }

        void setNext(Mark next) {
            mNext = next;
        }
    }

    public QRTextWord(char[] data, int offset, int length, int paragraphOffset) {
        Data = data;
        Offset = offset;
        Length = length;
        ParagraphOffset = paragraphOffset;
    }

    /** The word's first character ('0' for an empty word). */
    public char getChar() {
        return Length > 0 ? Data[Offset] : '0';
    }

    public String getString() {
        return new String(Data, Offset, Length);
    }

    public Mark getMark() {
        return mMark;
    }

    /** Adds a mark, keeping the list ordered by start. */
    public void addMark(int start, int length) {
        Mark mark = new Mark(start, length);
        if (mMark == null || start < mMark.Start) {
            mark.setNext(mMark);
            mMark = mark;
            return;
        }
        Mark m = mMark;
        while (m.getNext() != null && m.getNext().Start < start) {
            m = m.getNext();
        }
        mark.setNext(m.getNext());
        m.setNext(mark);
    }

    public int getWidth(ZLPaintContext context) {
        if (mWidth < 0 || mWidthContext != context) {
            mWidth = (int) (context.getStringWidth(Data, Offset, Length) + 0.5f);
            mWidthContext = context;
        }
        return mWidth;
    }

    public boolean isNeedPunctuation() {
        return mNeedPunctuation;
    }

    public void setNeedPunctuation(boolean needPunctuation) {
        mNeedPunctuation = needPunctuation;
    }

    @Override
    public String toString() {
        return getString();
    }
}
