/*
 * Keeps the reader's shared drawing state: page size, margins, line layout and the Paint objects
 * used to draw pages, all taken from the saved reader settings. getInstance builds one instance
 * lazily. The constructor reads the view size and notch flag, then init works out margins, the
 * visible area and line metrics, creates the paints, applies the typeface and resolves Big5 mode,
 * in that order. reInit only raises a flag, so the next getInstance call builds a fresh instance
 * from the settings. The setters change the shared paints in place, so any holder of a paint sees
 * the change; layout getters convert dp constants to pixels on every call.
 */
package com.jaltelio.QDReader.readerengine.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.Big5Encode;
import com.jaltelio.QDReader.readerengine.R;

public class QDDrawStateManager {
    /**
     * Shared instance, replaced on the next getInstance call whenever mIsReInit is set.
     */
    private static QDDrawStateManager mInstance = null;

    /**
     * Paints are created once per instance in initPaint and handed out by reference, so the
     * setters below change them for every caller.
     */
    private TextPaint mPaintContent;
    private TextPaint mPaintChapter;
    private TextPaint mPaintTop;
    private TextPaint mPaintBottom;
    private TextPaint mPaintLoading;
    private TextPaint mPaintCopyright;
    private TextPaint mPaintVolume;
    private TextPaint mPaintCopyrightTitle;
    private TextPaint mRetryTextPaint;
    private Paint mPaintSpeakLine;
    private Paint mPaintHrefLink;
    private Paint mReadImageMaskPaint;
    private Paint mSelectedRectPaint;
    private Paint mSelectedIndicatorPaint;
    private Paint mRetryPaint;
    private TextPaint mAuthorContentPaint;
    private TextPaint mBookFriendGroupInfoPaint;
    private TextPaint mPaintCommentNum;

    /**
     * Created only when Big5 mode is on and allowed; otherwise it can stay null, and getBig5Encode
     * then returns null.
     */
    private Big5Encode mBig5Encode;
    private boolean mIsBig5;

    private int mBottomPaintColor = Color.BLACK;
    private int mFontSize;
    /**
     * Multiplier for chapter title size: a 48 px content font gives a 72 px title.
     */
    private float mFontSizeChapter = 1.5f;
    /**
     * Line-spacing multiplier; init replaces this default with the value from getSpace.
     */
    private float mBaseLineHeight = 1.2f;
    private float mParagraphHeight = 1.5f;
    private float mLineHeight;

    private int mBackColor = Color.WHITE;
    private int mTextColor;
    private int mAuthorColor;
    /**
     * Width and height are the engine view size from settings; the visible values are those minus
     * margins and paddings, in pixels.
     */
    private int mWidth;
    private int mHeight;
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mLineCount;
    /**
     * The initializer calls the instance method dip2px; init overwrites it.
     */
    private int mMarginWidth = (int) dip2px(16);
    private int mMarginHeight = 13;
    /**
     * mMarginTop and mMarginBottom are in dp and are converted to px in their getters, while
     * mMarginHeight is reset to px in init.
     */
    private int mMarginTop = 11;
    private int mMarginBottom = 16;
    private int mSettingReadPadding;

    private Typeface mTypeface;
    private Bitmap mBackgroundBitmap;

    private boolean isShowMenu = false;

    /**
     * Static so that reInit can mark the current instance stale without holding a reference to it.
     */
    private static boolean mIsReInit = false;
    private QDReaderUserSetting mUserSetting;
    private boolean isAbnormalScreen = false;
    // 刘海屏下，需手动控制偏移量
    private static final int ABNORMAL_OFFSET = 25;
    // 标题内容区域高度
    private static final int HEADER_HEIGHT = 25;
    // 标题内容区域 marginTop 值
    private static final int HEADER_MARGIN_TOP = 11;
    // 底部按钮区域高度
    private static final int INTERACTIONBARHEIGHT = 140;

    public static QDDrawStateManager getInstance() {
        // The constructor clears mIsReInit, so a rebuild happens once per reInit call.
        if (mInstance == null || mIsReInit) {
            mInstance = null;
            mInstance = new QDDrawStateManager();
        }
        return mInstance;
    }

