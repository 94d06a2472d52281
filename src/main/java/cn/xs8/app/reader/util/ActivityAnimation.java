/*
 * Static helpers that each call overridePendingTransition on the given Activity with a fixed pair
 * of enter and exit animation resources, so they take effect only when called right after
 * startActivity or finish. Several methods share a pair: the reader and chapter-list helpers reuse
 * the general slide pairs, and animation_2in and animation_2out reuse the translucent slide pairs,
 * so editing one resource changes every method that uses it.
 */
package cn.xs8.app.reader.util;

import android.app.Activity;

import app.comment.R;

/**
 * 降所有界面的页面跳转动作进行管理
 */
public class ActivityAnimation {
    /**
     * Delegates to the fade pair, so changing animation_Alpha also changes every caller of the
     * default.
     */
    public static void  defaultAnimation(Activity act){
        animation_Alpha(act);
    };
    
    
    /**
     * 从右边进入 向左边退出
     * 
     * @param act
     */
    public static void animation_Right_Left(Activity act) {
        // The first resource animates the incoming activity and the second the outgoing one, the
        // same order in every method here.
        act.overridePendingTransition(R.anim.new_dync_in_from_right,
                R.anim.new_dync_out_to_left);

    }
    /**
     * 透明进入/退出
     * @param act
     */
    public static void animation_Alpha(Activity act){
        act.overridePendingTransition(R.anim.fade_in_fast,
                R.anim.fade_out_fast);
        }

    /**
     * 退出阅读界面/返回书籍详情
     * @param act
     */
    public static void animation_ReaderFinash(Activity act) {
        // Uses the same pair as animation_SlideInLeft, the reverse of animation_RoReader.
        act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    /**
     * 进入阅读界面
     * 
     * @param act
     */
    public static void animation_RoReader(Activity act) {
        act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 进入章节列表界面
     * 
     * @param act
     */
    public static void animation_ToChapter(Activity act) {
        // Goes through animation_SlideInRight, so entering the chapter list looks like entering
        // the reader; animation_ChapterFinash uses the reverse slide.
        animation_SlideInRight(act);
    }

    /**
     * 退出章节列表界面
     * 
     * @param act
     */
    public static void animation_ChapterFinash(Activity act) {
        animation_SlideInLeft(act);
    }

    // 一般的页面之间的正常转换
    /**
     * 从左向右滑动进入新的界面/退出到上一个界面
     * 
     * @param act
     */
    public static void animation_SlideInRight(Activity act) {
        act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 从右向左滑动进入新界面/退出到上一个界面
     * 
     * @param act
     */
    public static void animation_SlideInLeft(Activity act) {
        act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 从右向左透明滑动
     * 
     * @param act
     */
    public static void animation_TransInRight(Activity act) {
        // Same pair as animation_2in; animation_TransInLeft and animation_2out likewise share the
        // opposite pair.
        act.overridePendingTransition(R.anim.trans_in_rtol, R.anim.trans_out_rtol);
    }

    /**
     * 从左向右透明滑动
     * 
     * @param act
     */
    public static void animation_TransInLeft(Activity act) {
        act.overridePendingTransition(R.anim.trans_in_ltor, R.anim.trans_out_ltor);
    }

    /**
     * 从右向左透明滑动进入
     * 
     * @param act
     */
    public static void animation_2in(Activity act) {
        act.overridePendingTransition(R.anim.trans_in_rtol, R.anim.trans_out_rtol);
    }
    /**
     * 从左向右透明滑动退出
     * @param act
     */
    public static void animation_2out(Activity act) {
        act.overridePendingTransition(R.anim.trans_in_ltor, R.anim.trans_out_ltor);
    }
}
