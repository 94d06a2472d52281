package com.jaltelio.QDReader.framework.epubengine.kernel;

import com.jaltelio.QDReader.framework.epubengine.model.QRCommonTextPosition;

/**
 * A text position kept as one absolute offset in the book: the paragraph in the high 32 bits, the
 * element in the next 24 and the character in the low 8.
 */
public class QTextPosition extends QRCommonTextPosition {
    private long mAbsoluteOffset;

    public void setAbsoluteOffset(long offset) {
        mAbsoluteOffset = offset;
    }

    public long getAbsoluteOffset() {
        return mAbsoluteOffset;
    }

    @Override
    public int getParagraphIndex() {
        return (int) (mAbsoluteOffset >> 32 & 0xFFFFFFFFL);
    }

    @Override
    public int getElementIndex() {
        return (int) (mAbsoluteOffset >> 8 & 0xFFFFFFL);
    }

    @Override
    public int getCharIndex() {
        return (int) (mAbsoluteOffset & 0xFFL);
    }
}
