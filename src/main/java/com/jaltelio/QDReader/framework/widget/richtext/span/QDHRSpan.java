/*
 * Replacement span that draws a divider as five evenly spaced dots across the middle third of the
 * line. Its box is the screen width less margins and padding, with a fixed resource height.
 * getSize turns that box into font metrics that add vertical margin. draw moves the canvas to the
 * span's position, paints the dots and restores the canvas.
 */
package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.R;

public class QDHRSpan extends ReplacementSpan {

    protected int paddingHorizontal = 0;
    protected int marginHorizontal = 0;
    protected int marginVertical = 0;

    protected Context mContext;

    /**
     * Without a context the margins stay 0, and the line's height and dots come from the
     * application's resources.
     */
    public QDHRSpan() {
        super();
        initMargin();
    }

    public QDHRSpan(Context context) {
        super();
        mContext = context;
        initMargin();
    }

    private void initMargin() {
        if (mContext != null) {
            marginHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_20);
            paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.length_0);
            marginVertical = mContext.getResources().getDimensionPixelSize(R.dimen.length_15);
        }
    }

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_TOP = 2;

    /**
     * Defaults to ALIGN_BASELINE, which draw treats as centring the box in the line.
     */
    protected int mVerticalAlignment = ALIGN_BASELINE;

    private Rect getBounds() {
        int intrinsicWidth;
        int intrinsicHeight;

        //分割线不需要读取图片信息
        int drawableWidth = DeviceUtil.getScreenWidthInPixels() - marginHorizontal * 2 - paddingHorizontal * 2;
        intrinsicWidth = drawableWidth;
        // The height comes from the span's own context if it has one, otherwise from the
        // application context.
        intrinsicHeight = (mContext != null ? mContext : ApplicationContext.getInstance()).getResources().getDimensionPixelSize(R.dimen.length_6);
        return new Rect(paddingHorizontal, 0, paddingHorizontal + intrinsicWidth, intrinsicHeight);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect d = getBounds();
        if (fm != null) {
            // ascent is minus the box height plus one margin, and descent is two margins; a height
            // of 20 with a margin of 15 gives ascent -5 and descent 30.
            fm.ascent = -d.bottom + marginVertical;
            fm.descent = 0 + marginVertical * 2;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return d.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Rect rect = getBounds();
        // save and restore undo the translation, so later drawing on the same canvas is not
        // shifted.
        canvas.save();
        int transY = bottom - rect.bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Centres the box in the line; with top 0, bottom 100 and a box height of 20, transY
            // is 100 - 50 - 10 = 40, whereas the default puts the box's bottom on the line's
            // bottom.
            transY = bottom - (bottom - top) / 2 - rect.bottom / 2;
        } else if (mVerticalAlignment == ALIGN_TOP) {
            transY = top;
        }
        canvas.translate(x, transY);
        drawHR(canvas);
        canvas.restore();
    }

    private void drawHR(Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        int x = width * 1 / 3;
        int xX = width * 2 / 3;
        // Five dots run from a third to two thirds of the width in four equal gaps; a width of 900
        // gives centres 300, 375, 450, 525 and 600.
        float xDistance = (xX - x) / 4.0f;
        int y = height;

        int circleRadius = (mContext != null ? mContext : ApplicationContext.getInstance()).getResources().getDimensionPixelSize(R.dimen.length_3);
        // The dots rest with their lowest point on the box's bottom edge.
        int circleY = y - circleRadius;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFD5D8DB);

        //画五个点
        canvas.drawCircle(x, circleY, circleRadius, paint);
        canvas.drawCircle(x + 1.0f * xDistance, circleY, circleRadius, paint);
        canvas.drawCircle(x + 2.0f * xDistance, circleY, circleRadius, paint);
        canvas.drawCircle(x + 3.0f * xDistance, circleY, circleRadius, paint);
        canvas.drawCircle(xX, circleY, circleRadius, paint);
    }

}