    /**
     * Width, height and the notch flag must be set before init, because getContentPaddingTop and
     * getAbnormalOffset read them while the visible height is computed.
     */
    private QDDrawStateManager() {
        mUserSetting = QDReaderUserSetting.getInstance();
        mWidth = mUserSetting.getSettingReaderEngineViewWidth();
        mHeight = mUserSetting.getSettingReaderEngineViewHeight();
        isAbnormalScreen = mUserSetting.getIsAbnormal();
        init();
        mIsReInit = false;
    }

    private void init() {
        // The font size setting is in dp; from here on mFontSize is in pixels.
        mFontSize = DpUtil.dp2px(mUserSetting.getSettingFontSize());
        mBackColor = mUserSetting.getSettingBackColor();
        mTextColor = mUserSetting.getSettingFontColor();
        mAuthorColor = mUserSetting.getSettingAuthorColor();

        // Side padding is fixed at 24 dp here; the saved padding choice is read only into
        // mSettingReadPadding by setFontSize and setSpacing, and neither recomputes the margins.
        mSettingReadPadding = 24;
        mMarginWidth = (int) dip2px(mSettingReadPadding);
        // When the orientation setting is anything other than 1 on a notched screen, the side
        // margins widen to 34 dp.
        if ((mUserSetting.getSettingScreenOrientation() != 1)
                && mUserSetting.getIsAbnormal()) {
            mMarginWidth = (int) dip2px(34);
        }
        mMarginHeight = (int) dip2px(mSettingReadPadding - 4);
        // Example at density 3: width 1080 minus 2 × 72 px margins gives 936 px.
        mVisibleWidth = mWidth - mMarginWidth * 2;
        // The top padding is 43 dp plus the notch offset and the bottom padding is 40 dp, so at
        // density 3 a 1920 px portrait view leaves 1920 − 129 − 120 = 1671 px (1596 px on a
        // notched screen).
        mVisibleHeight = mHeight - (int) getContentPaddingTop() - (int) getContentPaddingBottom();

        // The spacing multiplier must be set before calcLineHeight reads it.
        mBaseLineHeight = getSpace(mUserSetting.getSettingLineHeight());
        calcLineHeight();
        // initTypeFace sets typefaces on the paints created here, so it has to run after
        // initPaint.
        initPaint();
        initTypeFace();
        initIsBig5();
    }

