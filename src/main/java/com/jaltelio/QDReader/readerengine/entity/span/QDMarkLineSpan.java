package com.jaltelio.QDReader.readerengine.entity.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import com.jaltelio.QDReader.component.entity.QDMarkLineRectItem;

import java.util.ArrayList;

/**
 * A user's underline (mark type 3) or underline with a note (type 4) over a range of the chapter
 * text. It draws itself from the line rects of its rect item, so the arguments of draw that
 * describe text are not used; it takes no room in the text.
 */
public class QDMarkLineSpan extends ReplacementSpan {
    public static final int TYPE_NOTE = 4;

    private final QDMarkLineRectItem mRectItem;
    private final Paint mPaint;
    private final int mType;

    public QDMarkLineSpan(QDMarkLineRectItem rectItem, Paint paint, int type) {
        mRectItem = rectItem;
        mPaint = paint;
        mType = type;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (mRectItem == null || canvas == null) {
            return;
        }
        ArrayList<Rect> rects = mRectItem.getMarkLineRectList();
        if (rects == null) {
            return;
        }
        Paint linePaint = mPaint != null ? mPaint : paint;
        if (linePaint == null) {
            return;
        }
        for (Rect rect : rects) {
            if (rect != null) {
                canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
            }
        }
        // A note shows a small mark at the end of its last line, where a tap opens it.
        Rect noteRect = mRectItem.getMarkNoteTouchRect();
        if (mType == TYPE_NOTE && noteRect != null) {
            canvas.drawCircle(noteRect.centerX(), noteRect.centerY(),
                    Math.max(2, Math.min(noteRect.width(), noteRect.height()) / 4f), linePaint);
        }
    }
}
