package com.jaltelio.QDReader.readerengine.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.QDBookMarkApi;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.NotchInScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.callback.ILoadMarkLineFinishCallBack;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterCommentController;
import com.jaltelio.QDReader.readerengine.controller.QDChapterExtraInfoController;
import com.jaltelio.QDReader.readerengine.controller.QDController;
import com.jaltelio.QDReader.readerengine.controller.QDEpubController;
import com.jaltelio.QDReader.readerengine.controller.QDSentenceMarkLineController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.fragment.QDReaderImageFragment;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.openGL.ScatterGLRender;
import com.jaltelio.QDReader.readerengine.utils.TextUtil;
import com.jaltelio.QDReader.readerengine.view.buy.QDReaderBuyBaseView;
import com.jaltelio.QDReader.readerengine.view.dialog.FontSettingDialog;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.jaltelio.QDReader.readerengine.view.dialog.SyncDialog;
import com.jaltelio.QDReader.readerengine.view.interaction.QDInteractionBarView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDBaseFlipView;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * 阅读页
 *
 */
public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {

    //================= Constants =================
    private static final String TAG = "QDSuperEngineView";

    private static final int FLAG_CLEAR_CACHE = 1;

    private static final int AUTO_SCROLL = 2;

    private static final int BOOK_NOT_EXISTS = 3;

    private static final int REFRESH_FINISH = 4;

    private static final int RELOAD_CHAPTER_CONTENT = 5;

    private static final int REFRESH_CURRENT_PAGE = 6;

    //缓存背景的模板
    public static final String TAG_READER_BG_SOURCE = "reader_bg_source_%1$s";

    public static final String TAG_READER_BG = "reader_bg_%1$s_%2$s_%3$s";

    public static final String TAG_READER_REPEAT_BG = "reader_repeat_bg_%1$s_%2$s_%3$s";

    public static int sEmotionType = 0;

    //================= Variables =================
    private boolean mIsInitFinish;

    private int mSettingEngineViewHeight, mSettingEngineViewWidth;

    private int mSettingBackColor;

    private String mSettingBackImagePath;

    private int mSettingFontColor;

    /**
     * The default speed applies until initUserSetting loads the stored value, which is capped at
     * 50.
     */
    private int mSettingAutoScroll = 25;

    private boolean mIsShowReadingList;


    private QDBaseController mController;

    private QDBaseFlipView mFlipView;

    private QDSentenceMarkLineController mMarkLineController;

    private int mSelectedLineIndex;


    private QDPopupWindow mMarkPopWindow, mNotePopWindow, mCallGuidePopupWindow, mAutoBuyWindow;

    private boolean mLoadChapterFinish;

    private boolean isNeedChangeChapter = true;

    private boolean TTS_MARK = false;

    private boolean TTS_START = false;


    public boolean mIsAutoScroll;

    private int mSaveUnReadChapter = -1;

    private int touchDownPageIndex = -1;

    private long touchDownPageChapterId = -1;

    private QDReaderBuyBaseView mBuyView;



    private Bitmap mBackgroundBitmap;

    private int mBackgroundResId;

    private QDRichPageItem mCurrentBookEndPage;

    private QDSpannableStringBuilder mCurrentBookEndPageChapterContent;



    private boolean mHasRefreshedBookmark;

    private boolean mAutoScrollWhenResume;

    private boolean mLastAutoScrollWhenClose;

    private boolean mIsReInit;

    private int mSaveScrollPos;

    private boolean mIsChapterCommentEnable = true;

    private long mTTSBookId;

    private boolean mIsEnoughBalance;

    private ImageView mAddMarkSuccessView;

    private Animation mAddMarkSuccessAnimation;

    private SyncDialog syncDialog;

    private FontSettingDialog fontSettingDialog;

    private QDReaderImageFragment mImageFragment;

    private Animation mInteractionAnimation;

    private QDInteractionBarView mInteractionBarView;

    private ReadGlobalConfigDialog mReadGlobalConfigDialog;

    private OnMenuShowListener mOnMenuShowListener;

    private boolean hasLoadCloudReadingList = false;

    private boolean mIsOpenGlFinished = true;

    private boolean mIsPageFlipMenuShow;

    private int mTintBgColor;

    private int mTintTextColor;

    private boolean mIsAutoBrightnessMode;

    //save curr auto scroll position
    private long[] mCurrTempAutoScrollPosition;

    private ScatterGLRender mScatterGLRender;

    private GLSurfaceView mScatterGlSurfaceView;


    private boolean mIsTTSSpeaking = false;

    private boolean mNavigationBarShow;

    private boolean mHasNavigationBar;

    private int mNavigationBarHeight;

    private Context mContext;

    private QDChapterExtraInfoController mChapterExtraInfoController;

    private QDChapterCommentController mChapterCommentController;

    private boolean mIsShowLoginButton = false;

    private float mLastDownX = 0;

    private float mLastDownY = 0;

    private boolean mCanExtraSizeChange = false;

    private long[] mSavePos;

    private boolean mIsVolumeSwitchPage;

    private boolean mIsFirstVolumeSwitchPage;

    private boolean mPostedDisableYouthEvent = false;

    //================= QDBookMarkApi.RefreshListener =================
    private QDBookMarkApi.RefreshListener mQDBookMarkRefreshListener = new QDBookMarkApi.RefreshListener() {
        @Override
        public void refreshBegin() {
        }

        @Override
        public void refreshEnd(int code,String message) {
            Logger.e("refreshBookmark end");
        }

        @Override
        public void showReading(ArrayList<QDBookMarkItem> qdBookMarkItems) {
        }
    };

    private Runnable mInterActionBarShowRunnable = new Runnable() {
        @Override
        public void run() {
            // The interaction bar may not exist yet when this runs, so the null check guards the
            // show call.
            if (mInteractionBarView != null) {
                showInteractionBar(mInteractionBarView);
            }
        }
    };

    //================= Edit mode pop listeners =================
    private QDMarkPopView.OnEditModeMarkPopClickListener mEditModeMarkPopClickListener = new QDMarkPopView.OnEditModeMarkPopClickListener() {
        @Override
        public void onMarkLineClick(QDBookMarkItem markItem) {
            QDRichPageItem currentPage = mController.getCurrentPage();
            if (currentPage == null) {
                return;
            }
            //合并后的旧画线先删除，再重新添加
            QDBookMarkItem combinedItem = mMarkLineController.combineMarkLine(currentPage.getPageIndex(), markItem);
            if (combinedItem != null) {
                mMarkLineController.removeMarkLineList(combinedItem);
                Logger.e("delete res = " + mMarkLineController.deleteMarkLineWithDB(combinedItem));
            }
            addMarkLine(3, "");
            if (mMarkPopWindow != null) {
                mMarkPopWindow.dismiss();
            }
            cancelEditMode();
        }

        @Override
        public void onMarkLineDelete(QDBookMarkItem markItem) {
            deleteMarkLine(markItem);
            if (mMarkPopWindow != null) {
                mMarkPopWindow.dismiss();
            }
            cancelEditMode();
        }

        @Override
        public void onGoToMarkErrorActivity() {
            postEvent(109);
        }

        @Override
        public void onGoToShare(QDBookMarkItem markItem) {
            postEvent(106, new Object[]{markItem});
        }

        @Override
        public void onGoToNoteActivity(QDBookMarkItem markItem) {
            goToNoteActivity(markItem);
        }

        @Override
        public void onPopViewClose() {
            // Edit mode is cancelled only when the popup was actually showing.
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                cancelEditMode();
            }
        }

        @Override
        public void onGoToCommentShare(QDBookMarkItem markItem, QDParaItem paraItem, boolean isParagraph) {
            if (isParagraph) {
                postEvent(141, new Object[]{paraItem});
            } else {
                postEvent(145, new Object[]{markItem});
            }
        }

        @Override
        public void showDialog(JSONObject jsonObject) {
            postEvent(147, new Object[]{jsonObject});
        }

        @Override
        public void showCommentDialog(QDBookMarkItem markItem, QDParaItem paraItem, boolean isParagraph) {
            // A sentence comment with a real paragraph number opens the sentence editor and leaves
            // the popup open. Every other case posts event 146 and closes it.
            if (!isParagraph && paraItem.getParaNo() != -1) {
                goToSentenceCommentEditActivity(markItem);
                return;
            }
            postEvent(146, new Object[]{paraItem});
            onPopViewClose();
        }

        @Override
        public void showChapterPopView(int type, float y) {
            //出版物未开放评论时不显示
            if (mIsPublication && CommonConfigManager.getInstance().getEnablePublishComment() == 0) {
                return;
            }
            showEditModeParagraphCommentCreateToolBarPopWindow(0.0F, y, false, true, type, false);
        }

        @Override
        public void onGoToCommentActivity(QDBookMarkItem markItem, QDParaItem paraItem, boolean isParagraph) {
        }
    };

    private QDNotePopView.OnEditModeNotePopClickListener mEditModeNotePopClickListener = new QDNotePopView.OnEditModeNotePopClickListener() {
        @Override
        public void onNoteDelete(QDBookMarkItem markItem) {
            deleteMarkLine(markItem);
            if (mNotePopWindow != null && mNotePopWindow.isShowing()) {
                mNotePopWindow.dismiss();
            }
            cancelEditMode();
        }

        @Override
        public void onGoToNoteActivity(QDBookMarkItem markItem) {
            goToNoteActivity(markItem);
        }

        @Override
        public void onGoToShare(QDBookMarkItem markItem) {
            postEvent(106, new Object[]{markItem});
        }
    };

    //================= Constructor =================
    public QDSuperEngineView(Context context, BookItem bookItem) {
        super(context, bookItem);
        // The view registers itself on the event bus as soon as it is constructed.
        BusProvider.getInstance().register(this);
        initUserSetting();
        mContext = context;
        // Navigation bar fields are only filled for an Activity context. Otherwise they stay false
        // and 0, and withinNavigateBarHeight falls back to exact height equality.
        if (context instanceof Activity) {
            mNavigationBarShow = DeviceUtil.isNavigationBarShow((Activity) context);
            mHasNavigationBar = DeviceUtil.checkDeviceHasNavigationBar();
            mNavigationBarHeight = DeviceUtil.getNavigationBarHeight();
        }
    }

    public Dialog getAutoScrollMenu() {
        return mAutoScrollMenu;
    }

    private Dialog mAutoScrollMenu;

    //================= Protected Methods From BaseEngineView =================

    /**
     * 处理Message
     */
    @Override
    protected boolean handleMessageImp(Message msg) {
        // Returning true marks the message as fully handled. RELOAD_CHAPTER_CONTENT and
        // REFRESH_CURRENT_PAGE fall through to return false.
        switch (msg.what) {
            case REFRESH_FINISH: {
                refreshFinish();
                return true;
            }
            case RELOAD_CHAPTER_CONTENT: {
                long chapterId = 0;
                try {
                    // msg.obj must be a Long. A null or other type is caught, leaves chapterId at
                    // 0, and nothing is reloaded.
                    chapterId = (Long) msg.obj;
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
                if (chapterId != 0) {
                    // arg1 equal to FLAG_CLEAR_CACHE drops cached content before the reload.
                    boolean clearCache = msg.arg1 == FLAG_CLEAR_CACHE;
                    mController.reLoadChapterContent(chapterId, clearCache);
                }
                break;
            }
            case AUTO_SCROLL:
                processAutoScroll();
                return true;

            case BOOK_NOT_EXISTS: {
                showToast(R.string.book_not_exists,false);
                // The Activity is only finished when the context is one. Otherwise only the toast
                // appears.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                return true;
            }
            case REFRESH_CURRENT_PAGE: {
                if (mFlipView == null || mController == null) {
                    break;
                }
                // Only a real flip view needs the page item and chapter content set again before
                // its views are refreshed.
                if (isRealFlipView()) {
                    mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
                mFlipView.refreshViews();
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Unless the orientation setting is 1, sizes taller than wide are ignored and never
        // trigger re-layout.
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1 && h > w) {
            return;
        }

        if (!mCanReInit) {
            return;
        }

        //第二次初始化且高度宽度没变则强制不要初始化
        if (oldw == 0 && oldh == 0 && mSettingEngineViewWidth == w && mSettingEngineViewHeight == h) {
            return;
        }

        // A height change of exactly the navigation bar height counts as no change. For example,
        // 2000 to 1880 with a 120 px bar does not re-initialise. Without a shown bar only equal
        // heights pass.
        if (oldw == w && (oldh == h || withinNavigateBarHeight(oldh, h))) {
            //没变
            return;
        }

        // A pure height change equal to the second element of the notch size is ignored like the
        // navigation bar case.
        if (NotchInScreenUtil.hasNotchInScreen(mActivity)) {
            int[] arr = NotchInScreenUtil.getNotchSize(mActivity);
            if (w == oldw && Math.abs(h - oldh) == arr[1]) {
                return;
            }
        }

        if (w != oldw || h != oldh) {
            mScreenWidth = w;
            mScreenHeight = h;
            mSettingEngineViewWidth = mScreenWidth;
            mSettingEngineViewHeight = mScreenHeight;
            // The new size is persisted so the next first layout can match it and skip
            // re-initialisation.
            mUserSetting.setSettingReaderEngineViewWidth(mScreenWidth);
            mUserSetting.setSettingReaderEngineViewHeight(mScreenHeight);
            // Only the cache entry under key -10001 for this book survives the clear. Every other
            // cached page is dropped so chapters repaginate for the new size.
            QDRichPageCacheItem tmpItem = mBookItem != null ? QDRichPageCache.getInstance().get(-10001L, mBookItem.QDBookId) : null;
            QDRichPageCache.getInstance().clearCache();
            if (tmpItem != null) {
                QDRichPageCache.getInstance().put(-10001L, mBookItem.QDBookId, tmpItem);
            }
            reInit(false);
        }
    }

    private boolean withinNavigateBarHeight(int oldh, int h) {
        // With a visible navigation bar only an exact bar-height difference matches. Equal heights
        // are already handled by the caller.
        return mHasNavigationBar && mNavigationBarShow ?  Math.abs(oldh-h) == mNavigationBarHeight :  oldh == h;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // restore_auto_scroll is read once and reset to "0" immediately, so auto-scroll is
        // restored on a single open only. A non-numeric stored value makes parseInt throw.
        mLastAutoScrollWhenClose = Integer.parseInt(QDConfig.getInstance().GetSetting("restore_auto_scroll", "0")) == 1;
        QDConfig.getInstance().SetSetting("restore_auto_scroll", "0");
        mIsPublication = mBookItem != null && mBookItem.isPublication();
        initScreenSetting();
    }

    /**
     * 初始化
     */
    @Override
    public void initScreenSetting() {
        QDDrawStateManager.reInit();
        calcScreenWidthHeight(false);
        initController();
        initBackImage(false);
        initInteractionBarView();
        initFlipView(false);
        initReadMenu();
        initChapterComment();
        // The init sequence mirrors reInit. The controller must exist before the background, flip
        // view, menu and comment setup that follow.
        post(new Runnable() {
            @Override
            public void run() {
                mIsReInit = false;
                initFinish();
            }
        });
    }

    /**
     * 保存当前位置后重新初始化
     */
    @Override
    public void reInit(boolean isReset) {
        Logger.e("reInit");
        // Position and ad page are saved before the flip view is destroyed and the controller
        // replaced. After that the old page state is gone.
        mIsInitFinish = false;
        mIsReInit = true;
        mCanExtraSizeChange = false;
        saveCurrPosition();
        saveCurrentAdPageIfNeed();
        if (mFlipView != null) {
            mFlipView.setIsLayout(false);
            mFlipView.onDestroy();
        }
        if (mMenuManager != null) {
            mMenuManager.destroyMenu();
        }
        calcScreenWidthHeight(isReset);
        QDDrawStateManager.reInit();
        initController();
        initBackImage(false);
        initInteractionBarView();
        initFlipView(false);
        initReadMenu();
        initChapterComment();
        // initFinish is posted so it runs after the current layout pass. mIsReInit is true here
        // and false after the first init, so initFinish can tell them apart.
        post(new Runnable() {
            @Override
            public void run() {
                mIsReInit = true;
                initFinish();
            }
        });
    }

    /**
     * 初始化用户设置
     */
    @Override
    public void initUserSetting() {
        //初始化用户偏好设置
        mUserSetting = QDReaderUserSetting.getInstance();
        //避免太大或太小
        int fontSize = mUserSetting.getSettingFontSize();
        // Font size is clamped into the min and max range and the clamped value is written back to
        // the stored setting.
        if (fontSize > mMaxFontSize) {
            mUserSetting.setSettingFontSize(mMaxFontSize);
        } else if (fontSize < mMinFontSize) {
            mUserSetting.setSettingFontSize(mMinFontSize);
        }
        mSettingEngineViewHeight = mUserSetting.getSettingReaderEngineViewHeight();
        mSettingEngineViewWidth = mUserSetting.getSettingReaderEngineViewWidth();
        mSettingBackImagePath = mUserSetting.getSettingBackImagePath();
        mSettingBackColor = mUserSetting.getSettingBackColor();
        mSettingFontColor = mUserSetting.getSettingFontColor();
        mSettingAutoScroll = mUserSetting.getSettingAutoScroll();
        // Auto-scroll speed is capped at 50 and the cap is persisted. Values below are left as
        // stored.
        if (mSettingAutoScroll > 50) {
            mSettingAutoScroll = 50;
            mUserSetting.setSettingAutoScroll(mSettingAutoScroll);
        }

        mStatusBarHeight = DeviceUtil.getStatusBarHeight();
        // Both volume-key settings default to true when never stored.
        mIsVolumeSwitchPage = Hawk.get("volume_switch_page", true);
        mIsFirstVolumeSwitchPage = Hawk.get("first_volume_switch_page", true);
    }

    /**
     * 初始化Controller
     */
    @Override
    public void initController() {
        // With no book, the BOOK_NOT_EXISTS message shows a toast and finishes the Activity. No
        // controller is created, so mController keeps its previous value and may be null on first
        // init.
        if (mBookItem == null) {
            mHandler.sendEmptyMessage(BOOK_NOT_EXISTS);
            return;
        }

        String bookType = mBookItem.Type;
        CosXLog.i(TAG,"initController");
        //判断内容格式，进行分别处理
        if (mBookItem.isJingPai()) {
            mController = new QDEpubController(mContext, mBookItem, mScreenWidth, mScreenHeight);
        } else {
            mController = new QDController(mContext, mBookItem, mScreenWidth, mScreenHeight);
        }
        mController.setIsReTry(mIsReTry);
        mController.setLoadChapterFinishCallBack(new QDLoadChapterFinishCallBack());
        mController.setLoadingFinishListener(mLoadingFinishListener);
        mController.init();

        if (!isQDEpubReader()) {
            addClick("readin");
        }
        // The retry flag applies to one controller only and is cleared once passed on.
        mIsReTry = false;
        // Mark line, chapter comment and extra info controllers are recreated on every init, each
        // bound to the current book id.
        mMarkLineController = new QDSentenceMarkLineController(mBookItem.QDBookId);
        mMarkLineController.setMarkLineFinishCallBack(new QDLoadMarkLineCallBack());
        mChapterCommentController = new QDChapterCommentController(mBookItem.QDBookId, new QDChapterCommentCallBack());
        mChapterExtraInfoController = new QDChapterExtraInfoController(mBookItem.QDBookId, new QDChapterExtraInfoCallBack());
    }

    @Override
    public QDBaseController getController() {
        return mController;
    }

    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            refreshScreen();
        }
    };

    //region TTS语音播放

    //找到正在朗读的句子并标记，找不到则稍后重试
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (QDRichPageItem.mTTSSynthesizeString != null && mController != null) {
                // The filtered text is written back to the static field, so later polls and
                // readers of mTTSSynthesizeString see the filtered form.
                QDRichPageItem.mTTSSynthesizeString = TextUtil.filterWords(QDRichPageItem.mTTSSynthesizeString);
                String copyString = QDRichPageItem.mTTSSynthesizeString;
                QDRichPageItem currentPage = mController.getCurrentPage();
                if (currentPage == null)
                    return;
                currentPage.setSpeakPosition(-1);
                ArrayList<QDBookSentencesItem> items = currentPage.getSentencesItems();
                // itemCount drops by one for each sentence that filters to empty. It therefore
                // ends up as the index of the last non-empty sentence. With five sentences whose
                // last two filter to empty, only index 2 can set TTS_MARK, marking that speech has
                // reached the page's last real sentence.
                int itemCount = items.size() - 1;
                for (int i = items.size() - 1; i >= 0; i--) {
                    String itemString = items.get(i).getSentenceContent();
                    String itemString2 = TextUtil.filterWords(itemString);

                    if (itemString2.length() == 0) {
                        itemCount--;
                        continue;
                    }

                    // Sentences of two characters or fewer after filtering are never matched, so
                    // very short fragments cannot move the speak position.
                    if (itemString2.length() > 2 && copyString.contains(itemString2) && (i == itemCount)) {
                        TTS_MARK = true;
                    }

                    if (itemString2.length() > 2 && copyString.equals(itemString2)) {
                        currentPage.setSpeakPosition(i);
                        // Scroll-mode flip views are not redrawn here.
                        if (!mFlipView.isScrollFlipView()) {
                            refreshScreen();
                        }
                        return;
                    }

                }
            }
            mHandler.postDelayed(mRefreshRunnable, 500);
        }
    };

    //endregion

    //region 监听器回调

    /**
     * 画线加载完成回调
     */
    private class QDLoadMarkLineCallBack implements ILoadMarkLineFinishCallBack {

        @Override
        public void onLoadMarkLineFinish() {
        }

    }

    //endregion

    public interface OnMenuShowListener {
        void onMenuShow(View view, boolean isShow);

        Dialog getAutoScrollMenu();
    }
}
