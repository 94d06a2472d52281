/*
 * View helpers for the reader: add or clear a crown icon on a TextView, hit-test a touch against a
 * view or a screen rect, set background alpha, and check whether a view is its parent's last
 * child.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.R;

public class ViewUtils {
    /**
     * 设置会员按钮样式
     */
    public static void setCrownBtnDrawable(TextView tv) {
        Drawable drawable = ContextCompat.getDrawable(tv.getContext(), R.drawable.icon_member_crown);
        if(null != drawable){
            // setCompoundDrawables uses the drawable's existing bounds, so they are set first to
            // 20dp by 17dp, with 2dp between icon and text.
            drawable.setBounds(0, 0, DPUtil.dip2px(20), DPUtil.dip2px(17));
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(DpUtil.dp2px(2));
        }
    }
    /**
     * 还原按钮样式
     */
    public static void clearCrownBtnDrawable(TextView tv) {
        // Removes all four compound drawables, not only the crown.
        tv.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 检查View的位置
     *
     * @param ev   触摸事件
     * @param view 要检查的view
     * @return 触摸点是在view上返回true, 反之
     */
    public static boolean checkViewPosition(MotionEvent ev,
            View view) {
        // 依次累加看view的位置
        int left = view.getLeft();
        int top = view.getTop();

        if(view.getVisibility() != View.VISIBLE){  //如果传入的view不可见的话就返回false
            return false;
        }

        // Adds each View ancestor's left and top, giving the view's rect in the coordinates of the
        // topmost View, so the event's getX/getY must be in that same space; scroll offsets are
        // not added. Any invisible ancestor makes the result false.
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            top += parentView.getTop();   //加上父容器的top
            left += parentView.getLeft();
            if(parentView.getVisibility() != View.VISIBLE){  //如果view的parent不可见则返回false
                return false;
            }
            parent = parentView.getParent();
        }

        Rect rect = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        boolean r = rect.contains((int) ev.getX(), (int) ev.getY());

        return r;
    }


    public static boolean checkMotionPosition(MotionEvent ev, Rect iconRect) {
        // Uses raw screen coordinates, so iconRect must be in screen space.
        int rx = (int) ev.getRawX();
        int ry = (int) ev.getRawY();

        return iconRect.contains(rx, ry);
    }

    public static void changeSubviewBackgroundAlpha(View view,int alpha){
        if(view == null){
            return;
        }
        Drawable icon_drawable = view.getBackground();
        if(icon_drawable == null){
            return;
        }
        // Alpha ranges from 0 to 255; a null view or background is ignored.
        icon_drawable.setAlpha(alpha);
        return;
    }

    public static void changeSubviewBackgroundAlpha(Drawable drawble,int alpha){
        if(drawble == null){
            return;
        }
        drawble.setAlpha(alpha);
        return;
    }

    public static boolean checkIsNotFront(View view){
        // True when the view has no parent or is not its parent's last child, the child drawn on
        // top by default; a non-null parent must be a ViewGroup, or the cast throws.
        ViewParent v = view.getParent();
        if (null == v)
            return true;
        ViewGroup vg = (ViewGroup) v;
        if (view != vg.getChildAt(vg.getChildCount() - 1))
            return true;
        else
            return false;
    }
}
