/*
 * Renders the header strip shown above scrolling reader text: a background chosen from the user's
 * reading settings, then time, battery, a title and an optional bookmark, each drawn through
 * DrawHeaderUtils. Callers push state in through the setters, and onDraw reads whatever was last
 * stored. Only setHongBaoMsgCount and setScrollOverChapterName call invalidate, so after other
 * setters the caller must trigger a redraw. Night mode forces a fixed color. Otherwise the
 * back-image setting picks a solid color, the shared QDDrawStateManager bitmap cropped to the
 * header, or a resource bitmap scaled or tiled to page size and then cropped.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.DrawHeaderUtils;
import com.jaltelio.QDReader.readerengine.utils.QDRenderHelper;

public class QDScrollHeaderView extends View {
    /**
     * Key passed to QDBitmapFactory for the cropped header bitmap, filled with drawable id, mWidth
     * and mHeight; mHeaderHeight is not part of it.
     */
    private static final String TAG_READER_SCROLL_HEADER = "reader_scroll_header_%1$s_%2$s_%3$s";
    private int mWidth;
    private int mHeight;
    private String mChapterName;
    private String mBookName;
    private Paint mPaint;
    private float mBatteryPercent;
    private boolean mIsCharge;
    private boolean mHasBookmark;
    private QDRenderHelper mRenderHelper;
    private float mMarginLeft;
    private float mMarginRight;
    private static float mTimeWidth;
    private int mUnReadMsgCount;
    private int mUnReadHongBaoCount;
    private static int mBatteryWidth;
    private Context mContext;
    private boolean mScrollOverChapterName;
    private float mMarginTop;
    private float mHongBaoMarginTop;
    private boolean mIsCanDrawHongBao = true;
    private int mCenterX;
    private int mCenterY;
    private int mIsNight;

    private int mBackImg = -1;
    private int mBackColor;
    private QDReaderUserSetting mUserSetting;
    /**
     * Height of the header strip, used as the crop height in createHeaderBg, while mHeight is the
     * full page height the source background is built at.
     */
    private int mHeaderHeight;

    /**
     * The view keeps its own QDRenderHelper over the given drawStateManager, but background
     * cropping in createCustomBg reads the QDDrawStateManager singleton instead.
     */
    public QDScrollHeaderView(Context context, int width, int height, int headerHeight, QDDrawStateManager drawStateManager) {
        super(context);
        mContext = context;
        mRenderHelper = new QDRenderHelper(drawStateManager, false);
        mUserSetting = QDReaderUserSetting.getInstance();
        mWidth = width;
        mHeight = height;
        mHeaderHeight = headerHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBG();

        // Layers are painted in this order with the shared mPaint and mMarginTop, so the bookmark,
        // drawn last, sits over anything beneath it.
        drawTime(canvas);

        drawBattery(canvas);

        drawTitle(canvas);

        drawBookmark(canvas);
    }

    public void setHasBookmark(boolean hasBookmark) {
        mHasBookmark = hasBookmark;
    }

    private void drawBookmark(Canvas canvas) {
        if (mHasBookmark) {
            //绘制书签
            DrawHeaderUtils.drawBookmark(getContext(), mPaint, canvas, mMarginTop, mWidth);
        }
    }

    private void drawTime(Canvas canvas) {
        //右侧绘制时间
        DrawHeaderUtils.drawTime(mPaint, canvas, mMarginTop, mWidth);
    }

    private void drawBattery(Canvas canvas) {
        //绘制电池
        DrawHeaderUtils.drawBattery(getContext(), canvas, mPaint, mWidth, mMarginTop, mBatteryPercent, mIsCharge);
    }

    private void drawTitle(Canvas canvas) {
        // The chapter name wins, then the book name, then an empty string: book "A" with chapter
        // null gives "A"; chapter "Ch 3" gives "Ch 3" whatever the book is.
        String title = TextUtils.isEmpty(mBookName)  ? "" : mBookName;
        title = !TextUtils.isEmpty(mChapterName) ? mChapterName : title;
        String name = DrawHeaderUtils.trimChapterName(title);

        DrawHeaderUtils.drawChapterName(mContext, canvas, mPaint, mMarginLeft,
                mMarginTop, 0, name);
    }

    /**
     * 绘制未读消息
     */
    @Deprecated
    private void drawHongBaoMsg(Canvas canvas) {
        if (!mIsCanDrawHongBao) {
            return;
        }

        Rect hongBaoRect = mRenderHelper.drawHongBaoMsg(canvas, mWidth, (int) mMarginRight, (int) mHongBaoMarginTop, mUnReadMsgCount, mUnReadHongBaoCount);
        if (hongBaoRect != null) {
            mCenterX = hongBaoRect.centerX();
            mCenterY = hongBaoRect.centerY();
        }
    }

    public void setHongBaoMsgCount(int unReadMsgCount, int unReadHongBaoCount) {
        mUnReadMsgCount = unReadMsgCount;
        mUnReadHongBaoCount = unReadHongBaoCount;
        invalidate();
    }

    public void setScrollOverChapterName(boolean over) {
        mScrollOverChapterName = over;
        invalidate();
    }

    private void drawBG() {
        // A night setting of 1 overrides every back-image choice below.
        if(mUserSetting.getSettingIsNight() == 1) {
            setBackgroundColor(getResources().getColor(R.color.read_bg_1));
        } else {
            int imgValue = mUserSetting.getSettingBackImage();
            // -999 takes the user's chosen color, -1 crops the shared custom bitmap, 1 to 4 map to
            // color resources, 5 builds a bitmap from a drawable, and any other value falls back
            // to read_bg_0.
            switch (imgValue) {
                case -999:
                    setBackgroundColor(mUserSetting.getSettingBackColor());
                    break;
                case -1: {
                    createCustomBg();
                }
                break;
                case 1:
                    setBackgroundColor(getResources().getColor(R.color.read_bg_1));
                    break;
                case 2:
                    setBackgroundColor(getResources().getColor(R.color.read_bg_2));
                    break;
                case 3:
                    setBackgroundColor(getResources().getColor(R.color.read_bg_3));
                    break;
                case 4:
                    setBackgroundColor(getResources().getColor(R.color.read_bg_4));
                    break;
                case 5: {
                    setBackgroundDrawable(createHeaderBg(R.drawable.bg_reader_5));
                }
                break;
                default:
                    setBackgroundColor(getResources().getColor(R.color.read_bg_0));
                    break;
            }
        }
    }

    /**
     * Takes the top rows of the full-page background held by the QDDrawStateManager singleton, so
     * the header continues the page background seamlessly; without a bitmap it uses the manager's
     * back color.
     */
    private void createCustomBg() {
        Bitmap userBackgroundBitmap = QDDrawStateManager.getInstance().getBackgroundBitmap();

        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999 || userBackgroundBitmap == null) {
            setBackground(null);
            setBackgroundColor(QDDrawStateManager.getInstance().getBackColor());
        } else {
            if (userBackgroundBitmap != null && !userBackgroundBitmap.isRecycled()) {
                try {
                    // The height is truncated to int. If it is 0 or larger than the source bitmap,
                    // Bitmap.createBitmap throws IllegalArgumentException; the catch prints it and
                    // the previous background stays in place.
                    float headerHeight = QDDrawStateManager.getInstance().getHeaderHeight();
                    Bitmap backgroundBitmap = Bitmap.createBitmap(userBackgroundBitmap, 0, 0, userBackgroundBitmap.getWidth(), (int) headerHeight);
                    if (backgroundBitmap != null) {
                        setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public entry point that re-applies the background from the current settings outside a draw
     * pass.
     */
    public void refreshBG() {
        drawBG();
    }

    /**
     * Decodes the resource, builds a mWidth × mHeight page bitmap (scaled for readbg1 and readbg5,
     * tiled otherwise), then keeps only its top mWidth × mHeaderHeight region.
     */
    private Drawable createHeaderBg(int drawableId) {
        Bitmap drawBackground = QDBitmapFactory.decodeResource(getResources(), String.format("reader_bg_source_%1$s", drawableId), drawableId);
        Bitmap returnBitmap = null;
        if (drawableId == R.drawable.readbg1 || drawableId == R.drawable.readbg5) {
            returnBitmap = QDBitmapFactory.createScaledBitmap(String.format("reader_bg_%1$s_%2$s_%3$s", drawableId, mWidth, mHeight), drawBackground, mWidth, mHeight, false);
        } else {
            returnBitmap = createRepeatBitmap(drawableId, drawBackground);
        }

        drawBackground = returnBitmap;

        Bitmap decodeBitmap = QDBitmapFactory.createBitmap(String.format(TAG_READER_SCROLL_HEADER, drawableId, mWidth, mHeight), drawBackground, 0, 0, mWidth, mHeaderHeight);
        return new BitmapDrawable(decodeBitmap);
    }

    /**
     * Returns null for a null or zero-sized source, so the crop step in createHeaderBg receives
     * null in that case.
     */
    private Bitmap createRepeatBitmap(int drawableId, Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }

        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        if(bWidth <= 0 || bHeight <= 0) {
            return null;
        }

        // Ceiling division, so the tiles cover the edge: mWidth 1080 with a 256-px tile gives
        // (1080 + 255) / 256 = 5 columns, and the last column overhangs by 200 px, which the
        // canvas clips.
        int horCount = (mWidth + bWidth - 1) / bWidth;
        int vtiCount = (mHeight + bHeight - 1) / bHeight;

        Bitmap result = null;
        try {
            // If allocation or drawing throws, the exception is logged and result is returned as
            // it stands: null, or partly tiled.
            result = QDBitmapFactory.createBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s",drawableId, mWidth, mHeight), mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            for(int v = 0; v < vtiCount; v++) {
                for(int h = 0; h < horCount; h++) {
                    int left = bWidth * h;
                    canvas.drawBitmap(bitmap, left, bHeight * v, null);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return result;
    }

    /**
     * The view keeps this reference rather than a copy, so every header helper draws with whatever
     * state the caller last set on it.
     */
    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public void setBatteryPercent(float percent, boolean charge) {
        mBatteryPercent = percent;
        mIsCharge = charge;
    }

    public void setMarginTop(float marginTop) {
        mMarginTop = marginTop;
    }

    public void setHongBaoMarginTop(float hongBaoMarginTop) {
        this.mHongBaoMarginTop = hongBaoMarginTop;
    }

    public void setMarginLeft(float marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(float marginRight) {
        mMarginRight = marginRight;
    }

    public void setIsCanDrawHongBao(boolean canDrawHongBao) {
        mIsCanDrawHongBao = canDrawHongBao;
    }

    public int getHongBaoCenterX() {
        return mCenterX;
    }

    public int getHongBaoCenterY() {
        return mCenterY;
    }

    private boolean reDrawBG() {
        int newNightBack = mUserSetting.getSettingIsNight();
        if (newNightBack != mIsNight) {
            mIsNight = newNightBack;
            return true;
        }

        int newBackImg = mUserSetting.getSettingBackImage();
        int newBackColor = mUserSetting.getSettingBackColor();
        if (newBackImg != mBackImg || (mBackImg == -999 && newBackColor != mBackColor)) {
            mBackImg = newBackImg;
            mBackColor = newBackColor;
            return true;
        }
        return false;
    }

    private int dip2px(float p) {
        return DpUtil.dp2px(p);
    }
}
