/*
 * Stacks a zoomable image view under a crop border view, with both filling the container. It keeps
 * one horizontal padding, in pixels, that both children share. Cropping is delegated to the zoom
 * view, which returns the saved file path.
 */
package com.ixlefen.photo.imageclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.framework.widget.customerview.ClipImageBorderView;

/**
 * 用于包含{@link QDClipZoomImageView}和 {@link ClipImageBorderView}的控件
 */
public class QDClipImageLayout extends RelativeLayout {

    /**
     * 图片缩放控件
     */
    private QDClipZoomImageView mZoomImageView;
    /**
     * 裁剪边框控件
     */
    private ClipImageBorderView mClipImageView;

    /**
     * 边框的宽度 单位dp
     */
    private int mHorizontalPadding = 20;

    public QDClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 该容器内的控件均是可见的
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // 第1步：初始化QDClipZoomImageView
        mZoomImageView = new QDClipZoomImageView(context);
        addView(mZoomImageView, lp);

        // 第2步：初始化ClipImageBorderView
        mClipImageView = new ClipImageBorderView(context);
        // Added second, so the border is drawn over the image.
        addView(mClipImageView, lp);

        // 第3步：计算padding的px
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);

    }

    /**
     * 对外公布设置边距的方法,单位为dp
     *
     * @param mHorizontalPadding
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // Converts the value to px and passes it to both children.
        this.mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        // Both children must get the same value; callers pass dp, as ClipImageView does with 20,
        // which equals the default.
        mClipImageView.setHorizontalPadding(this.mHorizontalPadding);
        mZoomImageView.setHorizontalPadding(this.mHorizontalPadding);
    }

    public void setImage(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    public QDClipZoomImageView getZoomImageView() {
        return mZoomImageView;
    }

    /**
     * 裁剪图片
     *
     * @return
     */
    public String clip(String imagePath) {
        // Returns whatever path the zoom view produces; ClipImageView treats an empty or null
        // result as failure.
        return mZoomImageView.clip(imagePath);
    }
}
