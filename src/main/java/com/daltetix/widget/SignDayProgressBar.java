/*
 * Draws a row of check-in dots joined by short lines, one dot per slot from 0 up to the value
 * given to setProgress. The dots are spread evenly across the padded width and centered
 * vertically. A dot and the line leading into it take one skin color when the slot is before today
 * or has status 0, and another color otherwise. Today's slot is fixed at construction from the
 * calendar, with Monday as 0 through Sunday as 6.
 */
package com.daltetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SignDayProgressBar extends View {
    public static final int DEFAULT_UNREACHED_COLOR = 0xccccda;
    public static final int DEFAULT_REACHED_COLOR = 0xfa3564;
    // 底色
    private int mUnreachedColor;

    // 覆盖底色
    private int mReachedColor;

    private Paint mPaint;

    // 周一到周日
    private String mDate[] = {"周一","周二","周三","周四","周五","周六","周日"};

    /**
     * Indexed by slot in onDraw. It needs an entry for every slot from today through the progress
     * value; earlier slots are colored without reading it.
     */
    private List<Integer> mCheckInStatus = new ArrayList<>();

    private Context mContext;

    private float mRadius;

    private float mDistance;

    private int mMax;

    private int mToday;

    private TextPaint mTextPaint;

    public SignDayProgressBar(Context context) {
        this(context,null);
    }

    public SignDayProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SignDayProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
        mUnreachedColor = DEFAULT_UNREACHED_COLOR;
        mReachedColor = DEFAULT_REACHED_COLOR;
        mRadius = DpUtil.dp2px(2.5f);
        mDistance = DpUtil.dp2px(6.5f);
        // -1 keeps the drawing loop empty until setProgress is called.
        mMax = -1;

        Calendar canlendar = Calendar.getInstance();
        // DAY_OF_WEEK counts from Sunday, so the switch remaps it to a Monday-first index.
        int day = canlendar.get(Calendar.DAY_OF_WEEK);
        switch (day){
            case Calendar.MONDAY:
                mToday = 0;
                break;
            case Calendar.TUESDAY:
                mToday = 1;
                break;
            case Calendar.WEDNESDAY:
                mToday = 2;
                break;
            case Calendar.THURSDAY:
                mToday = 3;
                break;
            case Calendar.FRIDAY:
                mToday = 4;
                break;
            case Calendar.SATURDAY:
                mToday = 5;
                break;
            case Calendar.SUNDAY:
                mToday = 6;
                break;
        }
    }

    public void setTitlesAndSignStatus(List<Integer> checkInStatus) {
        // Only stores the list reference and requests no redraw; the next setProgress call
        // triggers one.
        mCheckInStatus = checkInStatus;
    }

    public void setProgress(int max){
        mMax = max;
        invalidate();
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    public void setUnreachedColor(int unreachedColor) {
        this.mUnreachedColor = unreachedColor;
    }

    public void setReachedColor(int reachedColor) {
        this.mReachedColor = reachedColor;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            canvas.save();
            float progressAreaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float left = getPaddingLeft();
            float yPosition = getHeight() / 2;
            // Each slot gets an equal share of the width left after one radius margin at each end.
            // Example: a padded width of 300, radius 5 and max 6 give 290/6 ≈ 48.3 per slot, with
            // centers at 5, 53.3 and so on up to 295.
            float averageAreaWidth = (progressAreaWidth - 2 * mRadius) / (float) mMax;
            // A line starts mDistance past the previous dot's edge and ends mDistance before the
            // current dot's edge. With radius 5, distance 6 and slot 48.3, its length is 48.3 − 10
            // − 12 ≈ 26.3.
            float lineLength = averageAreaWidth - 2 * mRadius - 2 * mDistance;
            for (int i = 0; i <= mMax; i++) {
                // Short-circuit order matters here: the status list is read only for slots from
                // today onward.
                if (i < mToday || mCheckInStatus.get(i) == 0) {
                    mPaint.setColor(SkinCompatResources.getColor(mContext, R.color.color_text7));
                } else {
                    mPaint.setColor(SkinCompatResources.getColor(mContext,R.color.color_bg1));
                }
                // circle
                float curCenterXPosition = left + mRadius + i * averageAreaWidth;
                // The first dot has no line before it; each later line is drawn in the current
                // dot's color.
                if (i > 0) {
                    float lineX = curCenterXPosition + mRadius + mDistance - averageAreaWidth;
                    canvas.drawLine(lineX, yPosition, lineX + lineLength,yPosition, mPaint);
                }
                canvas.drawCircle(curCenterXPosition, yPosition, mRadius, mPaint);
            }
            canvas.restore();
        }
    }
}
