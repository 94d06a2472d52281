/*
 * Draws a white rounded rectangle with a shadow of a settable colour beneath the children of a
 * FrameLayout. The constructor pads the content by the shadow radius, so the children sit on the
 * rectangle and the blur has room around it.
 */
package com.daltetix.pages.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.core.util.DpUtil;

/**
 * FrameLayout that draws a soft rounded shadow of a set colour behind its content.
 */
public class HXShadowLayout extends FrameLayout {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mShadowRadius = DpUtil.dp2px(6);
    private final int mCornerRadius = DpUtil.dp2px(8);

    public HXShadowLayout(Context context) {
        this(context, null);
    }

    public HXShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, and this turns it back on so the rectangle gets
        // painted.
        setWillNotDraw(false);
        // Shadow layers on shapes are drawn only in software on older platform versions, hence the
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setPadding(mShadowRadius, mShadowRadius, mShadowRadius, mShadowRadius);
        mShadowPaint.setColor(Color.WHITE);
        // Starts transparent, so no shadow shows until setShadowColor is called.
        setShadowColor(Color.TRANSPARENT);
    }

    public void setShadowColor(int color) {
        mShadowPaint.setShadowLayer(mShadowRadius, 0, 0, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by the shadow radius on every side. In dp, a 100 by 50 view gives
        // 6..94 by 6..44.
        mRect.set(mShadowRadius, mShadowRadius, getWidth() - mShadowRadius, getHeight() - mShadowRadius);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mShadowPaint);
        super.onDraw(canvas);
    }
}
