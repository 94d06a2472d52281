package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The "+1" that rises over an emotion just given in the chapter comment pop view; its x is the
 * emotion's place in the row, in dp from the left.
 */
public class AddEmotionView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mX;

    public AddEmotionView(Context context, int percent) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mX = percent * density;
        mPaint.setColor(Color.parseColor("#FF6188"));
        mPaint.setTextSize(14 * density);
        mPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText("+1", mX, baseline, mPaint);
    }
}
