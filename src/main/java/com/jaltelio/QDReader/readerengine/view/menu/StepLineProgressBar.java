package com.jaltelio.QDReader.readerengine.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

/**
 * The font size bar of the reader menu: a horizontal bar in whole steps, with a tick drawn at each
 * step. A step is two font sizes, so getSize() is the size above the smallest (12).
 */
public class StepLineProgressBar extends ProgressBar {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepLineProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        mLinePaint.setStrokeWidth(2f);
    }

    /** Font size minus 12: two per step. */
    public int getSize() {
        return getProgress() * 2;
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (max <= 0 || width <= 0) {
            return;
        }
        float top = getHeight() / 4f;
        float bottom = getHeight() - top;
        for (int i = 0; i <= max; i++) {
            float x = getPaddingLeft() + width * i / (float) max;
            canvas.drawLine(x, top, x, bottom, mLinePaint);
        }
    }
}
