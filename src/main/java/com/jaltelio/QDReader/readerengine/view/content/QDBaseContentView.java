/*
 * Base reader page view. onDraw paints the background through the render helper, then the
 * selection highlight in edit mode, then the subclass's drawBody, and finally the selection
 * handles and a circular magnifier. The magnifier works from an offscreen snapshot: initEditMode
 * allocates a view-sized bitmap once, and drawEditMode repaints the same layers into it on each
 * initEditMode or setEditModeXY call. createMagnifierDrawable then wraps the snapshot in an oval
 * shader, which drawEditModeMagnifier positions beside the finger. Page-data setters forward to
 * the QDRenderHelper, which only the four-argument constructor creates, so those setters and
 * drawing depend on that constructor.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.QDRenderHelper;
import com.jaltelio.QDReader.readerengine.utils.epub.QDEpubRenderHelper;

import java.util.Vector;

public abstract class QDBaseContentView extends View {
    /**
     * Multiplier on the touch coordinates in the shader offset; at 1.0 the loupe shows content at
     * its drawn size.
     */
    private static final float FACTOR = 1.0f;
    protected boolean mIsEditMode;
    protected int mWidth;
    protected int mHeight;
    protected QDRenderHelper mRenderHelper;

    protected QDDrawStateManager mDrawStateManager;
    protected long mQDBookId;
    protected boolean mIsStartTTS;
    protected int mCurrentPageIndex;
    protected Vector<QDRichPageItem> mPageItems;
    protected QDRichPageItem mPageItem;
    protected boolean mIsPublication;
    private Bitmap mMagnifierBitmap;
    private Canvas mMagnifierCanvas;
    private float mEditModeTouchX;
    private float mEditModeTouchY;
    private QDBookMarkItem mSelectedItem;
    private Matrix mMagnifierDrawableMatrix = new Matrix();
    private ShapeDrawable mMagnifierDrawable;
    private Paint mMagnifierPaint;
    private boolean mIsEditModeDrawIndicator = true;
    private boolean mIsEditModeDrawMagnifier;
    /**
     * Loupe radius in pixels; init replaces the 90 with 45dp, so 90 holds only for views built
     * without init.
     */
    private int mRadius = 90;

    protected abstract void drawBody(Canvas canvas);

    public QDBaseContentView(Context context) {
        super(context);
    }

    public QDBaseContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size, draw state and render helper are assigned before init() because subclass overrides,
     * such as QDCopyRightContentView's, read mWidth, mHeight and mDrawStateManager.
     */
    public QDBaseContentView(Context context, int width, int height, QDDrawStateManager drawStateManager) {
        super(context);
        mWidth = width;
        mHeight = height;
        mDrawStateManager = drawStateManager;
        mRenderHelper = new QDEpubRenderHelper(mDrawStateManager, false, mWidth, mHeight);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order: background first, then the selection beneath the body so the text draws
        // over the highlight, then handles and loupe on top.
        this.drawBG(canvas);
        if (mIsEditMode) {
            this.drawSelectedArea(canvas);
        }
        this.drawBody(canvas);
        if (mIsEditMode) {
            if (mIsEditModeDrawIndicator) {
                this.drawSelectedStartIndicator(canvas);
                this.drawSelectedEndIndicator(canvas);
            }
            if (mIsEditModeDrawMagnifier) {
                this.drawEditModeMagnifier(canvas);
            }
        }

    }

    protected void init() {
        mMagnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMagnifierPaint.setStyle(Paint.Style.STROKE);
        mMagnifierPaint.setColor(Color.WHITE);
        // The ring stroke is 3dp; its color is chosen per night mode in createMagnifierDrawable.
        mMagnifierPaint.setStrokeWidth((float) this.dip2px(3));
        this.mRadius = dip2px(45);
    }

    /**
     * Enters edit mode with the magnifier on. The snapshot bitmap is made only once, in RGB_565 at
     * the current mWidth x mHeight; an OutOfMemoryError is logged and leaves it null.
     */
    public void initEditMode(float x, float y, QDBookMarkItem selectdItem) {
        mIsEditMode = true;
        this.mIsEditModeDrawMagnifier = true;
        this.mEditModeTouchX = x;
        this.mEditModeTouchY = y;
        this.mSelectedItem = selectdItem;
        if (this.mMagnifierBitmap == null) {
            try {
                this.mMagnifierBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
                this.mMagnifierCanvas = new Canvas(mMagnifierBitmap);
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
        }

        // Nothing here requests a redraw; the new snapshot appears the next time the view is
        // drawn.
        this.drawEditMode();
    }

    /**
     * Called as the touch point moves: stores the new point and selection and re-renders the
     * snapshot so the loupe shows the updated highlight.
     */
    public void setEditModeXY(float x, float y, QDBookMarkItem selectdItem) {
        this.mEditModeTouchX = x;
        this.mEditModeTouchY = y;
        this.mSelectedItem = selectdItem;
        this.drawEditMode();
    }

    /**
     * Hides only the loupe; the highlight and handles keep drawing.
     */
    public void cancelMagnifier() {
        mIsEditMode = true;
        this.mIsEditModeDrawMagnifier = false;
    }

    public void isShowIndicator(boolean isShowIndicator) {
        this.mIsEditModeDrawIndicator = isShowIndicator;
    }

    /**
     * The snapshot bitmap stays allocated and is reused by a later initEditMode.
     */
    public void cancelEditMode() {
        mIsEditMode = false;
        this.mIsEditModeDrawMagnifier = false;
    }

    /**
     * Each call builds a new oval drawable whose shader samples a copy of the snapshot with CLAMP
     * edges; its 2r-square bounds are provisional and are replaced in drawEditModeMagnifier. The
     * ring color is 0xFF777777 in night mode and white otherwise, and an OutOfMemoryError keeps
     * the previous drawable.
     */
    private void createMagnifierDrawable(Bitmap b) {
        try {
            Bitmap magnifierBitmap = Bitmap.createScaledBitmap(b, b.getWidth() * 1,
                    b.getHeight() * 1, true);
            if (magnifierBitmap == null || magnifierBitmap.isRecycled()) {
                return;
            }
            BitmapShader bitmapShader = new BitmapShader(magnifierBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            this.mMagnifierDrawable = new ShapeDrawable(new OvalShape());
            this.mMagnifierDrawable.getPaint().setShader(bitmapShader);
            this.mMagnifierDrawable.setBounds(0, 0, mRadius * 2, mRadius * 2);
            if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
                this.mMagnifierPaint.setColor(0XFF777777);
            } else {
                this.mMagnifierPaint.setColor(0XFFFFFFFF);
            }
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        }
    }

    protected void drawBG(Canvas canvas) {
        // Uses the absolute top offset as the scroll position; for example, a getTop() of -300
        // passes 300, so the background lines up with the shifted page.
        int scrollY = Math.abs(getTop());
        mRenderHelper.drawBG(canvas, scrollY);
    }

    private void drawEditMode() {
        // Mirrors onDraw's layering into the snapshot canvas so the loupe also shows the highlight
        // and handles; it relies on initEditMode having created mMagnifierCanvas.
        this.drawBG(mMagnifierCanvas);
        this.drawSelectedArea(mMagnifierCanvas);
        this.drawBody(mMagnifierCanvas);
        if (mIsEditModeDrawIndicator) {
            this.drawSelectedStartIndicator(mMagnifierCanvas);
            this.drawSelectedEndIndicator(mMagnifierCanvas);
        }
        if (mMagnifierBitmap != null && !mMagnifierBitmap.isRecycled()) {
            this.createMagnifierDrawable(mMagnifierBitmap);
        }
    }

    private void drawEditModeMagnifier(Canvas canvas) {
        // No loupe is drawn until a snapshot drawable exists.
        if (mMagnifierDrawable == null) {
            return;
        }
        // Shifts the shader so the snapshot point 5dp below the finger sits at the circle's
        // center. With a radius of 135px, 5dp = 15px and a touch at (400, 600), the offset is
        // (-265, -480), which maps pixel (400, 615) to local (135, 135).
        this.mMagnifierDrawableMatrix.setTranslate(mRadius - mEditModeTouchX * FACTOR,
                mRadius - mEditModeTouchY * FACTOR - dip2px(5));
        this.mMagnifierDrawable.getPaint().getShader().setLocalMatrix(mMagnifierDrawableMatrix);
        // The loupe moves radius+50dp away from the finger: below it in the top quarter
        // (mHeight/4, integer division), above it otherwise. The result is kept in a local so
        // mEditModeTouchY stays the touch point.
        float loupeY;
        if (mEditModeTouchY < mHeight / 4) {
            loupeY = mEditModeTouchY + (this.mRadius + dip2px(50));
        } else {
            loupeY = mEditModeTouchY - (this.mRadius + dip2px(50));
        }
        // The bounds form a 2r square centered horizontally on the finger and vertically on
        // loupeY; the ring is stroked on the same circle.
        Rect r = new Rect();
        r.left = (int) mEditModeTouchX - mRadius;
        r.right = (int) mEditModeTouchX + mRadius;
        r.top = (int) loupeY - mRadius;
        r.bottom = (int) loupeY + mRadius;
        this.mMagnifierDrawable.setBounds(r);
        this.mMagnifierDrawable.draw(canvas);
        canvas.drawCircle(mEditModeTouchX, loupeY, mRadius, mMagnifierPaint);
    }


    private void drawSelectedArea(Canvas canvas) {
        if (mSelectedItem == null) {
            return;
        }
        mRenderHelper.drawSelectedArea(canvas, mSelectedItem.getMarkLineRectList(), mSelectedItem.mIsTitleSelected);
    }

    private void drawSelectedStartIndicator(Canvas canvas) {
        if (mSelectedItem == null) {
            return;
        }
        Rect markLineStartRect = mSelectedItem.getMarkLineStartRect();
        if (markLineStartRect == null || markLineStartRect.isEmpty()) {
            return;
        }
        // The helper returns the bounds where it drew the handle, and these are stored on the
        // item; a null result leaves the earlier bounds in place. The end handle works the same
        // way.
        Rect rect = mRenderHelper.drawSelectedStartIndicator(canvas, markLineStartRect);
        if (rect != null) {
            mSelectedItem.setMarkLineStartIndicatorRect(rect);
        }
    }

    private void drawSelectedEndIndicator(Canvas canvas) {
        if (mSelectedItem == null) {
            return;
        }
        Rect markLineEndRect = mSelectedItem.getMarkLineEndRect();
        if (markLineEndRect == null || markLineEndRect.isEmpty()) {
            return;
        }
        Rect rect = mRenderHelper.drawSelectedEndIndicator(canvas, markLineEndRect);
        if (rect != null) {
            mSelectedItem.setMarkLineEndIndicatorRect(rect);
        }
    }

    /**
     * Releases helper resources, recycles the snapshot and detaches the drawable's callback before
     * the selection is cleared.
     */
    public void onDestroy() {
        if (mRenderHelper != null) {
            mRenderHelper.onDestroy();
        }
        recycleBitmap(mMagnifierBitmap);
        if (mMagnifierDrawable != null) {
            mMagnifierDrawable.setCallback(null);
        }
        this.mSelectedItem = null;
        this.mIsEditModeDrawMagnifier = false;
    }

    /**
     * Tolerates null; the bitmap must not be drawn after this call.
     */
    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    /**
     * Kept locally and also handed to the render helper, which draws the page from it.
     */
    public void setPagerItem(QDRichPageItem pageItem) {
        this.mPageItem = pageItem;
        mRenderHelper.setPageItem(mPageItem);
    }

    public void setPageItems(Vector<QDRichPageItem> pageItems) {
        this.mPageItems = pageItems;
    }

    public void setChapterContent(QDSpannableStringBuilder chapterContent) {
        mRenderHelper.setChapterContent(chapterContent);
    }

    /**
     * Stored here and forwarded so the view and the render helper agree on the current page.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        this.mCurrentPageIndex = currentPageIndex;
        mRenderHelper.setCurrentPageIndex(mCurrentPageIndex);
    }

    public void setIsStartTTS(boolean isStartTTS) {
        this.mIsStartTTS = isStartTTS;
    }

    protected int dip2px(float dpValue) {
        return DpUtil.dp2px(dpValue);
    }

    public long getQDBookId() {
        return mQDBookId;
    }

    public void setQDBookId(long QDBookId) {
        this.mQDBookId = QDBookId;
    }

    public void refreshShowRect(Rect showArea) {
        mRenderHelper.refreshShowArea(showArea);
    }

    /**
     * Changes the quarter-height threshold used to place the loupe; the render helper and an
     * existing snapshot keep the size they were built with.
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setIsPublication(boolean isPublication) {
        this.mIsPublication = isPublication;
    }
}
