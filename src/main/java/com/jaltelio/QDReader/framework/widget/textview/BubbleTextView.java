/*
 * Draws its text centred over a bubble background, in white unless setBubbleViewResource changes
 * it, with a font size that shrinks as the text gets longer. Measuring uses the parent's size for
 * exact or unspecified specs but a fixed R.dimen.length_14 size otherwise. onDraw replaces
 * TextView's own text drawing by painting the string once with the view's paint.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltelio.QDReader.framework.widget.R;

public class BubbleTextView extends AppCompatTextView {

    private float mWidth;
    private float mHeight;
    private int mDefaultViewSize;
    private int mTextColor;
    private boolean mIsNight;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mDefaultViewSize = getResources().getDimensionPixelSize(R.dimen.length_14);
        mTextColor = Color.parseColor("#FFFFFF");
        setBackgroundResource(R.drawable.bubble_shape_d34444);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super's size is overwritten by the setMeasuredDimension call below. An AT_MOST spec, as
        // given for wrap_content, yields the fixed size whatever the text is. With UNSPECIFIED,
        // the spec size is taken as is.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                mWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
            default:
                mWidth = mDefaultViewSize;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                mHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            default:
                mHeight = mDefaultViewSize;
                break;
        }
        setMeasuredDimension((int) Math.ceil(mWidth), (int) Math.ceil(mHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the background (drawn by View before onDraw) and
        // this one drawText appear. The size is set before textWidth and textHeight measure with
        // the same paint. Ascent is negative, so with height 28, ascent -10 and descent 3, the
        // baseline is 14 + 3.5 = 17.5, which centres the glyphs.
        TextPaint textPaint = getPaint();
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(textSize());

        float x = getWidth() / 2 - textWidth() / 2;
        float y = getHeight() / 2 - textHeight()/2;
        canvas.drawText(getText().toString(), x, y, textPaint);
    }

    public void setBubbleViewResource(int textColor, int resourceId) {
        mTextColor = textColor;
        setBackgroundResource(resourceId);
    }

    private float textSize() {
        // One character uses textsize_11 and two use textsize_8. Anything else, including empty
        // text, uses textsize_6.
        CharSequence edit = getText();
        float textSize = 0;
        switch (edit.toString().length()) {
            case 1:
                textSize = getResources().getDimensionPixelSize(R.dimen.textsize_11);
                break;
            case 2:
                textSize = getResources().getDimensionPixelSize(R.dimen.textsize_8);
                break;
            default:
                textSize = getResources().getDimensionPixelSize(R.dimen.textsize_6);
                break;
        }
        return textSize;
    }

    private float textWidth() {
        return getPaint().measureText(getText().toString());
    }

    private float textHeight() {
        return getPaint().getFontMetrics().descent + getPaint().getFontMetrics().ascent;
    }

    public void setIsNight(boolean isNight) {
        mIsNight = isNight;
    }

}
