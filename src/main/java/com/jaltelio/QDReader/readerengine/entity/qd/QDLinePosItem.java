/*
 * Holds the measured geometry of one laid-out text line: a float position array, per-glyph
 * rectangles, top, bottom and centre Y, the first and last rectangles with the first one's index,
 * and left and right edges derived from those rectangles. All values are set from outside; only
 * the edge getters compute anything.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.graphics.Rect;

public class QDLinePosItem {
    private float[] pos;
    private Rect[] rects;
    private int lineTop;
    private int lineBottom;
    private int lineCenterY;
    private Rect lineStartRect;
    private Rect lineEndRect;
    private int lineStartRectIndex;

    public float[] getPos() {
        return pos;
    }

    public void setPos(float[] pos) {
        this.pos = pos;
    }

    public Rect[] getRects() {
        return this.rects;
    }

    public void setRects(Rect[] rects) {
        this.rects = rects;
    }

    public int getLineTop() {
        return this.lineTop;
    }

    public int getLineBottom() {
        return this.lineBottom;
    }

    /**
     * The right edge is the right side of lineEndRect, or 0 when that rectangle has not been set.
     */
    public int getLineRight() {
        if (lineEndRect == null) {
            return 0;
        }
        return this.lineEndRect.right;
    }

    public void setLineTop(int lineTop) {
        this.lineTop = lineTop;
    }

    public void setLineBottom(int lineBottom) {
        this.lineBottom = lineBottom;
    }

    /**
     * The left edge is the left side of lineStartRect, or 0 when unset, so a line with no
     * rectangles reports both edges as 0.
     */
    public int getLineLeft() {
        if (lineStartRect == null) {
            return 0;
        }
        return this.lineStartRect.left;
    }

    public int getLineCenterY() {
        return lineCenterY;
    }

    public void setLineCenterY(int lineCenterY) {
        this.lineCenterY = lineCenterY;
    }

    public Rect getLineStartRect() {
        return lineStartRect;
    }

    public void setLineStartRect(Rect lineStartRect) {
        this.lineStartRect = lineStartRect;
    }

    public Rect getLineEndRect() {
        return lineEndRect;
    }

    public void setLineEndRect(Rect lineEndRect) {
        this.lineEndRect = lineEndRect;
    }

    public int getLineStartRectIndex() {
        return lineStartRectIndex;
    }

    public void setLineStartRectIndex(int lineStartRectIndex) {
        this.lineStartRectIndex = lineStartRectIndex;
    }
}
