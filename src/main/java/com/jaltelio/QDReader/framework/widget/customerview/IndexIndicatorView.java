/*
 * Paints a flat background and a filled rectangular tab hanging from the top edge, centered at a
 * movable x. setCenterX moves the tab and setBGColor changes the background, and both trigger a
 * redraw. The tab's size and color come from init, which also creates the tab paint, so init has
 * to run before the view draws.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jaltelio.QDReader.framework.widget.R;

public class IndexIndicatorView extends View {
    private Paint mBg;
    private float mCenterX;
    /**
     * Background fill, starting from the transparent color resource; it is separate from the tab
     * color.
     */
    private int bgColor;
    private int mCornerWidth;
    private int mCornerHeight;

    public IndexIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgColor = ContextCompat.getColor(context, R.color.transparent);
    }

    public IndexIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgColor = ContextCompat.getColor(context, R.color.transparent);
    }

    public IndexIndicatorView(Context context) {
        super(context);
        bgColor = ContextCompat.getColor(context, R.color.transparent);
    }

    public void init(int cornerWidth, int cornerHeight, int bgColor){
        mCornerWidth = cornerWidth;
        mCornerHeight = cornerHeight;
        // The bgColor argument colors the tab paint, not the background field.
        mBg = new Paint();
        mBg.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        // The path has no moveTo, so it starts at (0,0). Its first and closing segments lie along
        // the top edge and add no area.
        Path path = new Path();
        // Halving uses integer division, so a width of 9 gives 4 px on each side and a tab 8 px
        // wide.
        path.lineTo(mCenterX - mCornerWidth/2, 0);
        path.lineTo(mCenterX - mCornerWidth/2, mCornerHeight);
        path.lineTo(mCenterX + mCornerWidth/2, mCornerHeight);
        path.lineTo(mCenterX + mCornerWidth/2, 0);
        path.close();
        canvas.drawPath(path, mBg);
    }

    public void setBGColor(int color){
        this.bgColor = color;
        invalidate();
    }

    public void setCenterX(float centerX){
        this.mCenterX = centerX;
        invalidate();
    }
}
