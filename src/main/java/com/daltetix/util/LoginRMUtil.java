/*
 * Shows a small pop-up hint above an anchor view, either when the login_recommand setting is
 * present or for a given login type. Each method builds a PopView inside a fixed-size
 * QDPopupWindow, then posts a Runnable to the main looper 200 ms later that reads the anchor's
 * on-screen rectangle and places the window relative to it. Neither method keeps a reference to
 * the window after showing it.
 */
package com.daltetix.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.daltetix.R;
import com.daltetix.pages.paragraph.PopView;

/**
 * @name LoginRMUtil
 * 提示未登录的弹泡
 */
public class LoginRMUtil {
    public static void showLoginRM(Context context, View view) {
        // An empty or missing setting means no hint is shown; its value also picks the horizontal
        // offset later, so it must parse as an integer.
        final String loginRM = QDConfig.getInstance().GetSetting("login_recommand", "");
        if (TextUtils.isEmpty(loginRM)) {
            return;
        }

        final PopView popView = new PopView(context);
        popView.setArrowDown(R.drawable.pop_bg_triangle);
        //设置背景
        popView.setPopContent(R.drawable.pop_bg_ff6188);
        final int dp_30 = DpUtil.dp2px(30);
        final int dp_76 = DpUtil.dp2px(76);
        ViewGroup.LayoutParams lp = popView.getContentLayout().getLayoutParams();
        lp.height = DpUtil.dp2px(24);
        popView.setTabText(context.getResources().getString(R.string.login_recomand_text));
        popView.setTabTextSize(12);
        // The window is 76 by 30 dp while the content layout inside it is set to 24 dp high.
        final QDPopupWindow mPopWindow = new QDPopupWindow(popView, dp_76, dp_30);
        //可点击外部取消
        mPopWindow.setFocusable(false);
        //设置点击外部消失的背景
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        //设置位子
        popView.setArrow(0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                // The rectangle is read when the Runnable runs, 200 ms after the call, so it
                // reflects the anchor's layout at that moment.
                view.getGlobalVisibleRect(rect);
                int viewWidth = rect.right - rect.left;  //得到view宽度
                int distance = 0;  //距离

                int position = Integer.parseInt(loginRM);
                // With horizontal centering the x value is an offset from the center: for a 300 px
                // wide view, 0 shifts right by 100, 1 shifts left by 100, and -1 or any other
                // value stays centered.
                switch (position) {
                    case -1:  //中矢
                        distance = 0;
                        break;
                    case 0: //左矢
                        distance = viewWidth / 3;
                        break;
                    case 1: //右矢
                        distance = viewWidth / 3 * -1;
                        break;
                }
                //显示在目标控件的上方，水平居中
                int xpos = distance;
                // The window top sits 30 dp plus 4 dp above the anchor top, leaving a 4 dp gap
                // between the window and the anchor.
                int ypos = rect.top - dp_30 - DpUtil.dp2px(4);
                mPopWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, xpos, ypos);
            }
        }, 200);
    }

    public static void showLoginMore(final int loginType, Context context, View view) {
        final PopView popView = new PopView(context);
        popView.setArrowDown(R.drawable.pop_bg_triangle);
        //设置背景
        popView.setPopContent(R.drawable.pop_bg_ff6188);
        final int dp_18 = DpUtil.dp2px(18);
        final int dp_62 = DpUtil.dp2px(62);
        ViewGroup.LayoutParams lp = popView.getContentLayout().getLayoutParams();
        lp.height = DpUtil.dp2px(14);
        popView.setTabText(context.getResources().getString(R.string.login_recomand_text));
        popView.setTabTextSize(10);
        // Smaller than the showLoginRM window: 62 by 18 dp, with 14 dp content and size 10 text.
        final QDPopupWindow mPopWindow = new QDPopupWindow(popView, dp_62, dp_18);
        //可点击外部取消
        mPopWindow.setFocusable(false);
        //设置点击外部消失的背景
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        //设置位子
        popView.setArrow(0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int viewWidth = rect.right - rect.left;  //得到view宽度
                //按登录方式水平偏移，显示在目标控件顶部附近
                int ypos = rect.top - dp_18 - DpUtil.dp2px(-10);
                int xpos = viewWidth / 2;

                // Integer division truncates toward zero; for a 240 px view the default is 120,
                // type 2 gives -80, type 3 gives -60 and type 4 gives 60.
                if (loginType == 2) {
                    xpos = viewWidth / -3;
                } else if (loginType == 3) {
                    xpos = viewWidth / -4;
                } else if (loginType == 4) {
                    xpos = viewWidth / 4;
                }

                mPopWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, xpos, ypos);
            }
        }, 200);
    }
}
