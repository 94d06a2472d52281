/*
 * Draws a two-part color picker: a left panel showing a generated hue and lightness bitmap with a
 * round knob, and a narrow right bar whose vertical gradient runs from white, through the color
 * under the left knob, to black. A touch starts on one panel and keeps steering that panel's knob
 * until release. The left knob sets the bar's middle color during onDraw, and the height of the
 * right knob becomes the color reported to the listener. Two stored position arrays, one for font
 * color and one for background, let callers restore knob positions through initDrawTipPos and
 * receive them after each gesture. Size-dependent geometry is set in onMeasure, so touches and
 * drawing expect a measure pass first.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.framework.widget.R;

/**
 * 选色器
 */
public class ColorPickerView extends View {
    /**
     * Saved knob positions as {leftX, leftY, rightY} for background and font color. A -1 in slot 0
     * marks an array as unset, which makes initDrawTipPos fall back to the caller's values.
     */
    private float[] mBackFloat = {-1,0,0};
    private float[] mTextFloat = {-1,0,0};

    private Context mContext;
    private OnColorChangedListener mColorChangedListener;
    private Paint mRightPaint;//右边色条的笔
    private Paint mBitmapPaint;//绘制图片的笔
    private Bitmap mLeftBitmap;//左边按钮的图片
    private Bitmap mRightBitmap;//右边按钮的图片
    private Bitmap mGradualChangeBitmap;//渐变图片
    private int mWidth;
    private int mHeight ;
    private PointF mLeftSelectPoint;
    private PointF mRightSelectPoint;
    private float mLeftBitmapRadius;
    /**
     * Half the knob height centers the right knob on its y. The quarter-width offset centers it
     * over the bar, because the bar is half as wide as the knob bitmap.
     */
    private float mRightBitmapHalfHeight;
    private float mRightBitmapQuarterWidth;

    /**
     * Counts touch events within one gesture so the listener is called only on every fifth one; it
     * is reset on release.
     */
    private int moveCount = 0;
    /**
     * Records which panel the current gesture began in; set on ACTION_DOWN and read by every
     * following move.
     */
    private boolean mDownInLeft;
    private boolean mDownInRight;
    private int mLeftWidth;
    private int mRightWidth;
    /**
     * Right bar gradient stops: white, the sampled left color (refreshed on each draw), then
     * black.
     */
    private int[] mRightColors;
    private boolean mIsFontColor;
    /**
     * Used on the outer edges and again as the gap between the two panels.
     */
    private static final int PADDING_WIDTH = 24;//设置内边距距离

    public void setIsFontColor(boolean isFontColor) {
        this.mIsFontColor = isFontColor;
    }

    public void setColorChangedListener(OnColorChangedListener colorChangedListener) {
        this.mColorChangedListener = colorChangedListener;
    }

    public ColorPickerView(Context context) {
        super(context);
        mContext = context;
        init();
    }


    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        mRightPaint = new Paint();
        mRightPaint.setStyle(Paint.Style.FILL);
        mRightPaint.setStrokeWidth(1f);
        mRightPaint.setColor(Color.RED);

        mRightColors = new int[3];
        mRightColors[0] = Color.WHITE;
        mRightColors[2] = Color.BLACK;
        mBitmapPaint = new Paint();

