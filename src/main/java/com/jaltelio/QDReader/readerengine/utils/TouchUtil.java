/*
 * Static helpers that classify reader touches: which screen region a tap falls in, which way a
 * drag or scroll moves, whether a pointer stayed near its down point, whether taps come too fast,
 * and whether the keyguard is showing. Region checks read the single-hand setting on every call.
 * The two fast-tap checks share one static timestamp, so calling either affects the other.
 */
package com.jaltelio.QDReader.readerengine.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

public class TouchUtil {

    /**
     * Pixel threshold used only by checkScrollLeftOrRight.
     */
    private static final int TOUCH_MIN_DISTANCE = 5;
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_BY_LEFT = 1;
    public static final int SCROLL_BY_RIGHT = 2;
    /**
     * 表示中间点击区域
     * */
    public static final  int TOUCH_CENTER = 3;

    /**
     * 点击左面
     */
    public static final int TOUCH_LEFT = 1;
    /**
     * 点击右面
     */
    public static final int TOUCH_RIGHT = 2;
    /**
     * Pixel tolerance for a leftward page drag, the vertical move in the right third, and
     * checkIsSameArea.
     */
    private static final int MIN_SPACE = 10;

    /**
     * 检查点击区域
     *
     * @param x 横坐标
     * @param y 纵坐标
     * @return 点击区域
     */
    public static int checkTouchRegion(float x, float y, int screenWidth, int screenHeight) {
        boolean isOpenSingleHandMode = QDReaderUserSetting.getInstance().getSettingOpenSingleHandMode() == 1;
        // Example: width 1080 gives w 360; x 500 is centre, x 800 right, x 100 left. In
        // single-hand mode every non-centre x counts as right; with the mode off, x exactly 360 or
        // 720 returns 0.
        int w = screenWidth / 3;
        int s;
        /**
         * 点击屏幕中间时候返回标识3；
         * */
        if (x > w && x < w * 2) {
            s = TOUCH_CENTER;
        }else if (x > w * 2 || isOpenSingleHandMode) {
            s = TOUCH_RIGHT;
        } else if (x < w){
            s = TOUCH_LEFT;
        } else {
            s = 0;
        }
        return s;
    }

    public static int checkTouchRegionVertical(float x, float y, int screenWidth, int screenHeight) {
        boolean isOpenSingleHandMode = QDReaderUserSetting.getInstance().getSettingOpenSingleHandMode() == 1;
        int w = screenWidth/3;
        int s;
        /**
         * 点击屏幕中间时候返回标识3；
         * */
        if (x > w && x < w*2) {
            // Centre needs both x and y in the middle thirds.
            int h = screenHeight / 3;
            if (y > h && y < h*2) {
                s = TOUCH_CENTER;
                return s;
            }
        }

        int h1 = screenHeight / 3;
        // Outside the centre only y decides: below the top third is right, the top third is left
        // (right in single-hand mode), and y exactly on the boundary gives 0.
        if (y > h1) {
            s = TOUCH_RIGHT;
        }else if (y < h1){
            s = isOpenSingleHandMode ? TOUCH_RIGHT : TOUCH_LEFT;
        } else {
            s = 0;
        }
        return s;
    }

    /**
     * 检查加载下一页的方向
     *
     * @param touchX      当前横坐标
     * @param touchY      当前纵坐标
     * @param downX       Down时的横坐标
     * @param downY       Down时的纵坐标
     * @param screenWidth 屏幕宽度
     * @return 下一页的方向
     */
    public static int checkLoadPageDirection(float touchX, float touchY, float downX, float downY, int screenWidth) {
        // Rightward movement needs more than 20px, leftward more than 10px; a touch in the right
        // third that moved more than 10px vertically also returns SCROLL_BY_LEFT.
        if (touchX - downX > 20.0F) {
            return SCROLL_BY_RIGHT;
        } else if (downX - touchX > MIN_SPACE) {
            return SCROLL_BY_LEFT;
        } else if (touchX > screenWidth * 2 / 3 && Math.abs(touchY - downY) > MIN_SPACE) {
            //直接加载下一页
            return SCROLL_BY_LEFT;
        } else {
            return SCROLL_NONE;
        }
    }

    private static long sLastClickTime;

    private static int sEmotionType = -1;

    public static boolean isFastDoubleTouch() {
        long time = System.currentTimeMillis();
        // A tap within 500 ms of the last accepted tap is rejected without updating the timestamp,
        // so the window counts from the last accepted tap.
        if (time - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleTouch(int emotionType) {
        long time = System.currentTimeMillis();
        // The same type within 300 ms counts as a double tap, and the timestamp is updated either
        // way; a new type is never a double tap and becomes the remembered type.
        if(sEmotionType == emotionType){
            if (time - sLastClickTime < 300) {
                sLastClickTime = time;
                Log.v("yu999","true");
                return true;
            }else {
                Log.v("yu999","type_false");
                sLastClickTime = time;
                return false;
            }
        }else {
            Log.v("yu999","notype_true");
            sEmotionType = emotionType;
            sLastClickTime = time;
            return false;
        }
    }

    public static boolean isLockScreen(Context context){
        KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input.
        boolean flag = km.inKeyguardRestrictedInputMode();
        if (flag) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否还是同一触点
     *
     * @param touchX 横坐标
     * @param touchY 纵坐标
     * @param DownX  Down时的横坐标
     * @param DownY  Down时的纵坐标
     * @return 是否为同一触点
     */
    public static boolean checkIsSameArea(float touchX, float touchY, float DownX, float DownY) {
        // Both axes must stay within 10px inclusive: a 10px move is still the same point, 11px is
        // not.
        if (Math.abs(touchX - DownX) > MIN_SPACE) {
            return false;
        }
        if (Math.abs(touchY - DownY) > MIN_SPACE) {
            return false;
        }
        return true;
    }

    /**
     * 检查滚动方向
     *
     * @param touchX      横坐标
     * @param lastTouchX 上一次的横坐标
     * @return 滚动方向
     */
    public static int checkScrollDirection(float touchX, float lastTouchX) {
        int i;
        // Equal values give SCROLL_NONE.
        if (touchX > lastTouchX) {
            i = SCROLL_BY_RIGHT;
        }
        else if (touchX < lastTouchX) {
            i = SCROLL_BY_LEFT;
        } else {
            i = SCROLL_NONE;
        }
        return i;
    }


    public static int checkScrollLeftOrRight(float eventX, float lastTouchX) {
        // Mapping is the reverse of checkScrollDirection: a rightward move over 5px returns
        // SCROLL_BY_LEFT and a leftward one SCROLL_BY_RIGHT.
        if (eventX - lastTouchX > TOUCH_MIN_DISTANCE) {
            return SCROLL_BY_LEFT;
        } else if (lastTouchX - eventX > TOUCH_MIN_DISTANCE) {
            return SCROLL_BY_RIGHT;
        } else {
            return SCROLL_NONE;
        }
    }

}
