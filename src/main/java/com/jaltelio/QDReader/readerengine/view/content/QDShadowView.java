/*
 * Paints a linear-gradient shadow over a fixed width × height rectangle given at construction. isV
 * picks a top-to-bottom fade from half-alpha dark gray to transparent; otherwise the dark edge
 * sits on the left and fades out toward the right.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class QDShadowView extends View {
    private int[] mBackShadowColors;
    private GradientDrawable mShadowDrawable;
    private int mWidth;
    private int mHeight;

    public QDShadowView(Context context, int width, int height,boolean isV) {
        super(context);

        mWidth = width;
        mHeight = height;
        createShadowDrawable(isV);
    }

    private void createShadowDrawable(boolean isV) {
        if(isV)
        {
            mBackShadowColors = new int[]{0x80111111, 0x00111111};
            mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,mBackShadowColors);
        }
        else {
            mBackShadowColors = new int[]{0x00111111, 0x80111111};
            mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,mBackShadowColors);
        }
        mShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Bounds come from the constructor size, not getWidth()/getHeight(), so a later layout
        // size change does not resize the shadow.
        Rect rect = new Rect(0, 0, mWidth, mHeight);
        mShadowDrawable.setBounds(rect);
        mShadowDrawable.draw(canvas);
    }


    /**
     * Clears the drawable's callback so it keeps no reference back to a view once the owner is
     * torn down.
     */
    public void onDestroy() {
        if(mShadowDrawable != null){
            mShadowDrawable.setCallback(null);
        }
    }
}