        // Both casts assume bitmap drawables; any other drawable type throws ClassCastException
        // here.
        BitmapDrawable leftBitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.color_pickerview_button);
        BitmapDrawable rightBitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.color_pickerview_saturation);
        mLeftBitmap = leftBitmapDrawable.getBitmap();
        mLeftBitmapRadius = mLeftBitmap.getWidth() / 2;
        // Both knobs start at the top-left corner of the padded area.
        mLeftSelectPoint = new PointF(PADDING_WIDTH, PADDING_WIDTH);
        mRightSelectPoint = new PointF(PADDING_WIDTH, PADDING_WIDTH);
        mRightBitmap = rightBitmapDrawable.getBitmap();
        mRightBitmapHalfHeight = mRightBitmap.getHeight() / 2;
        mRightBitmapQuarterWidth = mRightBitmap.getWidth() / 4;
        mRightWidth = mRightBitmap.getWidth() / 2;
    }

    /**
     * After onDestroy, the draw checks skip these bitmaps. None of them is rebuilt, so the view
     * draws no gradient or knobs afterwards.
     */
    public void onDestroy() {
        if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
            mGradualChangeBitmap.recycle();
        }
        if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
            mLeftBitmap = null;
        }
        if (mRightBitmap != null && !mRightBitmap.isRecycled()) {
            mRightBitmap = null;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mWidth > 0 && mHeight > 0) {
            // Three paddings are removed: the left edge, the gap between panels and the right
            // edge. With a 600 px width and a 40 px bar, the panel is 600 - 72 - 40 = 488 px wide.
            mLeftWidth = mWidth - PADDING_WIDTH * 3 - mRightWidth;
            setMeasuredDimension(mWidth, mHeight);
            // The gradient bitmap is built on the first measure with a positive size and rebuilt
            // when the panel size changes. If building fails it stays null, and the next measure
            // tries again.
            if (mGradualChangeBitmap == null || mGradualChangeBitmap.getWidth() != mLeftWidth
                    || mGradualChangeBitmap.getHeight() != mHeight - PADDING_WIDTH * 2){
                if (mGradualChangeBitmap != null) {
                    mGradualChangeBitmap.recycle();
                    // Clearing the field is required, because getGradualChangeBitmap builds only
                    // when the field is null.
                    mGradualChangeBitmap = null;
                }
                mGradualChangeBitmap = getGradualChangeBitmap();
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            LinearGradient shader;
            // 左边图形
            if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
                // Scaled into the padded panel rectangle, which matches the size the bitmap was
                // built at.
                canvas.drawBitmap(mGradualChangeBitmap, null, new Rect(PADDING_WIDTH, PADDING_WIDTH, mLeftWidth + PADDING_WIDTH, mHeight - PADDING_WIDTH), mBitmapPaint);
            }

            // 左边按钮
            if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
                canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
            }

            //右边单一颜色图形
            changeRightColor();
            // The sampled left color becomes the middle stop before the shader is rebuilt, so the
            // bar follows the left knob on every draw.
            mRightColors[1] = mRightPaint.getColor();
            // The gradient runs down the bar's center line from the top padding to the bottom
            // padding; MIRROR only matters outside that span.
            shader = new LinearGradient(mWidth - PADDING_WIDTH - mRightWidth / 2, PADDING_WIDTH, mWidth - PADDING_WIDTH - mRightWidth / 2, mHeight - PADDING_WIDTH, mRightColors, null, Shader.TileMode.MIRROR);
            mRightPaint.setShader(shader);
            canvas.drawRect(new Rect(mWidth - PADDING_WIDTH - mRightWidth, PADDING_WIDTH, mWidth - PADDING_WIDTH, mHeight - PADDING_WIDTH), mRightPaint);

            // 右边按钮
            if (mRightBitmap != null && !mRightBitmap.isRecycled()) {
                // The knob's x is fixed to the bar; only its y follows the touch.
                canvas.drawBitmap(mRightBitmap, mWidth - PADDING_WIDTH - mRightWidth - mRightBitmapQuarterWidth, mRightSelectPoint.y - mRightBitmapHalfHeight, mBitmapPaint);
            }
        } catch (Exception ex) {
            // Drawing errors are logged rather than thrown out of onDraw.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float mx = event.getX();
        float my = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN has no break, so it falls through and the press itself moves the
                // knob. The two hit tests meet at x = mWidth - 36 - mRightWidth, halfway across
                // the gap, so at most one of them is true.
                mDownInLeft = inLeftPanel(mx, my);
                mDownInRight = inRightPanel(mx, my);//是否按在右边图形上面
            case MotionEvent.ACTION_MOVE:
                if (mDownInLeft) {
                    proofLeft(mx, my);
                } else if(mDownInRight){
                    proofRight(mx, my);
                }
                moveCount++;
                invalidate();
                // The reported color is read from mRightColors as filled by the latest onDraw,
                // because invalidate only schedules a redraw.
                if (mColorChangedListener != null && moveCount % 5 == 0) {
                    changeThemeColor();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownInLeft) {
                    mDownInLeft = false;
                } else if (mDownInRight) {
                    mDownInRight = false;
                }
                invalidate();
                // On release the color is always reported, and the knob positions are saved for
                // the current mode.
                if (mColorChangedListener != null) {
                    changeThemeColor();
                }
                moveCount = 0;
                storeDrawTipPos(mIsFontColor);
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        return true;
    }

    //初始化选中点
    public void initDrawTipPos(boolean isFontColor , float[] pos) {
        // Positions already stored in the view take priority over pos. pos is used only when it is
        // not all zeros; otherwise the knobs stay where they are. pos must hold at least three
        // values.
        if (isFontColor) {
            if (mTextFloat != null && mTextFloat[0] != -1){
                mLeftSelectPoint.x = mTextFloat[0];
                mLeftSelectPoint.y = mTextFloat[1];
                mRightSelectPoint.y = mTextFloat[2];
            }else if (0f != pos[0] || 0f != pos[1] || 0f != pos[2]){
                mLeftSelectPoint.x = pos[0];
                mLeftSelectPoint.y = pos[1];
                mRightSelectPoint.y = pos[2];
            }
        }else {
            if (mBackFloat != null && mBackFloat[0] != -1){
                mLeftSelectPoint.x = mBackFloat[0];
                mLeftSelectPoint.y = mBackFloat[1];
                mRightSelectPoint.y = mBackFloat[2];
            }else if (0f != pos[0] || 0f != pos[1] || 0f != pos[2]){
                mLeftSelectPoint.x = pos[0];
                mLeftSelectPoint.y = pos[1];
                mRightSelectPoint.y = pos[2];
            }
        }
        invalidate();
    }


    private void storeDrawTipPos(boolean isFontColor) {
        // The field array itself goes to the listener, so later gestures overwrite its contents.
        if (!isFontColor){
            mBackFloat[0] = mLeftSelectPoint.x;
            mBackFloat[1] = mLeftSelectPoint.y;
            mBackFloat[2] = mRightSelectPoint.y;
            mColorChangedListener.onColorChangedSavePos(isFontColor ,mBackFloat);
        }else {
            mTextFloat[0] = mLeftSelectPoint.x;
            mTextFloat[1] = mLeftSelectPoint.y;
            mTextFloat[2] = mRightSelectPoint.y;
            mColorChangedListener.onColorChangedSavePos(isFontColor ,mTextFloat);
        }
    }

    private void proofLeft(float mx, float my) {
        // Keeps the knob center inside the panel, in [24, mLeftWidth + 24] horizontally and [24,
        // mHeight - 24] vertically. A touch at x = 5 places the knob at 24.
        if (mx < PADDING_WIDTH) {
            mLeftSelectPoint.x = PADDING_WIDTH;
        } else if (mx > mLeftWidth + PADDING_WIDTH) {
            mLeftSelectPoint.x = mLeftWidth + PADDING_WIDTH;
        } else {
            mLeftSelectPoint.x = mx;
        }

        if (my < PADDING_WIDTH) {
            mLeftSelectPoint.y = PADDING_WIDTH;
        } else if (my > mHeight - PADDING_WIDTH) {
            mLeftSelectPoint.y = mHeight - PADDING_WIDTH;
        } else {
            mLeftSelectPoint.y = my;
        }
    }

    private void proofRight(float mx, float my) {
        if (mx < PADDING_WIDTH) {
            mRightSelectPoint.x = PADDING_WIDTH;
        } else if (mx > mLeftWidth + PADDING_WIDTH) {
            mRightSelectPoint.x = mLeftWidth + PADDING_WIDTH;
        } else {
            mRightSelectPoint.x = mx;
        }
        // Clamping y to the bar's span means getRightColor later receives an offset between 0 and
        // mHeight - 48.
        if (my < PADDING_WIDTH) {
            mRightSelectPoint.y = PADDING_WIDTH;
        } else if (my > mHeight - PADDING_WIDTH) {
            mRightSelectPoint.y = mHeight - PADDING_WIDTH;
        } else {
            mRightSelectPoint.y = my;
        }
    }

    /**
     * 渐变图片
     */
    private Bitmap getGradualChangeBitmap() {
        Bitmap returnBitmap = null;
        // Returns null when the field is already set, which is why onMeasure clears it first. It
        // also returns null after an OutOfMemoryError.
        if (mGradualChangeBitmap == null) {
            try {
                Paint paint = new Paint();
                paint.setStrokeWidth(1f);
                // Built at the panel size without padding; RGB_565 stores no alpha.
                Bitmap rectBitmap = Bitmap.createBitmap(mLeftWidth, mHeight - PADDING_WIDTH * 2, Bitmap.Config.RGB_565);
                if (rectBitmap != null && !rectBitmap.isRecycled()) {
                    Canvas canvas = new Canvas(rectBitmap);
                    int width = rectBitmap.getWidth();
                    int height = rectBitmap.getHeight();
                    // Red at both ends lets the hue sweep wrap around without a seam.
                    int[] colors = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED,};
                    Shader s1 = new LinearGradient(0, height / 2, width, height / 2, colors, null, Shader.TileMode.REPEAT);
                    Shader s2 = new LinearGradient(width / 2, height, width / 2, 0, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
                    // SCREEN with black leaves the hue unchanged and with white gives white, so
                    // each column runs from full hue to white.
                    ComposeShader s3 = new ComposeShader(s2, s1, PorterDuff.Mode.SCREEN);
                    paint.setShader(s3);
                    canvas.drawRect(0, 0, width, height, paint);
                    Matrix matrix = new Matrix();
                    // The 180 degree turn reverses the hue order and flips the rows, putting white
                    // at the top and full hue at the bottom.
                    matrix.preRotate(180);//图片旋转角度
                    returnBitmap = Bitmap.createBitmap(rectBitmap, 0, 0, rectBitmap.getWidth(), rectBitmap.getHeight(), matrix, true);
                    // The unrotated bitmap is no longer needed once the rotated one exists.
                    rectBitmap.recycle();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return returnBitmap;
    }

    private boolean inLeftPanel(float x, float y) {
        // The hit area reaches past the panel into the outer padding and half the gap, so touches
        // near an edge still grab the knob.
        return !((x <= 0) || (x >= mLeftWidth + PADDING_WIDTH + PADDING_WIDTH / 2) || (y <= 0) || (y >= mHeight));
    }

    private boolean inRightPanel(float x, float y) {
        return !((x <= mWidth - PADDING_WIDTH - mRightWidth - PADDING_WIDTH / 2) || (x >= (mWidth)) || (y <= 0) || (y >= mHeight));
    }

    private void changeThemeColor() {
        // Converts the knob's y into an offset from the top of the bar.
        int mRightColor = getRightColor(mRightSelectPoint.y - PADDING_WIDTH);
        mColorChangedListener.onColorChanged(mRightColor);
    }

    private void changeRightColor() {
        // When the point lies above or left of the panel origin, sampling is skipped and the
        // previous middle color stays.
        if ((mLeftSelectPoint.x - PADDING_WIDTH >= 0) && (mLeftSelectPoint.y - PADDING_WIDTH >= 0)) {
            mRightPaint.setColor(getLeftColor(mLeftSelectPoint.x - PADDING_WIDTH, mLeftSelectPoint.y - PADDING_WIDTH));
        }
    }

    private int getLeftColor(float x, float y) {
        // Returns 0 (transparent black) when the bitmap is gone, for example after onDestroy or a
        // failed build.
        if (mGradualChangeBitmap == null || mGradualChangeBitmap.isRecycled()) {
            return 0;
        }
        int intX = (int) x;
        int intY = (int) y;
        // Coordinates are truncated and then clamped to the last pixel. A knob at the right edge
        // gives x = mLeftWidth, which maps to mLeftWidth - 1.
        if (intX >= mGradualChangeBitmap.getWidth()) {
            intX = mGradualChangeBitmap.getWidth() - 1;
        }
        if (intY >= mGradualChangeBitmap.getHeight()) {
            intY = mGradualChangeBitmap.getHeight() - 1;
        }
        return mGradualChangeBitmap.getPixel(intX, intY);
    }

    private int getRightColor(float y) {
        int color;
        int targetColor;
        // The bar is split in half. The upper half blends white into the middle color, the lower
        // half blends the middle color into black, and line becomes the 0..1 fraction. With
        // mHeight = 424 the half is 188; y = 94 gives 0.5, so a blue middle color gives red = 128.
        float line = (mHeight - PADDING_WIDTH * 2) / 2.0f;
        if (y < line) {
            line = y / line;
            color = mRightColors[0];
            targetColor = mRightColors[1];
        } else {
            line = (y - line) / line;
            color = mRightColors[1];
            targetColor = mRightColors[2];
        }
        return Color.argb(ave(Color.alpha(color), Color.alpha(targetColor), line), ave(Color.red(color), Color.red(targetColor), line), ave(Color.green(color), Color.green(targetColor), line), ave(Color.blue(color), Color.blue(targetColor), line));
    }

    private int ave(int s, int d, float p) {
        // Linear blend from s toward d. Math.round rounds halves up, so 255 + round(-127.5) = 255
        // - 127 = 128.
        return s + Math.round(p * (d - s));
    }

    public void cancelMove(){
        // The knobs return to the corner and both stored positions are marked unset, so the next
        // initDrawTipPos uses its argument. The listener is not told.
        mLeftSelectPoint = new PointF(PADDING_WIDTH, PADDING_WIDTH);
        mRightSelectPoint = new PointF(PADDING_WIDTH, PADDING_WIDTH);
        mBackFloat[0] = -1f;
        mTextFloat[0] = -1f;
        changeRightColor();
        invalidate();
    }

    /**
     * onColorChanged receives the bar color; onColorChangedSavePos receives the mode and {leftX,
     * leftY, rightY}.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
        void onColorChangedSavePos(boolean isFontColor, float[] floats);
    }
}