    private void initPaint() {
        Resources resources = ApplicationContext.getInstance().getResources();
        float fontDensityDpi = resources.getDisplayMetrics().density;
        mPaintContent = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintContent.density = fontDensityDpi;
        mPaintContent.setTextSize(mFontSize);
        mPaintContent.setColor(mTextColor);

        mPaintChapter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintChapter.density = fontDensityDpi;
        mPaintChapter.setTextSize(mFontSize * mFontSizeChapter);
        mPaintChapter.setColor(mTextColor);
        mPaintChapter.setFakeBoldText(true);

        mPaintTop = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintTop.density = fontDensityDpi;
        // Top and bottom paints start in mBottomPaintColor (black by default), and
        // setBottomPaintColor updates both.
        mPaintTop.setColor(mBottomPaintColor);
        mPaintTop.setTextSize(dip2px(10));

        mPaintBottom = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottom.density = fontDensityDpi;
        mPaintBottom.setColor(mBottomPaintColor);
        mPaintBottom.setTextSize(dip2px(10));

        mPaintLoading = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintLoading.density = fontDensityDpi;
        mPaintLoading.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
        mPaintLoading.setTextSize(dip2px(12));

        mPaintCopyright = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintCopyright.density = fontDensityDpi;
        mPaintCopyright.setColor(mTextColor);
        mPaintCopyright.setTextSize(dip2px(14));

        mPaintVolume = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintVolume.density = fontDensityDpi;
        mPaintVolume.setColor(mTextColor);
        mPaintVolume.setTextSize(dip2px(16));

        mPaintCopyrightTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintCopyrightTitle.density = fontDensityDpi;
        mPaintCopyrightTitle.setColor(mTextColor);
        mPaintCopyrightTitle.setTextSize(dip2px(30));

        mSelectedRectPaint = new Paint();
        // An eight-digit hex string parses as ARGB, so this selection fill is translucent.
        mSelectedRectPaint.setColor(Color.parseColor("#4Ccc3642"));

        mSelectedIndicatorPaint = new Paint();
        mSelectedIndicatorPaint.setColor(Color.parseColor("#666666"));
        mSelectedIndicatorPaint.setAntiAlias(true);

        mPaintSpeakLine = new Paint();
        mPaintSpeakLine.setColor(Color.parseColor("#30000000"));

        mPaintHrefLink = new Paint();
        mPaintHrefLink.setColor(Color.parseColor("#2B85C9"));
        mPaintHrefLink.setStrokeWidth(dip2px(2));

        mReadImageMaskPaint = new Paint();
        // ARGB with alpha 0x99 gives a semi-transparent black mask over images.
        mReadImageMaskPaint.setColor(0x99000000);

        mRetryPaint = new Paint();
        mRetryPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.primary1));
        mRetryPaint.setAntiAlias(true);

        mRetryTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mRetryTextPaint.density = fontDensityDpi;
        mRetryTextPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color6));
        mRetryTextPaint.setTextSize(dip2px(16));

        mAuthorContentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mAuthorContentPaint.density = fontDensityDpi;
        mAuthorContentPaint.setTextSize(dip2px(14));
        // An author colour of 0 is treated as unset and falls back to a fixed dark grey.
        mAuthorContentPaint.setColor(mAuthorColor == 0 ? Color.parseColor("#1A1B1C") : mAuthorColor);

        mBookFriendGroupInfoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mBookFriendGroupInfoPaint.density = fontDensityDpi;
        mBookFriendGroupInfoPaint.setTextSize(dip2px(12));
        mBookFriendGroupInfoPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));

        mPaintCommentNum = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintCommentNum.density = fontDensityDpi;
        mPaintCommentNum.setTextSize(dip2px(10));
        mPaintCommentNum.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
    }

    /**
     * Only a font setting beginning with "-3" selects a custom font, and substring(3) drops the
     * first three characters before the id is parsed. A non-numeric rest throws; the catch only
     * logs, so mTypeface and the paints keep what they had.
     */
    public void initTypeFace() {
        try {
            int fontType;
            String fontStringType = mUserSetting.getSettingFont();
            if (null != fontStringType && fontStringType.startsWith("-3")) {
                fontType = Integer.valueOf(fontStringType.substring(3));
                mTypeface = FontTypeUtil.getInstance().getTypeface(fontType);
            } else {
                // Any other value, including null, is cleared in settings, and a null typeface
                // gives the platform default font.
                mUserSetting.setSettingFont("");
                mTypeface = null;
            }

            mPaintContent.setTypeface(mTypeface);
            mPaintChapter.setTypeface(mTypeface);
            mPaintTop.setTypeface(FontTypeUtil.getInstance().getTypeface());//顶部底部用默认字体
            mPaintLoading.setTypeface(mTypeface);
            mPaintBottom.setTypeface(FontTypeUtil.getInstance().getTypeface());//顶部底部用默认字体
            mPaintCopyright.setTypeface(mTypeface);
            mPaintVolume.setTypeface(mTypeface);
            mPaintCopyrightTitle.setTypeface(mTypeface);

            mAuthorContentPaint.setTypeface(mTypeface);
            mPaintCommentNum.setTypeface(mTypeface);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Big5 is on only for the setting "1" (case-insensitive) and only while canUseBig allows it.
     * In that case the encoder is created once and kept across later calls.
     */
    private void initIsBig5() {
        String isBig5 = mUserSetting.getSettingBig5();
        boolean settingBig5 = null != isBig5 && isBig5.equalsIgnoreCase("1");
        if (settingBig5 && !mUserSetting.canUseBig()) {
            mIsBig5 = false;  //繁体用户过期之后切换普通用户
            return;
        }
        mIsBig5 = settingBig5;
        if (mIsBig5 && mBig5Encode == null) {
            mBig5Encode = new Big5Encode(ApplicationContext.getInstance());
        }
    }

    /**
     * Sets a flag only; the current instance keeps working until the next getInstance, and callers
     * holding the old reference keep its stale values.
     */
    public static void reInit() {
        mIsReInit = true;
    }

    /**
     * 计算内容区域行数和每行高度。
     */
    private void calcLineHeight() {
        // Example: a 48 px font at 1.2 gives a 57.6 px line, and 1800 px of visible height holds
        // 31 whole lines.
        float lineHeight = mFontSize * mBaseLineHeight;
        mLineCount = (int) (mVisibleHeight / lineHeight);

        // Float remainder: 1800 − 31 × 57.6 = 14.4, which is under half a line (28.8), so no extra
        // line is added. A remainder above half a line adds one, and the lines are then squeezed.
        float extraSpace = (mVisibleHeight % lineHeight);
        if (extraSpace > lineHeight / 2) {
            mLineCount++;
        }

        // Zero lines happens when the visible height is below half a line; the fallback uses one
        // twentieth of the height.
        if (mLineCount == 0) {
            Logger.e("--------------------------------- mLineCount is 0 -------------------------------------");
            mLineHeight = mVisibleHeight / 20;
            return;
        }

        // Integer division: 1800 / 31 stores 58.0, so about 2 px per page goes unused at the
        // bottom.
        mLineHeight = mVisibleHeight / mLineCount;
    }

    /**
     * Unlike init, fontSize is taken as pixels. Line count and line height are recomputed, but the
     * margins and visible area stay as they are.
     */
    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
        mPaintContent.setTextSize(fontSize);
        mPaintChapter.setTextSize(fontSize * mFontSizeChapter);

        mSettingReadPadding = getPadding(mUserSetting.getSettingReadPadding());

        mBaseLineHeight = getSpace(mUserSetting.getSettingLineHeight());
        calcLineHeight();
    }

    /**
     * Uses the spacing index passed in rather than the saved one, then recomputes lines with the
     * current font size.
     */
    public void setSpacing(int spacing) {
        mSettingReadPadding = getPadding(mUserSetting.getSettingReadPadding());

        mBaseLineHeight = getSpace(spacing);
        calcLineHeight();
    }

    public void setBottomPaintColor(int color) {
        mBottomPaintColor = color;
        mPaintTop.setColor(mBottomPaintColor);
        mPaintBottom.setColor(mBottomPaintColor);
    }

    /**
     * Also overwrites the author colour, so a custom author colour from settings is lost until the
     * next rebuild. The loading paint, which started with a resource colour, follows the text
     * colour from now on.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        mAuthorColor = mTextColor;
        mPaintContent.setColor(mTextColor);
        mPaintChapter.setColor(mTextColor);
        mPaintCopyright.setColor(mTextColor);
        mPaintVolume.setColor(mTextColor);
        mPaintCopyrightTitle.setColor(mTextColor);
        mPaintLoading.setColor(mTextColor);
        mAuthorContentPaint.setColor(mAuthorColor);
        mPaintCommentNum.setColor(mTextColor);
    }

    /**
     * Only stored for getBackColor; no paint here uses it.
     */
    public void setBackColor(int color) {
        mBackColor = color;
    }

    public void setShowMenu(boolean isShow) {
        isShowMenu = isShow;
    }

    /**
     * The value is in dp; getMarginTop and getHeaderHeight convert it.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    /**
     * Puts an outside paint back to the current content or chapter title size.
     */
    public void resetFontSize(TextPaint textPaint, boolean isChapter) {
        if (isChapter) {
            textPaint.setTextSize(mFontSize * mFontSizeChapter);
        } else {
            textPaint.setTextSize(mFontSize);
        }
    }

    public void resetFontColor(TextPaint textPaint) {
        textPaint.setColor(mTextColor);
    }

    public TextPaint getPaintContent() {
        return mPaintContent;
    }

    public TextPaint getPaintChapter() {
        return mPaintChapter;
    }

    public TextPaint getPaintBottom() {
        return mPaintBottom;
    }

    public TextPaint getPaintTop() {
        return mPaintTop;
    }

    public TextPaint getPaintLoading() {
        return mPaintLoading;
    }

    public TextPaint getPaintCopyright() {
        return mPaintCopyright;
    }

    public TextPaint getPaintVolume() {
        return mPaintVolume;
    }

    public TextPaint getPaintCopyrightTitle() {
        return mPaintCopyrightTitle;
    }

    public TextPaint getRetryTextPaint() {
        return mRetryTextPaint;
    }

    public Paint getSelectedRectPaint() {
        return mSelectedRectPaint;
    }

    public Paint getSelectedIndicatorPaint() {
        return mSelectedIndicatorPaint;
    }

    public Paint getPaintSpeakLine() {
        return mPaintSpeakLine;
    }

    public Paint getPaintHrefLink() {
        return mPaintHrefLink;
    }

    public Paint getReadImageMaskPaint() {
        return mReadImageMaskPaint;
    }

    public Paint getRetryPaint() {
        return mRetryPaint;
    }

    public TextPaint getAuthorContentPaint() {
        return mAuthorContentPaint;
    }

    public TextPaint getPaintCommentNum() {
        return mPaintCommentNum;
    }

    public int getVisibleWidth() {
        return mVisibleWidth;
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getLineCount() {
        return mLineCount;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public float getMarginLeft() {
        return mMarginWidth;
    }

    public float getMarginBottom() {
        return dip2px(mMarginBottom);
    }

    /**
     * The notch offset is added only when the orientation setting equals 1, and getAbnormalOffset
     * also returns 0 when the view is wider than tall.
     */
    public float getMarginTop() {
        if (mUserSetting.getSettingScreenOrientation() != 1) {
            return dip2px(mMarginTop);
        }

        return dip2px(mMarginTop + getAbnormalOffset());
    }

    public int getMarginHeight() {
        return mMarginHeight;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public boolean isBig5() {
        return mIsBig5;
    }

    public Big5Encode getBig5Encode() {
        return mBig5Encode;
    }

    public int getBackColor() {
        return mBackColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getBottomPaintColor() {
        return mBottomPaintColor;
    }

    public Bitmap getBackgroundBitmap() {
        return mBackgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        mBackgroundBitmap = backgroundBitmap;
    }

    /**
     * Nulling after recycle makes repeated calls harmless; a later getBackgroundBitmap returns
     * null.
     */
    public void recycleBackgroundBitmap() {
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
    }

    public float getFontSizeChapter() {
        return mFontSizeChapter;
    }

    public float getParagraphHeight() {
        return mParagraphHeight;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /**
     * 内容部分顶部空出来的高度(相比全屏)
     */
    public float getContentPaddingTop() {
        // Example at density 3: 129 px, or 204 px on a notched portrait screen.
        return dip2px(43 + getAbnormalOffset());
    }

    /**
     * 章节标题到屏幕顶部的留白
     *
     * @return px 值
     */
    public float getChapterTitlePaddingTop() {
        // Same value as getContentPaddingTop, so the chapter title starts at the top of the
        // content area.
        int baseOffset = 43;
        return dip2px(baseOffset + getAbnormalOffset());
    }

    /**
     * 内容部分底部空出来的高度(相比全屏)
     */
    public float getContentPaddingBottom() {
        return dip2px(24 + 16);
    }

    /**
     * 计算 padding top 里面的间隔值
     */
    public float getChapterLineSpacePadding() {
        // 5 dp, plus the notch offset in portrait.
        return dip2px(5 + getAbnormalOffset());
    }

    private float dip2px(float dipValue) {
        return DpUtil.dp2px(dipValue);
    }

    /**
     * Maps the spacing choice to a multiplier: 0–1 → 1.2, 2 → 1.4, 3 → 1.6, 4 → 1.8, 5–10 → 2.0,
     * and anything else, such as negative or above 10, → 1.6.
     */
    private float getSpace(int selectedLine) {

        float lineSpace;

        if (selectedLine == 0 || selectedLine == 1)                  //窄
            lineSpace = 1.2f;
        else if (selectedLine == 2)      //中
            lineSpace = 1.4f;
        else if (selectedLine == 3)      //中大
            lineSpace = 1.6f;
        else if (selectedLine == 4)      //大
            lineSpace = 1.8f;
        else if (selectedLine == 5 || (selectedLine > 5 && selectedLine <= 10))      //特大
            lineSpace = 2.0f;
        else
            lineSpace = 1.6f;

        Logger.e("QDDrawStateManager getLineSpace:" + lineSpace);
        return lineSpace;
    }

    /**
     * Maps the padding choice to dp: 0–1 → 16, 2–3 → 20, 4–5 → 24, 6 → 28, 7–9 → 32, and anything
     * else → 24.
     */
    private int getPadding(int selectedPadding) {
        int padding;

        if (selectedPadding == 0 || selectedPadding == 1)             //小
            padding = 16;
        else if (selectedPadding == 2 || selectedPadding == 3)//较小
            padding = 20;
        else if (selectedPadding == 4 || selectedPadding == 5)//适中
            padding = 24;
        else if (selectedPadding == 6)//较大
            padding = 28;
        else if (selectedPadding == 7 || (selectedPadding > 7 && selectedPadding <= 9))   // 大
            padding = 32;
        else
            padding = 24;

        Logger.e("QDDrawStateManager getPageSpace:" + padding);
        return padding;
    }

    public float getAuthorLineHeight(boolean isCanExpand) {
        return dip2px(isCanExpand ? 36.0f : 24.0f);
    }

    public float getBookFriendLineHeight() {
        return dip2px(48.0f);
    }

    public float getChapterCommentCountsLineHeight() {
        return dip2px(48.0f);
    }

    public float getChapterCommentAndLikeCountsLineHeight() {
        return dip2px(64.0f);
    }

    public float getChapterEndActivityLineHeight() {
        return dip2px(32.0f);
    }

    public float getChapterEndMemberRemindInfoHeight() {
        return dip2px(32.0f);
    }

    /**
     * In landscape the block is 154 dp, capped by the height left after the 140 dp interaction bar
     * and the 40 dp bottom padding. Example at density 3 with height 1080: 462 vs 1080 − 420 − 120
     * = 540, so 462. Portrait uses a fixed 220 dp.
     */
    public float getChapterEndBookRecommendLineHeight() {
        float wholeBookRecommendHeight;

        if (isHorization()) {
            float height = dip2px(154.0f);
            float maxHeight = getHeight() - getInteractionBarViewHeight() - getContentPaddingBottom();
            wholeBookRecommendHeight = height < maxHeight ? height : maxHeight;
        } else {
            wholeBookRecommendHeight = dip2px(220.0f);
        }

        return wholeBookRecommendHeight;
    }

    public float getChapterActivityLineHeight() {
        //章后活动显示下载书籍就一行
        return dip2px(20.0f);
    }

    public float getAuthorFontSize() {
        return dip2px(14);
    }

    public float getAuthorHeadMarginLeft() {
        return mMarginWidth + dip2px(16);
    }

    public float getAuthorContentMarginLeft() {
        return mMarginWidth + dip2px(16);
    }

    /**
     * Takes 12 dp off each side of the text's visible width.
     */
    public int getAuthorVisibleWidth() {
        return (int) (mVisibleWidth - dip2px(12) - dip2px(12));
    }

    public TextPaint getmBookFriendGroupInfoPaint() {
        return mBookFriendGroupInfoPaint;
    }

    public float getAuthorMarginTop() {
        return dip2px(20);
    }

    public int getAuthorColor() {
        return mAuthorColor;
    }

    public int getAuthorMarginBottom() {
        return (int) dip2px(60);
    }

    public float getAuthorPaddingTop() {
        return dip2px(15);
    }

    public float getChapterCommentsCountPaddingTop() {
        return dip2px(1);
    }

    public int getChapterCommentCountColor() {
        return Color.parseColor("#639FE6");
    }

    public float getPasswordRedPacketLineHeight() {
        return dip2px(28.0f);
    }

    @Deprecated
    public float getPasswordRedPacketContentMarginLeft() {
        return getAuthorContentMarginLeft() + dip2px(10);
    }

    /**
     * Another 10 dp narrower than the author block.
     */
    public int getPasswordRedPacketVisibleWidth() {
        return (int) (getAuthorVisibleWidth() - dip2px(10));
    }

    /**
     * @return 章末字体默认色号（夜间）
     */
    @Deprecated
    public int getTextColorNight() {
        return Color.parseColor("#9b9b9b");
    }

    /**
     * @return 章末背景默认色号（夜间）
     */
    @Deprecated
    public int getBGColorNight() {
        return Color.parseColor("#303132");
    }


    /**
     * @return the height of the bottom button, like bookmark add, like report, change chapters, etc.
     */
    public float getInteractionBarViewHeight() {
        return dip2px(INTERACTIONBARHEIGHT);
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    /**
     * 标题区域高度
     *
     * @return 标题
     */
    public float getHeaderHeight() {
        // getMarginTop already returns pixels, so only the 25 dp header is converted here.
        return dip2px(HEADER_HEIGHT) + getMarginTop();
    }

    public boolean isAbnormalScreen() {
        return isAbnormalScreen;
    }

    /**
     * The 25 dp offset applies only on notched screens in portrait by size; callers pass it
     * through dip2px.
     */
    public int getAbnormalOffset() {
        return (isAbnormalScreen && !isHorization()) ? ABNORMAL_OFFSET : 0;
    }

    /**
     * Decided from the view size, not the orientation setting; a square view counts as portrait.
     */
    public boolean isHorization() {
        return mWidth > mHeight;
    }
}
