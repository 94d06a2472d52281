/*
 * Draws a stroked rounded rectangle inside its bounds, with an optional fill inside the stroke.
 * onBoundsChange must run before draw, because it creates the outer rectangle, clamps the stroke
 * width and resolves the radii. draw then paints the stroke path and, after it, an inset fill
 * path. A negative radius or stroke width stands for half the shorter side of the bounds.
 */
package com.jaltelio.QDReader.framework.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable{
    private int mSolidColor = 0x00000000;
    private int mStrokeColor = 0xff000000;
    private float mStrokeLineWidth = 1f;
    /**
     * Eight values in Path.addRoundRect order, one x/y pair per corner: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] mRadii;
    private Paint mPaint = new Paint();
    private Path mPath = new Path();
    /**
     * Overall alpha, 0 to 255, multiplied into each color's own alpha in draw.
     */
    private int mAlpha = 0xff;
    private ColorFilter mColorFilter;
    
    private RectF mOuterRectF;
    private RectF mInnerRectF;
    private float mHorizonalPadding = 0;
    private float mVerticalPadding = 0;
    
    private static final float DEFAULT_RADIUS = 5f;
    private static final int DEFAULT_STROKE_COLOR = 0xff000000;
    private static final int DEFAULT_SOLID_COLOR = 0x00000000;
    private static final float DEFAULT_STROKE_WIDTH = 1f;
    
    public RoundRectDrawable() {
        this(DEFAULT_STROKE_COLOR, DEFAULT_STROKE_WIDTH,DEFAULT_RADIUS);   
    }
    
    public RoundRectDrawable(int strokeColor,float strokeLineWidth,int solidColor,float topLeft,float topRight,float bottomRight,float bottomLeft) {
        mStrokeColor = strokeColor;
        mStrokeLineWidth = strokeLineWidth;
        mSolidColor = solidColor;
        mRadii = new float[]{topLeft,topLeft,topRight,topRight,bottomRight,bottomRight,bottomLeft,bottomLeft};
        mInnerRectF = new RectF();
    }
    
    public RoundRectDrawable(int strokeColor,int strokeLineWidth) {
        // A radius of -1 makes every corner half the shorter side, which gives pill-shaped ends.
        this(strokeColor,strokeLineWidth,DEFAULT_SOLID_COLOR,-1f);
    }
    
    public RoundRectDrawable(int strokeColor,float strokeLineWidth,int solidColor,float radius) {
        this(strokeColor,strokeLineWidth,solidColor,radius,radius,radius,radius);
    }
    
    public RoundRectDrawable(int strokeColor,float strokeLineWidth,float radius) {
        this(strokeColor,strokeLineWidth,DEFAULT_SOLID_COLOR,radius,radius,radius,radius);
    }
    
    public RoundRectDrawable(int solidColor) {
        // The stroke width of -1 becomes half the shorter side and the fill is switched off, so
        // one wide stroke in solidColor paints the shape. With 100x40 bounds the stroke is 20 wide
        // on the rectangle 10,10,90,30 and reaches the edges of the bounds.
        this(solidColor,-1f,solidColor,-1f);
    }
    
    public void draw(Canvas canvas){
        // reset also clears the color filter, so it is set again on each draw.
        mPaint.reset();
        mPaint.setColorFilter(mColorFilter);
        mPath.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mStrokeColor);
        // A color alpha of 128 with mAlpha 128 gives 128*128/255 = 64.
        mPaint.setAlpha(Color.alpha(mStrokeColor) * mAlpha / 255);
        mPaint.setStrokeWidth(mStrokeLineWidth);
        mPath.addRoundRect(mOuterRectF, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
        
        // Only the exact value 0x00000000 skips the fill.
        if (mSolidColor != DEFAULT_SOLID_COLOR) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mSolidColor);
            mPaint.setAlpha(Color.alpha(mSolidColor) * mAlpha / 255);
            // The fill lies half a stroke inside the stroke's centre line, at its inner edge, and
            // is drawn only while it is narrower and shorter than the bounds.
            mInnerRectF.set(mOuterRectF.left + mStrokeLineWidth / 2, mOuterRectF.top + mStrokeLineWidth / 2, mOuterRectF.right - mStrokeLineWidth / 2, mOuterRectF.bottom - mStrokeLineWidth / 2);
            if(mInnerRectF.width()<(getBounds().right-getBounds().left)&&mInnerRectF.height()<(getBounds().bottom-getBounds().top)){
                mPath.reset();
                mPath.addRoundRect(mInnerRectF, mRadii, Path.Direction.CCW);
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if(null == mOuterRectF){
            mOuterRectF = new RectF(); 
        }
        //需要画的圆角矩形的大小和位置
        final float curWidth = bounds.right - bounds.left;
        final float curHeight = bounds.bottom - bounds.top;
        final boolean isFatOnHoriziontal = (curWidth < curHeight) ? true : false;
        //自己需要矩形区域的半径
        final float maxHalfRadius = isFatOnHoriziontal ? curWidth / 2f : curHeight / 2f;
        // A stroke this wide would cover the whole shape, so the fill is turned off.
        if(mStrokeLineWidth > maxHalfRadius || mStrokeLineWidth < 0){
            mStrokeLineWidth = maxHalfRadius;
            mSolidColor = DEFAULT_SOLID_COLOR;
        }
        // Only negative radii are replaced, and the new value is kept for later bounds changes.
        // Example with 100x40 bounds, padding 0 and stroke 2: maxHalfRadius is 20 and radii of -1
        // become 20.
        checkRadii(maxHalfRadius - (isFatOnHoriziontal ? mHorizonalPadding : mVerticalPadding));
        // For that example the outer rectangle is 1,1,99,39. The min/max swap keeps left <= right
        // and top <= bottom when padding overflows.
        float left = mStrokeLineWidth/2 + 0 + mHorizonalPadding;
        float top = mStrokeLineWidth/2 + 0 + mVerticalPadding;
        float right = curWidth - mStrokeLineWidth/2-mHorizonalPadding;
        float buttom = curHeight - mStrokeLineWidth/2-mVerticalPadding;
        mOuterRectF.set(left < right ? left : right, top < buttom ? top : buttom, right > left ? right : left, buttom > top ? buttom : top);
    }
    
    private void checkRadii(float halfRadius){
        // A limit of zero or less, such as padding of at least half the shorter side, leaves
        // negative radii unresolved.
        if(null == mRadii || halfRadius <= 0){
            return;
        }
        for (int i = 0; i < mRadii.length; i++) {
            mRadii[i] = mRadii[i] < 0 ? halfRadius : mRadii[i];
        }
    }
    
    @Override
    public void setAlpha(int alpha) {
        // draw resets the paint, so mAlpha is the value that takes effect.
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mColorFilter = cf;
        mPaint.setColorFilter(cf);
        
    }

    public int getSolidColor() {
        return mSolidColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeLineWidth() {
        return mStrokeLineWidth;
    }

    /**
     * Each getter returns a corner's x radius, which is still -1 for auto radii before the first
     * bounds change.
     */
    public float getTopLeftRoundRadius() {
        return mRadii[0];
    }

    public float getTopRightRoundRadius() {
        return mRadii[2];
    }

    public float getBottomLeftRoundRadius() {
        return mRadii[6];
    }

    public float getBottomRightRoundRadius() {
        return mRadii[4];
    }
    
    public void setSolidColor(int solidColor) {
        mSolidColor = solidColor;
    }
    
    public float getHorizonalPadding() {
        return mHorizonalPadding ;
    }

    public float getVerticalPadding() {
        return mVerticalPadding ;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }
    
    public void setStrokeLineWidth(float strokeLineWidth) {
        mStrokeLineWidth = strokeLineWidth;
    }
    
    /**
     * Radius and padding changes are resolved only at the next onBoundsChange.
     */
    public void setRadius(float radius) {
        mRadii[0] = radius;
        mRadii[1] = radius;
        mRadii[2] = radius;
        mRadii[3] = radius;
        mRadii[4] = radius;
        mRadii[5] = radius;
        mRadii[6] = radius;
        mRadii[7] = radius;
    }
    
    public void setTopLeftRoundRadius(int topLeftRoundRadius) {
        mRadii[0] = topLeftRoundRadius;
        mRadii[1] = topLeftRoundRadius;
    }
    
    public void setTopRightRoundRadius(int topRightRoundRadius) {
        mRadii[2] = topRightRoundRadius;
        mRadii[3] = topRightRoundRadius;
    }
    
    public void setBottomRightRoundRadius(int bottomRightRoundRadius) {
        mRadii[4] = bottomRightRoundRadius;
        mRadii[5] = bottomRightRoundRadius;
    }
    
    public void setBottomLeftRoundRadius(int bottomLeftRoundRadius) {
        mRadii[6] = bottomLeftRoundRadius;
        mRadii[7] = bottomLeftRoundRadius;
    }
    
    public void setHorizonalPadding(float padding) {
        mHorizonalPadding = padding ;
    }
    
    public void setVerticalPadding(float padding) {
        mVerticalPadding = padding ;
    }
}
