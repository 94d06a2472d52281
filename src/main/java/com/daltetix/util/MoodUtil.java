/*
 * Shows the mood_pop_view layout in a QDPopupWindow sized from dimension resources, and 200 ms
 * later on the main looper pins it near the right screen edge just above the anchor, reading the
 * anchor's visible rectangle at that time.
 */
package com.daltetix.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.daltetix.R;

/**
 * @ClassName MoodUtil
 * @Description Mood管理器
 */
public class MoodUtil {

    public static void showMoodPopView(final Context context, final View view) {
        final View moodView = LayoutInflater.from(context).inflate(R.layout.mood_pop_view, null);
        final int popViewHeight = context.getResources().getDimensionPixelSize(R.dimen.xlength_60);
        final int popViewWidth = context.getResources().getDimensionPixelSize(R.dimen.xlength_273);
        final int offsetX = context.getResources().getDimensionPixelSize(R.dimen.xlength_16);
        final QDPopupWindow mPopWindow = new QDPopupWindow(moodView, popViewWidth, popViewHeight);
        //可点击外部取消
        mPopWindow.setFocusable(false);
        //设置点击外部消失的背景
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                //显示在目标控件的上方，靠屏幕右侧
                int ypos = rect.top - popViewHeight - DpUtil.dp2px(4);
                // NO_GRAVITY makes x and y offsets from the top-left, so the window's right edge
                // lands offsetX from the screen's right edge: a 1080 px screen, 700 px width and
                // 40 px offset give 340.
                int xpos = CommonUtil.getScreenWidthInPixels(context) - popViewWidth - offsetX;
                mPopWindow.showAtLocation(view, Gravity.NO_GRAVITY, xpos, ypos);
            }
        }, 200);
    }

}
