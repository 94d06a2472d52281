/*
 * Draws a column of 27 index labels, "#" then A to Z, and turns touches on it into letter picks.
 * Touching and drawing share the choose index. dispatchTouchEvent maps the finger's height to a
 * slot, reports a new slot to the listener and the optional TextView, stores it and redraws, and
 * onDraw paints that slot in the highlight colour. Lifting or cancelling clears it and hides the
 * TextView.
 */
package com.daltetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index at the side of the country list: touching a letter reports it, and the letter
 * shows in the given TextView while the finger is down.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the touched slot, or -1 when none is.
     */
    private int choose = -1;
    private TextView mTextDialog;
    private float textSize = 30;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / LETTERS.length;
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF6188") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of the slot: on a 540 px view each slot is 20 px, so
            // A (i = 1) has its baseline at 40.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: y = 45 on a 540 px view gives 45 / 540 * 27 = 2.25, truncated to 2, which is B.
        // The cast truncates toward zero, so y = -10 still gives 0, while y = -30 and y = 540 give
        // -1 and 27, which the range check below rejects.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down and move events land here, and the listener fires only when the slot
                // changes, not on every move within one slot.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
