/*
 * Crop-frame overlay: each draw fills an off-screen bitmap with translucent black, punches a
 * transparent circle in its middle, copies the bitmap onto the view and strokes a white ring on
 * the circle's edge. The circle is centred in the view with a radius of half the width minus
 * mHorizontalPadding, so the cut-out spans the width less that padding on each side. The bitmap
 * and its canvas are reused until the view size changes.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 剪切用的Veiw 暗色背景的
 * 
 */
public class ClipImageBorderView extends View {
    /**
     * 水平方向与View的边距
     */
    private int mHorizontalPadding = 0;
    /**
     * 边框的宽度
     */
    private int mBorderWidth = 1;
    private Bitmap mBgBitmap;
    private Canvas mCanvas;
    private RectF mRect;
    private Paint mPaintRect;
    private Paint mPaint;
    private Paint mPaintCirle;
    private Paint mPaintCirle2;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both sizes are given in dp and converted to pixels here; with a default of 0, the
        // padding stays 0 at any density.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mHorizontalPadding, getResources().getDisplayMetrics());
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderWidth,
                getResources().getDisplayMetrics());
        mPaintRect = new Paint();
        mPaintRect.setColor(Color.parseColor("#000000"));
        // setARGB replaces the colour set above, leaving black at alpha 112 of 255 as the dimming
        // layer.
        mPaintRect.setARGB(112, 0, 0, 0);

        mPaintRect.setAlpha(112);

        mPaintCirle = new Paint();

        mPaintCirle.setStrokeWidth((getWidth() - mHorizontalPadding * 2) / 2);
        mPaintCirle.setARGB(255, 0, 0, 0);

        // The first circle paint fills the circle with opaque black; this XOR paint then draws the
        // same circle, and XOR of two opaque pixels gives alpha 0, which clears the hole in the
        // dimming layer.
        mPaintCirle2 = new Paint();
        mPaintCirle2.setStrokeWidth((getWidth() - mHorizontalPadding * 2) / 2);
        mPaintCirle2.setARGB(255, 0, 0, 0);
        mPaintCirle2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        mPaint = new Paint();
        // 设置画笔为空心
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Allocated on the first draw and again whenever the view size changes.
        if (mBgBitmap == null || mBgBitmap.getWidth() != getWidth()
                || mBgBitmap.getHeight() != getHeight()) {
            mBgBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBgBitmap);
            mRect = new RectF(0, 0, getWidth(), getHeight());
        }
        // Clearing first keeps the previous frame from building up in the reused bitmap.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawRect(mRect, mPaintRect);
        mCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - mHorizontalPadding,
                mPaintCirle);
        mCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - mHorizontalPadding,
                mPaintCirle2);
        canvas.drawBitmap(mBgBitmap, null, mRect, new Paint());
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - mHorizontalPadding,
                mPaint);

    }

    /**
     * 设置边框与View的边距
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // The value is used as pixels as is, with no dp conversion, and is read on the next
        // onDraw.
        this.mHorizontalPadding = mHorizontalPadding;
    }

}
