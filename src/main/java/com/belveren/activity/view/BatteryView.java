/*
 * Custom view that draws a battery icon in a single colour. It draws an outlined body 15 dp wide
 * at the right edge, a small terminal just past that edge, and a filled bar whose width follows
 * the power level. setPower and setColor store the value and call invalidate, so onDraw repaints
 * with it.
 */
package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.core.util.DpUtil;

public class BatteryView extends View {

    private int width;
    private int height;
    private int mColor = 0xFFFFFFFF;
    private int mPower = 100;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBattery(canvas);
    }

    private void drawBattery(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        int radio = DpUtil.dp2px(getContext(), 2);
        paint.getFontMetrics();

        float right = getWidth();
        float left2 = getWidth() - DpUtil.dp2px(getContext(), 15);

        float top = 0;
        float bottom = getHeight();
        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(mColor);
        // 电池外框与正极
        canvas.drawRect(left2, top, right, bottom, paint1);
        // The terminal is radio (2 dp) wide, extends outward from the right edge, and is inset by
        // radio at the top and bottom.
        canvas.drawRect(right, top + radio, right + radio, bottom - radio, paint1);
        Paint paint3 = new Paint();
        paint3.setColor(mColor);
        paint3.setStyle(Paint.Style.FILL);
        float mPower1 = mPower * 1f / 100;
        // The fill is the power fraction of the body width minus 4 px, inset 3 px from the left
        // and 2 px at the top and bottom. Example: a 45 px body at power 60 gives 0.6*45-4 = 23,
        // so the bar spans left2+3 to left2+25.
        float mWidth2 = mPower1 * (right - left2) - 4;
        canvas.drawRect(left2 + 3, top + 2, (left2 + mWidth2 + 2), bottom - 2, paint3);
    }


    public void setPower(int power) {
        mPower = power;
        // Negative input is treated as 100, so a full bar is drawn.
        if (mPower < 0) {
            mPower = 100;
        }
        invalidate();
    }

    public void setColor(int color) {
        this.mColor = color;
        invalidate();
    }

    public int getPower() {
        return mPower;
    }


}
