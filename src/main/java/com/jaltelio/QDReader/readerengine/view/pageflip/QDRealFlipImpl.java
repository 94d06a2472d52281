package com.jaltelio.QDReader.readerengine.view.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

/**
 * Draws the page curl of QDRealFlipView. The page being turned folds along a line between the
 * finger and the page corner it is lifted by (a right-hand corner, top or bottom after where the
 * gesture starts); the fold edges are quadratic curves. The part of the page still lying flat is
 * the current bitmap, the uncovered part shows the next bitmap, and the folded-over part shows the
 * current page mirrored across the fold, washed with the page background colour.
 * <p>
 * For a backward turn the view swaps the bitmaps, so the page curled over is the previous one and
 * moving the finger to the corner lays it flat.
 */
public class QDRealFlipImpl extends View {
    private final int mWidth;
    private final int mHeight;
    private Bitmap mCurrentBitmap;
    private Bitmap mNextBitmap;
    private boolean mExistPage;
    private int mBgColor = Color.WHITE;

    private final PointF mTouch = new PointF();
    private float mCornerX;
    private float mCornerY;

    private final PointF mBezierStart1 = new PointF();
    private final PointF mBezierControl1 = new PointF();
    private final PointF mBezierVertex1 = new PointF();
    private final PointF mBezierEnd1 = new PointF();
    private final PointF mBezierStart2 = new PointF();
    private final PointF mBezierControl2 = new PointF();
    private final PointF mBezierVertex2 = new PointF();
    private final PointF mBezierEnd2 = new PointF();

