/*
 * Draws a filled shape along the top of the view whose lower edge bulges down as the pull grows.
 * onPull stores the pull fraction; onBegin, onRefreshing and onComplete reset it to 0. Each
 * callback then calls invalidate, so onDraw rebuilds the path from the stored fraction.
 */
package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The wave of the refresh header: its crest follows the pull and flattens when the refresh runs
 * or ends.
 */
public class MaterialWaveView extends View implements MaterialHeaderListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mFraction;

    public MaterialWaveView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float base = h * 0.5f;
        // Fractions above 1 are clamped: with h = 100 and fraction 0.5, base is 50 and crest 75;
        // any fraction of 1 or more reaches 100.
        float crest = base + Math.min(1f, mFraction) * h * 0.5f;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(0, base);
        // A quadratic curve passes its control point only halfway, so the control point sits at
        // 2·crest − base (100 in the example) to put the curve's middle at the crest.
        mPath.quadTo(w / 2f, crest * 2 - base, w, base);
        mPath.lineTo(w, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onComplete(MaterialRefreshLayout view) {
        mFraction = 0;
        invalidate();
    }

    @Override
    public void onBegin(MaterialRefreshLayout view) {
        mFraction = 0;
        invalidate();
    }

    @Override
    public void onPull(MaterialRefreshLayout view, float progress) {
        mFraction = progress;
        invalidate();
    }

    @Override
    public void onRefreshing(MaterialRefreshLayout view) {
        mFraction = 0;
        invalidate();
    }

    @Override
    public void onRelease(MaterialRefreshLayout view, float progress) {
    }
}
