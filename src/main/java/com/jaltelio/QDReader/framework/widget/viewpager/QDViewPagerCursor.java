/*
 * Sizes and positions an existing cursor view under a row of tabs, then slides it into place. Each
 * constructor takes one tab's width from a total width divided by tabNum: either the screen width
 * or the width of a given view. It sets the cursor to that width and 2 dp tall, moves its left
 * margin to index times the tab width, and starts a 300 ms horizontal translation from the old
 * margin, so the cursor appears to glide. The image view being constructed only keeps the context,
 * which must be an Activity.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltelio.QDReader.framework.core.tool.DPUtil;

public class QDViewPagerCursor extends AppCompatImageView {
    private Activity ctx;

    /**
     * 指定宽度生成游标
     */
    public QDViewPagerCursor(Context context, View cursor, int tabNum, int index){
        super(context);
        // The cast throws ClassCastException for any context that is not an Activity.
        ctx = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        int currentW = 0;
        // With tabNum 0, the width and left margin both stay 0.
        if (tabNum != 0 )
            currentW = screenW / tabNum;
        // The cursor must already sit in a parent whose layout params are MarginLayoutParams, or
        // this cast fails.
        ViewGroup.MarginLayoutParams cursor_Params = (ViewGroup.MarginLayoutParams) cursor.getLayoutParams();
        cursor_Params.height = DPUtil.dip2px(2);
        cursor_Params.width = currentW;// 初始设置为tab占屏幕宽度的比例
        int tmpLeft = cursor_Params.leftMargin;
        cursor_Params.leftMargin = currentW * index;
        cursor.setLayoutParams(cursor_Params);
        // Example: a screen 1080 px wide with 3 tabs gives 360 px per tab. Moving from a margin of
        // 360 to index 2 (margin 720) starts the animation at -360, so the cursor visibly travels
        // right from its old spot to its new one.
        TranslateAnimation animation = new TranslateAnimation(tmpLeft - cursor_Params.leftMargin, 0, 0, 0);
        animation.setFillEnabled(true);
        animation.setDuration(300);
        // Fill-after keeps the cursor at the animation's end state, which matches the new margin.
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }

    /**
     * 根据指定view生成游标
     */
    public QDViewPagerCursor(Context context, View cursor, View specifyView, int tabNum, int index){
        super(context);
        ctx = (Activity) context;
        int currentW = 0;
        if (tabNum != 0 )
            currentW = specifyView.getWidth() / tabNum;
        ViewGroup.MarginLayoutParams cursor_Params = (ViewGroup.MarginLayoutParams) cursor.getLayoutParams();
        cursor_Params.height = DPUtil.dip2px(2);
        cursor_Params.width = currentW;
        int tmpLeft = cursor_Params.leftMargin;
        cursor_Params.leftMargin = currentW * index;
        cursor.setLayoutParams(cursor_Params);
        TranslateAnimation animation = new TranslateAnimation(tmpLeft - cursor_Params.leftMargin, 0, 0, 0);
        animation.setFillEnabled(true);
        animation.setDuration(300);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }
}
