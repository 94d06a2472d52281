/*
 * Abstract base for a reader engine view: a RelativeLayout whose page, menu and controller work is
 * left to the abstract methods that subclasses fill in. The two-argument constructor sets up state
 * shared by every subclass from the host context: the fragment manager, a main-looper handler that
 * sends messages back through handleMessage to the subclass's handleMessageImp, a brightness
 * helper and a wake lock helper. Setters let the host push the book, battery, intent and flags in
 * before or during reading. onResume and onPause acquire and release the wake lock.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.BrightnessUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.callback.ILoadingFinishListener;
import com.jaltelio.QDReader.readerengine.callback.IReaderEngineRedirectListener;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.utils.WakeLockUtil;
import com.jaltelio.QDReader.readerengine.view.menu.QDMenuManager;

public abstract class QDBaseEngineView extends RelativeLayout implements Handler.Callback
{
    /**
     * Upper and lower font size limits; the two-argument constructor copies them into mMaxFontSize
     * and mMinFontSize, so one instance can change its own limits without touching these
     * constants.
     */
    public static final int MAX_FONTSIZE = 28;
    public static final int MIN_FONTSIZE = 12;
    public static final int SPACE_FONT_SIZE = 2;
    protected QDReaderUserSetting mUserSetting;
    protected BookItem mBookItem;
    protected Context mContext;
    protected FragmentActivity mActivity;
    protected View mRootView;

    /**
     * Defaults kept until a subclass assigns measured values; height defaults to the larger
     * number.
     */
    protected int mScreenHeight = 1080;
    protected int mScreenWidth = 720;
    protected boolean mIsResumeFullScreen = true;
    protected boolean mIsUpdateChapters;

    protected IReaderEngineRedirectListener mRedirectListener;
    protected ILoadingFinishListener mLoadingFinishListener;
    protected QDMenuManager mMenuManager;
    protected BrightnessUtil mBrightnessUtil;
    private WakeLockUtil mWakeLockUtil;

    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;

    protected int mBatteryPercent;
    protected boolean mIsCharge;
    protected boolean mIsReloadChapters;

    protected Intent mIntent;

    protected boolean mIsSeriesBook = false;
    protected int mMaxFontSize;
    protected int mMinFontSize;
    /**
     * Built on the main looper with this view as its callback, so messages are handled on the UI
     * thread and reach handleMessageImp.
     */
    protected WeakReferenceHandler mHandler;
    protected String mAlgInfo;
    protected int mStatusBarHeight;
    protected int mVisibleHeight;
    protected boolean mCanReInit = true;
    protected boolean mIsReTry = false;
    protected boolean mIsPublication;

    public abstract void init();
    public abstract void initUserSetting();
    public abstract void initScreenSetting();
    public abstract void initFlipView(boolean isReInitReader);
    public abstract void initReadMenu();
    public abstract void initController();
    public abstract QDBaseController getController();
    public abstract void showReadMenu();
    public abstract void closeReadMenu();
    public abstract void refreshScreen();
    public abstract void refreshScreenDelay(long duration);
    public abstract boolean onCreateOptionsMenu();
    public abstract void closeAllWin();
    public abstract boolean isScrollFlipView();
    public abstract boolean isQDEpubReader();
    public abstract long getChapterId();
    public abstract boolean isLastPageOfChapter();
    public abstract void refreshInteractionBar();
    public abstract void refreshCommentCount(long chapterId, int count, int type, boolean bChapter, int chapterPage);
    public abstract void refreshChapterExtraInfo(long chapterId, int commentCount, boolean reload);
    public abstract void refreshPageState();
    public abstract void reloadChapterExtraInfo(long chapterId);

    public abstract void onDestroy();
    public abstract void onStart();
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onStop();
    public abstract void onNewIntent(Intent intent);
    public abstract boolean isStartTTS();

    protected abstract boolean handleMessageImp(Message msg);
    public abstract void onConfigurationChanged();

    public abstract boolean isContentPage();
    public abstract void reInit(boolean initPageView);
    public abstract void initFinish();
    public abstract void refreshCommentCountAndCache(long chapterId);
    public abstract void refreshChapter(long chapterId);
    public abstract boolean isQDReader();
    public abstract long getCurrentChapterId();

    /**
     * Only the two-argument constructor creates the wake lock helper and the other shared helpers,
     * so wake, onResume and onPause need an instance built by that constructor.
     */
    public QDBaseEngineView(Context context) {
        super(context);
    }

    /**
     * The context is cast to FragmentActivity and to Activity, so it must be a FragmentActivity,
     * or a ClassCastException is thrown here. The series flag becomes false when the book is null.
     */
    public QDBaseEngineView(Context ctx, BookItem item) {
        super(ctx);
        mContext = ctx;
        mActivity = (FragmentActivity) ctx;
        mFragmentManager = mActivity.getSupportFragmentManager();
        mHandler = new WeakReferenceHandler(Looper.getMainLooper(), this);
        mBrightnessUtil = new BrightnessUtil(mContext);
        // The colour #00000000 has alpha 0, so the view starts fully transparent until a subclass
        // paints.
        setBackgroundColor(Color.parseColor("#00000000"));
        mBookItem = item;
        mIsSeriesBook = mBookItem != null ? mBookItem.isSeriesBook() : false;
        mMaxFontSize = MAX_FONTSIZE;
        mMinFontSize = MIN_FONTSIZE;
        mWakeLockUtil = new WakeLockUtil((Activity)ctx);
    }

    /**
     * Reads the global settings singleton, not mUserSetting. Only a stored value of exactly 1
     * counts as full screen; 0 or any other value does not.
     */
    public boolean isFullScreen() {
        return QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
    }

    public void setRootView(View view) {
        this.mRootView = view;
    }

    /**
     * Recomputes mIsSeriesBook together with the book so the two stay consistent; a null book
     * clears the flag.
     */
    public void setBookItem(BookItem bookItem) {
        mBookItem = bookItem;
        mIsSeriesBook = mBookItem != null ? mBookItem.isSeriesBook() : false;
    }

    public void setBatteryPercent(int percent, boolean charge) {
        mBatteryPercent = percent;
        mIsCharge = charge;
    }

    public void setIsUpdateChapters(boolean isUpdate) {
        mIsUpdateChapters = isUpdate;
    }

    public void setRedirectListener(IReaderEngineRedirectListener list) {
        this.mRedirectListener = list;
    }

    public void setOnLoadingFinishListener(ILoadingFinishListener list) {
        this.mLoadingFinishListener = list;
    }

    public void setIntent(Intent intent) {
        this.mIntent = intent;
    }

    public void setIsPublication(boolean isPublication) {
        this.mIsPublication = isPublication;
    }

    public void setAlgInfo(String algInfo) {
        this.mAlgInfo = algInfo;
    }

    public void setResumeFullScreen(boolean fullScreen) {
        this.mIsResumeFullScreen = fullScreen;
    }

    public void setCanReInit(boolean iscan) {
        this.mCanReInit = iscan;
    }

    /**
     * Handler.Callback entry for mHandler. The subclass's boolean result tells the handler whether
     * the message was consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return handleMessageImp(msg);
    }

    protected int dip2px(float dip) {
        return DpUtil.dp2px(dip);
    }

    protected int px2dip(int podx) {
        return DPUtil.px2dip(podx);
    }

    /**
     * Skips null bitmaps and bitmaps that are already recycled, so calling this twice on the same
     * bitmap does no harm.
     */
    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Uses the application context and passes 0 as the last argument; the overloads taking isLong
     * pass 1 instead.
     */
    protected void showToast(int resId) {
        QDToast.showAtCenter(mContext.getApplicationContext(), resId, 0);
    }

    protected void showToast(String text) {
        QDToast.showAtCenter(mContext.getApplicationContext(), text, 0);
    }

    protected void showToast(String text, boolean isLong) {
        QDToast.showAtCenter(mContext.getApplicationContext(), text, 1);
    }

    protected void showToast(int resId, boolean isLong) {
        QDToast.showAtCenter(mActivity.getApplicationContext(), resId, 1);
    }

    protected int getColor(int res) {
        return mContext.getResources().getColor(res);
    }

    protected Drawable getDrawable(int res) {
        return mContext.getResources().getDrawable(res);
    }

    protected String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * True only after a subclass has set mMenuManager and that manager has built its reader menu.
     */
    protected boolean isReadMenuInited() {
        return mMenuManager != null && mMenuManager.getReaderMenu() != null;
    }

    /**
     * Acquires the wake lock outside any lifecycle event; onPause is the only method here that
     * releases it.
     */
    public void wake() {
        mWakeLockUtil.acquire();
    }

    /**
     * Paired with onPause: each resume acquires and each pause releases, so the lock is held only
     * from a resume to the next pause, unless wake is called.
     */
    public void onResume() {
        mWakeLockUtil.acquire();
    }

    public void onPause() {
        mWakeLockUtil.release();
    }
}
