/*
 * Draws one anti-aliased filled dot in a fixed 10dp square, ignoring the size the parent offers;
 * changing the colour at runtime triggers a redraw.
 */
package com.jaltelio.QDReader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.core.util.DpUtil;

public class QDSmallDots extends View {
    private int dotsColor = Color.parseColor("#FF3F59");
    /**
     * Radius in dp, converted to pixels on each draw.
     */
    private float dotRadius = 3.5f;
    private Context context;

    public QDSmallDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public QDSmallDots(Context context, AttributeSet attrs,int defStyle)
    {
        super(context, attrs,defStyle);
        this.context = context;
    }
    public QDSmallDots(Context context)
    {
        super(context);
        this.context = context;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(dotsColor);
        paint.setAntiAlias(true);
        // The centre is 5dp on both axes, the middle of the 10dp box set in onMeasure; with the
        // 3.5dp radius, the dot leaves 1.5dp to each edge.
        int mCircleXY = DpUtil.dp2px(context, 5f);
        canvas.drawCircle(mCircleXY, mCircleXY, DpUtil.dp2px(context, dotRadius), paint);
    }

    public void setDotsColor(int color){
    	dotsColor = color;
    	// invalidate schedules onDraw, which builds a new Paint from dotsColor.
    	invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
			// super runs first and its result is then overwritten, so the view is 10dp by 10dp
			// whatever the layout specs ask.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int wt = DpUtil.dp2px(context, 10f);
    	setMeasuredDimension(wt, wt);
    }
}
