/*
 * Shows a horizontal row of images with at most one in the selected state. initIndicator rebuilds
 * the row with count children showing the unselected image, and setSelectedPosition resets every
 * child before giving one child the selected image.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;

public class ImageIndicatorView extends LinearLayout {
    Context context;
    int count;
    int unSelectedImg;
    int selectedImg;
    int space;

    public ImageIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context){
        setOrientation(HORIZONTAL);
        this.context = context;
        // Default gap of 5 dp, used by the three-argument initIndicator.
        space = DPUtil.dip2px(5.0f);
    }

    public void initIndicator(int count, int unSelectedImg, int selectedImg){
        initIndicator(count, unSelectedImg, selectedImg, space);
    }

    public void initIndicator(int count, int unSelectedImg, int selectedImg, int space){
        this.count = count;
        this.unSelectedImg = unSelectedImg;
        this.selectedImg = selectedImg;
        // The given space replaces the stored one, so later three-argument calls reuse it.
        this.space = space;
        // Removing old children first makes repeated calls rebuild the row instead of appending to
        // it.
        removeAllViews();
        for(int i=0; i<count; i++){
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each image gets a left margin, so the first one is also indented by space.
            params.setMargins(space, 0, 0, 0);
            img.setLayoutParams(params);
            img.setImageResource(unSelectedImg);
            addView(img);
        }
    }

    public void setSelectedPosition(int position){
        // Positions at or past the child count are ignored, which includes any call made before
        // initIndicator.
        if(position >= getChildCount()){
            return;
        }
        for(int i=0; i<getChildCount(); i++){
            ((ImageView)getChildAt(i)).setImageResource(unSelectedImg);
        }
        ((ImageView)getChildAt(position)).setImageResource(selectedImg);
    }

}
