/*
 * Draws a small solid dot in a fixed 10 dp square view. The dot is centred at 6 dp on both axes
 * with a radius of 3.5 dp, so it spans 2.5 to 9.5 dp and stays inside the square. The colour comes
 * from the skin's primary1 resource, can be overridden with setDotsColor, and goes back to the
 * skin colour whenever applySkin runs.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class QDSmallDots extends View implements SkinCompatSupportable {
    private float r = 3.5f;
    private Context mContext;
    private int dotsColor;

    public QDSmallDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        dotsColor = SkinCompatResources.getColor(mContext, R.color.primary1);
    }

    public QDSmallDots(Context context) {
        this(context, null);
    }

    public QDSmallDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(dotsColor);
        paint.setAntiAlias(true);
        float cx = CommonUtil.dip2px(mContext, 6.0F);
        canvas.drawCircle(cx, cx, CommonUtil.dip2px(mContext, r), paint);
    }

    public void setDotsColor(int color) {
        dotsColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measured size is overwritten, so layout params never change the 10×10 dp
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int length = CommonUtil.dip2px(mContext, 10.0F);
        setMeasuredDimension(length, length);
    }

    @Override
    public void applySkin() {
        // This reloads the colour from the current skin, replacing any colour set earlier with
        // setDotsColor.
        dotsColor = SkinCompatResources.getInstance().getColor(R.color.primary1);
        invalidate();
    }
}
