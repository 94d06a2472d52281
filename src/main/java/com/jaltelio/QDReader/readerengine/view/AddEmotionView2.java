package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The "+1" shown beside an emotion row of the mood dialog; the view is moved down to the row
 * (destY px from the dialog's top) and the mark drawn at its right end.
 */
public class AddEmotionView2 extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AddEmotionView2(Context context, int destY) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setTranslationY(destY);
        mPaint.setColor(Color.parseColor("#FF6188"));
        mPaint.setTextSize(14 * density);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText("+1", getWidth() - getPaddingRight() - 16 * getResources().getDisplayMetrics().density, baseline, mPaint);
    }
}
