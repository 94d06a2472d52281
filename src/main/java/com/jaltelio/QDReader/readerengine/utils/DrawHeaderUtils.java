/*
 * Draws the reading page's header pieces on a caller's Canvas: battery with level fill, back icon
 * with chapter name or member reminder, clock, and bookmark icon. Icon bitmaps are decoded on
 * first use and held in static weak references, so they are reused until collected or recycled and
 * then decoded again. Each draw method places its items from the passed width and height using dp
 * offsets. Text goes through drawTextCenterVirect, which leaves the shared Paint center-aligned.
 * The caller's Paint text size is also changed, and only drawMemberRemind restores the color it
 * changes.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DrawHeaderUtils {
    /**
     * Weak references let the system reclaim these icons; the create methods below decode again
     * whenever a reference is empty or its bitmap is recycled.
     */
    private static WeakReference<Bitmap> mBatteryChargeBitmap = null;
    private static WeakReference<Bitmap> mBatteryNormalBitmap = null;
    private static WeakReference<Bitmap> mBackBitmap = null;
    private static WeakReference<Bitmap> mBackBitmap2 = null;
    private static WeakReference<Bitmap> mMemberCrownBitmap = null;
    /**
     * Holds the caller's paint color only while drawMemberRemind draws its themed text, so it can
     * be put back afterwards.
     */
    private static int sColor;

    //********************************     绘制电池首行  ***************************************

    public static void drawBattery(Context context, Canvas canvas, Paint paint, float width, float height, float lineSpace, boolean isCharging) {
        // width is the header's right edge and height its top; the battery sits 5dp below that
        // top.
        float headerTop = height + DPUtil.dip2px(5F);
        float headerStartX = width;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = CommonUtil.getFontHeight(paint);
        float mainLineYPostion = headerTop - fm.ascent;//绘制主线内容Y坐标
        float batteryHeight = DPUtil.dip2px(8F);
        float batteryWidth = DPUtil.dip2px(20F);
        // The battery body is 20dp wide by 8dp tall and ends 19dp left of the right edge.
        float batteryEndX = headerStartX - DPUtil.dip2px(19F);
        float batteryStartX = batteryEndX - batteryWidth;
        float batteryTop = headerTop + DPUtil.dip2px(1.5F);
        float batteryBottom = batteryTop + batteryHeight;

        if (isCharging) {
            Paint batteryPaint = new Paint();
            batteryPaint.setColor(context.getResources().getColor(R.color.color4));
            Bitmap bitmap = createChargeBitmap(context);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The destination keeps the bitmap's own pixel width but is fitted to the 8dp battery
            // height.
            Rect dst = new Rect((int) batteryStartX, (int) (batteryTop), (int) (batteryStartX + bitmap.getWidth()), (int) (batteryBottom));
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            Paint batteryPaint = new Paint();
            batteryPaint.setColor(context.getResources().getColor(R.color.color4));

            // A failure while getting or drawing the outline is swallowed, so the level fill below
            // is still drawn.
            try {
                Bitmap bitmap = createBatteryBitmap(context);
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dst = new Rect((int) batteryStartX, (int) (batteryTop), (int) (batteryStartX + bitmap.getWidth()), (int) (batteryBottom));
                canvas.drawBitmap(bitmap, src, dst, paint);
            } catch (Exception e) {
            }

            Paint fillBatteryPaint = new Paint();
            fillBatteryPaint.setColor(context.getResources().getColor(R.color.color4));
            fillBatteryPaint.setStyle(Paint.Style.FILL);
            int maxWidthMargin = DPUtil.dip2px(2F);
            // The room for the fill is the 20dp body minus a 2dp margin on each side minus 1dp,
            // i.e. 15dp.
            float maxWidth = (batteryEndX - batteryStartX - maxWidthMargin * 2 - DPUtil.dip2px(1F));
            // With power fixed at 1/100, lineSpace acts as a percentage. The fill ends
            // maxWidth*lineSpace/100 right of its start, batteryStartX + 2dp, e.g. 50 gives 7.5dp.
            float power = (float) 1 / (float) 100;
            float currentWidth = maxWidth * power;
            batteryEndX = batteryStartX + maxWidthMargin + currentWidth * lineSpace;
            // The fill is inset 2dp at top and bottom, so it is 4dp tall inside the 8dp body.
            canvas.drawRect(batteryStartX + maxWidthMargin, batteryTop + maxWidthMargin, batteryEndX,
                    batteryBottom - maxWidthMargin, fillBatteryPaint);
        }
    }

    private static Bitmap createChargeBitmap(Context context) {
        // get() is called again after each null test. If the referent is cleared in between, the
        // NullPointerException is caught and the bitmap is decoded afresh.
        try {
            if (null != mBatteryChargeBitmap &&
                    mBatteryChargeBitmap.get() != null &&
                    !mBatteryChargeBitmap.get().isRecycled()) {
                return mBatteryChargeBitmap.get();
            }
        } catch (NullPointerException e) {
            //ignore
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(context.getResources(), "charge_icon", R.drawable.icon_battery_charging);
        mBatteryChargeBitmap = new WeakReference<>(bitmap);
        return bitmap;

    }

    private static Bitmap createBatteryBitmap(Context context) {
        try {
            if (null != mBatteryNormalBitmap &&
                    mBatteryNormalBitmap.get() != null &&
                    !mBatteryNormalBitmap.get().isRecycled()) {
                return mBatteryNormalBitmap.get();
            }
        } catch (NullPointerException e) {
            //ignore
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(context.getResources(), "battery_icon", R.drawable.icon_battery);
        mBatteryNormalBitmap = new WeakReference<>(bitmap);
        return bitmap;

    }

    //***********************   绘制书名  *******************************************

    private static Bitmap createBackBitmap(Context context) {
        try {
            if (null != mBackBitmap &&
                    mBackBitmap.get() != null &&
                    !mBackBitmap.get().isRecycled()) {
                return mBackBitmap.get();
            }
        } catch (NullPointerException e) {
            //ignore
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(context.getResources(), "back_icon", R.drawable.read_back_left);
        mBackBitmap = new WeakReference<>(bitmap);
        return bitmap;
    }

    private static Bitmap createBackBitmap2(Context context) {
        try {
            if (null != mBackBitmap2 &&
                    mBackBitmap2.get() != null &&
                    !mBackBitmap2.get().isRecycled()) {
                return mBackBitmap2.get();
            }
        } catch (NullPointerException e) {
            //ignore
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(context.getResources(), "back_icon2", R.drawable.read_back_left2);
        mBackBitmap2 = new WeakReference<>(bitmap);
        return bitmap;
    }

    private static Bitmap createMemberCrown(Context context) {
        try {
            if (null != mMemberCrownBitmap && mMemberCrownBitmap.get() != null && !mMemberCrownBitmap.get().isRecycled()) {
                return mMemberCrownBitmap.get();
            }
        } catch (NullPointerException e) {
            //ignore
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(context.getResources(), "member_crown_icon", R.drawable.ic_member_crown);
        mMemberCrownBitmap = new WeakReference<>(bitmap);
        return bitmap;
    }


    /**
     * Menu state picks the icon variant. With the menu shown, the icon sits at the top edge, 4dp
     * left of width, and text starts 26dp right of width. Otherwise the icon sits 5dp lower and
     * text starts 12dp right.
     */
    public static void drawChapterName(Context context, Canvas canvas, Paint paint, float width, float height, int lineSpaceInner, String chapterName) {
        float headerTop = height;
        float headerStartX = width;
        boolean isShowMenu = QDDrawStateManager.getInstance().isShowMenu();
        Bitmap bitmap;
        if (isShowMenu) {
            bitmap = createBackBitmap2(context);
        } else {
            bitmap = createBackBitmap(context);
        }
        // Drawing stops here, before the text, when no back icon could be decoded.
        if (bitmap == null) {
            return;
        }
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int top = (int) ((isShowMenu ? 0 : DPUtil.dip2px(5F)) + headerTop);
        int bottom = top + bitmap.getHeight();
        int left = (int) headerStartX + (isShowMenu ? -DPUtil.dip2px(4F) : 0);
        int right = left + bitmap.getWidth();
        Rect dst = new Rect(left, top, right, bottom);
        canvas.drawBitmap(bitmap, src, dst, paint);

        paint.setTextSize(DPUtil.dip2px(14F));
        paint.setTextAlign(Paint.Align.LEFT);
        headerStartX += (float) DPUtil.dip2px(isShowMenu ? 26F : 12F);
        // The text box is exactly as wide as the chapter name at 14dp and spans 3dp to 20dp below
        // the header top, so centering inside it lands the same as a left-aligned line.
        drawTextCenterVirect(canvas, paint, (int) headerStartX, (int) headerTop + (int) DPUtil.dip2px(3F),
                (int) (headerStartX + CommonUtil.getFontWidth(paint, chapterName)),
                (int) (headerTop + DPUtil.dip2px(20F)), chapterName);
    }

    /**
     * Centers text vertically by placing the baseline so the font's top and bottom metrics sit
     * evenly around the box midpoint. For example, a box from 0 to 20 with top -15 and bottom 4
     * gives (20 - 4 + 15) / 2 = 15 by integer division. The Paint stays CENTER-aligned after this
     * call.
     */
    private static void drawTextCenterVirect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, String text) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        Rect clip = new Rect(left, top, right, bottom);
        int baseline = (clip.bottom + clip.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, clip.centerX(), baseline, paint);
    }

    /**
     * Draws the current HH:mm time in the default locale at 12dp. The time is right-aligned to a
     * point 42dp left of width, in an 11dp tall box 5dp below height.
     */
    public static void drawTime(Paint paint, Canvas canvas, float height, float width) {

        float headerTop = height + DPUtil.dip2px(5F);
        paint.setTextSize(DPUtil.dip2px(12F));

        String mHour = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                new Date());

        // One extra pixel keeps the box from being narrower than the measured text.
        float fontWidth = CommonUtil.getFontWidth(paint, mHour) + 1;
        float headerStartX = width - DPUtil.dip2px(42F);
        int left = (int) (headerStartX - fontWidth);
        int top = (int) headerTop;
        int right = (int) headerStartX;
        int bottom = (int) (headerTop + DPUtil.dip2px(11F));
        drawTextCenterVirect(canvas, paint, left, top, right, bottom, mHour);
    }

    public static String trimChapterName(String chapterName) {
        return trimChapterName(chapterName, 14);
    }

    /**
     * Keeps the first length characters and appends "...": a 20-character name with length 14
     * becomes 14 characters plus "...". Names of length or shorter are returned unchanged. A null
     * name throws NullPointerException.
     */
    public static String trimChapterName(String chapterName, int length) {
        if (chapterName.length() > length) {
            chapterName = chapterName.substring(0, length) + "...";
        }
        return chapterName;
    }

    //***********************   绘制书签  *******************************************
    public static void drawBookmark(Context context, Paint paint, Canvas canvas, float height, float width) {
        float headerTop = height + DPUtil.dip2px(5F);

        String hexColor = ThemeManager.getInstance().getCurrentTheme(context).primary1;
        Bitmap bitmap = HxColorUtlis.getVectorBitmap(context, R.drawable.ic_add_bookmark_success, hexColor);
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_add_bookmark_success);
        int iconWith = DpUtil.dp2px(18F);
        int left = (int) (width - DPUtil.dip2px(80F)) - iconWith;
        int top = (int) headerTop;
        int right = (int) (width - DPUtil.dip2px(80F));
        int bottom = DpUtil.dp2px(14F) + top;

        // Nothing is drawn when neither bitmap is available or the bitmap has zero width.
        if (bitmap != null && bitmap.getWidth() > 0) {
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(left, top, right, bottom);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /**
     * Lays out left to right: the same back icon as drawChapterName, then a crown 4dp after it,
     * then the reminder text 4dp after the crown in the theme's primary1 color.
     */
    public static void drawMemberRemind(Context context, Canvas canvas, Paint paint, float width, float height, int lineSpaceInner, String remindStr) {
        float headerTop = height;
        float headerStartX = width;
        boolean isShowMenu = QDDrawStateManager.getInstance().isShowMenu();
        Bitmap bitmap;
        if (isShowMenu) {
            bitmap = createBackBitmap2(context);
        } else {
            bitmap = createBackBitmap(context);
        }
        if (bitmap == null) {
            return;
        }
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int top = (int) ((isShowMenu ? 0 : DPUtil.dip2px(5F)) + headerTop);
        int bottom = top + bitmap.getHeight();
        int left = (int) headerStartX + (isShowMenu ? -DPUtil.dip2px(4F) : 0);
        int right = left + bitmap.getWidth();
        Rect dst = new Rect(left, top, right, bottom);
        canvas.drawBitmap(bitmap, src, dst, paint);

        Bitmap crownB = createMemberCrown(context);
        // Only the top-left 20dp by 17dp of the crown bitmap is used as the source.
        Rect crownSrc = new Rect(0, 0, DPUtil.dip2px(20F), DPUtil.dip2px(17F));
        top = (int) (DPUtil.dip2px(5F) + headerTop);
        bottom = (int) (DPUtil.dip2px(20F) + headerTop);
        // Replaces the top set above, so the crown box spans 3dp to 20dp below the header top, the
        // same vertical range as the text box.
        top = bottom - DPUtil.dip2px(17F);
        left = right + DPUtil.dip2px(4F);
        right = left + DPUtil.dip2px(20F);
        Rect crownDst = new Rect(left, top, right, bottom);
        canvas.drawBitmap(crownB, crownSrc, crownDst, paint);

        //前景色
        sColor = paint.getColor();

        // Color.parseColor turns the theme's primary1 hex string into the reminder text color.
        paint.setColor(Color.parseColor(ThemeManager.getInstance().getCurrentTheme(context).primary1));
        paint.setTextSize(DPUtil.dip2px(14F));
        paint.setTextAlign(Paint.Align.LEFT);
        headerStartX = right + DPUtil.dip2px(4F);
        drawTextCenterVirect(canvas, paint, (int) headerStartX, (int) headerTop + (int) DPUtil.dip2px(3F),
                (int) (headerStartX + CommonUtil.getFontWidth(paint, remindStr)),
                (int) (headerTop + DPUtil.dip2px(20F)), remindStr);

        //前景色
        paint.setColor(sColor);
    }

}
