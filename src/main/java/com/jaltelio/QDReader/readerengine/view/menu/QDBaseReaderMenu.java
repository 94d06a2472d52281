/*
 * Abstract base for the reader's menu overlay, a LinearLayout with a top bar and a bottom bar that
 * slide in and out. The constructor loads the animations, then runs the subclass's init(), then
 * attaches animation listeners. show() and those listeners use mLayoutRoot, mLayoutMenuTop and
 * mLayoutMenuBottom without null checks, so init() is expected to create them. show() pads the
 * root for the system bars and animates the bottom bar in, and the end of that animation brings in
 * the top bar. The end of either exit animation closes the popup window if isDismissMenu() agrees.
 * Menu actions leave as QDMenuEvent posts on the shared event bus, and page queries go through
 * IReaderMenuListener.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.events.QDBaseEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;

public abstract class QDBaseReaderMenu extends LinearLayout {
    protected WeakReferenceHandler mHandler;
    protected Activity mActivity;
    protected View mParent;
    /**
     * Set through setPopupWin, which QDMenuManager calls when it first builds the popup; it stays
     * null until then, and dismissMenu relies on it.
     */
    protected QDReaderMenuPopupWin mReaderMenuPopupWin;//正常情况下，点击菜单栏，弹出的上下浮动菜单浮层
    protected RelativeLayout mLayoutRoot;
    protected RelativeLayout mLayoutMenuTop;
    protected RelativeLayout mLayoutMenuBottom;
    /**
     * Its end reveals and animates the top bar, so the two bars enter one after the other.
     */
    protected Animation mBottomEnterAnimation;
    protected Animation mBottomExitAnimation;
    /**
     * Played on the top bar once the bottom enter animation ends.
     */
    protected Animation mTopEnterAnimation;
    /**
     * Its end may close the popup; see setListener.
     */
    protected Animation mTopExitAnimation;
    /**
     * Loaded from the same resources as the listener versions, but setListener attaches nothing to
     * these, so playing them neither reveals the top bar nor closes the popup.
     */
    protected Animation mBottomEnterAnimationNoListener;
    protected Animation mBottomExitAnimationNoListener;
    protected QDReaderUserSetting mUserSetting;
    protected IReaderMenuListener mReaderMenuListener;
    protected QDSuperEngineView mEngineView;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected float mStartX;
    protected float mStartY;
    protected int mBgTintColor;
    protected int mIconTintColor;
    protected boolean mIsFontColor;
    /**
     * True only while preProcessBuyAction calls hide(), so a subclass's hide() can tell that call
     * apart from an ordinary hide.
     */
    protected boolean mIsPrepareMenu;
    protected QDBookMarkItem mBookMarkItem;
    protected boolean mHasBookMark;
    protected QDLocalBookMarkItem mLocalBookMarkItem;
    protected BookItem mBookItem;
    protected boolean mIsAutoScroll;

    protected int mUpdateNotify = 0;
    protected int mCurrentSettingBackColor;
    protected int mCurrentSettingBackImage;
    protected int mCurrentSettingFontColor;
    protected String mCurrentSettingFontColorChangePos;
    protected String mCurrentSettingBackColorChangePos;

    protected String mCurrentSettingBackImagePath;

    /**
     * The order of the three calls matters: setListener attaches listeners to the Animation
     * objects that initAnimation creates, and init() runs in between so the layouts exist before
     * any listener can fire.
     */
    public QDBaseReaderMenu(Activity activity, QDReaderUserSetting userSetting, BookItem bookItem, IReaderMenuListener readerMenuListener, QDSuperEngineView view) {
        super(activity);
        mActivity = activity;
        mUserSetting = userSetting;
        mBookItem = bookItem;
        mHandler = new WeakReferenceHandler(null);
        mReaderMenuListener = readerMenuListener;
        mEngineView = view;

        initAnimation();
        init();
        setListener();
    }

    abstract protected void init();

    /**
     * Each animation is loaded as its own instance, so a listener on one does not reach its
     * NoListener twin even though they share a resource.
     */
    protected void initAnimation() {
        // With no activity, no animation is loaded.
        if (mActivity == null) {
            return;
        }
        mTopEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_top_enter);
        mTopExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_top_exit);
        mBottomEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_enter);
        mBottomEnterAnimationNoListener = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_enter);
        mBottomExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_exit);
        mBottomExitAnimationNoListener = AnimationUtils.loadAnimation(mActivity, R.anim.reader_menu_bottom_exit);
    }

    /**
     * Connects the bars in sequence: bottom enter ends, top bar shows and enters; a top or bottom
     * exit ends, and the popup closes if allowed.
     */
    protected void setListener() {
        mBottomEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When DeviceUtil.isKitKat() holds, the top bar is pinned to the parent's top with
                // a top margin equal to the status bar height, so it sits below the status bar.
                if (DeviceUtil.isKitKat()) {
                    int height = DeviceUtil.getStatusBarHeight();

                    final String COOLPAD_MODEL = "Coolpad";
                    // For device models whose name contains the string above, the margin is forced
                    // to 0 even when a status bar height is reported.
                    if (Build.MODEL.contains(COOLPAD_MODEL) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            && height != 0) {
                        height = 0;
                    }

                    RelativeLayout.LayoutParams menuLayoutParam = (RelativeLayout.LayoutParams) mLayoutMenuTop.getLayoutParams();
                    menuLayoutParam.setMargins(0, height, 0, 0);
                    menuLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mLayoutMenuTop.setLayoutParams(menuLayoutParam);
                    // Padding is cleared so the margin alone decides the offset.
                    mLayoutMenuTop.setPadding(0, 0, 0, 0);
                }

                // The top bar only becomes visible here, after the bottom bar has finished
                // entering.
                mLayoutMenuTop.setVisibility(VISIBLE);
                mLayoutMenuTop.startAnimation(mTopEnterAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTopExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each exit animation checks isDismissMenu() on its own, so the subclass decides
                // at each end whether the popup may close.
                if (isDismissMenu())
                    dismissMenu();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mBottomExitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDismissMenu())
                    dismissMenu();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 重新DISM了一下
     *
     * @return true表示，可以DISM掉
     */
    protected abstract boolean isDismissMenu();

    public abstract void hide();

    /**
     * In full screen mode the system UI is shown but the status bar stays hidden while the menu is
     * up.
     */
    public void show() {
        if (isFullScreen()) {
            FullScreenImmersiveUtil.showSystemUI(mActivity);
            FullScreenImmersiveUtil.hideSystemStatusBar(mActivity.getWindow().getDecorView());
            // For one device model on API 17, the bottom bar gets a fixed 120 pixel bottom
            // padding.
            if (android.os.Build.MODEL.contains("M351") &&
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mLayoutMenuBottom.setPadding(0, 0, 0, 120);
            }
        }

        /**
         * 加入沉浸式模式，
         */
        if(DeviceUtil.isLollipop()) {
            int statusHeight = DeviceUtil.getStatusBarHeight();
            // Stays 0 on devices that report no navigation bar.
            int navHeight = DeviceUtil.checkDeviceHasNavigationBar() ? DeviceUtil.getNavigationBarHeight() : 0;
            final String specialPhone = Build.MODEL.contains("vivo Y35") ? "vivo Y35" : "";
            // Device models matching the string above get no navigation bar padding.
            if (specialPhone.equals("vivo Y35")) {
                navHeight = 0;
            }

            if (isPortrait()) {
                mLayoutRoot.setPadding(0, statusHeight, 0, navHeight);
            } else {
                mLayoutRoot.setPadding(0, statusHeight, navHeight, 0);
            }

        }

        // Starting this animation sets off the chain in setListener that brings in the top bar.
        mLayoutMenuBottom.setVisibility(VISIBLE);
        mLayoutMenuBottom.startAnimation(mBottomEnterAnimation);
    }

    protected void dismissMenu() {
        mReaderMenuPopupWin.dismiss();
    }

    /**
     * Only the bottom bar's visibility counts; false before init() has created the bar.
     */
    public boolean isMenuShow() {
        if (mLayoutMenuBottom == null) {
            return false;
        }
        return (mLayoutMenuBottom.getVisibility() == VISIBLE);
    }

    public abstract void onResume();

    public abstract void onPause();

    public void refreshReadBgLayout() {
    }

    public abstract void initMenu(int userSettingfontSize, int cacheSettingfontSize);

    public abstract void initBG(int tintColor, boolean isFontColor);

    public abstract void resetAllMenu();

    public abstract void reSetEveryThingShow();

    public abstract void reSetFontSizeBtn();

    @Override
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onDestroy();

    public void setParent(View view) {
        mParent = view;
    }

    public void setPopupWin(QDReaderMenuPopupWin popupWin) {
        mReaderMenuPopupWin = popupWin;
    }

    public void setReaderMenuListener(IReaderMenuListener listener) {
        mReaderMenuListener = listener;
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        mIsAutoScroll = isAutoScroll;
    }

    public void setCurrentSettingBackImagePath(String currentSettingBackImagePath) {
        mCurrentSettingBackImagePath = currentSettingBackImagePath;
    }

    /**
     * Exceptions from the bus are logged and not passed on, so a failing post does not break the
     * menu action.
     */
    protected void postEvent(QDBaseEvent event) {
        try {
            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * A null event is ignored; otherwise params are attached before posting.
     */
    protected void postEvent(QDBaseEvent event, Object[] params) {
        if (event != null) {
            event.setParams(params);
            postEvent(event);
        }
    }

    protected void postSetBgImageEvent(int buttonIndex, String imagePath, ReaderBgBean bean) {
        // Receivers read the params in this order: button index, image path, background bean.
        QDMenuEvent event = new QDMenuEvent(210);
        postEvent(event, new Object[]{buttonIndex, imagePath, bean});
    }

    protected void showToast(String msg) {
        QDToast.showAtCenter(getContext(), msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(int resId) {
        QDToast.showAtCenter(getContext(), resId, Toast.LENGTH_SHORT);
    }

    /**
     * These overloads differ from the ones above only in using the long toast duration.
     */
    protected void showToast(String msg, boolean center) {
        QDToast.showAtCenter(getContext(), msg, Toast.LENGTH_LONG);
    }

    protected void showToast(int resId, boolean center) {
        QDToast.showAtCenter(getContext(), resId, Toast.LENGTH_LONG);
    }

    protected int getColor(int id) {
        return getContext().getResources().getColor(id);
    }

    protected String getStr(int id) {
        return getContext().getString(id);
    }

    protected int dip2px(int pixel) {
        return DpUtil.dp2px(pixel);
    }

    protected int px2dip(int pixel) {
        return DPUtil.px2dip(pixel);
    }

    /**
     * With no listener, isQDReader and isQDEpubReader both answer true and isTxtReader answers
     * false.
     */
    protected boolean isQDReader() {
        if (mReaderMenuListener != null)
            return mReaderMenuListener.isQDReader();
        return true;
    }

    protected boolean isQDEpubReader() {
        if (mReaderMenuListener != null) {
            return mReaderMenuListener.isQDEpubReader();
        }
        return true;
    }

    protected boolean isTxtReader() {
        if (mReaderMenuListener != null) {
            return mReaderMenuListener.isTxtReader();
        }
        return false;
    }

    /**
     * With no network, an error toast is shown and nothing is posted. Otherwise the menu is hidden
     * with mIsPrepareMenu set for the length of hide(), then event 201 is posted.
     */
    protected void preProcessBuyAction() {
        if (!NetworkUtil.isNetworkReachable()) {
            showToast(ErrorCode.getResultMessage(-10004));
        } else {
            mIsPrepareMenu = true;
            hide();
            mIsPrepareMenu = false;

            QDMenuEvent event = new QDMenuEvent(201);
            postEvent(event);
        }
    }

    /**
     * Hook for subclasses; the base always answers false.
     */
    protected boolean isFinish() {
        return false;
    }


    /**
     * Gives the current chapter id as a decimal string, or "" when there is no listener or no
     * current chapter.
     */
    protected String getCmfuTrackerChapterId() {
        if (mReaderMenuListener == null) {
            return "";
        }
        return mReaderMenuListener.getCurrentChapterItem() == null ? "" : String.valueOf(mReaderMenuListener.getCurrentChapterItem().ChapterId);
    }

    /**
     * Gives the book id as a decimal string, or "" when there is no book item.
     */
    protected String getCmfuTrackerBookId() {
        return mBookItem != null ? String.valueOf(mBookItem.QDBookId) : "";
    }

    /**
     * Reads the shared settings singleton rather than mUserSetting; a value of 1 means full
     * screen.
     */
    protected boolean isFullScreen() {
        return QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
    }

    /**
     * An orientation setting of 1 counts as portrait; any other value counts as landscape in
     * show().
     */
    protected boolean isPortrait() {
        return QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1;
    }


    abstract public void addToBookShelfResult(boolean isSuccess);

    /**
     * Gives 0 when there is no listener or no current chapter, so callers cannot tell that from a
     * real chapter id of 0.
     */
    protected long getChapterId() {
        if (mReaderMenuListener == null) {
            return 0;
        }
        if (mReaderMenuListener.getCurrentChapterItem() == null) {
            return 0;
        }
        return mReaderMenuListener.getCurrentChapterItem().ChapterId;
    }
}
