package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can draw its text turned a quarter clockwise, reading top to bottom, for the
 * strip of a list that scrolls sideways.
 */
public class VerticalTextView extends AppCompatTextView {
    private boolean mVerticalMode;

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVerticalMode(boolean vertical) {
        if (mVerticalMode != vertical) {
            mVerticalMode = vertical;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVerticalMode) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mVerticalMode) {
            canvas.save();
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
            getLayout().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