    private final Path mFoldPath = new Path();
    private final Path mNextPagePath = new Path();
    private final Matrix mMatrix = new Matrix();
    private final float[] mMatrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1f};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBackPaint = new Paint();
    private final Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QDRealFlipImpl(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(1.5f);
        mEdgePaint.setColor(0x33000000);
        resetXY();
    }

    /** The gesture starts at (x, y): picks the corner the page is lifted by. */
    public void calcParams(float x, float y) {
        mCornerX = mWidth;
        mCornerY = y <= mHeight / 2f ? 0 : mHeight;
        setTouchXY(x, y);
    }

    /** The turn starts from another point than the touch down (a backward turn starts at the left edge). */
    public void reCalcPoints(float x, float y) {
        calcParams(x, y);
    }

    /** On a change of direction the fold is recomputed from the finger's place. */
    public void calcReturnBackParams(float x, float y, int type) {
        setTouchXY(x, y);
    }

    public void setTouchXY(float x, float y) {
        mTouch.x = x;
        mTouch.y = y;
    }

    public void setExistPage(boolean existPage) {
        mExistPage = existPage;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public void setBitmaps(Bitmap current, Bitmap next) {
        mCurrentBitmap = current;
        mNextBitmap = next;
    }

    /** The fold has moved far enough from the corner for a release to complete the turn. */
    public boolean canDragOver() {
        return Math.hypot(mTouch.x - mCornerX, mTouch.y - mCornerY) > mWidth / 10f;
    }

    /** Scroller distance that completes the turn (next) or lays the page flat at its corner (previous). */
    public int[] calcAnimDistance(boolean isNext) {
        return isNext ? distanceToFolded() : distanceToCorner();
    }

    /** Scroller distance back to the corner (the old page lies flat again) or on to the folded-away end. */
    public int[] calcAnimReturnBackDistance(boolean isReturnOldPage) {
        return isReturnOldPage ? distanceToCorner() : distanceToFolded();
    }

    private int[] distanceToFolded() {
        float targetY = mCornerY > 0 ? mHeight - 1 : 1;
        return new int[]{(int) (-mWidth - mTouch.x), (int) (targetY - mTouch.y)};
    }

    private int[] distanceToCorner() {
        float targetY = mCornerY > 0 ? mHeight - 1 : 1;
        return new int[]{(int) (mCornerX - 1 - mTouch.x), (int) (targetY - mTouch.y)};
    }

    public void resetXY() {
        mTouch.x = 0.1f;
        mTouch.y = 0.1f;
        mCornerX = mWidth;
        mCornerY = mHeight;
    }

    /** Edit mode (text selection) draws over the flat page; leaving it shows the plain page. */
    public void cancelEditMode() {
        mExistPage = false;
        invalidate();
    }

    public void cancelMagnifier() {
        invalidate();
    }

    public void onDestroy() {
        mCurrentBitmap = null;
        mNextBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
            return;
        }
        if (!mExistPage || mNextBitmap == null || mNextBitmap.isRecycled()) {
            canvas.drawBitmap(mCurrentBitmap, 0, 0, mPaint);
            return;
        }
        calcPoints();
        buildPaths();
        drawCurrentPageArea(canvas);
        drawNextPageArea(canvas);
        drawCurrentBackArea(canvas);
    }

    private void calcPoints() {
        // Keep the finger off the corner's own row and column, where the fold is undefined.
        if (Math.abs(mTouch.y - mCornerY) < 0.5f) {
            mTouch.y = mCornerY > 0 ? mCornerY - 0.5f : 0.5f;
        }
        if (Math.abs(mTouch.x - mCornerX) < 0.5f) {
            mTouch.x = mCornerX - 0.5f;
        }
        float middleX = (mTouch.x + mCornerX) / 2;
        float middleY = (mTouch.y + mCornerY) / 2;
        mBezierControl1.x = middleX - (mCornerY - middleY) * (mCornerY - middleY) / (mCornerX - middleX);
        mBezierControl1.y = mCornerY;
        mBezierControl2.x = mCornerX;
        mBezierControl2.y = middleY - (mCornerX - middleX) * (mCornerX - middleX) / (mCornerY - middleY);

        mBezierStart1.x = mBezierControl1.x - (mCornerX - mBezierControl1.x) / 2;
        mBezierStart1.y = mCornerY;

        // When the fold would leave the page on the left, pull the finger point in along the line
        // to the corner so the fold's foot stays on the page.
        if (mTouch.x > 0 && mTouch.x < mWidth && (mBezierStart1.x < 0 || mBezierStart1.x > mWidth)) {
            if (mBezierStart1.x < 0) {
                mBezierStart1.x = mWidth - mBezierStart1.x;
            }
            float touchDx = Math.abs(mCornerX - mTouch.x);
            float newTouchDx = mWidth * touchDx / mBezierStart1.x;
            mTouch.x = Math.abs(mCornerX - newTouchDx);
            float newTouchDy = Math.abs(mCornerX - mTouch.x) * Math.abs(mCornerY - mTouch.y) / touchDx;
            mTouch.y = Math.abs(mCornerY - newTouchDy);
            middleX = (mTouch.x + mCornerX) / 2;
            middleY = (mTouch.y + mCornerY) / 2;
            mBezierControl1.x = middleX - (mCornerY - middleY) * (mCornerY - middleY) / (mCornerX - middleX);
            mBezierControl1.y = mCornerY;
            mBezierControl2.x = mCornerX;
            mBezierControl2.y = middleY - (mCornerX - middleX) * (mCornerX - middleX) / (mCornerY - middleY);
            mBezierStart1.x = mBezierControl1.x - (mCornerX - mBezierControl1.x) / 2;
        }
        mBezierStart2.x = mCornerX;
        mBezierStart2.y = mBezierControl2.y - (mCornerY - mBezierControl2.y) / 2;

        cross(mTouch, mBezierControl1, mBezierStart1, mBezierStart2, mBezierEnd1);
        cross(mTouch, mBezierControl2, mBezierStart1, mBezierStart2, mBezierEnd2);

        mBezierVertex1.x = (mBezierStart1.x + 2 * mBezierControl1.x + mBezierEnd1.x) / 4;
        mBezierVertex1.y = (2 * mBezierControl1.y + mBezierStart1.y + mBezierEnd1.y) / 4;
        mBezierVertex2.x = (mBezierStart2.x + 2 * mBezierControl2.x + mBezierEnd2.x) / 4;
        mBezierVertex2.y = (2 * mBezierControl2.y + mBezierStart2.y + mBezierEnd2.y) / 4;
    }

    /** Intersection of line p1-p2 with line p3-p4, into out. */
    private static void cross(PointF p1, PointF p2, PointF p3, PointF p4, PointF out) {
        float a1 = (p2.y - p1.y) / (p2.x - p1.x);
        float b1 = ((p1.x * p2.y) - (p2.x * p1.y)) / (p1.x - p2.x);
        float a2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = ((p3.x * p4.y) - (p4.x * p3.y)) / (p3.x - p4.x);
        out.x = (b2 - b1) / (a1 - a2);
        out.y = a1 * out.x + b1;
    }

    private void buildPaths() {
        mFoldPath.reset();
        mFoldPath.moveTo(mBezierStart1.x, mBezierStart1.y);
        mFoldPath.quadTo(mBezierControl1.x, mBezierControl1.y, mBezierEnd1.x, mBezierEnd1.y);
        mFoldPath.lineTo(mTouch.x, mTouch.y);
        mFoldPath.lineTo(mBezierEnd2.x, mBezierEnd2.y);
        mFoldPath.quadTo(mBezierControl2.x, mBezierControl2.y, mBezierStart2.x, mBezierStart2.y);
        mFoldPath.lineTo(mCornerX, mCornerY);
        mFoldPath.close();

        mNextPagePath.reset();
        mNextPagePath.moveTo(mBezierStart1.x, mBezierStart1.y);
        mNextPagePath.lineTo(mBezierVertex1.x, mBezierVertex1.y);
        mNextPagePath.lineTo(mBezierVertex2.x, mBezierVertex2.y);
        mNextPagePath.lineTo(mBezierStart2.x, mBezierStart2.y);
        mNextPagePath.lineTo(mCornerX, mCornerY);
        mNextPagePath.close();
    }

    private void drawCurrentPageArea(Canvas canvas) {
        canvas.save();
        clipOut(canvas, mFoldPath);
        canvas.drawBitmap(mCurrentBitmap, 0, 0, mPaint);
        canvas.restore();
    }

    private void drawNextPageArea(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mFoldPath);
        canvas.clipPath(mNextPagePath);
        canvas.drawBitmap(mNextBitmap, 0, 0, mPaint);
        canvas.restore();
    }

    /** The folded-over part: the current page mirrored across the fold line. */
    private void drawCurrentBackArea(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mFoldPath);
        clipOut(canvas, mNextPagePath);
        float dis = (float) Math.hypot(mCornerX - mBezierControl1.x, mBezierControl2.y - mCornerY);
        if (dis > 0) {
            float cosFold = (mCornerX - mBezierControl1.x) / dis;
            float sinFold = (mBezierControl2.y - mCornerY) / dis;
            mMatrixValues[0] = 1 - 2 * sinFold * sinFold;
            mMatrixValues[1] = 2 * cosFold * sinFold;
            mMatrixValues[3] = mMatrixValues[1];
            mMatrixValues[4] = 1 - 2 * cosFold * cosFold;
            mMatrix.reset();
            mMatrix.setValues(mMatrixValues);
            mMatrix.preTranslate(-mBezierControl1.x, -mBezierControl1.y);
            mMatrix.postTranslate(mBezierControl1.x, mBezierControl1.y);
            canvas.drawColor(mBgColor);
            canvas.drawBitmap(mCurrentBitmap, mMatrix, mPaint);
            mBackPaint.setColor(mBgColor);
            mBackPaint.setAlpha(0xB0);
            canvas.drawPaint(mBackPaint);
        }
        canvas.restore();
        canvas.drawPath(mFoldPath, mEdgePaint);
    }

    @SuppressWarnings("deprecation")
    private static void clipOut(Canvas canvas, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path);
        } else {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
    }
}
