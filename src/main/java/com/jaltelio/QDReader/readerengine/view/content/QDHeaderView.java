/*
 * Draws the top strip of a reading page. The strip shows either a membership reminder, when one is
 * set, or the chapter or book title with an optional page counter, followed by the clock, the
 * battery, a bookmark mark and, optionally, a background that matches the reader theme. Glyph
 * drawing is handed to DrawHeaderUtils, and this view collects the state those helpers need
 * through setters that callers must fill, above all the paint, before a draw. For the background,
 * the current night-mode, wallpaper and custom-colour settings are compared with the values cached
 * in mIsNight, mBackImg and mBackColor, and the view background is reset only when one of them has
 * changed.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.DrawHeaderUtils;

import java.lang.ref.WeakReference;

public class QDHeaderView extends View {
    private Context mContext;
    private int mWidth;
    /**
     * Screen height, used to build full-screen background bitmaps before they are cropped to the
     * header height.
     */
    private int mHeight;
    /**
     * 章节名字
     */
    private String mChapterName;
    /**
     * 书的页码
     */
    private int mPagerIndex;
    private Paint mPaint;
    /**
     * Vertical offset passed to every DrawHeaderUtils call.
     */
    private float mMarginTop;
    private float mMarginLeft;


    private boolean mHasBookmark;
    private boolean mIsShowPageCount = true;
    /** 电池电量,电池是否在充电 **/
    private float mBatteryPercent;
    private boolean mIsCharge;
    private String mPagerCountStr;
    private QDReaderUserSetting mUserSetting;
    /** 缓存后退键 **/
    private WeakReference<Bitmap> mBackBitmap;

    /** 记录当前header的背景类型，值: -999表示自定义背景， 0~5表示背景类型 **/
    private int mBackImg;
    /** 记录当前header的背景颜色 **/
    private int mBackColor;
    /** 记录当前夜间模式  值:1表示夜间模式 0：日间模式**/
    private int mIsNight;
    /** 是否绘制header的背景 :默认设置为不绘制 **/
    public boolean mIsDrawBG = false;

    private View mView;
    private TextView title;
    private View.OnClickListener    onClickListener;


    private String mMemberRemind;

    /**
     * Format of the cache key for the cropped header bitmap, filled with the resource id, the
     * width and the height.
     */
    private static final String TAG_READER_SCROLL_HEADER = "reader_scroll_header_%1$s_%2$s_%3$s";
    private int mHeaderHeight;



    public QDHeaderView(Context context, int screenWidth, int screenHeight) {
        super(context);
        mWidth = screenWidth;
        mHeight = screenHeight;
        mContext = context;
        mUserSetting = QDReaderUserSetting.getInstance();
        // -1 matches no wallpaper value, so the first wallpaper comparison in reDrawBG always
        // reports a change and the background gets set.
        mBackImg = -1;
        // The height is read once here; later changes in the draw-state manager do not reach this
        // view.
        mHeaderHeight = (int) QDDrawStateManager.getInstance().getHeaderHeight();

    }
    /**
     * Same setup as the three-argument constructor, plus the background flag; the two constructors
     * must be kept in step.
     */
    public QDHeaderView(Context context,int screenWidth, int screenHeight, boolean IsDrawBG)
    {
        super(context);
        mIsDrawBG = IsDrawBG;
        mWidth = screenWidth;
        mHeight = screenHeight;
        mContext = context;
        mUserSetting = QDReaderUserSetting.getInstance();
        mBackImg = -1;
        mHeaderHeight = (int) QDDrawStateManager.getInstance().getHeaderHeight();

    }



    /**
     * Text, clock, battery and bookmark go onto this canvas; drawBG runs last and only changes the
     * view background, which the framework paints from the next draw pass onward.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * 会权鼓励  显示 会员提示
         */
        if (TextUtils.isEmpty(mMemberRemind)) {
            drawChapterName(canvas, mHasBookmark);
        } else {
            drawMemberRemind(canvas);
        }
        drawTime(canvas);
        drawBattery(canvas);
        drawBookmark(canvas);
        drawBG();
    }

    /**
     * 绘制会员提示
     */
    private void drawMemberRemind(Canvas canvas) {
        if (!TextUtils.isEmpty(mMemberRemind)) {
            DrawHeaderUtils.drawMemberRemind(getContext(), canvas, mPaint, mMarginLeft, mMarginTop, mPagerIndex, mMemberRemind);
        }
    }

    private void drawBookmark(Canvas canvas) {
        if (mHasBookmark) {
            DrawHeaderUtils.drawBookmark(getContext(), mPaint, canvas, mMarginTop, mWidth);
        }

    }

    private void drawTime(Canvas canvas) {
        DrawHeaderUtils.drawTime(mPaint, canvas, mMarginTop, mWidth);
    }

    private void drawBattery(Canvas canvas) {
        DrawHeaderUtils.drawBattery(getContext(), canvas, mPaint, mWidth, mMarginTop, mBatteryPercent, mIsCharge);
    }

    private void drawChapterName(Canvas canvas, boolean isBookmark) {
        // The book name is the fallback title; the chapter name replaces it only when it is
        // non-empty and mPagerIndex is above 0, so an index of 0 or below shows the book name.
        String chapterName = TextUtils.isEmpty(mBookName) ? "" : mBookName;
        if (!TextUtils.isEmpty(mChapterName) && mPagerIndex > 0) {
            chapterName = mChapterName;
        }
        // Character limit passed to trimChapterName: 14, or 12 when the page has a bookmark.
        int length = 14;
        if (isBookmark) {
            length = 12;
        }
        chapterName = DrawHeaderUtils.trimChapterName(chapterName, length);
        // The counter is appended after trimming, so it is never cut off; a trimmed title plus
        // "3/20" becomes "Title 3/20".
        if (mIsShowPageCount && !TextUtils.isEmpty(mPagerCountStr)) {
            chapterName += " " + mPagerCountStr;
        }
        DrawHeaderUtils.drawChapterName(getContext(), canvas, mPaint, mMarginLeft, mMarginTop, mPagerIndex, chapterName);
    }

    public void setPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public void setChapterName(String chapterName) {
        this.mChapterName = chapterName;
    }

    private String mBookName;

    public void setBookName(String bookName) {
        this.mBookName = bookName;
    }

    public void setPagerIndex(int mPagerIndex) {
        this.mPagerIndex = mPagerIndex;
    }

    public void setMarginTop(float mMarginTop) {
        this.mMarginTop = mMarginTop;
    }

    public void setMarginLeft(float mMarginLeft) {
        this.mMarginLeft = mMarginLeft;
    }

    public void setPagerCountStr(String pagerCountStr) {
        mPagerCountStr = pagerCountStr;
    }

    public void setIsShowPageCount(boolean flag) {
        mIsShowPageCount = flag;
    }

    /**
     * 设置电池 电量 是否在充电
     *
     * @param percent
     * @param isCharge
     */
    public void setBatteryPercent(float percent, boolean isCharge) {
        // The values are only stored and the view is not invalidated, so a new level shows on the
        // next draw.
        this.mBatteryPercent = percent;
        this.mIsCharge = isCharge;
    }

    private int dip2px(float dpValue) {
        return DpUtil.dp2px(dpValue);
    }

    private Bitmap createBackBitmap() {
        Bitmap bitmap = QDBitmapFactory.decodeResource(mContext.getResources(), "back_icon", R.drawable.read_back_left);
        mBackBitmap = new WeakReference<Bitmap>(bitmap);
        return bitmap;
    }

    public void setHasBookmark(boolean hasBookmark) {
        this.mHasBookmark = hasBookmark;
    }

    public void setMemberRemind(String memberRemind) {
        this.mMemberRemind = memberRemind;
    }

    public String getmMemberRemind() {
        return mMemberRemind;
    }

    /**
     * 绘制header的背景
     */
    private void drawBG() {
        // Off by default; only the four-argument constructor or a direct write to the public flag
        // turns it on.
        if (!mIsDrawBG) {
            return;
        }
        if (!reDrawBG()) {
            return;
        }
        // Night mode overrides any wallpaper and always uses the read_bg_1 colour.
        if (mUserSetting.getSettingIsNight() == 1) {//夜间模式
            setBackgroundColor(getResources().getColor(R.color.read_bg_1));
            return;
        }
        int wallPaper = mUserSetting.getSettingBackImage();
        // -999 marks a custom colour, taken straight from the settings.
        if (wallPaper == -999) {
            setBackgroundColor(mUserSetting.getSettingBackColor());
        } else {
            switch (wallPaper) {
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
                case 5:
                    // Case 5 is the only textured wallpaper here; it builds a bitmap drawable
                    // instead of setting a flat colour.
                    Drawable drawable = createHeaderBg(R.drawable.bg_reader_5);
                    setBackgroundDrawable(drawable);
                    break;
                case 0:
                // 0 and any unrecognised value fall back to read_bg_0.
                default:
                    setBackgroundColor(getResources().getColor(R.color.read_bg_0));
                    break;
            }
        }
    }

    /**
     * 判断是否需要重新绘制背景，有如下三种情况:
     * 1.日间与夜间模式切换时需要；
     * 2.背景类型发生变化时需要；
     * 3.背景为自定义颜色，但是颜色发生变化时需要（此时mBackImg始终为-999）
     */
    private boolean reDrawBG() {
        // The cached values are updated while answering, so a second call with unchanged settings
        // returns false; call it only when the background is about to be applied.
        int isNight = mUserSetting.getSettingIsNight();
        if (isNight != mIsNight) {//夜间模式与日间模式切换
            mIsNight = isNight;
            return true;
        }
        int backImg = mUserSetting.getSettingBackImage();
        int backColor = mUserSetting.getSettingBackColor();
        // A custom colour always keeps the type -999, so the colour is compared as well; for
        // built-in wallpapers a change of colour alone is ignored.
        if (backImg != mBackImg || (backImg == -999 && backColor != mBackColor)) {
            mBackImg = backImg;
            mBackColor = backColor;
            return true;
        }
        return false;
    }

    /**
     * 创建header的背景
     */
    private Drawable createHeaderBg(int bgRes) {
        // The cache key for the source bitmap depends only on the resource id.
        String resKey = String.format("reader_bg_source_%1$s", bgRes);
        Bitmap sourceBitmap = QDBitmapFactory.decodeResource(getResources(), resKey, bgRes);
        Bitmap resultBitmap = null;
        // readbg1 and readbg5 are scaled to the full screen size; any other resource is tiled by
        // createRepeatBitmap.
        if (bgRes != R.drawable.readbg1 && bgRes != R.drawable.readbg5) {
            resultBitmap = createRepeatBitmap(bgRes, sourceBitmap);
        } else {
            String key = String.format("reader_bg_%1$s_%2$s_%3$s", bgRes, mWidth, mHeight);
            resultBitmap = QDBitmapFactory.createScaledBitmap(key, sourceBitmap, mWidth, mHeight, false);
        }
        String headerBitmapKey = String.format(TAG_READER_SCROLL_HEADER, bgRes, mWidth, mHeight);
        // Cuts the top-left mWidth x mHeaderHeight region from the screen-sized bitmap; the key
        // includes the screen size, so each size gets its own cache entry.
        resultBitmap = QDBitmapFactory.createBitmap(headerBitmapKey, resultBitmap, 0, 0, mWidth, mHeaderHeight);
        return new BitmapDrawable(resultBitmap);
    }

    private Bitmap createRepeatBitmap(int bgRes, Bitmap source) {
        Bitmap target = null;
        // A missing or zero-sized source returns null before anything is allocated.
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) return target;
        // Ceiling division, so partial tiles cover the right and bottom edges; a 1080-wide screen
        // with 256px tiles gives (1080+255)/256 = 5 columns.
        int horizontalCount = (mWidth + source.getWidth() - 1) / source.getWidth();
        int verticalCount = (mHeight + source.getHeight() - 1) / source.getHeight();
        try {
            String key = String.format("reader_repeat_bg_%1$s_%2$s_%3$s", bgRes, mWidth, mHeight);
            target = QDBitmapFactory.createBitmap(key, mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            for (int i = 0; i < verticalCount; i++) {
                for (int j = 0; j < horizontalCount; j++) {
                    canvas.drawBitmap(source, source.getWidth() * j, source.getHeight() * i, null);
                }
            }
        } catch (OutOfMemoryError error) {
            Logger.exception(error);
        }
        return target;
    }

}
