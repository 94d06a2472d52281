/*
 * Badge text view that replaces TextView's own sizing and text drawing. onMeasure uses a fixed
 * default size under wrap-content style constraints. onDraw paints the text centred, in a color
 * and size chosen by this class. The text color and the background drawable are always set
 * together, by initView or switchLight, and the text size shrinks as the text gets longer.
 */
package com.daltetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.daltetix.R;

public class QDBubbleView extends AppCompatTextView {

    private float mWidth;
    private float mHeight;
    private int mDefaultViewSize;
    private int mTextColor;

    public QDBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public QDBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QDBubbleView(Context context) {
        this(context, null);
    }

    private void initView() {
        mDefaultViewSize = getResources().getDimensionPixelSize(R.dimen.xlength_14);

        // Reads the tag at construction. Only the exact tag "switch_light" takes the
        // theme-dependent colors; any other or empty tag gets white text on the d34444 bubble.
        String tag = (String) this.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals("switch_light")) {
            switchLight();
        } else {
            mTextColor = Color.parseColor("#FFFFFF");
            setBackgroundResource(R.drawable.bubble_shape_d34444);
        }
    }

    public void switchLight() {
        // Theme value 1 selects black text on the 4c1919 bubble, and any other value white text on
        // the d34444 bubble. mTextColor takes effect only at the next onDraw.
        if (QDThemeManager.getQDTheme() == 1) {
            mTextColor = Color.parseColor("#000000");
            setBackgroundResource(R.drawable.bubble_shape_4c1919);
        } else {
            mTextColor = Color.parseColor("#FFFFFF");
            setBackgroundResource(R.drawable.bubble_shape_d34444);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 记录大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 宽
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                mWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST, as from wrap_content, uses the xlength_14 dimension whatever the text.
                // A wrap_content bubble is therefore a square of that size even for long text.
                mWidth = mDefaultViewSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                mWidth = widthSize;
                break;
        }

        // 高
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                mHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                mHeight = mDefaultViewSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                mHeight = heightSize;
                break;
        }

        // Replaces the size that super.onMeasure computed. ceil rounds the float fields up to
        // whole pixels.
        setMeasuredDimension((int) Math.ceil(mWidth), (int) Math.ceil(mHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Does not call super, so TextView's own text drawing is replaced. The background is drawn
        // by View.draw before this method runs.
        TextPaint paint = getPaint();
        paint.setColor(mTextColor);
        paint.setTextSize(textSize());
        float x = getWidth() / 2 - textWidth() / 2f;
        // ascent is negative, so when it outweighs descent the sum is negative and y moves below
        // the centre line. This puts the text's vertical middle at the view's centre.
        float y = (getHeight() / 2) - textHeight() / 2f;
        canvas.drawText(getText().toString(), x, y, paint);
    }

    private float textSize() {
        int textLength = getText().toString().length();
        float textSize;
        // One character uses textsize_11, two use textsize_8, and three or more, for example
        // "99+", use textsize_6.
        if (textLength == 1) {
            textSize = getResources().getDimensionPixelSize(R.dimen.textsize_11);
        } else if (textLength == 2) {
            textSize = getResources().getDimensionPixelSize(R.dimen.textsize_8);
        } else {
            textSize = getResources().getDimensionPixelSize(R.dimen.textsize_6);
        }
        return textSize;
    }

    private float textWidth() {
        return getPaint().measureText(getText().toString());
    }

    private float textHeight() {
        return getPaint().getFontMetrics().descent + getPaint().getFontMetrics().ascent;
    }

}
