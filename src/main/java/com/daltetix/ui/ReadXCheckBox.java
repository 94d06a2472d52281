/*
 * Draws a round check box sized 20dp by default, as either a filled pink disc with a white tick or
 * a grey outline, with grey fills when disabled. Both taps and setCheckAnimation store the state
 * through setCheck, which triggers the redraw. Only setCheckAnimation bounces the view and reports
 * to the listener.
 */
package com.daltetix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box. A tap toggles it and tells the listener; setCheck sets the state quietly,
 * setCheckAnimation sets it with a short bounce and tells the listener.
 */
public class ReadXCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ReadXCheckBox checkBox, boolean isChecked);
    }

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private static final int COLOR_CHECKED = Color.parseColor("#FF6188");
    private static final int COLOR_BORDER = Color.parseColor("#CCCCCC");
    private static final int COLOR_DISABLED = Color.parseColor("#EEEEEE");

    public ReadXCheckBox(Context context) {
        this(context, null);
    }

    public ReadXCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadXCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A tap passes the negated state, so every tap flips the box and reaches the listener.
        setOnClickListener(v -> setCheckAnimation(!mChecked));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isCheck() {
        return mChecked;
    }

    public void setCheck(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setCheckAnimation(boolean checked) {
        // The change must be read before setCheck overwrites mChecked. The bounce runs only on a
        // real change, but the listener is told even when the state stays the same.
        boolean changed = mChecked != checked;
        setCheck(checked);
        if (changed) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 this is 40px; resolveSize keeps an exact size and caps it at an at-most
        // limit.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = getResources().getDisplayMetrics().density * 1.5f;
        // Insetting by the stroke keeps the outline inside the view: a 40px box at density 2 gives
        // stroke 3 and r = 20 - 3 = 17.
        float r = Math.min(cx, cy) - stroke;
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(isEnabled() ? COLOR_CHECKED : COLOR_DISABLED);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(Color.WHITE);
            mTick.reset();
            // The tick points scale with r, so with r = 17 the line starts about 7.7px left of
            // centre.
            mTick.moveTo(cx - r * 0.45f, cy);
            mTick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            mTick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(mTick, mPaint);
        } else {
            // An unchecked disabled box is a filled grey disc rather than an outline.
            mPaint.setStyle(isEnabled() ? Paint.Style.STROKE : Paint.Style.FILL);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(isEnabled() ? COLOR_BORDER : COLOR_DISABLED);
            canvas.drawCircle(cx, cy, r, mPaint);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The colours depend on isEnabled, so a change of enabled state needs a redraw.
        invalidate();
    }
}
