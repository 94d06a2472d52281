/*
 * Draws a footer strip for a reading page onto a canvas whose size is the screen width and height
 * given at construction. onDraw paints a comment entry at the bottom right: a back-arrow bitmap
 * aligned to the right margin and, left of it, text showing the formatted comment count when it is
 * above zero, or a fixed label otherwise. The paint, margins and counts come in through setters
 * and must be set before the first draw, because the drawing code reads mPaint directly. The other
 * draw helpers lay out a page counter, a reading percentage, a clock and a battery gauge on the
 * same bottom baseline.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.readerengine.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QDFooterView extends View {

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Reading progress as a fraction; drawPercent multiplies it by 100 and formats with one
     * decimal, so 0.4567 shows as 45.7%.
     */
    private float mPercent;
    /**
     * Distance from the view's bottom edge to the text baseline; every draw helper uses mHeight -
     * mMarginBottom as its baseline.
     */
    private float mMarginBottom;
    /**
     * Used as an inset on both sides: the left start of the page counter, and the distance from
     * the right edge for the bitmap, the clock and the battery.
     */
    private float mMarginLeft;
    /**
     * Read on a 0..100 scale; drawBattery divides it by 100 to get the filled share of the box.
     */
    private float mBatteryPercent;
    private boolean mIsShowPageCount = true;
    private int mCommentCount = 0;
    private String mPagerCountStr;
    private String mCommentCountStr;
    private Context mContext;
    /** 缓存后退键 **/
    private WeakReference<Bitmap> mBackBitmap;
    public QDFooterView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.mContext = context;
        this.mWidth = screenWidth;
        this.mHeight = screenHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }



    private void drawText(Canvas canvas)
    {
        String commentStr = "";

        //书评区
        if(mCommentCount > 0)
        {
             commentStr = ApplicationContext.getInstance().getResources().getString(R.string.gengduo_benzhangshuo, QDStringUtil.fixCount2(mCommentCount));
        }else
        {
             commentStr = ApplicationContext.getInstance().getResources().getString(R.string.comment_square);

        }

        Bitmap backBitmap = createBackBitmap();

        // The source rect covers the whole bitmap and the destination rect has the same size, so
        // the icon is drawn unscaled.
        Rect src = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        int paddingRight = dip2px(0);
        int textSize = dip2px(14);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float baseTop = mHeight - mMarginBottom;
        float baseBottom = ((baseTop + fontMetrics.ascent));
        // Example: mHeight 100, mMarginBottom 20, mWidth 1080, mMarginLeft 40 and a 30x30 bitmap
        // give a baseline of 80 and an icon spanning x 1010..1040 and y 50..80, so the icon's
        // bottom sits on the text baseline.
        float top = baseTop - backBitmap.getHeight();
        float right = mWidth - mMarginLeft;
        float left = right - backBitmap.getWidth();
        Rect dstRight = new Rect((int) (left), (int) top, (int)right, (int)(top+backBitmap.getHeight()));
        canvas.drawBitmap(backBitmap, src, dstRight, mPaint);


        Paint style = mPaint;
        // This sets the size on the shared Paint object itself, not on a copy, so the 14dp size
        // stays on mPaint for later draws and for anyone else holding that Paint.
        style.setTextSize(textSize);
        float commentSize = CommonUtil.getFontWidth(style, commentStr);

        // Right-aligns the text 6dp left of the icon by subtracting the gap and the measured text
        // width from the icon's left edge, plus the one-pixel nudge noted inline.
        float commentLeft = left - dip2px(6) - commentSize - 1;//1个像素解决文字偏离问题

        // The label sits 2dp above the shared baseline.
        canvas.drawText(commentStr, commentLeft, baseTop - dip2px(2), style);


    }

    private void drawPercent(Canvas canvas) {
        // An empty counter is replaced by 0/0 and written back to the field, so later draws see
        // that value too.
        if(TextUtils.isEmpty(mPagerCountStr)){
            mPagerCountStr = "0/0";
        }
        DecimalFormat df = new DecimalFormat("#0.0");
        int pagerCountLen = (int) CommonUtil.getFontWidth(mPaint,mPagerCountStr);
        // The percentage starts 5dp after the page counter's measured width, so both must be
        // measured and drawn with the same paint.
        canvas.drawText(df.format(mPercent*100)+"%", mMarginLeft+pagerCountLen+ DpUtil.dp2px(5), mHeight - mMarginBottom, mPaint);
    }

    private void drawPagerCount(Canvas canvas) {
        if (!mIsShowPageCount) return;
        if(TextUtils.isEmpty(mPagerCountStr))
        {
            mPagerCountStr= "0/0";
        }
        float regionLength = mMarginLeft ;
        float startY = mHeight - mMarginBottom ;
        canvas.drawText(mPagerCountStr, regionLength, startY, mPaint);
    }

    private void drawTime(Canvas canvas) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = format.format(new Date());
        float timeLength = CommonUtil.getFontWidth(mPaint, time) + 1;
        // Right-aligns the clock 6dp left of the battery, which is 15dp wide and ends at mWidth -
        // mMarginLeft.
        canvas.drawText(time, mWidth - mMarginLeft - dip2px(15) - timeLength - dip2px(6), mHeight - mMarginBottom , mPaint);
    }
    /**
     * 绘制电池
     * @param canvas
     */
    private void drawBattery(Canvas canvas)
    {
        int lineWidth = dip2px(2);


        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float baseTop = mHeight - mMarginBottom;
        // The box runs from the text ascent plus 2dp down to the baseline, so its height follows
        // the paint's text size.
        float top = baseTop + fontMetrics.ascent + lineWidth;
        float right = mWidth - mMarginLeft;
        float left = right - dip2px(15);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mPaint.getColor());
        //画边框
        canvas.drawRect(left, top, right, baseTop, paint);
        //画电池正极
        canvas.drawRect(right, top + lineWidth, right + lineWidth, baseTop - lineWidth, paint);
        Paint level = new Paint();
        level.setColor(mPaint.getColor());
        level.setStyle(Paint.Style.FILL);
        //画电量
        float value = mBatteryPercent * 1.f / 100 * (right-left) - 4;
        canvas.drawRect(left + 3, top + 2, left + 2 + value, baseTop - 2, level);
    }

    public void setPaint(Paint paint){
        this.mPaint = paint;
    }
    public void setMarginBottom(float mMarginBottom) {
        this.mMarginBottom = mMarginBottom;
    }
    public void setMarginLeft(float mMarginLeft) {
        this.mMarginLeft = mMarginLeft;
    }

    /**
     * 调用设置电池
     * @param percent
     */
    @Deprecated
    public void setBatteryPercent(float percent){
        this.mBatteryPercent = percent;
    }
    public void setPercent(float percent){
        this.mPercent = percent;
    }

    public void setPagerCountStr(String pagerCountStr)
    {
        mPagerCountStr = pagerCountStr;
    }
    public void setCommentCountStr(String commentCountStr)
    {
        mCommentCountStr = commentCountStr;
    }


    public void setIsShowPageCount(boolean flag){
        mIsShowPageCount = flag;
    }

    private int dip2px(float dpValue) {
        return DpUtil.dp2px(dpValue);
    }


    /**
     * 设置评论数
     * @param count
     */

    public void setCommentCount(int count){
        mCommentCount = count ;
    }
    /**
     * 创建后退键
     * @return
     */
    private Bitmap createBackBitmap() {
        // Decoded by resource id under a fixed cache key handed to QDBitmapFactory; the result is
        // also kept, weakly, in mBackBitmap.
        Bitmap bitmap = QDBitmapFactory.decodeResource(mContext.getResources(), "back_icon_right", R.drawable.read_back_right);
        mBackBitmap = new WeakReference<Bitmap>(bitmap);
        return bitmap;
    }
}
