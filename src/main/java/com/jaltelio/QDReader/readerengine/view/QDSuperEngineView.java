/*
 * Drives the reading screen: it builds a page controller for the open book, pairs it with a flip
 * view chosen from the page-turn setting, and rebuilds both through reInit and a posted initFinish
 * whenever size, settings or mode change. Touches, keys, menu events and bus events all end in the
 * controller's position calls (nextPage, goToChapter, goToPosition) followed by refreshScreen,
 * which copies the controller's current page and content into the flip view. Work that must run on
 * the UI thread goes through mHandler messages such as RELOAD_CHAPTER_CONTENT, REFRESH_FINISH and
 * AUTO_SCROLL. saveCurrPosition persists the reading place only when it differs from the last
 * saved copy, and mark lines and comments live in QDSentenceMarkLineController and are drawn as
 * spans added to the controller's chapter content.
 */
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.callback.IInteractionBarClickListener;
import com.jaltelio.QDReader.readerengine.callback.IRefreshScreenCallBack;
import com.jaltelio.QDReader.readerengine.view.buy.QDReaderBuyView2Publish;
import com.jaltelio.QDReader.readerengine.view.menu.QDMenuManager;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDAutoScrollFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDDragFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDDragVerticalFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDFlingFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDFlingVerticalFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDNoneFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDRealFlipView;
import com.jaltelio.QDReader.readerengine.view.pageflip.QDScrollFlipView;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import android.content.DialogInterface;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.entity.QDMarkLineRectItem;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.callback.IContentPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IErrorPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.IPageViewCallBack;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.span.QDMarkLineSpan;
import com.jaltelio.QDReader.readerengine.loader.QDChapterPreLoader;
import java.util.Vector;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.tool.MediaStoreUtil;
import android.content.pm.ActivityInfo;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.utils.WriteSpecialLogUtils;
import com.rentevia.HibridgeManager;
import com.rentevia.Plugin;
import com.rentevia.PluginType;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.welvitec.widget.highlight.HighLightViewManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.events.EmotionEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgAdContentView;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import android.graphics.Point;
import android.view.Gravity;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.PopupWindow;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.framework.widget.dialog.QDDialogBuilder;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.QDChapterContentLoader;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.util.BookCheckUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDSingleChoiceBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDKeywordItem;
import java.io.File;
import java.net.URLEncoder;
import android.widget.TextView;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.framework.core.tool.ViewUtil;
import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.component.events.QDInteractionEvent;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.RechargeEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.readerengine.event.EventChapterBanlanceEnough;
import com.jaltelio.QDReader.readerengine.openGL.GLHelper;
import java.util.HashMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.jaltelio.QDReader.readerengine.callback.IBuyPageViewCallBack;
import com.jaltelio.QDReader.readerengine.callback.ILoadChapterFinishCallBack;
import com.jaltelio.QDReader.readerengine.callback.IPageFlipListener;
import com.jaltelio.QDReader.readerengine.view.menu.IReaderMenuListener;

/**
 * 阅读页
 *
 *
 * Reader engine view that applies settings and results returned from other screens, sizes the page
 * area, and builds the reading background from preset colours, a resource image or a downloaded
 * theme.
 *
 * Coordinates the page controller with the current flip view. It handles page turns, the
 * chapter-end interaction bar and auto-scroll.
 *
 * Engine view that hit-tests taps against areas drawn on the current page. Each isTouch* method
 * posts a bus event and returns true when the tap falls inside its area.
 */
public class QDSuperEngineView extends QDBaseEngineView implements View.OnTouchListener {

    //================= Constants =================
    private static final String TAG = "QDSuperEngineView";

    /**
     * Put in arg1 of a RELOAD_CHAPTER_CONTENT message; handleMessageImp then passes true as the
     * clear-cache argument of reLoadChapterContent. Messages that never set arg1 carry 0, so they
     * reload without clearing the cache.
     */
    private static final int FLAG_CLEAR_CACHE = 1;

    /**
     * Sent by the auto-scroll ticker thread once per tick; handleMessageImp answers it with
     * processAutoScroll on the handler's thread, so the flip view is only touched there.
     */
    private static final int AUTO_SCROLL = 2;

    /**
     * Sent by initController when no BookItem is set; the handler then shows a toast and finishes
     * the hosting activity if the context is one.
     */
    private static final int BOOK_NOT_EXISTS = 3;

    /**
     * Sent at the end of each refreshScreen that gets past its guards, so refreshFinish runs after
     * the flip view has been given the new page.
     */
    private static final int REFRESH_FINISH = 4;

    /**
     * The message's obj must be a Long chapter id. A missing or non-Long obj leaves the id at 0 in
     * handleMessageImp and the message is dropped.
     */
    private static final int RELOAD_CHAPTER_CONTENT = 5;

    /**
     * Makes the flip view redraw; a real-flip view is handed the current page again first, because
     * it paints from the page item it holds.
     */
    private static final int REFRESH_CURRENT_PAGE = 6;

    //缓存背景的模板
    public static final String TAG_READER_BG_SOURCE = "reader_bg_source_%1$s";

    /**
     * Key pattern filled with resource id, width and height; recycleBitmapTags builds the same key
     * inline to drop the cached bitmap, so the two must stay in step.
     */
    public static final String TAG_READER_BG = "reader_bg_%1$s_%2$s_%3$s";

    /**
     * Key pattern for the tiled background made by createRepeatBitmap; for example resource id 12
     * on a 1080x2160 page gives reader_repeat_bg_12_1080_2160.
     */
    public static final String TAG_READER_REPEAT_BG = "reader_repeat_bg_%1$s_%2$s_%3$s";

    /**
     * Static, so every instance shares it. EmotionEvent code 1 sets it, and it is passed along
     * with paragraph comment pops, long-press statistics and comment bubble events.
     */
    public static int sEmotionType = 0;

    //================= Variables =================
    private boolean mIsInitFinish;

    /**
     * Last page-area size stored in user settings. calcScreenWidthHeight reuses these unless a
     * reset is asked for, and onSizeChanged compares against them to skip a repeated first layout
     * with the same size.
     */
    private int mSettingEngineViewHeight, mSettingEngineViewWidth;

    /**
     * Background colour last applied through setBackColor; setBGImage writes it back to user
     * settings after initBackImage ran.
     */
    private int mSettingBackColor;

    /**
     * Path of a user-picked background image; set from the picker result (request 202), menu event
     * 218 and setBGImage.
     */
    private String mSettingBackImagePath;

    /**
     * Day-mode text colour. setFontPaintColor leaves it alone while night mode is on, so leaving
     * night mode and taking the -999 branch restores the day colour.
     */
    private int mSettingFontColor;

    /**
     * Mirror of the auto-scroll setting, kept at most 50 by initUserSetting and
     * autoScrollChangeSpeed(boolean); the ticker thread reads the stored setting, not this field,
     * as its sleep time.
     */
    private int mSettingAutoScroll = 25;

    /**
     * Set after the cloud-progress dialog is shown, so later progress loads in the same session do
     * not show it again.
     */
    private boolean mIsShowReadingList;


    /**
     * Page model for the open book: a QDEpubController when isJingPai is true, otherwise a
     * QDController. initController replaces it on every init and reInit, so references to it must
     * not be kept across a rebuild.
     */
    private QDBaseController mController;

    /**
     * Page-turn view built by initFlipView; its concrete type selects paths all over this class
     * through isScrollFlipView, isRealFlipView and isAutoScrollFlip.
     */
    private QDBaseFlipView mFlipView;

    /**
     * Holds the chapter's mark lines and the edit-mode selection (start and end points, selected
     * item); recreated by initController for the current book.
     */
    private QDSentenceMarkLineController mMarkLineController;

    /**
     * Index into the current page's line items of the image last hit by isTouchReadImage;
     * showReadImageDialog reads it back when an option is picked.
     */
    private int mSelectedLineIndex;


    /**
     * Mark or comment pop, note pop, interaction guide pop and auto-buy pop. Each is created on
     * demand and may be null, so every use checks for null first.
     */
    private QDPopupWindow mMarkPopWindow, mNotePopWindow, mCallGuidePopupWindow, mAutoBuyWindow;

    /**
     * Becomes true after the first chapter load callback; onPause saves read time and position
     * only after that, so an unloaded book does not overwrite its stored place.
     */
    private boolean mLoadChapterFinish;

    /**
     * False while paused; TTS event 165 then does not move to the next chapter.
     */
    private boolean isNeedChangeChapter = true;

    /**
     * Set by the TTS polling runnable when the page's last non-empty sentence lies inside the
     * spoken text; TTS event 12 then posts EVENT_TTS_PAGING and clears it.
     */
    private boolean TTS_MARK = false;

    private boolean TTS_START = false;


    /**
     * Read by the ticker loop on its own thread; clearing it ends the loop after the current
     * sleep. showAutoScrollDialog clears it to pause, reopenAutoScroll sets it and starts a new
     * thread.
     */
    public boolean mIsAutoScroll;

    /**
     * Unread-chapter value last written by saveCurrPosition; -1 means nothing saved yet, so the
     * first comparison always finds a difference.
     */
    private int mSaveUnReadChapter = -1;

    /**
     * Page index captured on ACTION_DOWN. The tap-area checks reject a tap whose page changed
     * before ACTION_UP, for example when the gesture turned the page.
     */
    private int touchDownPageIndex = -1;

    /**
     * Chapter id captured on ACTION_DOWN; isTouchImageArea also requires the current page to
     * belong to this chapter.
     */
    private long touchDownPageChapterId = -1;

    /**
     * Buy view attached only to a real-flip view; on buy pages onTouch hands touch events to it
     * before anything else.
     */
    private QDReaderBuyBaseView mBuyView;



    /**
     * Background bitmap last built from a drawable, a theme image or a picked file; recycled in
     * onDestroy.
     */
    private Bitmap mBackgroundBitmap;

    /**
     * Drawable id used for the tiled background; part of the bitmap cache keys that
     * recycleBitmapTags clears.
     */
    private int mBackgroundResId;

    /**
     * Book-end page kept by saveBookEndPageStatus across a configuration change. The next
     * refreshScreen shows it once and clears it; prevPage, onPrev and onPrevChapter clear it so a
     * backward turn does not bring it back.
     */
    private QDRichPageItem mCurrentBookEndPage;

    /**
     * Chapter content that goes with mCurrentBookEndPage; refreshScreen uses the saved page only
     * when both are non-null.
     */
    private QDSpannableStringBuilder mCurrentBookEndPageChapterContent;



    /**
     * Makes refreshBookmark run once per instance, although initFinish runs again on every reInit.
     */
    private boolean mHasRefreshedBookmark;

    /**
     * Set by onStop when auto scroll was running; onResume then restarts it after 500 ms and
     * clears the flag.
     */
    private boolean mAutoScrollWhenResume;

    /**
     * Read from the restore_auto_scroll setting in init, which is reset to 0 at once; the first
     * refreshFinish then restarts auto scroll and clears this flag.
     */
    private boolean mLastAutoScrollWhenClose;

    /**
     * True while a rebuild started by reInit is pending; checkFromSource and addClick skip their
     * work then, and initFinish sets it back to false.
     */
    private boolean mIsReInit;

    /**
     * Scroll offset of the scroll flip view in pixels. Chapter jumps reset it to 0,
     * onChangeScrollPos updates it, and refreshFinish restores it through scrollToSavePos.
     */
    private int mSaveScrollPos;

    /**
     * Chapter comment switch; starts true and changes only in onChapterCommentSwitchSyncFinished,
     * which then reloads the chapter with a cache clear.
     */
    private boolean mIsChapterCommentEnable = true;

    private long mTTSBookId;

    /**
     * Updated from EventChapterBanlanceEnough events.
     */
    private boolean mIsEnoughBalance;

    /**
     * Image shown after a bookmark is added; its animation's end listener hides it again.
     */
    private ImageView mAddMarkSuccessView;

    private Animation mAddMarkSuccessAnimation;

    /**
     * Cloud-progress dialog; a previous one is dismissed before a new one is built.
     */
    private SyncDialog syncDialog;

    /**
     * Non-null while the font dialog is open; showFontDialog does nothing until the dismiss
     * listener releases and clears it.
     */
    private FontSettingDialog fontSettingDialog;

    /**
     * Full-screen image fragment, created once and reused; the back key closes it before anything
     * else except the menu.
     */
    private QDReaderImageFragment mImageFragment;

    /**
     * Enter animation for the interaction bar, loaded once and reused for every show.
     */
    private Animation mInteractionAnimation;

    /**
     * Chapter-end interaction bar, built only for QDController books and null otherwise. In scroll
     * mode the scroll view holds and shows it; in other modes initFinish adds it to this layout.
     */
    private QDInteractionBarView mInteractionBarView;

    /**
     * Settings dialog; its dismiss listener calls reInit so changed settings take effect.
     */
    private ReadGlobalConfigDialog mReadGlobalConfigDialog;

    /**
     * Host callback told when the portrait menu opens and asked for the auto-scroll menu dialog.
     */
    private OnMenuShowListener mOnMenuShowListener;

    /**
     * Set after a cloud progress response with code 0, so progress is fetched at most once per
     * instance.
     */
    private boolean hasLoadCloudReadingList = false;

    /**
     * False while the scatter GL view is on screen; together with mScatterGLRender it blocks a
     * second scatter view.
     */
    private boolean mIsOpenGlFinished = true;

    /**
     * Set and cleared by menu events 401 and 402; refreshScreen does not hide the system UI while
     * it is true.
     */
    private boolean mIsPageFlipMenuShow;

    /**
     * Menu tint background colour picked by initBackImage for the active background.
     */
    private int mTintBgColor;

    /**
     * Menu tint text colour; setBottomPaintColor also overwrites it, so in each initBackImage
     * branch the last of these assignments wins.
     */
    private int mTintTextColor;

    /**
     * Whether the system was in automatic brightness when the page resumed; reStoreBrightness uses
     * it to give control back on pause.
     */
    private boolean mIsAutoBrightnessMode;

    //save curr auto scroll position
    private long[] mCurrTempAutoScrollPosition;

    /**
     * Render of the scatter effect; non-null while the effect is shown, and EmotionEvent code 2
     * uses it to stop the falling.
     */
    private ScatterGLRender mScatterGLRender;

    /**
     * Surface view carrying the scatter effect; removed from its parent 2 s after EmotionEvent
     * code 2.
     */
    private GLSurfaceView mScatterGlSurfaceView;


    /**
     * True between TTS events 12 and 25; it blocks volume-key paging and edit mode and makes
     * onResume restart the sentence polling.
     */
    private boolean mIsTTSSpeaking = false;

    /**
     * Read once in the constructor from the activity; withinNavigateBarHeight uses it with the
     * next two fields.
     */
    private boolean mNavigationBarShow;

    private boolean mHasNavigationBar;

    /**
     * Navigation bar height in pixels; a height change of exactly this amount is not treated as a
     * resize.
     */
    private int mNavigationBarHeight;

    private Context mContext;

    /**
     * Recreated by initController; its callbacks post RELOAD_CHAPTER_CONTENT to redraw the chapter
     * with new extra info.
     */
    private QDChapterExtraInfoController mChapterExtraInfoController;

    /**
     * Recreated by initController; handles the comment switch and paragraph comment counts for the
     * book.
     */
    private QDChapterCommentController mChapterCommentController;

    /**
     * True while the bar shows the login button; showInteractionHelpWindow is skipped then and a
     * sign-in statistic is sent when the bar appears.
     */
    private boolean mIsShowLoginButton = false;

    /**
     * ACTION_DOWN position; on ACTION_UP the back area counts only when the finger stayed in the
     * same area as this point.
     */
    private float mLastDownX = 0;

    private float mLastDownY = 0;

    /**
     * Set by reader event 186; the next onResume runs onSizeChanged once more with a forced size
     * difference and clears it.
     */
    private boolean mCanExtraSizeChange = false;

    /**
     * Position array last written to the database; saveCurrPosition compares against it so an
     * unchanged position is not written again.
     */
    private long[] mSavePos;

    /**
     * Volume-key paging switch, stored in Hawk under volume_switch_page and changed by menu event
     * 308.
     */
    private boolean mIsVolumeSwitchPage;

    /**
     * First-use flag for the volume guide; showVolumeGuide clears it in Hawk and here.
     */
    private boolean mIsFirstVolumeSwitchPage;

    /**
     * Makes EVENT_DISABLE_YOUTH post at most once per instance, however often chapters finish
     * loading.
     */
    private boolean mPostedDisableYouthEvent = false;

    //================= QDBookMarkApi.RefreshListener =================
    private QDBookMarkApi.RefreshListener mQDBookMarkRefreshListener = new QDBookMarkApi.RefreshListener() {
        @Override
        public void refreshBegin() {
        }

        @Override
        public void refreshEnd(int code,String message) {
            // Only logs; refreshBookmark passes this listener to the bookmark manager, and the
            // reading list callback is left empty.
            Logger.e("refreshBookmark end");
        }

        @Override
        public void showReading(ArrayList<QDBookMarkItem> qdBookMarkItems) {
        }
    };

    /**
     * Posted 200 ms after showInteractionBar(); checkInteractionBarVisible removes any pending
     * copy first, so only the latest visibility decision takes effect.
     */
    private Runnable mInterActionBarShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInteractionBarView != null) {
                showInteractionBar(mInteractionBarView);
            }
        }
    };

    //================= Edit mode pop listeners =================
    private QDMarkPopView.OnEditModeMarkPopClickListener mEditModeMarkPopClickListener = new QDMarkPopView.OnEditModeMarkPopClickListener() {
        // Stores the selection as a plain mark line of type 3. If it overlaps an existing line,
        // combineMarkLine returns that line, which is dropped from memory and the database before
        // the merged selection is added.
        @Override
        public void onMarkLineClick(QDBookMarkItem markItem) {
            QDRichPageItem currentPage = mController.getCurrentPage();
            if (currentPage == null) {
                return;
            }
            //合并后的旧画线先删除，再重新添加
            QDBookMarkItem combinedItem = mMarkLineController.combineMarkLine(currentPage.getPageIndex(), markItem);
            // A null result means no overlap, so the selection is added as it is.
            if (combinedItem != null) {
                mMarkLineController.removeMarkLineList(combinedItem);
                Logger.e("delete res = " + mMarkLineController.deleteMarkLineWithDB(combinedItem));
            }
            // Type 3 with an empty description; the 1006 note result uses 3 for an empty note and
            // 4 for a note with text.
            addMarkLine(3, "");
            if (mMarkPopWindow != null) {
                mMarkPopWindow.dismiss();
            }
            cancelEditMode();
        }

        // Removes the line from memory, its spans from the content and its database row, then
        // closes the pop and leaves edit mode.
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
            // Feedback screen is opened by whoever handles the bus event.
            postEvent(QDReaderEvent.EVENT_GO_FEEDBACK);
        }

        @Override
        public void onGoToShare(QDBookMarkItem markItem) {
            postEvent(QDReaderEvent.EVENT_GO_SHARE_BOOMARK, new Object[]{markItem});
        }

        @Override
        public void onGoToNoteActivity(QDBookMarkItem markItem) {
            goToNoteActivity(markItem);
        }

        @Override
        public void onPopViewClose() {
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                cancelEditMode();
            }
        }

        // Paragraph shares post event 141 with the paragraph item, sentence shares post event 145
        // with the mark item.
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
            postEvent(QDReaderEvent.EVENT_GO_PARAGRAPH_COMMENT_BIND_PHONE, new Object[]{jsonObject});
        }

        // A sentence selection inside a real paragraph (paraNo not -1) goes to the sentence
        // comment editor; all other cases, including the chapter title whose paraNo is -1, open
        // the paragraph comment editor and close the pop.
        @Override
        public void showCommentDialog(QDBookMarkItem markItem, QDParaItem paraItem, boolean isParagraph) {
            // For a sentence, paraItem must be non-null here, since getParaNo is called on it.
            if (!isParagraph && paraItem.getParaNo() != -1) {
                goToSentenceCommentEditActivity(markItem);
                return;
            }
            postEvent(QDReaderEvent.EVENT_GO_PARAGRAPH_COMMENT_EDIT, new Object[]{paraItem});
            onPopViewClose();
        }

        @Override
        public void showChapterPopView(int type, float y) {
            //出版物未开放评论时不显示
            if (mIsPublication && CommonConfigManager.getInstance().getEnablePublishComment() == 0) {
                return;
            }
            // Opens the paragraph comment pop at height y with x 0, without the cross-page check
            // and not counted as a long press.
            showEditModeParagraphCommentCreateToolBarPopWindow(0.0F, y, false, true, type, false);
        }

        @Override
        public void onGoToCommentActivity(QDBookMarkItem markItem, QDParaItem paraItem, boolean isParagraph) {
        }
    };

    /**
     * Note pop actions: deleting removes the note's line like a mark line and leaves edit mode;
     * the others post navigation events.
     */
    private QDNotePopView.OnEditModeNotePopClickListener mEditModeNotePopClickListener = new QDNotePopView.OnEditModeNotePopClickListener() {
        @Override
        public void onNoteDelete(QDBookMarkItem markItem) {
            // Same removal path as onMarkLineDelete, so the note text goes with its line.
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
            postEvent(QDReaderEvent.EVENT_GO_SHARE_BOOMARK, new Object[]{markItem});
        }
    };

    //================= Constructor =================
    public QDSuperEngineView(Context context, BookItem bookItem) {
        // Registers with the bus right away, so the @Subscribe handlers can fire as soon as the
        // view exists; onDestroy unregisters it.
        super(context, bookItem);
        BusProvider.getInstance().register(this);
        // initUserSetting loads mUserSetting, which init, calcScreenWidthHeight and initBackImage
        // read later, so it must run in the constructor.
        initUserSetting();
        mContext = context;
        // Navigation bar data is read only for an Activity context; otherwise both flags stay
        // false and withinNavigateBarHeight simply compares heights.
        if (context instanceof Activity) {
            mNavigationBarShow = DeviceUtil.isNavigationBarShow((Activity) context);
            mHasNavigationBar = DeviceUtil.checkDeviceHasNavigationBar();
            mNavigationBarHeight = DeviceUtil.getNavigationBarHeight();
        }
    }

    public Dialog getAutoScrollMenu() {
        return mAutoScrollMenu;
    }

    /**
     * Auto-scroll menu dialog obtained from mOnMenuShowListener on first use in
     * showAutoScrollDialog and reused afterwards.
     */
    private Dialog mAutoScrollMenu;

    //================= Protected Methods From BaseEngineView =================

    /**
     * 处理Message
     */
    @Override
    protected boolean handleMessageImp(Message msg) {
        // Returns true for the messages it fully handles; RELOAD_CHAPTER_CONTENT and
        // REFRESH_CURRENT_PAGE fall through to false after their work.
        switch (msg.what) {
            case REFRESH_FINISH: {
                refreshFinish();
                return true;
            }
            case RELOAD_CHAPTER_CONTENT: {
                long chapterId = 0;
                try {
                    // A null or non-Long obj throws here; the exception is logged and chapterId
                    // stays 0, so nothing is reloaded.
                    chapterId = (Long) msg.obj;
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
                if (chapterId != 0) {
                    // Only senders that set arg1 to FLAG_CLEAR_CACHE ask for a cache clear; plain
                    // obtainMessage calls leave arg1 at 0.
                    boolean clearCache = msg.arg1 == FLAG_CLEAR_CACHE;
                    mController.reLoadChapterContent(chapterId, clearCache);
                }
                break;
            }
            case AUTO_SCROLL:
                processAutoScroll();
                return true;

            case BOOK_NOT_EXISTS: {
                // Shows the toast before finishing, and finishing is skipped when the context is
                // not an Activity.
                showToast(R.string.book_not_exists,false);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                return true;
            }
            case REFRESH_CURRENT_PAGE: {
                // Before init finishes either may be null, so the redraw is skipped.
                if (mFlipView == null || mController == null) {
                    break;
                }
                if (isRealFlipView()) {
                    // A real-flip view paints from its own page item, so it gets the controller's
                    // current page before refreshViews.
                    mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
                mFlipView.refreshViews();
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Decides whether a size change is real before rebuilding everything through reInit.
        super.onSizeChanged(w, h, oldw, oldh);

        // Orientation setting 1 equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, as closeReadMenu
        // compares it; in any other setting a taller-than-wide size is ignored.
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1 && h > w) {
            return;
        }

        // mCanReInit is kept by the base class; the 1019 settings result sets it when full screen
        // changes.
        if (!mCanReInit) {
            return;
        }

        //第二次初始化且高度宽度没变则强制不要初始化
        if (oldw == 0 && oldh == 0 && mSettingEngineViewWidth == w && mSettingEngineViewHeight == h) {
            // The first layout after a rebuild reports old size 0x0; if the new size equals the
            // stored size nothing changed.
            return;
        }

        // Width unchanged and height differing only by the navigation bar, for example 2160 to
        // 2034 with a 126 px bar, is treated as no change.
        if (oldw == w && (oldh == h || withinNavigateBarHeight(oldh, h))) {
            //没变
            return;
        }

        // A height change equal to the notch height, with the same width, is ignored too.
        if (NotchInScreenUtil.hasNotchInScreen(mActivity)) {
            int[] arr = NotchInScreenUtil.getNotchSize(mActivity);
            if (w == oldw && Math.abs(h - oldh) == arr[1]) {
                return;
            }
        }

        // Any remaining difference becomes the new page size and is stored in user settings before
        // the rebuild.
        if (w != oldw || h != oldh) {
            mScreenWidth = w;
            mScreenHeight = h;
            mSettingEngineViewWidth = mScreenWidth;
            mSettingEngineViewHeight = mScreenHeight;
            mUserSetting.setSettingReaderEngineViewWidth(mScreenWidth);
            mUserSetting.setSettingReaderEngineViewHeight(mScreenHeight);
            // The -10001 cache entry for this book is saved before clearCache and put back after,
            // so it survives while every other cached page is rebuilt for the new size.
            QDRichPageCacheItem tmpItem = mBookItem != null ? QDRichPageCache.getInstance().get(-10001L, mBookItem.QDBookId) : null;
            QDRichPageCache.getInstance().clearCache();
            if (tmpItem != null) {
                QDRichPageCache.getInstance().put(-10001L, mBookItem.QDBookId, tmpItem);
            }
            // reInit(false) keeps the stored size just written instead of re-reading display
            // metrics.
            reInit(false);
        }
    }

    /**
     * With a visible bar, true only when the heights differ by exactly the bar height; without
     * one, true only when they are equal.
     */
    private boolean withinNavigateBarHeight(int oldh, int h) {
        return mHasNavigationBar && mNavigationBarShow ?  Math.abs(oldh-h) == mNavigationBarHeight :  oldh == h;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // restore_auto_scroll is read and reset to 0 at once, so auto scroll comes back on one
        // launch only; onPause writes 1 again while auto scroll runs.
        mLastAutoScrollWhenClose = Integer.parseInt(QDConfig.getInstance().GetSetting("restore_auto_scroll", "0")) == 1;
        QDConfig.getInstance().SetSetting("restore_auto_scroll", "0");
        // mIsPublication is read later by the flip view and the comment pop checks.
        mIsPublication = mBookItem != null && mBookItem.isPublication();
        initScreenSetting();
    }

    /**
     * 初始化
     */
    @Override
    public void initScreenSetting() {
        // The order matters: the size comes first because controller, background and flip view are
        // built with mScreenWidth and mScreenHeight, and the flip view needs the controllers and
        // the interaction bar created just before it.
        QDDrawStateManager.reInit();
        calcScreenWidthHeight(false);
        initController();
        initBackImage(false);
        initInteractionBarView();
        initFlipView(false);
        initReadMenu();
        initChapterComment();
        // initFinish is posted so it runs after the current layout pass; mIsReInit false lets
        // checkFromSource act on the launch intent.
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
        // Marks init unfinished until the posted initFinish runs; onConfigurationChanged checks
        // this flag.
        mIsInitFinish = false;
        mIsReInit = true;
        mCanExtraSizeChange = false;
        // Position and ad page are saved from the old controller and flip view before they are
        // replaced, so the new controller reopens at the same place.
        saveCurrPosition();
        saveCurrentAdPageIfNeed();
        // The old flip view is destroyed here and removed from the layout by removeAllViews in
        // initFinish.
        if (mFlipView != null) {
            mFlipView.setIsLayout(false);
            mFlipView.onDestroy();
        }
        if (mMenuManager != null) {
            mMenuManager.destroyMenu();
        }
        // isReset true makes calcScreenWidthHeight read display metrics again instead of the
        // stored size.
        calcScreenWidthHeight(isReset);
        QDDrawStateManager.reInit();
        initController();
        initBackImage(false);
        initInteractionBarView();
        initFlipView(false);
        initReadMenu();
        initChapterComment();
        // Posted with mIsReInit true, so initFinish skips the launch-intent jump and openBook
        // reopens the saved position; initFinish then resets the flag.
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
        // A stored font size outside [mMinFontSize, mMaxFontSize] is clamped back into range and
        // saved.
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
        // A stored auto-scroll value above 50 is cut to 50 and saved back.
        if (mSettingAutoScroll > 50) {
            mSettingAutoScroll = 50;
            mUserSetting.setSettingAutoScroll(mSettingAutoScroll);
        }

        mStatusBarHeight = DeviceUtil.getStatusBarHeight();
        // Both Hawk keys default to true, so volume paging starts on and the guide shows on first
        // use.
        mIsVolumeSwitchPage = Hawk.get("volume_switch_page", true);
        mIsFirstVolumeSwitchPage = Hawk.get("first_volume_switch_page", true);
    }

    /**
     * 初始化Controller
     */
    @Override
    public void initController() {
        // Without a book nothing can be built; the handler finishes the activity and mController
        // keeps its previous value.
        if (mBookItem == null) {
            mHandler.sendEmptyMessage(BOOK_NOT_EXISTS);
            return;
        }

        String bookType = mBookItem.Type;
        CosXLog.i(TAG,"initController");
        //判断内容格式，进行分别处理
        if (mBookItem.isJingPai()) {
            // Both controllers get the current page size, so calcScreenWidthHeight must have run
            // first.
            mController = new QDEpubController(mContext, mBookItem, mScreenWidth, mScreenHeight);
        } else {
            mController = new QDController(mContext, mBookItem, mScreenWidth, mScreenHeight);
        }
        // Passes the retry flag set by the error page or retry button, then clears it a few lines
        // below so only this build sees it.
        mController.setIsReTry(mIsReTry);
        mController.setLoadChapterFinishCallBack(new QDLoadChapterFinishCallBack());
        mController.setLoadingFinishListener(mLoadingFinishListener);
        // init runs after the callbacks are attached, so load results reach loadChapterFinish.
        mController.init();

        if (!isQDEpubReader()) {
            // addClick counts a read only for QDController books and skips it during reInit and
            // retry.
            addClick("readin");
        }
        mIsReTry = false;
        // The mark-line and comment controllers are tied to the book id, so they are rebuilt with
        // the page controller.
        mMarkLineController = new QDSentenceMarkLineController(mBookItem.QDBookId);
        mMarkLineController.setMarkLineFinishCallBack(new QDLoadMarkLineCallBack());
        mChapterCommentController = new QDChapterCommentController(mBookItem.QDBookId, new QDChapterCommentCallBack());
        mChapterExtraInfoController = new QDChapterExtraInfoController(mBookItem.QDBookId, new QDChapterExtraInfoCallBack());
    }

    @Override
    public QDBaseController getController() {
        return mController;
    }

    /**
     * Shared runnable, so every refreshScreenDelay call posts this same instance.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            refreshScreen();
        }
    };

    //region TTS语音播放

    //找到正在朗读的句子并标记，找不到则稍后重试
    private Runnable mRefreshRunnable = new Runnable() {
        // Filters the spoken text, then scans the page's sentences from last to first. A sentence
        // of more than two filtered characters equal to the spoken text becomes the speak position
        // and, outside scroll mode, triggers a redraw. Until a match is found it reposts itself
        // every 500 ms.
        @Override
        public void run() {
            // With no spoken text or no controller it falls through to the repost and keeps
            // polling.
            if (QDRichPageItem.mTTSSynthesizeString != null && mController != null) {
                QDRichPageItem.mTTSSynthesizeString = TextUtil.filterWords(QDRichPageItem.mTTSSynthesizeString);
                String copyString = QDRichPageItem.mTTSSynthesizeString;
                QDRichPageItem currentPage = mController.getCurrentPage();
                // A null page returns without reposting, which ends polling until TTS event 12 or
                // onResume posts it again.
                if (currentPage == null)
                    return;
                currentPage.setSpeakPosition(-1);
                ArrayList<QDBookSentencesItem> items = currentPage.getSentencesItems();
                // itemCount ends at the index of the last non-empty sentence: each empty sentence
                // met from the end lowers it by one, so for sentences [a, b, ''] it becomes 1.
                int itemCount = items.size() - 1;
                for (int i = items.size() - 1; i >= 0; i--) {
                    String itemString = items.get(i).getSentenceContent();
                    String filteredItemString = TextUtil.filterWords(itemString);

                    if (filteredItemString.length() == 0) {
                        itemCount--;
                        continue;
                    }

                    // Sets TTS_MARK when that last non-empty sentence is contained in the spoken
                    // text, so the next TTS start event posts a paging request.
                    if (filteredItemString.length() > 2 && copyString.contains(filteredItemString) && (i == itemCount)) {
                        TTS_MARK = true;
                    }

                    // Two characters or fewer are skipped; only an exact match of the filtered
                    // texts marks the sentence.
                    if (filteredItemString.length() > 2 && copyString.equals(filteredItemString)) {
                        currentPage.setSpeakPosition(i);
                        if (!mFlipView.isScrollFlipView()) {
                            refreshScreen();
                        }
                        return;
                    }

                }
            }
            // Reached when nothing matched, including when the loop finished; polling goes on.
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


    /**
     * Bar clicks carry a type name that goToInteraction posts as EVENT_GO_INTERRACTION.
     */
    private class QDInteractionBarClickListener implements IInteractionBarClickListener {
        @Override
        public void onInteractionBarClick(String url) {
            goToInteraction(url);
        }
    }

    @Override
    public void initFlipView(boolean isAutoScrollFlip) {
        CosXLog.i("QDSuperEngineView", "initFlipView");
        int settingPageSwitch;
        // Reset before choosing; only the scroll branch sets it back to true.
        ImgStrategyManager.getInstance().setScrollFlip(false);
        if (isAutoScrollFlip) {
            this.mFlipView = new QDAutoScrollFlipView(mContext, mScreenWidth, mScreenHeight);
            // In the auto-scroll branch this value is only used in the error log below.
            settingPageSwitch = 2;
        } else {
            // 获取翻页方式
            settingPageSwitch = mUserSetting.getSettingPageSwitch();

            if (mBookItem != null && ImgStrategyManager.getInstance().isADBook()) {
                // Ad books always use setting 3, which builds a fling view.
                settingPageSwitch = 3;
            }
            if (settingPageSwitch == 4) {
                // Setting 4 is handled as setting 6.
                settingPageSwitch = 6;
            }

            if (settingPageSwitch == 0) {
                this.mFlipView = new QDNoneFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 1) {
                // The curl view is used only when QDAppInfo reports ARM; otherwise a drag view is
                // used and the stored setting is rewritten to 2.
                if (QDAppInfo.isARM()) {
                    this.mFlipView = new QDRealFlipView(mContext, mScreenWidth, mScreenHeight);
                    // Called after mFlipView is set, because initBuyView checks isRealFlipView.
                    initBuyView();
                } else {
                    this.mFlipView = new QDDragFlipView(mContext, mScreenWidth, mScreenHeight);
                    mUserSetting.setSettingPageSwitch(2);
                }
            } else if (settingPageSwitch == 2) {
                this.mFlipView = new QDFlingFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 3) {
                this.mFlipView = new QDFlingFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 4) {
                this.mFlipView = new QDDragVerticalFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 5) {
                this.mFlipView = new QDFlingVerticalFlipView(mContext, mScreenWidth, mScreenHeight);
            } else if (settingPageSwitch == 6) {
                if (isQDReader()) {
                    // Scroll mode exists only for QDController books; other books get a vertical
                    // drag view.
                    this.mFlipView = new QDScrollFlipView(mContext, mScreenWidth, mScreenHeight);
                    ((QDScrollFlipView) this.mFlipView).setInteractionBarView(mInteractionBarView);
                    // In scroll mode the bar lives inside the scroll view, so it is shown here and
                    // initFinish does not add it to this layout.
                    showInteractionBar(mInteractionBarView);
                    if (mBookItem != null) {
                        // The book's stored scroll offset is where the scroll view starts.
                        mSaveScrollPos = mBookItem.StartScrollY;
                    }
                    ImgStrategyManager.getInstance().setScrollFlip(true);
                } else {
                    this.mFlipView = new QDDragVerticalFlipView(mContext, mScreenWidth, mScreenHeight);
                }
            } else {
                // Any unknown setting falls back to a fling view and the stored setting is reset
                // to 2.
                this.mFlipView = new QDFlingFlipView(mContext, mScreenWidth, mScreenHeight);
                QDReaderUserSetting.getInstance().setSettingPageSwitch(2);
                CosXLog.e("QDSuperEngineView", "initFlipView | no find settingPageSwitch " + settingPageSwitch);
            }
        }

        if (mFlipView != null) {
            // Routes the flip view's touches through onTouch, which decides whether the tap areas
            // or the flip view handle them.
            mFlipView.setOnTouchListener(this);
            mFlipView.setPagerFlipListener(new QDPageFlipListener());

            mFlipView.setController(mController);
            mFlipView.setMarkLineController(mMarkLineController);
            mFlipView.setQDBookId(null == mBookItem ? 0L : mBookItem.QDBookId);
            mFlipView.setIsPublication(mIsPublication);
            mFlipView.setAlgInfo(mAlgInfo);

            // init runs after all setters so the view starts with the controller, book id and
            // publication flag in place.
            mFlipView.init();
            initEditModeEnable();
        } else {
            CosXLog.e("QDSuperEngineView", "mFlipView == null | settingPageSwitch: " + settingPageSwitch);
        }
    }

    @Override
    public void initReadMenu() {
        // 初始化菜单管理类
        mMenuManager = new QDMenuManager(mActivity);
        // The menu manager is rebuilt on every init and needs this view as parent and mRootView
        // for its windows.
        mMenuManager.setParentView(this);
        mMenuManager.initReaderMenu(mUserSetting, mBookItem, new QDMenuListener(), mRootView, this);
    }

    private void initInteractionBarView() {
        // Only QDController books get the bar; mInteractionBarView keeps its old value otherwise.
        if (!isQDReader()) {
            return;
        }
        if (mInteractionAnimation == null) {
            mInteractionAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dialog_enter);
        }
        // A fresh bar is inflated each time and starts INVISIBLE; checkInteractionBarVisible shows
        // it on the chapter's last page.
        mInteractionBarView = (QDInteractionBarView) LayoutInflater.from(getContext()).inflate(R.layout.qd_interactionbar_view_layout, null);
        mInteractionBarView.setInteractionBarClickListener(new QDInteractionBarClickListener());
        mInteractionBarView.setVisibility(View.INVISIBLE);
        if (mBookItem != null) {
            mInteractionBarView.initInteractionData(mBookItem.QDBookId, getChapterId());
            // The month ticket area is hidden for jingpai and publication books.
            mInteractionBarView.findViewById(R.id.layout_month).setVisibility(mBookItem.isJingPai() || mBookItem.isPublication() ? View.GONE : View.VISIBLE);
            if (mBookItem.isJingPai()) {
                // Dimmed at 0.3 alpha for jingpai books.
                mInteractionBarView.findViewById(R.id.txv_red_bean).setAlpha(0.3f);
                mInteractionBarView.findViewById(R.id.txv_red_beans_value).setAlpha(0.3f);
            }
            if (mBookItem.isPublication()) {
                CommonConfigManager.getInstance().getEnablePublishDonate();
            }
            // Decides now whether the bar shows the login button.
            parseShowLoginButton();
        }
    }


    private void parseShowLoginButton() {
        // Needs both book and controller, since it queries the chapter manager and the current
        // chapter id.
        if (mBookItem != null && mController != null) {
            if (mInteractionBarView == null) {
                return;
            }
            // The login button shows only when not logged in, the chapter manager's isChannelGirl
            // is true and WelfareState reports 0; otherwise it is hidden.
            if (!QDUserManager.getInstance().isLogin() && QDChapterManager.getInstance(mBookItem.QDBookId).isChannelGirl() && WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                Log.v("Yu1000", "ReceiveWelfare" + WelfareState.getInstance().getHasReceiveWelfare());
                mIsShowLoginButton = true;
                mInteractionBarView.showLoginButton(mBookItem.QDBookId, mController.getChapterId());
            } else {
                mIsShowLoginButton = false;
                mInteractionBarView.dissLoginButton();
            }
        }
    }

    private void initBuyView() {
        // The buy view is attached only to a real-flip view, so other views skip it.
        if (!isRealFlipView() || mBookItem == null) {
            return;
        }
        IRefreshScreenCallBack callBack = new IRefreshScreenCallBack() {

            @Override
            public void onRefreshScreen() {
                // The buy view asks for a redraw through this callback after its state changes.
                refreshScreen();
            }

            @Override
            public void onHongBaoRefreshScreen(boolean isNeedShowHongbaoBtn) {
            }

            @Override
            public void onChangeChapterRefreshScreen() {
            }

            @Override
            public void showAutoBuyHelpPop(int isAutoBuy) {
                showAutoBuyHelperPopupWindow(isAutoBuy);
            }
        };


        QDReaderBuyBaseView.BuyViewListener buyViewListener = new QDReaderBuyBaseView.BuyViewListener() {
            // Adds the book to the shelf, drops every cached page so the buy page is rebuilt, and
            // opens the bought chapter.
            @Override
            public void buySuccess(long chapterId) {
                addBookToShelf();
                //刷新购买视图后的章节
                QDRichPageCache.getInstance().clearCache();
                goToChapter(chapterId, true);
            }

            @Override
            public void buyError() {
                // ignore
            }

            @Override
            public void buyUnitSuccess() {
                //刷新购买视图
                QDRichPageCache.getInstance().clearCache();

                // A unit purchase reopens the current chapter after the cache clear, so the bought
                // content replaces the buy page.
                goToChapter(mController.getChapterId(), true);
            }

            @Override
            public void buyLoading() {

            }


            @Override
            public void goToBuy(final long bookId, final int buyType, final String operationName) {
                postEvent(QDReaderEvent.EVENT_GO_BUY, new Object[]{buyType, operationName});
            }

            @Override
            public void goToCharge(String operationName) {
                postEvent(QDReaderEvent.EVENT_GO_CHARGE, new Object[]{operationName});
            }

            @Override
            public void goToLogin(boolean operatePage) {
                postEvent(QDReaderEvent.EVENT_GO_LOGIN, new Object[]{operatePage});
            }

            @Override
            public void showMZT(String mFree) {
                postEvent(QDReaderEvent.EVENT_SHOW_MZT, new Object[]{mFree});
            }

            @Override
            public void initNewUserNoBalanceAlarm() {
                postEvent(QDReaderEvent.EVENT_INIT_NEWUSER_NOBALANCEALARM);
            }

            @Override
            public void cancelNewUserNoBalanceAlarmCommon() {
                postEvent(QDReaderEvent.EVENT_CANCAL_NEWUSER_NOBALANCEALARM);
            }

            @Override
            public void openUrl(String url) {
                // Event 139 with a null url replaced by an empty string, the same as openUrl
                // below.
                postEvent(139, new Object[]{url == null ? "" : url});
            }

        };

        // The real-flip view draws buy pages through this buy view.
        mBuyView = new QDReaderBuyView2Publish(mActivity, mBookItem.QDBookId, mUserSetting, callBack, buyViewListener);
        ((QDRealFlipView) mFlipView).setBuyView(mBuyView);
    }


    /**
     * Long-press selection is allowed only for QDController books outside scroll mode.
     */
    private void initEditModeEnable() {
        if (!isQDReader()) {
            mFlipView.setEditModeEnable(false);
            return;
        }

        if (isScrollFlipView()) {
            mFlipView.setEditModeEnable(false);
        } else {
            mFlipView.setEditModeEnable(true);
        }
    }

    /**
     * Called from onDestroy; writes the flag only when a chapter with a positive id is open.
     */
    private void setSkipWorkPlusChapter() {
        if (mBookItem == null) {
            return;
        }
        if (mController != null && mController.getChapterId() > 0) {
            QDBookManager.getInstance().setBookExtraValue(mBookItem.BookId, "isSkipWorkPlusChapter", "1");
        }
    }

    private void initSkipWorkPlusChapter() {
        if (mBookItem == null) {
            return;
        }
        // Called from onStart; writes the same value unconditionally for the book.
        QDBookManager.getInstance().setBookExtraValue(mBookItem.BookId, "isSkipWorkPlusChapter", "1");
    }

    @Override
    public void initFinish() {
        Logger.e("QDSuperEngineView", "initFinish isReInit:" + mIsReInit);
        // Re-init rebuilds the children from scratch. The flip view fills the parent.
        removeAllViews();
        // removeAllViews above dropped the old children, so the flip view is added again to fill
        // the parent.
        if (mFlipView != null) {
            addView(mFlipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // In scroll mode the bar is inside QDScrollFlipView, so only other views get it here,
        // pinned to the bottom.
        if (mInteractionBarView != null && !isScrollFlipView()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mInteractionBarView, layoutParams);
        }

        // Added after the flip view and bar so the bookmark-success image draws above them.
        initAddMarkSuccessView();
        mIsInitFinish = true;
        // openBook runs only when checkFromSource did not already jump; during reInit
        // checkFromSource returns false, so the saved position is reopened.
        if (!checkFromSource() && mController != null) {
            mController.openBook();
        }
        // Runs once per instance because of mHasRefreshedBookmark.
        refreshBookmark();
        // Non-jingpai books fetch cloud progress here; jingpai books wait for loadChapterFinish.
        if (!hasLoadCloudReadingList && mBookItem != null && !QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookItem.QDBookId)) {
            loadCloudReadingList();
        }
        //初始化菜单大小
        if (isReadMenuInited()) {
            // The menu is sized for the new page size.
            mMenuManager.getReaderMenu().initMenu(mScreenWidth, mScreenHeight);
        }
        postEvent(QDReaderEvent.EVENT_SHOW_HIT_AREA);
        // Clears the flag that reInit's posted runnable set, so later calls act as a normal
        // launch.
        if(mIsReInit) {
            mIsReInit = false;
        }
        // Tells the menu manager the current page type so its landscape menu can enable items.
        setLandscapeMenuClickable();
    }

    private void loadChapterFinish() {
        CosXLog.i("QDSuperEngineView", "loadChapterFinish");
        // mBookItem must be set here; in teenager mode a chapter barred for youth is not drawn at
        // all.
        if (TeenagerManager.getInstance().isOpenTeenagerMode() && QDChapterManager.getInstance(mBookItem.QDBookId).isDisableReadForYouth()) {
            if (!mPostedDisableYouthEvent) {
                QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_DISABLE_YOUTH);
                BusProvider.getInstance().post(event);
                mPostedDisableYouthEvent = true;
            }
        } else {
            // Normal load: redraw, reset the menu, start the comment and extra-info syncs, and
            // announce the page load.
            refreshScreen();
            checkReloadChapters();
            syncChapterComment();
            syncChapterExtraInfo();
            // Cloud progress for jingpai books is fetched here, after the first chapter has
            // loaded.
            if (!hasLoadCloudReadingList && mBookItem != null && QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookItem.QDBookId)) {
                loadCloudReadingList();
            }
            QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_PAGE_LOAD_SUCCESS);
            BusProvider.getInstance().post(event);
        }
    }

    private void syncChapterComment() {
        CosXLog.i("QDSuperEngineView", "syncChapterComment mController " + mController);
        if (mController == null) {
            return;
        }
        if (!isQDReader()) {
            return;
        }
        // The switch check ends in onChapterCommentSwitchSyncFinished, which then syncs the
        // chapter's comment content.
        mChapterCommentController.checkChapterCommentSwitch();  //检查是否需要同步评论数据
    }

    private void syncChapterExtraInfo() {
        CosXLog.i("QDSuperEngineView", "syncChapterExtraInfo mController " + mController);
        if (mController == null) {
            return;
        }
        if (!isQDReader()) {
            return;
        }
        if (mController.isBuyPage() || mController.isCopyrightPage()
                || mController.isLoadingPage() || mController.isErrorPage()) {
            return;
        }
        long chapterId = mController.getChapterId();
        mChapterExtraInfoController.syncChapterExtraInfoContent(chapterId);
    }

    /**
     * Merges a new sentence comment with overlapping mark lines, then stores it as a sentence mark
     * line with the comment text as description.
     */
    private void saveOrUpdateSentenceComment(QDBookMarkItem qdBookMarkItem, ParagraphCommentItem paragraphCommentItem) {
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem == null) {
            return;
        }
        // combineSentence returns indexes into the chapter's mark-line list for the lines
        // overlapping this item.
        Set<Integer> removeSet = mMarkLineController.combineSentence(mController.getChapterId(), richPageItem.getPageIndex(), qdBookMarkItem);
        ArrayList<QDBookMarkItem> list = mMarkLineController.getMarkLineList(mController.getChapterId());
        if (removeSet.size() > 0) {
            List<Integer> deleteList = new ArrayList<>();
            List<QDBookMarkItem> existMarkList = new ArrayList<>();
            // Indexes are turned into items before any removal, so removing one line cannot change
            // which item a later index points to; indexes past the list end are skipped.
            for (int i : removeSet) {
                if (i < list.size()) {
                    deleteList.add(i);
                    existMarkList.add((QDBookMarkItem) list.get(i));
                }
            }
            for (QDBookMarkItem deleteItem : existMarkList) {
                // Each overlapped line goes from the database, memory and the drawn spans.
                mMarkLineController.deleteMarkLineWithDB(deleteItem);
                mMarkLineController.removeMarkLineList(deleteItem);
                removeMarkLineSpans(deleteItem.StartIndex, deleteItem.EndIndex);
            }
            // After a merge the selected text is recomputed over the combined range.
            qdBookMarkItem.MarkSelectedContent = mMarkLineController.getMarkSelectedContent(mController.getChapterId(), qdBookMarkItem);
        }
        qdBookMarkItem.Description = paragraphCommentItem.getContent();
        // Also adds spans for the item and writes it to the database on the pool.
        addSentenceMarkLine(qdBookMarkItem, paragraphCommentItem);
        if (mNotePopWindow != null) {
            mNotePopWindow.dismiss();
        }
        if (mMarkPopWindow != null) {
            mMarkPopWindow.dismiss();
        }
    }

    public void initChapterComment() {
        if (mBookItem == null) {
            return;
        }
    }

    public boolean isChapterCommentEnable() {
        return mIsChapterCommentEnable;
    }

    /**
     * Shows a centred toast and returns false when comments are switched off.
     */
    public boolean checkIfSupportChapterComment() {
        if (!isChapterCommentEnable()) {
            QDToast.showAtCenter(mContext, getString(R.string.benzhangshuo_weikaifang), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void checkReloadChapters() {
        // Runs after each load; mMenuManager must exist by then, since initReadMenu runs during
        // init.
        if (mMenuManager.getReaderMenu() != null) {
            mMenuManager.getReaderMenu().reSetEveryThingShow();
        }
        // mIsReloadChapters is set by layout-changing settings; the font-size button is refreshed
        // once after the reload and the flag cleared.
        if (this.mIsReloadChapters) {
            if (mMenuManager.getReaderMenu() != null) {
                mMenuManager.getReaderMenu().reSetFontSizeBtn();
            }
            this.mIsReloadChapters = false;
        }
    }

    private void loadCloudReadingList() {
        if (mBookItem == null) {
            return;
        }
        CosXLog.i("QDSuperEngineView", "loadCloudReadingList ");
        // Progress is per user, so nothing is fetched when logged out.
        if (!QDUserManager.getInstance().isLogin()) {
            Log.e("loadCloudReadingList", "NOT LOGIN");
            return;
        }
        QDBookMarkApi.getReadProgress(mContext,
                mBookItem.QDBookId, mBookItem.Type,
                new QDHttpCallBack() {
                    @Override
                    public void onSuccess(QDHttpResp result) {
                        if (result != null) {
                            JSONObject json = result.getJson();
                            // Code 0 marks the fetch done even when data is empty, so it is not
                            // requested again.
                            if (json != null && json.optInt("code", -1) == 0) {
                                hasLoadCloudReadingList = true;
                                JSONArray dataList = json.optJSONArray("data");
                                if (dataList != null && dataList.length() > 0) {
                                    ArrayList<QDBookMarkItem> readingProgressList = new ArrayList<>();
                                    for (int i = 0; i < dataList.length(); i++) {
                                        try {
                                            // An entry that fails to parse is logged and skipped;
                                            // the rest still reach the dialog.
                                            readingProgressList.add(QDBookMarkItem.getQDBookMarkItemWithReadProgress(dataList.getJSONObject(i)));
                                        } catch (Exception e) {
                                            Logger.exception(e);
                                        }
                                    }
                                    showReadingProgressDialog(readingProgressList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(QDHttpResp error) {

                    }
                });
    }

    @Override
    public long getCurrentChapterId() {
        // 0 when no controller has been built yet.
        if (mController != null) {
            return mController.getChapterId();
        }
        return 0;
    }

    @Override
    public void refreshInteractionBar() {
        // Updates the standalone bar and, in scroll mode, the bar held by the scroll view.
        CosXLog.i("QDSuperEngineView", "refreshInteractionBar ");
        if (mInteractionBarView != null) {
            mInteractionBarView.initInteractionData(mController.getQDBookId(), getChapterId());
        }
        if (mFlipView != null && mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView) mFlipView).getInteractionBarView();
            if (interactionBarView != null) {
                interactionBarView.initInteractionData(mController.getQDBookId(), getChapterId());
            }
        }
    }

    @Override
    public void refreshChapterExtraInfo(long chapterId, int paragraphId, boolean isRefresh) {
        CosXLog.i("QDSuperEngineView", "refreshChapterExtraInfo  chapterId " + chapterId);
        // The controller's save callback, onSaveOrUpdateChapterExtraInfo, saves the position and
        // posts a reload.
        mChapterExtraInfoController.saveOrUpdateChapterExtraInfo(chapterId, paragraphId, isRefresh);
    }

    @Override
    public void reloadChapterExtraInfo(long chapterId) {
        CosXLog.i("QDSuperEngineView", "reloadChapterExtraInfo  chapterId " + chapterId);
        // Clearing the load state makes the following sync fetch the chapter again.
        mChapterExtraInfoController.clearChapterCommentLoad(chapterId);
        mChapterExtraInfoController.syncChapterExtraInfoContent(chapterId);
    }

    @Override
    public void refreshCommentCount(long chapterId, int paragraphId, int commentCount, boolean containSelf, int selfEmotionId) {
        ParagraphCommentCountItem paragraphCommentCountItem = new ParagraphCommentCountItem();
        paragraphCommentCountItem.setParagraphId(paragraphId);
        paragraphCommentCountItem.setCommentCount(commentCount);
        // containSelf is stored as 1 or 0.
        paragraphCommentCountItem.setContainSelf(containSelf ? 1 : 0);
        paragraphCommentCountItem.setSelfEmotionId(selfEmotionId);
        CosXLog.i("QDSuperEngineView", "refreshCommentCount paragraphId:"+paragraphId + " selfEmotionId"+ selfEmotionId);
        // The controller's onSaveOrUpdateParagraphComment callback then posts a reload of the
        // current chapter.
        mChapterCommentController.saveOrUpdateParagraphCommentCount(chapterId, paragraphCommentCountItem);
    }

    @Override
    public void refreshCommentCountAndCache(long chapterId) {
        CosXLog.i("QDSuperEngineView", "refreshCommentCountAndCache chapterId:"+ chapterId);

        // refreshChapter(0) reopens the current position after clearing the page cache.
        refreshChapter(0L);

        mChapterCommentController.clearChapterCommentLoad(chapterId);
        // The chapter's comment load state is cleared and synced again with the current switch
        // value.
        mChapterCommentController.syncChapterCommentContent(chapterId, mIsChapterCommentEnable);
    }

    private class QDErrorPageViewCallBack implements IErrorPageViewCallBack {
        @Override
        public void onRetry() {

            // mIsReTry is passed to the next controller built and makes addClick skip counting the
            // reopen.
            mIsReTry = true;
            postEvent(QDReaderEvent.EVENT_GO_RETRY);
        }
    }

    private class QDContentPageViewCallBack implements IContentPageViewCallBack {
        @Override
        public Vector<QDRichPageItem> getPageItems() {
            return mController.getPageList();
        }
    }

    private void showReadingProgressDialog(ArrayList<QDBookMarkItem> markList) {

        // Offers to jump to the newest cloud position, at most once, and only when a book and
        // controller exist.
        if (mIsShowReadingList || mBookItem == null || mController == null)
            return;

        final ArrayList<QDBookMarkItem> finalMarkList = new ArrayList<>(markList);

        if (finalMarkList.size() == 0)
            return;

        // No offer when the newest record is already the current chapter.
        if (mController.getChapterId() == finalMarkList.get(0).Position)
            return;

        QDBookMarkItem item = finalMarkList.get(0);

        // Records whose create time and host time differ by more than 5 minutes (300000 ms) are
        // ignored; for example 1000000 and 1400000 differ by 400000, so nothing is shown.
        if (Math.abs(item.CreateTime - item.HostTime) > 5 * 60 * 1000) {
            return;
        }

        // No offer when the book was read locally at or after the record's time.
        if (mBookItem.LastReadTime >= item.CreateTime) {
            return;
        }

        CosXLog.i("QDSuperEngineView", "showReadingProgressDialog ");

        // checkChapterAuthorize makes a blocking request, so it runs on the pool and the dialog is
        // built on the handler thread.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                long bookId = mBookItem.QDBookId;
                if (isQDReader()) {
                    // For QDController books the chapter must be authorised, or the offer is
                    // dropped.
                    if (!checkChapterAuthorize(bookId,finalMarkList.get(0).Position)) {
                        return;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         // If another book was set while the request ran, the dialog is not shown.
                         if (bookId != mBookItem.QDBookId)
                             return;
                        // Dismissing can fail if its window is gone; the exception is printed and
                        // a new dialog is built anyway.
                        if (syncDialog != null) {
                            try {
                                syncDialog.dismiss();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        syncDialog = new SyncDialog(mContext);
                        syncDialog.setBookMarks(finalMarkList);
                        syncDialog.setController(mController);
                        syncDialog.init();
                        syncDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button jumps, to Position and Position2 of the
                                // first record.
                                if (which == DialogInterface.BUTTON_POSITIVE && finalMarkList.size() > 0) {
                                    QDBookMarkItem bookMark = finalMarkList.get(0);
                                    if (bookMark != null) {
                                        goToPosition(bookMark.Position, bookMark.Position2, 0);
                                        showToast(R.string.yitiaozhuan_yunduanjindu);
                                    }
                                }
                            }
                        });
                        syncDialog.setTitle(mContext.getString(R.string.sync));
                        syncDialog.setNegative(mContext.getString(R.string.quxiao));
                        syncDialog.setPositive(mContext.getString(R.string.tip_tiaozhuan));
                        syncDialog.show();
                        mIsShowReadingList = true;
                    }
                });

            }
        });
    }

    /**
     * Blocking call. Returns true only for code 0 with data.chapterInfo.isAuthorize equal to 1; a
     * missing object throws, is caught and gives false.
     */
    private boolean checkChapterAuthorize(long bookId, long position) {
        QDHttpResp qdHttpResp = BuyApi.getVipChapterInfo(bookId, position);
        if (qdHttpResp.isSuccess() && qdHttpResp.getData() != null) {
            try {
                JSONObject result = qdHttpResp.getJson();
                int code = result.optInt("code");
                if (code == 0) {
                    JSONObject data = result.optJSONObject("data");
                    JSONObject chapterInfo = data.optJSONObject("chapterInfo");
                    int isAuthorize = chapterInfo.optInt("isAuthorize");
                    if (isAuthorize == 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void refreshBookmark() {

        // Runs once per instance, although initFinish runs on every reInit.
        if (mHasRefreshedBookmark)
            return;

        mHasRefreshedBookmark = true;

        // Mark lines are loaded from local data whether or not the network is reachable; the
        // server bookmark refresh needs a connection.
        if (!NetworkUtil.isNetworkReachable()) {
            if (mMarkLineController != null) {
                mMarkLineController.init();
            }
            return;
        }


        if (mMarkLineController != null) {
            mMarkLineController.init();
        }

        if (mBookItem == null)
            return;

        // The manager cache is cleared so the refresh replaces it with server data.
        QDBookMarkManager bookMarkManager = QDBookMarkManager.getInstance(mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId());
        bookMarkManager.clearCache();
        bookMarkManager.refreshBookMark(mQDBookMarkRefreshListener);
    }

    private void loadMarkLine() {

        // Rebuilds mark-line spans for the current chapter; not for non-QDController books, scroll
        // mode, comments off or chapter -10000.
        if (mController == null || !isQDReader() || isScrollFlipView())
            return;

        if (!mIsChapterCommentEnable)
            return;

        if (mController.getChapterId() == -10000L)
            return;

        if (mMarkLineController != null) {
            // Old QDMarkLineSpan spans are removed first so reloaded lines are not drawn twice.
            mController.removeContentSpans(QDMarkLineSpan.class);
            mMarkLineController.initMarkLine(mController.getChapterId(), mController.getPageList());
            if (mController.getCurrentPage() != null) {
                ArrayList<QDBookMarkItem> markItems = mMarkLineController.getMarkLineList(mController.getChapterId());
                if (markItems != null) {
                    for (int i = 0; i < markItems.size(); i++) {
                        QDBookMarkItem bookMarkItem = markItems.get(i);
                        ArrayList<QDMarkLineRectItem> list = bookMarkItem.getRectItems();
                        // One span per rect item, each covering the item's start and end character
                        // indexes.
                        for (int j = 0; j < list.size(); j++) {
                            QDMarkLineRectItem item = list.get(j);
                            QDMarkLineSpan span = new QDMarkLineSpan(item,
                                    bookMarkItem.getMarkLinePaint(),
                                    bookMarkItem.Type);
                            mController.addContentSpan(span, item.getStartIndex(), item.getEndIndex());
                        }
                    }
                    // A redraw after 500 ms shows the new spans.
                    refreshScreenDelay(500);
                }
            }
        }
    }

    private void refreshFinish() {

        // The loading listener is told only once the current page is no longer a loading page.
        if (mLoadingFinishListener != null && mController.getCurrentPage() != null && mController.getCurrentPage().getPageType() != QDRichPageType.PAGE_TYPE_LOADING) {
            mLoadingFinishListener.onLoadingFinish();
        }
        checkInteractionBarVisible();
        // scrollToSavePos uses mSaveScrollPos, which chapter jumps reset to 0 and
        // onChangeScrollPos updates.
        if(mFlipView.isScrollFlipView()){
            ((QDScrollFlipView) mFlipView).scrollToSavePos(mSaveScrollPos);
        }
        if (QDSuperEngineView.this.isCopyrightPage()) {
            ReaderStatistic.statisticCopyRightExposure();
        }

        // Restarts auto scroll only on the first refresh after a launch that had it running.
        relaunchAutoScrollWhenRestart();

        setLandscapeMenuClickable();
        if(mInteractionBarView != null){
            mInteractionBarView.refreshStyle();
        }
    }

    private void relaunchAutoScrollWhenRestart() {

        // Auto scroll starts 1000 ms later, and chapter preloading starts from the current page's
        // chapter on pool 2.
        if (mLastAutoScrollWhenClose && mBookItem != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAutoScroll();
                    QDThreadPool.getInstance(2).submit(new Runnable() {
                        @Override
                        public void run() {
                            long chapterId = mController.getCurrentPage().getChapterId();
                            QDChapterPreLoader.getInstance().start(chapterId, mBookItem.QDBookId, mBookItem.BookId, mScreenWidth, mScreenHeight);
                        }
                    });
                }
            }, 1000);
        }
        // Cleared on every call, so later refreshes never restart auto scroll.
        mLastAutoScrollWhenClose = false;
    }

    /**
     * Picks the callback for the current page type: buy and epub-buy pages get buy callbacks,
     * error pages a retry, content pages page-list access; other types and a missing page give
     * null.
     */
    private IPageViewCallBack getPagerViewCallBack() {
        if (mController == null)
            return null;

        QDRichPageItem item = mController.getCurrentPage();
        if (item == null)
            return null;
        QDRichPageType pageType = item.getPageType();

        switch (pageType) {
            case PAGE_TYPE_BUY:
                return new QDBuyPageViewCallBack();
            case PAGE_TYPE_ERROR:
                return new QDErrorPageViewCallBack();
            case PAGE_TYPE_CONTENT:
                return new QDContentPageViewCallBack();
            case PAGE_TYPE_QD_EPUB_BUY:
                return new QDBuyPageViewCallBack();
        }
        return null;
    }

    @Override
    public void onStart() {
        // Writes the skip flag for the book each time the page starts.
        initSkipWorkPlusChapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passes width and height swapped into the old-size slots, so for a 1080x2160 view the old
        // size reads 2160x1080 and the resize checks run again; a square view would match and do
        // nothing.
        if (mCanExtraSizeChange) {
            onSizeChanged(getWidth(), getHeight(), getHeight(), getWidth());
            mCanExtraSizeChange = false;
        }

        // Restarts the TTS sentence polling that was paused with the page.
        if (mIsTTSSpeaking && mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.post(mRefreshRunnable);
        }
        // TTS chapter changes are allowed again after the pause.
        isNeedChangeChapter = true;

        if (!DeviceUtil.isKitKat() && mMenuManager != null && !mMenuManager.isReaderMenuShow() && mIsResumeFullScreen) {// 自动隐藏虚拟按键
            FullScreenImmersiveUtil.setFullScreen(mActivity.getWindow().getDecorView(), mActivity, isFullScreen());
        }
        // Reapplies the reader's brightness, which onPause returned to the system value.
        initBrightness();
        checkInteractionBarVisible();
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().onResume();
        }
        parseShowLoginButton();
        if(mFlipView != null){
            // Redraws the flip view in case state changed while paused.
            mFlipView.refreshViews();
        }
        // Auto scroll stopped by onStop restarts 500 ms after resume and its menu is dismissed.
        if(mAutoScrollWhenResume && isAutoScrollFlip()){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reopenAutoScroll();
                    if(mAutoScrollMenu != null){
                        mAutoScrollMenu.dismiss();
                    }
                }
            },500);
        }
        mAutoScrollWhenResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bar and brightness are reset on pause and restored by onResume.
        hideInteractionBar();
        isNeedChangeChapter = false;
        reStoreBrightness();
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().onPause();
        }
        // In scroll mode the book-end page is kept here as well as on configuration change.
        if (isScrollFlipView()) {
            saveBookEndPageStatus();
        }
        // Read time and position are saved only after a chapter has loaded.
        if (mLoadChapterFinish) {
            saveReadTime();
            saveCurrPosition();
        }

        // Writes restore_auto_scroll 1, which the next init reads to restart auto scroll.
        if(isAutoScrollFlip() && mIsAutoScroll ){
            QDConfig.getInstance().SetSetting("restore_auto_scroll","1");
        }
    }

    @Override
    public void onStop() {
        // Clearing mIsAutoScroll ends the ticker; mAutoScrollWhenResume makes onResume start it
        // again.
        if(mIsAutoScroll){
            closeAllWin();
            mIsAutoScroll = false;
            mAutoScrollWhenResume = true;
        }
    }

    @Override
    public void onDestroy() {
        // Stops TTS polling before the book is closed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
        CosXLog.i("QDSuperEngineView", "onDestroy ");
        // An automatic bookmark is recorded before the book closes, while the controller still
        // knows the chapter.
        saveReadBookMark();
        setSkipWorkPlusChapter();
        if (mController != null)
            mController.closeBook();
        if (mMarkLineController != null) {
            mMarkLineController.clearEditMode();
        }
        if (mFlipView != null)
            mFlipView.onDestroy();

        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().onDestroy();
        }
        if (mMenuManager != null) {
            mMenuManager.destroyMenu();
            mMenuManager.closeAllWin();
        }
        if (mInteractionBarView != null) {
            mInteractionBarView.onDestroy();
        }

        // Frees the background bitmaps and the cached tiles, then unregisters from the bus.
        recycleBitmap(mBackgroundBitmap);
        QDDrawStateManager.getInstance().recycleBackgroundBitmap();
        recycleBitmapTags();
        BusProvider.getInstance().unregister(this);
        // A null token removes every pending message and runnable, including delayed refreshes and
        // pop shows.
        mHandler.removeCallbacksAndMessages(null);
        if (mBookItem != null) {
            // The bookmark manager cache for this book and user is dropped.
            QDBookMarkManager bookMarkManager = QDBookMarkManager.getInstance(mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId());
            bookMarkManager.clearCache();
        }
        if (mChapterExtraInfoController != null) {
            mChapterExtraInfoController.clearChapterComment();
        }
    }

    private void recycleBitmapTags() {
        // Keys are built from the same patterns as the TAG_READER_* constants with the current
        // resource id and page size.
        QDBitmapManager.removeBitmap(String.format("reader_bg_source_%1$s", mBackgroundResId));
        QDBitmapManager.removeBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", mBackgroundResId, mScreenWidth, mScreenHeight));
        QDBitmapManager.removeBitmap(String.format("reader_bg_%1$s_%2$s_%3$s", mBackgroundResId, mScreenWidth, mScreenHeight));
    }

    @Override
    public void onConfigurationChanged() {

        // Pops tied to the old layout are dismissed and cleared only after init has finished.
        if (mIsInitFinish) {
            closeReadMenu();
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                mMarkPopWindow = null;
                cancelEditMode();
            }

            if (mNotePopWindow != null && mNotePopWindow.isShowing()) {
                mNotePopWindow.dismiss();
                mNotePopWindow = null;
            }
        }
        // Keeps the book-end page so refreshScreen can show it again after the rotation rebuild.
        saveBookEndPageStatus();
        CosXLog.i("QDSuperEngineView", "onConfigurationChanged ");
    }

    private void saveBookEndPageStatus() {
        if (mController == null || mController.getCurrentPage() == null)
            return;
        // Only with orientation_follow on and while the book end page shows; the content comes
        // from the -10001 cache entry.
        if (Hawk.get("orientation_follow", false)
                && isBookEnd() && mBookItem != null) {
            mCurrentBookEndPage = mController.getCurrentPage();
            QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(-10001L,
                    mBookItem.QDBookId);
            if (cacheItem != null) {
                mCurrentBookEndPageChapterContent = cacheItem.getChapterContent();
            }
        }
        // The saved ad page is cleared on every call.
        ImgStrategyManager.getInstance().saveCurrentAdPage(null);
    }

    @Override
    public boolean onCreateOptionsMenu() {
        // Stops a running flip animation before the menu opens.
        if (mFlipView != null)
            mFlipView.abortAnimation();
        showCurrentReadMenu();
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies results from screens started by this view or its host; each request code decides
        // what to rebuild or where to jump.
        long chapterId = 0;
        switch (requestCode) {
            // Request 3 with RESULT_OK runs initScreenSetting and then reInit.
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    initScreenSetting();
                    reInit(false);
                }
                break;
            }
            // Request 99 reloads only with RESULT_OK in portrait, after clearing the page cache.
            case 99:
                if ((resultCode == Activity.RESULT_OK)
                        && (mUserSetting.getSettingScreenOrientation() == 1)) {
                    QDRichPageCache.getInstance().clearCache();
                    reInit(false);
                }
                break;
            // Request 107 clears the cache and reopens the position whatever the result.
            case 107:
            {
                QDRichPageCache.getInstance().clearCache();
                goToPosition();
                break;
            }
            case 1008: {
                if (resultCode == Activity.RESULT_OK) {
                    QDRichPageCache.getInstance().clearCache();
                    goToPosition();
                }
                break;
            }
            case 1009: {
                if (resultCode == Activity.RESULT_OK) {
                    reInit(false);
                }
                break;
            }
            // Request 98 ignores the result code; it reloads in portrait when logged in.
            case 98:
                if (mUserSetting.getSettingScreenOrientation() == 1 && QDUserManager.getInstance().isLogin()) {
                    QDRichPageCache.getInstance().clearCache();
                    reInit(false);
                }
                break;
            // Request 1000: RESULT_OK jumps by ChapterId or GoToPosition; result 1002 refreshes a
            // chapter, 1007 deletes a mark line, 1008 refreshes only when the chapter is the
            // current one.
            case 1000: {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK data is used without a null check.
                    if (data.hasExtra("ChapterId")) {
                        long chapterID = data.getLongExtra("ChapterId", 0L);
                        goToChapter(chapterID, true);
                    } else {
                        int[] position = data.getIntArrayExtra("GoToPosition");
                        if (position != null) {
                            // A third element, when present, is the offset; otherwise 0.
                            goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                            if (data.hasExtra("RefreshBookMark")) {
                            }
                        }
                    }
                } else if (resultCode == 1002) {
                    // Without a ChapterId extra chapterId is still 0, so refreshChapter reopens
                    // the current position.
                    refreshChapter(data != null && data.hasExtra("ChapterId")
                            ? data.getLongExtra("ChapterId", 0L) : chapterId);
                } else if (resultCode == 1007) {
                    if (data != null && data.hasExtra("Item")) {
                        deleteMarkLine((QDBookMarkItem) data.getParcelableExtra("Item"));
                        refreshScreen();
                    }
                } else if (resultCode == 1008) {
                    if (data != null && data.hasExtra("ChapterId")) {
                        chapterId = data.getLongExtra("ChapterId", 0L);
                    }
                    if (chapterId == mController.getChapterId()) {
                        refreshChapter(chapterId);
                    }
                }
                break;
            }
            // Request 1001: type GoToChapter carries a long chapter id; otherwise position is an
            // int array whose optional third value is passed as the offset through chapterId.
            case 1001: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getStringExtra("type").equals("GoToChapter")) {
                        long chapterID = data.getLongExtra("position", 0L);
                        goToChapter(chapterID, true);
                    } else {
                        int[] pos = data.getIntArrayExtra("position");
                        chapterId = 0;
                        if (pos.length > 2)
                            chapterId = pos[2];
                        goToPosition(pos[0], pos[1], chapterId);
                    }
                }
                break;
            }
            // Request 1019 from the settings screen with result 1012 or 1013; only 1012 calls
            // reInit.
            case 1019: {
                boolean needRetinit = false;
                if ((resultCode == 1012) || (resultCode == 1013)) {
                    // Switching to scroll mode turns the page index into a pixel offset, for
                    // example page 3 with visible height 2000 gives 6000.
                    if (data.getIntExtra("SettingPageSwitch", -999) == 6) {
                        mSaveScrollPos = mController.getCurrentPageIndex() * QDDrawStateManager.getInstance().getVisibleHeight();
                        postEvent(QDReaderEvent.EVENT_DRAW_LOADING_BG);
                    }
                    int lineHeight = data.getIntExtra("SettingLineHeight", -999);
                    int readPadding = data.getIntExtra("SettingReadPadding", -999);
                    int showChapterComment = data.getIntExtra("SettingShowChapterComment", -999);
                    int fullScreen = data.getIntExtra("SettingFullScreen", -999);
                    // -999 marks an absent extra; any layout setting present reloads chapters from
                    // the saved position with an empty page cache.
                    if ((lineHeight != -999) || (readPadding != -999) || (showChapterComment != -999) || (fullScreen != -999)) {
                        mIsReloadChapters = true;
                        saveCurrPosition();
                        long[] pos = mController.getCurrPosition();
                        if (pos != null) {
                            try {
                                mController.setCurrPosition(pos[0], pos[1], pos.length > 2 ? pos[2] : 0L);
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                        QDRichPageCache.getInstance().clearCache();
                    }

                    // A changed full-screen setting allows a re-init and asks reInit to re-read
                    // display metrics.
                    if (fullScreen != -999) {
                        mCanReInit = true;
                        needRetinit = true;
                    }

                    if (resultCode == 1012) {
                        reInit(needRetinit);
                    }
                }
                break;
            }
            // Request 202 is the image picker started by showImagePicker.
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String path = MediaStoreUtil.getPath(mContext, uri);
                    if (!TextUtils.isEmpty(path)) {
                        mSettingBackImagePath = path;

                        mUserSetting.setSettingBackImagePath(path);
                        // Background setting -1 makes initBackImage take its -1 branch.
                        mUserSetting.setSettingBackImage(-1);
                        initBackImage(false);
                        if (isReadMenuInited()) {
                            mMenuManager.getReaderMenu().initBG(-1, true);
                        }

                        refreshScreen();
                    } else {
                        // A path that cannot be resolved and a cancelled picker show the same
                        // error toast.
                        showToast(R.string.mediastore_err, false);
                    }
                } else {
                    showToast(R.string.mediastore_err, false);
                }
                break;
            case 203:
                // Request 203 refreshes only when a buy page is showing.
                if (isBuyPage()) {
                    refreshChapter(0L);
                }
                break;
            // Request 1006 from the note editor: the selected line is deleted and re-added with
            // the note as description, type 3 when empty and 4 otherwise; unless isUpdate, edit
            // mode ends.
            case 1006:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                    String noteContent = data.getStringExtra("noteContent");
                    QDBookMarkItem updateItem = mMarkLineController.getSelectedBookMarkItem();
                    if (updateItem != null) {
                        mMarkLineController.deleteMarkLineWithDB(updateItem);
                        mMarkLineController.removeMarkLineList(updateItem);
                        if (mNotePopWindow != null) {
                            mNotePopWindow.dismiss();
                        }
                        updateItem.Description = noteContent;
                        if (TextUtils.isEmpty(noteContent))
                            addMarkLine(3, noteContent);
                        else
                            addMarkLine(4, noteContent);
                        if (!isUpdate){
                            if (mMarkPopWindow != null){
                                mMarkPopWindow.dismiss();
                            }
                            cancelEditMode();
                        }
                    }
                }
                break;
            // Request 120 refreshes the returned chapter; -1 means none was returned.
            case 120:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    long tmpChapterID = data.getLongExtra("chapterid", -1L);
                    if (tmpChapterID != -1L)
                        refreshChapter(tmpChapterID);
                }
                break;
            // Request 1028 from the comment editor: the comment is saved as a sentence mark line;
            // edit mode ends whatever the result.
            case 1028: {
                if (resultCode == Activity.RESULT_OK) {
                    ParagraphCommentItem pci = (ParagraphCommentItem) data.getParcelableExtra("commentItem");
                    QDBookMarkItem updateItem = mMarkLineController.getSelectedBookMarkItem();
                    if (updateItem != null && pci != null) {
                        if (pci.getReviewType() == 8) {
                            // Reviews of type 8 get the reply string and related user put in front
                            // of the content.
                            String content = String.format("%s%s:%s", getString(R.string.huifu), pci.getRelatedUser(), pci.getContent());
                            pci.setContent(content);
                        }
                        saveOrUpdateSentenceComment(updateItem, pci);
                    }
                }
                if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                    mMarkPopWindow.dismiss();
                }
                cancelEditMode();
                break;
            }
            case 1010: {
                if (resultCode == Activity.RESULT_OK && mFlipView !=null){
                }
                break;
            }
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // GoToPosition (a long array) wins over ChapterId; with neither, the controller's current
        // position is reopened so the page is redrawn.
        long chapterID;
        closeReadMenu();
        long[] position = null;
        if (intent.hasExtra("GoToPosition")) {
            position = intent.getLongArrayExtra("GoToPosition");
            if (position != null)
                goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0L);
        } else if (intent.hasExtra("ChapterId")) {
            chapterID = intent.getLongExtra("ChapterId", 0L);
            goToChapter(chapterID, true);
        }
        else if(mController!=null)
        {
            position = mController.getCurrPosition();
            if (position != null)
                goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0L);
        }
    }


    /**
     * Uses the stored page size unless it is 0 or a reset is asked for; then display metrics are
     * used, the status bar subtracted when not full screen, and the result stored. For example
     * 1080x2340 with an 80 px status bar gives height 2260.
     */
    private void calcScreenWidthHeight(boolean needResetParam) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if ((this.mSettingEngineViewWidth != 0) && (!needResetParam))
            mScreenWidth = this.mSettingEngineViewWidth;
        else {
            mScreenWidth = dm.widthPixels;
            this.mSettingEngineViewWidth = mScreenWidth;
            mUserSetting.setSettingReaderEngineViewWidth(mScreenWidth);
        }

        if ((this.mSettingEngineViewHeight != 0) && (!needResetParam))
            mScreenHeight = this.mSettingEngineViewHeight;
        else {
            mScreenHeight = dm.heightPixels;
            if(mUserSetting.getSettingFullScreen() !=1){
                mScreenHeight = mScreenHeight-mStatusBarHeight;
            }
            this.mSettingEngineViewHeight = mScreenHeight;
            mUserSetting.setSettingReaderEngineViewHeight(mScreenHeight);
        }
        // mVisibleHeight follows the page height and is used by the pop placement code.
        mVisibleHeight = mScreenHeight;
    }

    private void initBackImage(boolean needInvalidate) {
        boolean isNight = mUserSetting.getSettingIsNight() == 1;
        int backImage = mUserSetting.getSettingBackImage();
        // Night mode turns settings 0 to 5 into 1, the night scheme; -1, -999 and other values
        // keep their own branch.
        if (isNight && (backImage >= 0) && (backImage <= 5)) {
            backImage = 1;
        }
        switch (backImage) {
            // -999 uses the colours stored in user settings.
            case -999:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mSettingBackColor);

                setFontPaintColor(mSettingFontColor);
                setBottomPaintColor(mSettingFontColor);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 2:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_2));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 3:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_3));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 4:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_4));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            case 5:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                // Setting 5 uses a white back colour with a tiled drawable on top.
                setBackColor(0xFFFFFFFF);
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));
                setReadBgByRes(R.drawable.bg_read_5, true);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            // Night scheme; the back colour goes straight to QDDrawStateManager, bypassing
            // setBackColor, so mSettingBackColor keeps the day colour.
            case 1:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                int fontColor = mContext.getResources().getColor(R.color.read_font_content_night);
                int backColor = mContext.getResources().getColor(R.color.read_bg_1);
                setFontPaintColor(fontColor);
                // This second call replaces the bottom colour set just above, so the bottom text
                // uses the night font colour.
                setBottomPaintColor(fontColor);
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                QDDrawStateManager.getInstance().setBackColor(backColor);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color_night);
                break;
            // Setting -1 loads the theme background on the pool; until it arrives the back colour
            // is -1, which as ARGB is opaque white.
            case -1:
                initReadBGByUri();
                setBackColor(-1);
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mSettingFontColor);

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
            // Any other value, including 0, uses the default colours without a bitmap.
            default:
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
                setBackColor(mContext.getResources().getColor(R.color.read_bg_0));
                setFontPaintColor(mContext.getResources().getColor(R.color.read_font_content));
                setBottomPaintColor(mContext.getResources().getColor(R.color.read_font_bottom));

                mTintTextColor = getColor(R.color.TextColorWhite);
                mTintBgColor = getColor(R.color.readmenu_toolbar_color);
                break;
        }
    }

    /**
     * Tiles the drawable over the page and hands the result to QDDrawStateManager; on
     * OutOfMemoryError the background bitmap is cleared. With scaleToFitReading false,
     * mBackgroundBitmap keeps its previous value.
     */
    private void setReadBgByRes(int backRes, boolean scaleToFitReading) {
        if (backRes != 0) {
            mBackgroundResId = backRes;
            try {

                Drawable bmpDraw = getDrawable(mBackgroundResId);
                if (bmpDraw != null) {
                    // The drawable must be a BitmapDrawable.
                    Bitmap tempBitmap =((BitmapDrawable)bmpDraw).getBitmap();
                    if ((tempBitmap != null) && (!tempBitmap.isRecycled())) {

                        if (scaleToFitReading)
                        {
                            mBackgroundBitmap = createRepeatBitmap(mBackgroundResId, tempBitmap);
                        }

                    }
                    // Detaches the drawable's callback after its bitmap has been used.
                    bmpDraw.setCallback(null);
                }
                QDDrawStateManager.getInstance().setBackgroundBitmap(mBackgroundBitmap);

            } catch (OutOfMemoryError error) {
                QDLog.exception(error);
                QDDrawStateManager.getInstance().setBackgroundBitmap(null);
            }
        }
    }

    /**
     * Skipped in night mode. On the pool it loads the theme background and an optional header
     * image, each from a local file or its http url, merges them, scales to the page size, then
     * sets it on the UI thread and redraws after 10 ms.
     */
    private void initReadBGByUri() {
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            return;
        }
        QDThreadPool.getInstance(0).submit(() -> {
            try {
                Bitmap bitMapBg = null, bitMapFront = null, bitMapFinal = null;
                ReaderBgBean bgBean = ThemeManager.getInstance().getCurrentReaderBg();
                // Without a theme bean or background path nothing changes.
                if (bgBean == null || TextUtils.isEmpty(bgBean.getReaderBg())) {
                    return;
                }
                if (ThemeManager.fileExists(bgBean.getReaderBg())) {
                    bitMapBg = ImageUtils.synchronizeRequestBitmap(mContext, bgBean.getReaderBg());
                } else {
                    bitMapBg = ImageUtils.synchronizeRequestBitmap(mContext, ThemeManager.getReaderBgHttpUrl(bgBean, bgBean.getReaderBg()));
                }
                if (TextUtils.isEmpty(bgBean.getReaderHeaderBg())) {
                    bitMapFront = null;
                } else if (ThemeManager.fileExists(bgBean.getReaderHeaderBg())) {
                    bitMapFront = ImageUtils.synchronizeRequestBitmap(mContext, bgBean.getReaderHeaderBg());
                } else {
                    bitMapFront = ImageUtils.synchronizeRequestBitmap(mContext, ThemeManager.getReaderBgHttpUrl(bgBean, bgBean.getReaderHeaderBg()));
                }

                // The images are merged only when both loaded.
                if (bitMapFront != null && bitMapBg != null) {
                    bitMapFinal = mergeBitmap(bitMapBg, bitMapFront);
                }

                if (bitMapFinal != null && !bitMapFinal.isRecycled()) {
                    mBackgroundBitmap = Bitmap.createScaledBitmap(bitMapFinal, mScreenWidth, mScreenHeight, true);
                } else {
                    // Without a merged image the background alone is scaled to the page size.
                    mBackgroundBitmap = Bitmap.createScaledBitmap(bitMapBg, mScreenWidth, mScreenHeight, true);
                }

                // The view's handler runs the result on the UI thread.
                getHandler().post(() -> {
                    QDDrawStateManager.getInstance().setBackgroundBitmap(mBackgroundBitmap);
                    refreshScreenDelay(10);
                });
            } catch (Exception e) {
                // Any failure is printed and the previous background stays.
                e.printStackTrace();
            }
        });
    }

    /**
     * Scales the background to device width and crops its top so the rest fits the device height,
     * then draws the header scaled to device width (height in landscape) in the top-right corner.
     */
    private Bitmap mergeBitmap(Bitmap bitMapBg, Bitmap bitMapFront) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int deviceWidth = outMetrics.widthPixels;
        int deviceHeight = outMetrics.heightPixels;

        //计算拉升了的大小
        float overPadding = 0;
        // For a 1000x3000 background on 1080x2340: at device width it is 3240 high, 900 too tall,
        // which is 833 source pixels cropped from the top.
        overPadding = bitMapBg.getHeight() / ((float) bitMapBg.getWidth() / deviceWidth) - deviceHeight;
        overPadding *= ((float) bitMapBg.getWidth() / deviceWidth);

        //背景需要缩放比
        float bgScaledFactor = (float) deviceWidth / bitMapBg.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(bgScaledFactor, bgScaledFactor);
        // A background shorter than the screen gives a negative value; no crop then.
        if (overPadding < 0) {
            overPadding = 0;
        }

        //重新生成的图片
        Bitmap bitmapBgCrop = Bitmap.createBitmap(bitMapBg, 0, (int) overPadding, bitMapBg.getWidth(),
                (int) (bitMapBg.getHeight() - overPadding), matrix, true);


        //前景需要宽高为较小的
        float frontScaledFactor = deviceWidth / (float) bitMapFront.getWidth();
        // In landscape the header is scaled to the device height instead.
        if (deviceWidth > deviceHeight) {
            frontScaledFactor = deviceHeight / (float) bitMapFront.getWidth();
        }
        Matrix matrixFront = new Matrix();
        matrixFront.postScale(frontScaledFactor, frontScaledFactor);

        //重新生成的图片
        Bitmap bitmapFrontScale = Bitmap.createBitmap(bitMapFront, 0, 0, bitMapFront.getWidth(), bitMapFront.getHeight(), matrixFront, true);

        Canvas canvas = new Canvas(bitmapBgCrop);
        // Right-aligned: x is the width left over after the header.
        float x = bitmapBgCrop.getWidth() - bitmapFrontScale.getWidth();
        canvas.drawBitmap(bitmapFrontScale, x, 0, null);
        if (bitmapFrontScale != null)
            bitmapFrontScale.recycle();
        if (bitMapBg != null)
            bitmapFrontScale.recycle();
        if (bitMapFront != null)
            bitmapFrontScale.recycle();
        return bitmapBgCrop;
    }


    private void initCustomBG() {
        try {
            if (!TextUtils.isEmpty(mSettingBackImagePath) && !"null".equals(mSettingBackImagePath)) {
                Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(mSettingBackImagePath, mScreenWidth, mScreenHeight);
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap newBitmap = createDegreeBitmap(bitmap);
                    if (newBitmap != null && !newBitmap.isRecycled()) {
                        mBackgroundBitmap = Bitmap.createScaledBitmap(newBitmap, mScreenWidth, mScreenHeight, true);
                        QDDrawStateManager.getInstance().setBackgroundBitmap(mBackgroundBitmap);
                    }
                }
            }
        } catch (OutOfMemoryError err) {
            Logger.exception(err);
            QDDrawStateManager.getInstance().setBackgroundBitmap(null);
        }
    }

    private Bitmap createDegreeBitmap(Bitmap bitmap) {
        Bitmap newBitmap = null;
        try {
            int degree = BitmapUtil.getBitmapDegree(mSettingBackImagePath);
            if (degree > 0) {
                Bitmap bitmap1 = BitmapUtil.rotateBitmapByDegree("", bitmap, degree);
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    newBitmap = Bitmap.createScaledBitmap(bitmap1, mScreenWidth, mScreenHeight, true);
                }
            } else {
                newBitmap = Bitmap.createScaledBitmap(bitmap, mScreenWidth, mScreenHeight, true);
            }
        } catch (RuntimeException e) {
            Logger.exception(e);
        } catch (OutOfMemoryError err) {
            Logger.exception(err);
        }
        return newBitmap;
    }

    private Bitmap createRepeatBitmap(int currResourceId, Bitmap bitmap) {
        Bitmap newBitmap = null;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Tiles the bitmap in a grid; cols and rows are ceiling divisions, for example (1080 +
            // 399) / 400 = 3 columns for a 400 px tile, the last one clipped at the right edge.
            int cols = (mScreenWidth + bitmap.getWidth() - 1) / bitmap.getWidth();
            int rows = (mScreenHeight + bitmap.getHeight() - 1) / bitmap.getHeight();

            try {
                // The tile canvas comes from QDBitmapFactory under the repeat key; null or
                // OutOfMemoryError leaves the result null.
                newBitmap = QDBitmapFactory.createBitmap(String.format("reader_repeat_bg_%1$s_%2$s_%3$s", currResourceId, mScreenWidth, mScreenHeight), mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);

                if (newBitmap != null) {
                    Canvas canvas = new Canvas(newBitmap);
                    for (int j = 0; j < rows; j++) {
                        float y = (bitmap.getHeight() * j);
                        for (int i = 0; i < cols; i++) {
                            float x = bitmap.getWidth() * i;
                            canvas.drawBitmap(bitmap, x, y, null);
                        }
                    }
                }
            } catch (OutOfMemoryError err) {
                Logger.exception(err);
            }
        }
        return newBitmap;
    }


    /**
     * Records whether the system is in automatic mode, then applies the reader's brightness unless
     * the reader follows the system (setting 1).
     */
    private void initBrightness() {
        mIsAutoBrightnessMode = mBrightnessUtil.isAutoBrightnessMode(mContext);
        boolean isAutoBrightNess = (mUserSetting.getSettingSystemBrightness() == 1);
        if (!isAutoBrightNess) {
            int value = mUserSetting.getSettingBrightness();
            mBrightnessUtil.setBrightness(mActivity, value);
        }
    }

    /**
     * Undoes initBrightness on pause: back to automatic mode if the system had it, else to the
     * original value.
     */
    private void reStoreBrightness() {
        boolean isAutoBrightNess = (mUserSetting.getSettingSystemBrightness() == 1);
        if (!isAutoBrightNess) {
            if (mIsAutoBrightnessMode) {
                mBrightnessUtil.followSystemAutoLight(mActivity);
            } else {
                int value = mBrightnessUtil.getOriginalBrightness();
                mBrightnessUtil.setBrightness(mActivity, value);
            }
        }
    }


    /**
     * A non-empty path selects a theme image (setting -1) and stores the theme bean; otherwise the
     * skin id is stored, the path cleared except for skin 1, and the day skin recorded.
     */
    private void setBGImage(int skinId, String bgPath, ReaderBgBean readerBgBean) {
        if (!TextUtils.isEmpty(bgPath)) {
            mUserSetting.setSettingBackImage(-1);
            mUserSetting.setSettingBackImagePath(bgPath);
            mSettingBackImagePath = bgPath;
            ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(readerBgBean);
        } else {
            mUserSetting.setSettingBackImage(skinId);
            if (skinId != 1) {
                mUserSetting.setSettingBackImagePath("");
            }
            ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(null);
            ThemeManager.getInstance().saveLastDayReaderBg(skinId + "");
        }

        // Keeps the scroll offset so the page stays in place after the background change.
        if (isScrollFlipView()) {
            mSaveScrollPos = ((QDScrollFlipView) mFlipView).getCurrScrollPos();
        }
        initBackImage(true);
        // Writes back the colours initBackImage just chose.
        mUserSetting.setSettingFontColor(mSettingFontColor);
        mUserSetting.setSettingBackColor(mSettingBackColor);


        // The menu's background layout is refreshed after 200 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMenuManager != null && mMenuManager.getReaderMenu() != null) {
                    mMenuManager.getReaderMenu().refreshReadBgLayout();
                }
            }
        }, 200);
        // The theme path redraws itself when its async load ends; other cases redraw after 100 ms.
        if (TextUtils.isEmpty(bgPath) || readerBgBean == null) {
            refreshScreenDelay(100);
        }
    }

    /**
     * Also sets mTintTextColor, so callers that set tints afterwards override it.
     */
    private void setBottomPaintColor(int color) {
        mTintTextColor = color;
        QDDrawStateManager.getInstance().setBottomPaintColor(mTintTextColor);
    }

    private void setFontPaintColor(int color) {
        // In night mode the day colour is kept, so only the paint changes.
        if (mUserSetting.getSettingIsNight() != 1) {
            mSettingFontColor = color;
        }
        QDDrawStateManager.getInstance().setTextColor(color);
    }

    private void setBackColor(int color) {
        mSettingBackColor = color;
        QDDrawStateManager.getInstance().setBackColor(color);
    }

    /**
     * Ignores sizes outside the allowed range. Saves the size and position, re-sets the position
     * so the reload lands there, updates the paint size in pixels and reloads the chapter.
     */
    private void setFontSize(int size, boolean isRefeshTypeFont) {
        if (mController == null)
            return;
        if (size > mMaxFontSize || size < mMinFontSize)
            return;
        mUserSetting.setSettingFontSize(size);

        saveCurrPosition();
        long[] position = mController.getCurrPosition();
        if (position != null) {
            try {
                mIsReloadChapters = true;
                mController.setCurrPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                QDDrawStateManager.getInstance().setFontSize(dip2px(size));
                // isRefeshTypeFont true reloads without clearing the cache; false clears it.
                mController.reLoadChapterContent(mController.getChapterId(), isRefeshTypeFont ? false : true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }
    private void setSpacing(int height) {
        if (mController == null)
            return;
        // Accepts 1 to 10; 0, negative values and values above 10 are ignored.
        if (height > 10 || height <= 0)
            return;
        mIsReloadChapters = true;
        mUserSetting.setSettingLineHeight(height);

        saveCurrPosition();
        long[] position = mController.getCurrPosition();
        if (position != null) {
            try {
                mIsReloadChapters = true;
                mController.setCurrPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                QDDrawStateManager.getInstance().setSpacing(height);
                mController.reLoadChapterContent(mController.getChapterId(), true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    private void setSpacing(boolean isAdd) {
        // Steps by one: at 10 adding does nothing, and at 1 subtracting calls setSpacing(0), which
        // the range check rejects.
        int height = mUserSetting.getSettingLineHeight();
        if (isAdd) {
            if (height < 10) {
                setSpacing(height + 1);
            }
        } else {
            if (height > 0) {
                setSpacing(height - 1);
            }
        }
    }

    private void setFontType(final TypeFaceHelper.TypeFaceItem item) {
        if (item == null)
            return;
        // Id -1 is stored as an empty font setting.
        QDReaderUserSetting.getInstance().setSettingFont(item.Id.equals("-1") ? "" : item.Id);
        mMenuManager.refreshMemuFontTypeface(item.Id);
        // The reload runs on the pool; the position's third value becomes 2 on a volume page and 1
        // otherwise before it is re-set.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                saveCurrPosition();
                long[] position = mController.getCurrPosition();
                if (position != null) {
                    try {
                        mIsReloadChapters = true;
                        if (position.length > 2) {
                            position[2] = (mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) ? 2 : 1;
                        }
                        mController.setCurrPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
                        // The typeface is reinitialised before the reload so new pages use the new
                        // font.
                        QDDrawStateManager.getInstance().initTypeFace();
                        mController.reLoadChapterContent(mController.getChapterId(), true);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
            }
        });

        String bookId = String.valueOf(mBookItem != null ? mBookItem.QDBookId : 0);
        String chapterId = String.valueOf(mController != null ? mController.getChapterId() : 0);
        ReaderStatistic.statisticReaderTypeFaceChange(bookId, chapterId, item.Id);
    }


    /**
     * Toggles night mode, reapplies the background, posts EVENT_SWITCH_LIGHT with the new value,
     * keeps the scroll offset and switches both bars' colours before redrawing.
     */
    private void switchLight() {
        int isNight = 0;
        if (mUserSetting.getSettingIsNight() == 0) {
            isNight = 1;
            mUserSetting.setSettingIsNight(isNight);
            initBackImage(false);

        } else {
            isNight = 0;
            mUserSetting.setSettingIsNight(isNight);
            initBackImage(false);
        }
        postEvent(QDReaderEvent.EVENT_SWITCH_LIGHT, new Object[]{isNight});
        if (isScrollFlipView())
            mSaveScrollPos = ((QDScrollFlipView) mFlipView).getCurrScrollPos();
        if (mInteractionBarView != null) {
            mInteractionBarView.switchLight();
        }
        if (mFlipView != null && (mFlipView.isScrollFlipView())) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView) mFlipView).getInteractionBarView();
            if (interactionBarView != null) {
                interactionBarView.switchLight();
            }
        }
        refreshScreen();
    }

    private void setBrightness(int progress) {
        // Accepts 0 to 100, stores it, turns automatic brightness off and posts the value as a
        // fraction, for example 40 gives 0.4f.
        if (progress < 0 || progress > 100)
            return;
        mUserSetting.setSettingBrightness2(progress);
        mBrightnessUtil.IsAutoBrightness = 0;
        postEvent(QDReaderEvent.EVENT_BRIGHTNESS_CHANGE, new Object[]{Float.valueOf(progress / 100f)});
    }

    private void setAutoBuy(boolean isShowToast) {
        // When automatic buying is on it is turned off; the flag passed in decides between a
        // simple redraw and reopening the chapter with a clean cache.
        if (mBookItem.AutoBuyNextChapter) {
            Log.d("799", "setAutoBuy: false");
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, false);
            mUserSetting.setSettingAutoDownloadNextChapter(false);
            mBookItem.AutoBuyNextChapter = false;
            refreshScreen();
            if (isShowToast)
                showToast(R.string.quxiaoshezhi_yugoumai, true);

            if (isShowToast) {
                QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, false);
                mUserSetting.setSettingAutoDownloadNextChapter(false);
                mBookItem.AutoBuyNextChapter = false;
                refreshScreen();
            } else {
                QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, false);
                QDBookManager.getInstance().updateBookAutoBugNextChapterSet(mBookItem.QDBookId, true);
                mUserSetting.setSettingAutoDownloadNextChapter(false);
                mBookItem.AutoBuyNextChapter = false;
                if (mController != null) {
                    QDRichPageCache.getInstance().clearCache();
                    mController.goToChapter(mController.getChapterId());
                }
            }
        } else {
            // Turning it on reopens the position from a buy page, or drops only cached buy pages
            // when another page shows.
            QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, true);
            mUserSetting.setSettingAutoDownloadNextChapter(true);
            mBookItem.AutoBuyNextChapter = true;
            if (isShowToast)
                showToast(R.string.chenggongshezhi_yugoumai, true);

            if (isBuyPage()) {
                closeReadMenu();
                QDRichPageCache.getInstance().clearCache();
                goToPosition();
            } else {
                if (mBookItem != null)
                    QDRichPageCache.getInstance().clearPageCache(mBookItem.QDBookId, QDRichPageType.PAGE_TYPE_BUY);
            }
        }
    }

    /**
     * 处理章节评论开关切换
     */
    private void processChapterCommentShowingChange() {
        if (mController == null) {
            return;
        }
        // The position is saved first so the reload, which clears the cache, keeps the reader in
        // place.
        saveCurrPosition();
        long[] position = mController.getCurrPosition();
        if (position != null) {
            try {
                mIsReloadChapters = true;
                mController.reLoadChapterContent(mController.getChapterId(), true);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    private void setPageSwitch(int switchId) {
        // Switching into scroll mode from another mode turns the page index into a pixel offset
        // before reInit, for example index 2 with visible height 1800 gives 3600.
        if (switchId == 6 && mUserSetting.getSettingPageSwitch() != switchId) {
            mSaveScrollPos = mController.getCurrentPageIndex() * QDDrawStateManager.getInstance().getVisibleHeight();
            postEvent(QDReaderEvent.EVENT_DRAW_LOADING_BG);
        }
        mUserSetting.setSettingPageSwitch(switchId);
        reInit(false);
    }


    @Override
    public void closeReadMenu() {
        if (mMenuManager != null) {
            // Portrait closes the portrait menu, other settings the landscape menu window; all
            // other windows close in both cases.
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mMenuManager.getReaderMenu() != null && mMenuManager.getReaderMenu().isMenuShow()) {
                mMenuManager.closeReaderMenu();
            } else if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mMenuManager.getLandscapeMenuWin() != null && mMenuManager.getLandscapeMenuWin().isShowing()) {
                mMenuManager.closeLandscapeMenu();
            }
            mMenuManager.closeAllWin();
        }
    }
    // 保存当前阅读坐标
    private void saveCurrPosition() {
        // Needs controller, book and flip view; otherwise nothing is saved.
        if (mController == null || mBookItem == null || mFlipView == null)
            return;
        long[] chapterPositions = mController.getCurrPosition();

        // While auto scrolling, use the temporarily held position if there is one.
        if (isAutoScrollFlip()) {
            // While auto scrolling the position from before the advance is used, since the
            // controller is already one page ahead.
            if (mCurrTempAutoScrollPosition != null) {
                chapterPositions = mCurrTempAutoScrollPosition;
            }
        }

        if (chapterPositions == null)
            return;

        boolean isNotSame = false;

        // Paged views derive the scroll offset from the in-chapter position, so switching to
        // scroll mode later starts at the same place.
        if (!isScrollFlipView()) {
            mSaveScrollPos = mFlipView.getScrollPos(mController.getChapterId(), chapterPositions[1]);
        }

        int saveScrollPos = mSaveScrollPos;

        boolean isFirstEntryChapter = false;
        // Scroll mode works the other way: the current pixel offset gives the in-chapter position,
        // which is written back to the controller; a view just initialised keeps mSaveScrollPos
        // instead of its not-yet-restored offset.
        if (isScrollFlipView() && !isImgAdPage()) {
            if (!((QDScrollFlipView) mFlipView).isJustInitialized()) {
                saveScrollPos = ((QDScrollFlipView) mFlipView).getCurrScrollPos();
            }
            // -0x00002711 is -10001, the same id used as a page cache key elsewhere.
            isFirstEntryChapter = (-0x00002711 == mController.getChapterId());
            chapterPositions[1] = mFlipView.getStartPos(mController.getChapterId(), saveScrollPos);

            mController.setCurrPosition(chapterPositions[0], chapterPositions[1], chapterPositions.length > 2 ? chapterPositions[2] : 1);
        }

        final float percent = mController.getCurrPercent();
        int unReadChapter = 0;
        int unReadChapterCount = 0;
        // Unread count and total come from the epub or the normal chapter manager depending on the
        // book type.
        if (mBookItem.isJingPai()) {
            unReadChapter = QDEpubChapterManager.getInstance(mBookItem.QDBookId).getUnReadChapter(mController.getChapterIndex());
            unReadChapterCount = QDEpubChapterManager.getInstance(mBookItem.QDBookId).getChapterCount();
        } else {
            unReadChapter = QDChapterManager.getInstance(mBookItem.QDBookId, true).getUnReadChapter(mController.getChapterIndex());
            unReadChapterCount = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChaptersCount();
        }
        final String currChapterName = mController.getChapterName();
        // Any difference from the last saved position, unread value or scroll offset, or from the
        // book's stored StartScrollY, causes a write; with nothing saved yet it always writes.
        if (mSavePos != null) {
            if (mSavePos[0] != chapterPositions[0] || mSavePos[1] != chapterPositions[1]) {
                isNotSame = true;
            }
            if (chapterPositions.length != mSavePos.length || (chapterPositions.length > 2 && chapterPositions[2] != mSavePos[2])) {
                isNotSame = true;
            }
        } else {
            isNotSame = true;
        }

        if (mSaveUnReadChapter != unReadChapter) {
            isNotSame = true;
        }
        if (mSaveScrollPos != saveScrollPos) {
            isNotSame = true;
        }
        if (mBookItem.StartScrollY != saveScrollPos) {
            isNotSame = true;
        }

        // The third value becomes 2 on a volume page and 1 otherwise.
        if (chapterPositions.length > 2 && mController.getCurrentPage() != null) {
            chapterPositions[2] = (mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_VOLUME) ? 2 : 1;
        }

        // Chapter ids -10000 and 0 are never stored.
        if (chapterPositions[0] == -10000 || chapterPositions[0] == 0) {
            CosXLog.i("updatePositon", "currentChapterId is copyright, no need store, return");
            return;
        }

        // Writes position, percent, unread count, chapter name and scroll offset in one call.
        if (isNotSame) {
            QDLog.d("\u4fdd\u5b58\u8fdb\u5ea6", "notSame\u89e6\u53d1\u66f4\u65b0\u6570\u636e\u5e93");
            mSavePos = chapterPositions;
            mSaveUnReadChapter = unReadChapter;
            mSaveScrollPos = saveScrollPos;
            QDBookManager.getInstance().UpdateBookPosition(mBookItem.QDBookId
                    , chapterPositions[0]
                    , chapterPositions[1]
                    , chapterPositions.length > 2 ? chapterPositions[2] : 1
                    , percent //进度百分比
                    , unReadChapter
                    , currChapterName
                    , saveScrollPos
                    , mFlipView.isScrollFlipView());
        }

        int pageId = mController.getCurrentPageIndex();
        int allpageCount = mController.getPageListCount();
        int chapterIndex = mController.getChapterIndex();
        long bookId = chapterPositions[0];
        Plugin plugin = HibridgeManager.getInstance().getPlugin(PluginType.BOOKSHELF);
        // Progress goes to the bookshelf plugin only when one is registered.
        if (plugin != null) {
            // For non-jingpai books count and index drop by one, for example 100 chapters at index
            // 5 become 99 and 4.
            if(unReadChapterCount > 0 && !mBookItem.isJingPai()){
                unReadChapterCount--;
                chapterIndex--;
            }
            // Chapter -10000 reports page 0 of 1 in chapter 0.
            if (bookId == -10000) {
                pageId = 0;
                allpageCount = 1;
                chapterIndex = 0;
            }

            // A visible chapter end line reports the page count as the current page.
            if (isReadChapter(mController)) {
                pageId = allpageCount;
            }

            // At book end or in chapter -10001 the last chapter is reported as fully read.
            if(mController.isBookEnd() || isFirstEntryChapter){
                chapterIndex = unReadChapterCount-1;
                pageId = allpageCount;
            }

            ((AbstractBookShelfPlugin)plugin).updateReadProgress(mBookItem.QDBookId, bookId, pageId, allpageCount, chapterIndex, unReadChapterCount);

            WriteSpecialLogUtils.writeLog(mBookItem.BookName, mController.getChapterName(), mBookItem.QDBookId, bookId, pageId, allpageCount, chapterIndex, unReadChapterCount);
        }

        // The book item mirrors the saved position so later reads of it see the same values.
        mBookItem.Position = chapterPositions[0];
        mBookItem.Position2 = chapterPositions[1];
        mBookItem.Position3 = chapterPositions.length > 2 ? chapterPositions[2] : 1;
        mBookItem.StartScrollY = mSaveScrollPos;

    }

    /**
     * True when the [EndChapter] line is visible: in scroll mode when its scrollY lies between the
     * screen's top and bottom, in paged modes when it is any line of the current page.
     */
    private boolean isReadChapter(QDBaseController controller) {
        if (controller == null) {
            return false;
        }
        try {
            if (isScrollFlipView()) {

                if (controller.getPageList() == null || controller.getPageList().size() == 0) {
                    return false;
                }
                int top = ((QDScrollFlipView) mFlipView).getCurrScrollPos();

                int bottom = ((QDScrollFlipView) mFlipView).getScreenDisplayHeight() + top;
                int total = controller.getPageList().size();
                for (int i = 0; i < total; i++) {
                    QDRichPageItem pageItem = controller.getPageList().get(i);
                    // A page without lines ends the scan with false, even if a later page holds
                    // the marker.
                    if (pageItem.getRichLineItems() == null || pageItem.getRichLineItems().size() == 0) {
                        return false;
                    }
                    int lineSize = pageItem.getRichLineItems().size();

                    for (int j = 0; j < lineSize; j++) {
                        QDRichLineItem item = pageItem.getRichLineItems().get(j);
                        if ("[EndChapter]".equals(item.getContent())) {
                            if (item.getScrollY() >= top && item.getScrollY() <= bottom) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                QDRichPageItem currPageItem = controller.getCurrentPage();
                if (currPageItem == null) {
                    return false;
                }
                ArrayList<QDRichLineItem> lineList = currPageItem.getRichLineItems();
                if (lineList == null || lineList.size() == 0) {
                    return false;

                }
                int size = lineList.size();
                for (int i = size - 1; i >= 0; i--) {
                    QDRichLineItem item = lineList.get(i);
                    if ("[EndChapter]".equals(item.getContent())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveCurrentAdPageIfNeed() {
        if (mController == null) {
            return;
        }
        // In auto scroll no ad page is saved.
        if (isAutoScrollFlip()) {
            return;
        }
        QDRichPageItem curImgPage = mController.getCurrentPage();
        if (curImgPage instanceof ImgQDRichPageItem) {
            ImgStrategyManager.getInstance().saveCurrentAdPage((ImgQDRichPageItem) curImgPage);
        }
    }

    private void saveReadTime() {
        if (mBookItem != null) {
            // The read time is written on the pool.
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDBookManager.getInstance().UpdateBookReadTimeByQDBookId(mBookItem.QDBookId, System.currentTimeMillis());
                }
            });
        }
    }

    @Override
    public void refreshPageState() {
        if (mController != null) {
            mController.refreshPageState();
        }
    }

    @Override
    public void refreshChapter(long chapterId) {
        CosXLog.i("QDSuperEngineView", "refreshChapter chapterId:" + chapterId);
        if (mController == null) {
            return;
        }
        // Both comment load states and the whole page cache are cleared before reopening.
        mChapterExtraInfoController.clearChapterCommentLoad(chapterId);
        QDRichPageCache.getInstance().clearCache();

        mChapterCommentController.clearChapterCommentLoad(chapterId);
        long[] point = mController.getCurrPosition();
        if (point != null) {
            // chapterId 0 or the current chapter reopens the saved position, for example [42, 300]
            // calls goToPosition(42, 300, 0); any other id opens that chapter from its start.
            if (chapterId == 0 || chapterId == point[0]) {
                goToPosition(point[0], point[1], 0);
            } else {
                goToChapter(chapterId, true);
            }
        } else {
            goToChapter(chapterId, true);
        }
    }

    /**
     * 刷新屏幕
     */
    @Override
    public void refreshScreen() {
        QDLog.e("QDSuperEngineView", "refreshScreen");
        // Pushes the controller's state into the flip view; needs both.
        if (mFlipView == null || mController == null) {
            return;
        }
        // Skipped while the flip view animates or scrolls and when the activity is finishing;
        // onAnimEnd(true) calls it again afterwards.
        if (mFlipView.isAnimation() || mFlipView.isScrolling() || mActivity.isFinishing()) {
            Logger.e("拦截了！！！！！isAnimation:" + mFlipView.isAnimation());
            return;
        }
        int writeStartPageIndex = -1;

        // Battery, percent, page count and index feed the flip view's header and footer.
        mFlipView.setBatteryPercent(mBatteryPercent, mIsCharge);
        mFlipView.setCurrentPercent(mController.getCurrPercent());
        mFlipView.setPageCount(mController.getPageListCount());
        mFlipView.setCurrentPageIndex(mController.getCurrentPageIndex());

        QDRichPageItem pageItem = mController.getCurrentPage();
        QDSpannableStringBuilder chapterContentBuilder = mController.getChapterContent();

        boolean isReadChapter = false;
        // A book-end page saved across rotation replaces the current page once, when the current
        // page is loaded and a different object; the saved fields are then cleared.
        if ((pageItem != null && pageItem.getPageType() != QDRichPageType.PAGE_TYPE_LOADING) && mCurrentBookEndPage != null && pageItem != mCurrentBookEndPage && mCurrentBookEndPageChapterContent != null) {
            isReadChapter = true;
            pageItem = mCurrentBookEndPage;
            chapterContentBuilder = mCurrentBookEndPageChapterContent;

            mCurrentBookEndPage = null;
            mCurrentBookEndPageChapterContent = null;
        }

        // Scroll mode needs the whole page list; the restored book-end page uses the -10001 cache
        // entry, and an image ad page gets null.
        if (isScrollFlipView()) {
            QDRichPageCacheItem scrollPageCacheItem = QDRichPageCache.getInstance().get(-10001L, mBookItem.QDBookId);
            if (isReadChapter && scrollPageCacheItem != null) {
                mFlipView.setCurrentPageItems(scrollPageCacheItem.getPageItems());
            } else {
                mFlipView.setCurrentPageItems(pageItem instanceof ImgQDRichPageItem ? null : mController.getPageList());
            }
        }
        mFlipView.setCurrentPageItem(pageItem, chapterContentBuilder, getPagerViewCallBack());

        // The red-packet entrance is checked for QDController books that are not series books.
        mFlipView.checkShowHongBaoMsgView(isQDReader() && !mIsSeriesBook);

        mFlipView.refreshViews();
        if (isScrollFlipView()) {
            // Scroll mode asks for the loading background to be drawn after each refresh.
            postEvent(QDReaderEvent.EVENT_DRAW_LOADING_BG);
        }

        // refreshFinish runs from this message after the redraw.
        mHandler.sendEmptyMessage(REFRESH_FINISH);
        // In full screen with no menu open the system UI is hidden again.
        if (!DeviceUtil.isKitKat() && !mMenuManager.isReaderMenuShow() && !mIsPageFlipMenuShow && QDReaderUserSetting.getInstance().getSettingFullScreen() == 1) {
            FullScreenImmersiveUtil.hideSystemUI(mActivity.getWindow().getDecorView());
        }

        // After showing the restored page the controller moves to its last page and one further,
        // so its state continues past the chapter end.
        if (isReadChapter && mController != null) {
            try {
                Logger.e("QDSuperEngineView onNextChapter");
                writeStartPageIndex = mController.getPageListCount() - 1;
                mController.changeCurrentPage(writeStartPageIndex);
                mController.nextPage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // While the menu is shown its style follows the new page colours.
        if (QDDrawStateManager.getInstance().isShowMenu()) {
            if (mMenuManager != null && mMenuManager.getReaderMenu() != null && mMenuManager.getReaderMenu() instanceof QDSuperReaderMenu2) {
                QDSuperReaderMenu2 view = (QDSuperReaderMenu2) mMenuManager.getReaderMenu();
                view.refreshStyle();
            }
        }
        wake();
    }

    @Override
    public void refreshScreenDelay(long delayMillis) {
        // Every call posts the same runnable, so several delayed calls may each redraw.
        mHandler.postDelayed(delayRunnable, delayMillis);
    }

    public void refreshFooterView() {
        if (mFlipView != null && mController != null) {
            ChapterItem chapterItem = mController.getChapterItem();
            if (chapterItem != null) {
                // The footer needs the chapter's VIP flag.
                mFlipView.refreshFooterView(mController.getChapterId(), chapterItem.IsVip);
            }
        }
    }

    /**
     * Buy and image-ad views get the touch first on real-flip views; a downloading page swallows
     * it; ACTION_UP is tested against the tap areas in a fixed order. A hit forwards the event
     * with false and returns false; otherwise the flip view gets it with true and true is
     * returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        wake();
        float curX = ev.getX();
        float curY = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownX = curX;
            mLastDownY = curY;
        }
        // On a buy page a real-flip view's buy view handles its own buttons.
        if (isRealFlipView() && isBuyPage() && mBuyView != null) {
            if (mBuyView.onTouchEvent(ev)) {
                return true;
            }
        }

        if (isImgAdPage() && isRealFlipView()) {
            ImgAdContentView view = ((QDRealFlipView) mFlipView).getCurrentPicAdPageView();
            if (view != null) {
                if (view.onTouchEvent(ev)) {
                    return true;
                }
            }
        }

        // Touches are swallowed while a downloading page shows.
        if (isDownloadingPage()) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mController != null) {
                touchDownPageIndex = mController.getCurrentPageIndex();
                touchDownPageChapterId = mController.getChapterId();
            }
            // While auto scroll runs a tap only opens the scroll menu, which pauses the ticker;
            // the flip view does not get the event.
            if (mIsAutoScroll) {
                showAutoScrollDialog();
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            // Every ACTION_UP posts EmotionEvent code 2, which stops the scatter effect if it
            // runs.
            BusProvider.getInstance().post(new EmotionEvent(2, 0));
            // Back counts only if down and up fell in the same area; isTouchBack also saves the
            // position.
            if (TouchUtil.checkIsSameArea(mLastDownX, mLastDownY, curX, curY) && isTouchBack(curX, curY)) {
                goBack();
                return false;
            }
            // Areas are tested in this order and the first hit wins; most are skipped while edit
            // mode is on.
            if (isQDReader()) {

                if (isRealFlipView() && isTouchRetryBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (isTouchKeyword(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchSentenceCommentMarkLineItem(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }
                if (!mFlipView.isEditMode()) {
                    if (isTouchHongBaoMsgArea(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }
                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorAvatar(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorNickName(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorCommentContent(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorCommentNum(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchAuthorCommentLike(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (!isBuyPage() && !isCopyrightPage()) {
                        if (isTouchMoreChapterCommentBtn(curX, curY)) {
                            if (mController != null) {
                                TogetherStatistic.statisticReaderAllComments(mController.getQDBookId() + "", mController.getChapterId() + "");
                            }
                            mFlipView.doTouchEvent(ev, false);
                            return false;
                        }
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchPasswordRedPacketBtn(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchChapterCommentCountTipBtn(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                if (!mFlipView.isEditMode()) {
                    if (isTouchImageArea(curX, curY)) {
                        mFlipView.doTouchEvent(ev, false);
                        return false;
                    }
                }

                //章末活动
                if (!mFlipView.isEditMode() && isTouchChapterEndActivityBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode() && isTouchChapterEndMemberRemindInfoBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode() && isTouchChapterEndBookRecommendBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }

                if (!mFlipView.isEditMode() && isTouchChapterActivityBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }
            } else if (isQDEpubReader()) {
                // Epub books only have the retry button on real-flip views.
                if (isRealFlipView() && isTouchRetryBtn(curX, curY)) {
                    mFlipView.doTouchEvent(ev, false);
                    return false;
                }
            }
        }
        // Not a tap on any area: the flip view handles it as a page gesture.
        mFlipView.doTouchEvent(ev, true);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Pages turn on ACTION_DOWN only; the matching ACTION_UP is consumed so it does
            // nothing.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            // In portrait the first press shows the volume guide instead of turning the page.
            if (mIsFirstVolumeSwitchPage && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showVolumeGuide();
                    }
                });
                return true;
            }
            // An open mark pop is closed instead of turning the page.
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                cancelEditMode();
                return true;
            }
            // Paging needs volume-page setting 1, no TTS, no auto scroll and the volume switch on.
            if (mUserSetting.getSettingVolumeKeyPage() == 1 && !mIsTTSSpeaking && !isAutoScrollFlip() && mIsVolumeSwitchPage) {
                prevPage();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            if (mIsFirstVolumeSwitchPage && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showVolumeGuide();
                    }
                });
                return true;
            }
            if (mMarkPopWindow != null && mMarkPopWindow.isShowing()) {
                mMarkPopWindow.dismiss();
                cancelEditMode();
                return true;
            }
            if (mUserSetting.getSettingVolumeKeyPage() == 1 && !mIsTTSSpeaking && !isAutoScrollFlip() && mIsVolumeSwitchPage) {
                nextPage();
                return true;
            }
        }

        // Other keys and the cases above that do not turn a page return false.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes layers in order: the menu's own handling, image fragment, auto scroll, mark
        // pop, note pop, then goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMenuManager != null && mMenuManager.getReaderMenu() != null) {
                if (mMenuManager.getReaderMenu().onKeyDown(keyCode, event)) {
                    return true;
                }
            }

            if (mImageFragment != null && mImageFragment.isVisible()) {
                mImageFragment.beforeFragmentClose();
                return true;
            }
            if (mIsAutoScroll) {
                endAutoScroll();
                return true;
            }
            if (mFlipView != null && mFlipView.isShowMarkPop()) {
                if (mMarkPopWindow != null) {
                    mMarkPopWindow.dismiss();
                }
                cancelEditMode();
                return true;
            }
            if (mNotePopWindow != null && mNotePopWindow.isShowing()) {
                mNotePopWindow.dismiss();
                return true;
            }
            // goBack returns true in every case, so later code here only runs for other keys.
            if (goBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the first-use flag in Hawk and in memory first, so the guide shows once even if
     * building it fails; it opens the settings dialog and highlights its volume row.
     */
    public void showVolumeGuide() {
        Hawk.put("first_volume_switch_page", false);
        mIsFirstVolumeSwitchPage = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                showSettingDialog();
                final View inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_first_volume, mReadGlobalConfigDialog.getBaseLayout(), false);
                HighLightViewManager manager = new HighLightViewManager(mActivity, mReadGlobalConfigDialog.getBaseLayout());
                RelativeLayout layout = mReadGlobalConfigDialog.getVolumeLayout();
                String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
                HxSvgImageView view = (HxSvgImageView) inflate.findViewById(R.id.submit_book_comment_iv);
                view.setSingleColor(color);
                manager.showHighLightWithGuide(inflate, layout, 1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCurrentReadMenu() {
        // Setting 1 is portrait and opens the portrait menu; every other value opens the landscape
        // menu.
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            showLandscapeMenu();
        } else {
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                showReadMenu();
            }
        }
    }

    @Override
    public void showReadMenu() {
        if (mMenuManager != null) {
            if (mMenuManager.isReaderMenuShow()) {
                return;
            }
            // The first-show flag is read before showing and passed to the host listener.
            boolean isFirstShow = Boolean.parseBoolean(QDConfig.getInstance().GetSetting("FirstShowReadMenu2", "true"));
            mMenuManager.showReaderMenu();
            if (mOnMenuShowListener != null) {
                mOnMenuShowListener.onMenuShow(mMenuManager.getReaderMenu(), isFirstShow);
            }

            //统计
            String bid = mBookItem != null ? String.valueOf(mBookItem.QDBookId) : "";
            String cid = String.valueOf(mController != null ? mController.getChapterId() : 0);
            ReaderStatistic.statisticReaderShowMenu(bid, cid);

        }
        // The position is saved even when the menu was already open.
        saveCurrPosition();
    }

    public void showLandscapeMenu() {
        if (mMenuManager != null) {
            if (mMenuManager.isReaderLandscapeMenuShow()) {
                return;
            }
            mMenuManager.showLandscapeMenu();

            String bid = mBookItem != null ? String.valueOf(mBookItem.QDBookId) : "";
            String cid = String.valueOf(mController != null ? mController.getChapterId() : 0);
            ReaderStatistic.statisticReaderShowMenu(bid, cid);

        }
        saveCurrPosition();
    }

    @Override
    public void closeAllWin() {
        if (mMenuManager != null) {
            mMenuManager.closeAllWin();
        }
    }

    public void setOnMenuShowListener(OnMenuShowListener listener) {
        mOnMenuShowListener = listener;
    }

    public boolean isTTSHighLight() {
        // Sets the speak position to the lowest-index sentence of more than two filtered
        // characters contained in the spoken text, since the backward scan overwrites later hits;
        // the method returns false in every case.
        if (QDRichPageItem.mTTSSynthesizeString == null) return false;
        QDRichPageItem.mTTSSynthesizeString = TextUtil.filterWords(QDRichPageItem.mTTSSynthesizeString);
        QDRichPageItem currPage = getController().getCurrentPage();
        if (currPage == null) return false;
        currPage.setSpeakPosition(-1);
        ArrayList<QDBookSentencesItem> sentences = currPage.getSentencesItems();
        for (int i = sentences.size() - 1; i >= 0 ; i--) {
            QDBookSentencesItem sentence = sentences.get(i);
            String sentencesString = TextUtil.filterWords(sentence.getSentenceContent());
            if (sentencesString.length() == 0) continue;//TTS内容为空
            if (sentencesString.length() <= 2) continue;  //纯标点内容不高亮
            if (QDRichPageItem.mTTSSynthesizeString.contains(sentencesString)) {
                currPage.setSpeakPosition(i);
            }
        }
        return false;
    }

    private boolean nextPage() {
        // Closes the auto-buy pop before turning.
        checkAutoBuyWindow();
        if (mController == null) return false;


        // On a loading page it turns only if the next chapter is cached.
        if (isLoadingPage()) {
            if (!mController.checkNextChapterCache()) {
                return false;
            }
        }

        // Leaving a chapter's last page hides the bar.
        if (isLastPageNow()) {//最后一页
            hideInteractionBar();
        }

        if (mController.isChapterFirstPage())
            mController.setIsChapterFirstPage(false);
           // 滚动效果
        if (isScrollFlipView()) {//上下滚动的话，调整到下一章
            // In scroll mode next page means the next chapter.
            goToNextChapter();
            return true;
        }

        // 仿真
        if (mFlipView instanceof QDRealFlipView) {
            ((QDRealFlipView) mFlipView).setTouchXY(mScreenWidth - 0.9f,
                    mScreenHeight - 0.9f);
        }

        try {
            // The flip view gets the current page, the controller advances, and any next page
            // becomes the flip view's next item before the animation.
            mFlipView.setIsScrolling(true);
            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            // False when there is no next page; the flip view still runs nextPage with its current
            // item.
            boolean hasNext = mController.nextPage();

            mFlipView.abortAnimation();
            mFlipView.resetXY();
            mFlipView.resetLayout();

            if (hasNext) {
                mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            }
            mFlipView.nextPage();

            if (isStartTTS()) {
                mFlipView.setIsStartTTS(true);
                // 如果当前是卷页，就再容许一次导航到下一页
                if (isVolumePage()) {
                    nextPage();
                }
            }

        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }

        return true;
    }

    /**
     * Mirrors nextPage backward: clears a saved book-end page, refuses on the chapter's first page
     * with a toast, and jumps to the previous chapter in scroll mode.
     */
    private void prevPage() {
        mCurrentBookEndPage = null;
        mCurrentBookEndPageChapterContent = null;
        checkAutoBuyWindow();
        if (mController == null) {
            return;
        }

        if (mController.isChapterFirstPage()) {
            showToast(R.string.isfirstpage);
            return;
        }

        if (isLastPageNow()) {//最后一页
            hideInteractionBar();
        }

        if (mController.isChapterLastPage())
            mController.setIsChapterLastPage(false);

        // In scroll mode previous page means the previous chapter.
        if (isScrollFlipView()) {//上下滚动的话，调整到上一章最后一页
            goToPrevChapter();
            return;
        }

        // 仿真
        if (mFlipView instanceof QDRealFlipView) {
            ((QDRealFlipView) mFlipView).setTouchXY(0.9f,
                    mScreenHeight - 0.9f);
        }
        try {
            mFlipView.setIsScrolling(true);
            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            boolean hasPrev = mController.prevPage();

            mFlipView.abortAnimation();
            mFlipView.resetXY();
            mFlipView.resetLayout();

            if (hasPrev) {
                mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            }

            // A real-flip view prepares the previous page's bitmap before animating back.
            if (mFlipView instanceof QDRealFlipView) {
                ((QDRealFlipView) mFlipView).setPrevBitmap();
            }
            mFlipView.prevPage();

        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Cancels a pending show, then shows the bar after 200 ms on a chapter's last content page and
     * hides it elsewhere; scroll and auto-scroll views are left alone.
     */
    private void checkInteractionBarVisible() {
        mHandler.removeCallbacks(mInterActionBarShowRunnable);
        if (isScrollFlipView() || isAutoScrollFlip()) {
            return;
        }

        if (isLastPageNow()) {// 最后一页
            showInteractionBar();
        } else {
            hideInteractionBar();
        }
    }

    private void showInteractionBar() {
        if (isScrollFlipView()) {
            return;
        }
        mHandler.postDelayed(mInterActionBarShowRunnable, 200);
    }

    /**
     * Not for offline books. When the bar is hidden: hides the footer, repaints a real-flip page,
     * sends chapter-end statistics, makes it visible with animation outside scroll mode and
     * schedules the first-time help pop.
     */
    private void showInteractionBar(QDInteractionBarView view) {
        if (mBookItem != null && mBookItem.isOffline()) {
            return;
        }
        if (mFlipView == null) {
            return;
        }
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            // 显示虚拟导航条
            mFlipView.checkShowFooterView(false);
            // A real-flip view repaints its current page when the footer changes.
            if (isRealFlipView()) {// 如果是仿真翻页，会有卡顿现象，这里需要显示全白的图片
                mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                mFlipView.refreshViews();
            }
            // Statistics cover the chapter end, any end activity, fan group, member expiry
            // reminder and recommended books.
            if (mController != null) {
                TogetherStatistic.statisticReaderChEnd(""+mController.getQDBookId(),""+ mController.getChapterId());
                if (mController.getCurrentPage() != null
                        && !TextUtils.isEmpty(mController.getCurrentPage().getChapterEndActivityUrl())) {
                    TogetherStatistic.statisticReaderActivity("" + mController.getQDBookId(), "" + mController.getChapterId(), "" + mController.getCurrentPage().getActivityAdId(), mController.getCurrentPage().getChapterEndActivityUrl());
                }
                if (QDBookManager.getInstance().getBookFriendGroupInfo(mController.getQDBookId()) != null) {
                    TogetherStatistic.staticReaderFandom(mController.getQDBookId(), mController.getChapterId());
                }
                // 到期提醒
                if (!TextUtils.isEmpty(QDChapterManager.getInstance(mController.getQDBookId()).getMemberExpireRemindInfo(mController.getChapterId()))) {
                    TogetherStatistic.staticChapterEndMemberRemind(mController.getQDBookId());
                }
               // Recommended books are counted only on the chapter the book's recommendation is
               // tied to.
               Long recommendChapterId =  QDBookManager.getInstance().getBookRecommendChapter(mController.getQDBookId());
                if (recommendChapterId != null && recommendChapterId == mController.getChapterId()) {
                    BookRecommendInfo info = QDBookManager.getInstance().getBookRecommendInfo(mController.getQDBookId());
                    if (info != null ) {
                        BookRecommendInfo.Item item = null;
                        // Reads at most the first three items; a shorter list reports only the
                        // items it holds.
                        for (int i = 0; i < 3 && i < info.getItems().size(); i++) {
                            item = info.getItems().get(i);
                            TogetherStatistic.staticReaderFreshmanRank(mController.getQDBookId(), info.getRandId(), item.getBookId(), item.getIntelliRecomInfoStr());
                        }

                    }

                }
                view.resetChapterId(mController.getChapterId());
            }

            // Visible from here; hideInteractionBar sets it back to INVISIBLE.
            view.setVisibility(View.VISIBLE);
            if (!isScrollFlipView()) {// 滚动效果不显示动画
                view.startAnimation(mInteractionAnimation);
            }

            // The help pop shows after 500 ms only while ShowInteractionViewHelp is empty and the
            // chapter is not a skipped one.
            String data = QDConfig.getInstance().GetSetting("ShowInteractionViewHelp", "");
            if (mIsShowLoginButton) {
                TogetherStatistic.statisticReaderSignIn(""+mController.getQDBookId(), ""+ mController.getChapterId());
            }
            if (TextUtils.isEmpty(data) && !QDChapterManager.getInstance(mController.getQDBookId()).isSkipWorkPlusChapter(mController.getChapterItem())) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInteractionHelpWindow();
                    }
                }, 500);

            }
        }

        // The ad placeholder is updated even when the bar was already visible.
        if (view != null && mController != null) {
            ChapterItem mChapterItem = mController.getChapterItem();
            if (mChapterItem != null) {
                if (ImgStrategyManager.getInstance().isShowSolidView(mController.getChapterId(),
                        mChapterItem.IsVip)) {
                    view.showADPlaceholder();
                } else {
                    view.hideADPlaceholder();
                }
            }
        }
    }

    private void hideInteractionBar() {
        if (isScrollFlipView()) {
            return;
        }
        if (mInteractionBarView != null) {
            hideInteractionBar(mInteractionBarView);
        }
    }

    /**
     * Restores the footer and repaints a real-flip page before hiding.
     */
    private void hideInteractionBar(QDInteractionBarView view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            mFlipView.checkShowFooterView(true);
            if (isRealFlipView()) {// 如果是仿真翻页，会有卡顿现象，这里需要显示当前的图片
                mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                mFlipView.refreshViews();
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void startAutoScroll() {
        // Refuses on a chapter's last page and resets the menu's auto-scroll state.
        if (mController != null && mController.isChapterLastPage()) {
            mIsAutoScroll = false;
            mMenuManager.getReaderMenu().setIsAutoScroll(false);
            mMenuManager.closeAllWin();
            return;
        }

        mIsAutoScroll = true;

        // Swaps in a QDAutoScrollFlipView and adds it as the only child.
        removeAllViews();
        initFlipView(true);
        initBackImage(false);
        if (mFlipView != null)
            addView(
                    mFlipView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        refreshScreen();
        try {
            mController.setIsAutoScroll(true);
            // The pre-advance position is kept for saveCurrPosition, which otherwise would see the
            // page ahead.
            mCurrTempAutoScrollPosition = mController.getCurrPosition();
            // The controller moves one page so the next page can scroll in over the current one.
            boolean hasNext = mController.nextPage();
            if (isQDReader() || isQDEpubReader()) {
                int index = mController.getChapterIndex() + 1;//自动滚动时，章节索引已变成下一章
                ChapterItem item = null;
                // A chapter item is looked up only for index below count - 1, so with 10 chapters
                // index 9 gives none.
                if (index < mController.getChapterCount() - 1 ) {//防缓存边界问题
                    item = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChapterByChapterIndex(index);
                }
               
                // With no next page but a known next chapter, auto scroll ends and the next
                // chapter opens.
                if (!hasNext) {//下一页不存在，为最后一页
                    if (item != null) {//下一章已经存在
                        endAutoScroll();
                        goToNextChapter();
                        return;
                    }
                } else {//下一页存在
                    // A next VIP chapter showing a buy page also ends auto scroll.
                    if (item != null && item.IsVip == 1 && isBuyPage()) {
                        endAutoScroll();
                        goToNextChapter();
                        return;
                    }
                }
            }
            mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());

            mFlipView.refreshViews();
        } catch (Exception e) {
            Logger.exception(e);
        }
        // The ticker posts AUTO_SCROLL messages until mIsAutoScroll turns false.
        Thread thread = getAutoScrollThread();
        thread.start();
        TogetherStatistic.statisticReaderlandscapeAutoread(String.valueOf(mBookItem.QDBookId));
    }

    /**
     * Volatile so the ticker sees a replacement at once; a thread no longer current stops posting
     * and exits.
     */
    private volatile Thread mAutoScrollThread;

    /**
     * Each tick sleeps for the user's auto-scroll setting in milliseconds, then posts message 2 to
     * mHandler. The loop ends after the current sleep once mIsAutoScroll turns false or a newer
     * ticking thread has been created.
     */
    private Thread getAutoScrollThread() {
        mAutoScrollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsAutoScroll && Thread.currentThread() == mAutoScrollThread) {
                    try {
                        // The setting is read on every tick, so a speed change applies from the
                        // next sleep.
                        Thread.sleep(mUserSetting.getSettingAutoScroll());
                    } catch (InterruptedException e) {
                        Logger.exception(e);
                    }

                    // Checked again after the sleep so a replaced thread posts no last tick.
                    if (Thread.currentThread() == mAutoScrollThread) {
                        mHandler.sendEmptyMessage(AUTO_SCROLL);
                    }
                }
            }
        }, "getAutoScrollThread");
        return mAutoScrollThread;
    }

    /**
     * Stops the ticker and tells controller and menu; reInit swaps back the user's flip view at
     * the position saveCurrPosition takes from mCurrTempAutoScrollPosition while the auto-scroll
     * view is still current.
     */
    public void endAutoScroll() {
        mIsAutoScroll = false;
        mController.setIsAutoScroll(false);
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().setIsAutoScroll(false);
            closeReadMenu();
        }
        reInit(false);

        if (mAutoScrollMenu != null && mAutoScrollMenu.isShowing()) {
            mAutoScrollMenu.dismiss();
        }

        TogetherStatistic.statisticReaderlandscapeAutoread(String.valueOf(mBookItem.QDBookId));
    }

    /**
     * Runs once per tick on the handler thread and moves the scroll line down 1 px.
     */
    private void processAutoScroll() {
        if (!isAutoScrollFlip() || mController == null) {
            return;
        }

        QDAutoScrollFlipView autoScrollFlipView = (QDAutoScrollFlipView) mFlipView;
        int offset = autoScrollFlipView.getOffsetHeight();
        // With a 2000 px page, offset 1999 finishes the page.
        if (offset + 1 >= mScreenHeight) {

            // The ticker stops while the next page is prepared; reopenAutoScroll starts it again.
            mIsAutoScroll = false;
            refreshScreen();

            try {
                int index = mController.getChapterIndex() + 1;//自动滚动时，章节索引已变成下一章
                ChapterItem item = null;
                if (index < mController.getChapterCount() - 1 ) {//防缓存边界问题
                    item = QDChapterManager.getInstance(mBookItem.QDBookId, true).getChapterByChapterIndex(index);
                }
                long []currPosition = mController.getCurrPosition();
                mCurrTempAutoScrollPosition = currPosition;
                // The controller advances from the saved position to the next page.
                boolean hasNext = mController.nextPage();
                // A chapter that reports pre-member info 1 ends auto scroll, reopens the chapter
                // and posts event 300 with its id.
                if (QDChapterManager.getInstance(mController.getQDBookId()).getPreMemberInfo(mController.getChapterId()) == 1) {
                    long currChapterId = mController.getChapterId();
                    endAutoScroll();
                    goToChapter(currChapterId, true);
                    QDReaderEvent event = new QDReaderEvent(300);
                    event.setChapterId(currChapterId);
                    BusProvider.getInstance().post(event);
                    return;
                } else if (!hasNext) {
                    //下一页不存在，及为最后一页
                    mMenuManager.closeAllWin();
                    // With no next page the saved position is restored before jumping to the next
                    // chapter.
                    if (currPosition != null) {
                        mController.setCurrPosition(currPosition[0], currPosition[1], currPosition.length > 2 ? currPosition[2] : 1);
                    }
                    endAutoScroll();
                    goToNextChapter();
                    return;
                } else {//下一页存在
                    if (item != null && item.IsVip == 1 && isBuyPage()) {
                        endAutoScroll();
                        goToNextChapter();
                        return;
                    }
                }

            } catch (Exception e) {
                Logger.exception(e);
            }

            // A finished page restarts at offset 0, which becomes 1 below.
            offset = 0;

            // At book end auto scroll ends and nextPage runs 50 ms later to reach the end page.
            if (isBookEnd()) {
                mMenuManager.closeAllWin();
                endAutoScroll();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage();
                    }
                }, 50);

                return;
            }

            // After 20 ms the new next page is given to the view and the ticker restarted.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                    mFlipView.refreshViews();
                    reopenAutoScroll();
                }
            }, 20);

            postEvent(QDReaderEvent.EVENT_STATISTICTIME);

        }
        // offset is 0 after a page change, so the new page starts at 1.
        autoScrollFlipView.setOffsetHeight(offset + 1);
    }

    /**
     * Steps by 10 within 10 to 50: speeding up from 5 treats it as 0 and gives 10, from 45 gives
     * 55 capped to 50; slowing from 15 gives 5 raised to 10.
     */
    private void autoScrollChangeSpeed(boolean isSpeedUp) {
        if (isSpeedUp) {
            if (mSettingAutoScroll < 10)
                mSettingAutoScroll = 0;
            mSettingAutoScroll += 10;

            if (mSettingAutoScroll > 50)
                mSettingAutoScroll = 50;
        } else {
            mSettingAutoScroll -= 10;
            if (mSettingAutoScroll < 10)
                mSettingAutoScroll = 10;
        }

        mUserSetting.setSettingAutoScroll(mSettingAutoScroll);
    }

    /**
     * Stores the given progress as it is, without a range check.
     */
    private void autoScrollChangeSpeed(int progress) {
        mSettingAutoScroll = progress;
        mUserSetting.setSettingAutoScroll(mSettingAutoScroll);
    }

    /**
     * Gets the dialog from the host once; cancelling it resumes scrolling and hides the system UI
     * in full screen. Without a host listener nothing happens and scrolling goes on.
     */
    public void showAutoScrollDialog() {
        if (mOnMenuShowListener != null) {
            if (mAutoScrollMenu == null) {
                mAutoScrollMenu = mOnMenuShowListener.getAutoScrollMenu();
                mAutoScrollMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reopenAutoScroll();
                        if (QDReaderUserSetting.getInstance().getSettingFullScreen() == 1) {
                            FullScreenImmersiveUtil.hideSystemUI(mActivity.getWindow().getDecorView());
                        }
                    }
                });
            }
            mAutoScrollMenu.show();
            // Showing the menu clears mIsAutoScroll, which pauses the ticker.
            mIsAutoScroll = false;
        }
    }

    /**
     * Starts a new ticker only while the auto-scroll view is current and none is running; it
     * replaces mAutoScrollThread so any older thread exits.
     */
    private void reopenAutoScroll() {
        if (isAutoScrollFlip() && !mIsAutoScroll) {
            mIsAutoScroll = true;
            getAutoScrollThread().start();
        }
    }

    private void setLandscapeMenuClickable() {
        if (mController == null || mController.getCurrentPage() == null)
            return;

        // The menu manager enables menu items by page type.
        if (getQDMenuManager() != null) {
            getQDMenuManager().setCurrentPageType(mController.getCurrentPage().getPageType());
        }
    }

    // 初始话评论的编辑模式
    private void initEditMode(float x, float y) {
        // Skipped when comments are hidden (setting 0), during TTS, without a controller or when
        // edit mode is disabled; also needs a content page.
        if (QDReaderUserSetting.getInstance().getSettingShowChapterComment() == 0
                || mIsTTSSpeaking || mController == null
                || !mFlipView.isEditModeEnable()) {
            return;
        }
        QDRichPageItem currentPage = mController.getCurrentPage();
        if ( currentPage == null || !isContentPage()){
            return;
        }
        // Sets the selection from the press point, creates the selected item for the page and
        // finds the first and last paragraphs covered.
        mMarkLineController.setSelectedRect(x, y, currentPage.getRichLineItems());
        mMarkLineController.createSelectedBookMarkItem(currentPage.getPageIndex());  // 选中的段落标记
        mMarkLineController.findSelectedArea(currentPage);  // 找出标记区域的首段落和末段落
    }

    /**
     * Builds the mark pop: in the top third the arrow points up at the selection end, below that
     * down at its start, shifted left by a dp margin; the window shows 100 ms later after other
     * windows close.
     */
    private void showEditModeToolBarPopWindow(final float x, final float y, final boolean isTouchMarkLine) {
        if (this.mActivity.isFinishing())
            return;

        QDMarkPopView view = new QDMarkPopView(this.mContext);

        view.setEditModeMarkPopClickListener(mEditModeMarkPopClickListener);
        view.setQDBookId(mBookItem.QDBookId);
        view.setChapterId(mController.getChapterId());
        view.setBookMarkItem(mMarkLineController.getSelectedBookMarkItem());
        view.showDeleteView(isTouchMarkLine);
        view.setTag("Reader");

        int arrowLeft = this.mMarkLineController.getSelectedEndPoint().x;

        int margin;
        // For a 2100 px page the top third is y below 700.
        if (y < this.mScreenHeight / 3f) {//顶部弹出，箭头向上
            if (!isTouchMarkLine && mMarkLineController.isEditModeOverScroll()) {
                arrowLeft = mMarkLineController.getSelectedStartPoint().x;
                margin = dip2px(5f);
            } else {
                margin = isTouchMarkLine ? dip2px(20f) : dip2px(10f);
            }
            view.setArrow(1, arrowLeft + (-margin));
        } else {//底部弹出，箭头向下
            if (!isTouchMarkLine && mMarkLineController.isEditModeOverScroll()) {
                margin = dip2px(5f);
            } else {
                arrowLeft = mMarkLineController.getSelectedStartPoint().x;
                margin = dip2px(10f);
            }
            view.setArrow(0, arrowLeft + (-margin));
        }

        mMarkPopWindow = new QDPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMarkPopWindow.setFocusable(false);
        mMarkPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mMarkPopWindow.setOutsideTouchable(true);
        mMarkPopWindow.setAnimationStyle(R.style.PopupAnimation);
        mMenuManager.closeAllWin();
        // Placement waits 100 ms so the closed menu windows are gone.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean center = false;
                int offsetTop = 0;
                int offsetLeft = mMarkLineController.getSelectedEndPoint().x;
                int offsetY = mMarkLineController.getSelectedEndPoint().y;

                // A pop that would not fit on its preferred side flips; when neither side fits it
                // is centred.
                if (y < QDSuperEngineView.this.mVisibleHeight / 3) {//顶部弹出，箭头向上
                    offsetTop = dip2px(20f);
                    if (isTouchMarkLine) {
                        if (mMarkLineController.getSelectedStartPoint().y > dip2px(65f)) {
                            offsetLeft = mMarkLineController.getSelectedStartPoint().x;
                            offsetY = mMarkLineController.getSelectedStartPoint().y;
                            offsetTop = -dip2px(65f);
                            view.setArrow(0, offsetLeft - dip2px(10f));
                        } else if (offsetY >= mVisibleHeight - dip2px(80)) {
                            center = true;
                        }
                    } else {//如果不是是点击mark线
                        if (mMarkLineController.isEditModeOverScroll()) {
                            offsetLeft = mMarkLineController.getSelectedStartPoint().x;
                            offsetY = mMarkLineController.getSelectedStartPoint().y;
                            if (mMarkLineController.getSelectedEndPoint().y > dip2px(65f)) {
                                offsetLeft = mMarkLineController.getSelectedEndPoint().x;
                                offsetY = mMarkLineController.getSelectedEndPoint().y;

                                offsetTop = -dip2px(65f);
                                view.setArrow(0, offsetLeft - dip2px(10f));
                            } else if (offsetY >= mVisibleHeight - dip2px(80)) {
                                center = true;
                            }
                        }
                    }
                } else {//底部弹出，箭头向下
                    offsetTop = -dip2px(65f);
                    if (isTouchMarkLine || (!isTouchMarkLine && !mMarkLineController.isEditModeOverScroll())) {
                        offsetLeft = mMarkLineController.getSelectedStartPoint().x;
                        offsetY = mMarkLineController.getSelectedStartPoint().y;

                        if (offsetY < QDSuperEngineView.this.mVisibleHeight / 3) {

                            if (offsetY <= dip2px(65f)) {
                                offsetLeft = mMarkLineController.getSelectedEndPoint().x;

                                offsetY = mMarkLineController.getSelectedEndPoint().y;

                                offsetTop = dip2px(20f);
                                view.setArrow(1, offsetLeft - dip2px(20f));
                            }
                            if (offsetY >= mVisibleHeight - dip2px(80)) {
                                center = true;
                            }
                        }
                    }
                }

                if (center) {
                    view.setArrow(1, -1);
                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.CENTER, 0, 0);
                } else {
                    int tempTop = offsetTop;
                    // When not full screen the status bar height is added, since the window y is
                    // absolute.
                    if (mUserSetting.getSettingFullScreen() == 0) {
                        tempTop = offsetTop + mStatusBarHeight;
                    }
                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.NO_GRAVITY, offsetLeft, offsetY + tempTop);
                }
                // Tells the flip view a pop is open so the back key and taps close it.
                mFlipView.setIsShowMarkPop(true);
            }
        }, 100);
    }

    //显示段评创建popView
    private void showEditModeParagraphCommentCreateToolBarPopWindow(final float x, final float y, final boolean isTouchMarkLine, final boolean checkCrossPage, final int type, final boolean isLongPress) {
        // Shows the paragraph comment pop for the selected paragraph; any earlier mark pop is
        // dismissed first.
        if (this.mActivity.isFinishing())
            return;
        if (this.mMarkPopWindow != null) {
            this.mMarkPopWindow.dismiss();
            this.mMarkPopWindow = null;
        }

        // Needs a paragraph at the selection start; otherwise nothing shows.
        QDParaItem qdParaItem = mMarkLineController != null && mMarkLineController.getSelectedStartPoint() != null ? mMarkLineController.getSelectedParagraphItem(mMarkLineController.getSelectedStartPoint().x, mMarkLineController.getSelectedStartPoint().y, mController.getCurrentPage()) : null;
        if (qdParaItem == null) {
            return;
        }
        // The chapter's original text comes from the page cache; without it nothing shows.
        QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(this.mController.getChapterId(), this.mBookItem.QDBookId);
        if (cacheItem == null) {
            return;
        }
        String originChapterConent = cacheItem.getOriginChapterConent();
        if (TextUtils.isEmpty(originChapterConent)) {
            return;
        }
        // 去掉段落标记后再按段落位置截取
        originChapterConent = originChapterConent.replaceAll("\\[PARA:([\\-]?\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]", "");

        // Paragraph indexes refer to the text with tags removed, so the replace must come first;
        // for example [PARA:-1|S:0|E:12]Title becomes Title.
        String selectSentence = originChapterConent.substring(qdParaItem.getParaStartIndex(), qdParaItem.getParaEndIndex());
        // paraNo -1 uses the chapter name as the selected text.
        if (-1 == qdParaItem.getParaNo()) {
            selectSentence = mController.getCurrentPage().getChapterName();
        }
        if (TextUtils.isEmpty(selectSentence)) {
            return;
        }
        // Leading and trailing white space is trimmed.
        selectSentence = QDStringUtil.filterHeadAndEndWhiteSpace(selectSentence);
        if (isLongPress) {
            TogetherStatistic.statisticLongPressForComment(this.mBookItem.QDBookId, mController.getChapterId(), qdParaItem.getParaNo(), sEmotionType);
        }
        QDChapterCommentCreatePopView paraCommentPopView = new QDChapterCommentCreatePopView(mContext, QDSuperEngineView.this, isChapterCommentEnable(),
                                                                                                    isSelectedParagraph(qdParaItem, checkCrossPage), type, this.mBookItem.QDBookId, this.mController.getChapterId(), qdParaItem.getParaNo(),
                                                                                                    selectSentence, qdParaItem.getParaCount(), mScreenHeight);
        paraCommentPopView.setEditModeMarkPopClickListener(mEditModeMarkPopClickListener);
        paraCommentPopView.setParaItem(qdParaItem);
        paraCommentPopView.setBookMarkItem(this.mMarkLineController.getSelectedBookMarkItem());
        paraCommentPopView.setTag("Reader");

        QDChapterCommentCreatePopView commentPopView = paraCommentPopView;

        // Type 0 gives a 42 dp high pop, other types 64 dp; types 2 and 3 are 359 dp wide, others
        // 176 dp.
        int contentHeight = dip2px(type == 0 ? 42 : 64);
        boolean isSelectColor = type == 2 || type == 3;
        int contentWidth = isSelectColor ? dip2px(359f) : dip2px(176f);

        int startPointLeft = this.mMarkLineController.getSelectedStartPoint().x;
        int endPointLeft = this.mMarkLineController.getSelectedEndPoint().x;
        int minLeft = this.mMarkLineController.getMinLeft();
        int maxRight = this.mMarkLineController.getMaxRight();

        int arrowPosition = y < this.mScreenHeight / 3f ? 1 : 0;
        // The arrow points at a midpoint, for example endPointLeft 600 and minLeft 100 give 350.
        commentPopView.setArrow(arrowPosition, arrowPosition == 1 ? (endPointLeft + minLeft) / 2 : (startPointLeft + maxRight) / 2);
        View contentLayout = commentPopView.getContentLayout();
        // The content layout is set to 34 dp for type 0 and 60 dp otherwise.
        if (contentLayout != null && contentLayout.getLayoutParams() != null) {
            contentLayout.getLayoutParams().height = DpUtil.dp2px(type == 0 ? 34 : 60);
        }
        this.mMarkPopWindow = new QDPopupWindow(commentPopView, contentWidth, contentHeight);
        this.mMarkPopWindow.setFocusable(false);
        this.mMarkPopWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mMarkPopWindow.setOutsideTouchable(true);
        mMenuManager.closeAllWin();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isOverScroll = false;
                int left = mMarkLineController.getSelectedEndPoint().x;
                int top = mMarkLineController.getSelectedEndPoint().y;
                int offsetTop;
                if (y < mVisibleHeight / 3) {
                    offsetTop = dip2px(22f);
                    if (isTouchMarkLine) {
                        if (mMarkLineController.getSelectedStartPoint().y > dip2px(65f)) {
                            left = mMarkLineController.getSelectedStartPoint().x;
                            top = mMarkLineController.getSelectedStartPoint().y;
                            offsetTop = -dip2px(type == 0 ? 65f : 55f);
                            int cx = (maxRight + startPointLeft) / 2;

                            commentPopView.setArrow(0, cx);
                        } else if (top >= mVisibleHeight - dip2px(80)) {
                            isOverScroll = true;
                        }
                    } else {//如果不是是点击mark线
                        if (mMarkLineController.isEditModeOverScroll()) {
                            left = mMarkLineController.getSelectedStartPoint().x;
                            top = mMarkLineController.getSelectedStartPoint().y;
                            if (mMarkLineController.getSelectedEndPoint().y > dip2px(65f)) {
                                left = mMarkLineController.getSelectedEndPoint().x;
                                top = mMarkLineController.getSelectedEndPoint().y;

                                offsetTop = -dip2px(type == 0 ? 45f : 55f);
                                int cx = (maxRight + startPointLeft) / 2;
                                commentPopView.setArrow(0, cx);
                            } else if (top >= mVisibleHeight - dip2px(80)) {
                                isOverScroll = true;
                            }
                        }
                    }
                } else {//底部弹出
                    // Below the top third the pop sits above the selection, 42 + 13 + 16 dp up for
                    // types other than 0.
                    offsetTop = -dip2px(42 + (type == 0 ? 0 : 13) + 16);
                    if (isTouchMarkLine || (!isTouchMarkLine && !mMarkLineController.isEditModeOverScroll())) {
                        left = mMarkLineController.getSelectedStartPoint().x;
                        top = mMarkLineController.getSelectedStartPoint().y;

                        if (top < mVisibleHeight / 3) {

                            if (top <= dip2px(65f)) {
                                left = mMarkLineController.getSelectedEndPoint().x;

                                top = mMarkLineController.getSelectedEndPoint().y;
                                offsetTop = dip2px(22f);
                                int cx = (minLeft + endPointLeft) / 2;

                                commentPopView.setArrow(1, cx);
                            }
                            if (top >= mVisibleHeight - dip2px(80) - DeviceUtil.getNavigationBarHeight()) {
                                isOverScroll = true;
                            }
                        }
                    }
                }
                // If edit mode ended during the 100 ms delay, the pop is not shown.
                if (mFlipView != null && !mFlipView.isEditMode()) {
                    return;
                }
                int popX;
                // Types 0 and 1 centre a 176 dp pop with an 88 dp half width, over the screen
                // centre or over a one-line selection, for example start 200 and end 600 give 400
                // px minus 88 dp.
                if (type == 0 || type == 1) {
                    popX = mScreenWidth / 2 - dip2px(88f);
                    boolean singleRow = mMarkLineController.getSelectedEndPoint().y - mMarkLineController.getSelectedStartPoint().y == 0;
                    if (singleRow) {
                        Log.v("QDReaderDebug", "" + mMarkLineController.getSelectedStartPoint().x / 2d + mMarkLineController.getSelectedEndPoint().x / 2d);
                        popX = (int) (mMarkLineController.getSelectedStartPoint().x / 2d + mMarkLineController.getSelectedEndPoint().x / 2d - dip2px(88f));
                    }
                } else {
                    popX = mScreenWidth / 2 - dip2px(180f);
                }
                // When neither side fits the pop is centred with the arrow at the lower midpoint.
                if (isOverScroll) {
                    int cx = (minLeft + endPointLeft) / 2;

                    commentPopView.setArrow(1, cx);

                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.CENTER, 0, 0);
                } else {
                    int tempTop = offsetTop;
                    if (mUserSetting.getSettingFullScreen() == 0) {
                        tempTop = offsetTop + mStatusBarHeight;
                    }
                    mMarkPopWindow.showAtLocation(mFlipView, Gravity.NO_GRAVITY, popX, top + tempTop);
                }
                mFlipView.setIsShowMarkPop(true);
                commentPopView.setLocationY(y);
                commentPopView.showAnimation();
            }
        }, 100);
    }

    /**
     * True when the selection covers exactly the paragraph, in either direction; with
     * checkCrossPage it must also not cross pages.
     */
    private boolean isSelectedParagraph(QDParaItem paraItem, boolean checkCrossPage) {
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem == null) {
            return false;
        }
        if (paraItem != null) {
            Point paraStartPoint = this.mMarkLineController.getSelectedParagraphStartPoint(paraItem.getParaNo(), richPageItem);
            Point paraEndPoint = mMarkLineController.getSelectedParagraphEndPoint(paraItem.getParaNo(), richPageItem);
            Point selectStartPoint = mMarkLineController.getSelectedRealStartPoint();
            Point selectEndPoint = mMarkLineController.getSelectedRealEndPoint();
            if (paraStartPoint.equals(selectStartPoint) && paraEndPoint.equals(selectEndPoint)) {
                if (!checkCrossPage || !this.mMarkLineController.isParagraphCrossPage(paraItem.getParaNo(), mController.getCurrentPageIndex(), mController.getChapterId())) {
                    return true;
                }
            }
            if (paraStartPoint.equals(selectEndPoint) && paraEndPoint.equals(selectStartPoint)) {
                if (!checkCrossPage || !this.mMarkLineController.isParagraphCrossPage(paraItem.getParaNo(), mController.getCurrentPageIndex(), mController.getChapterId())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Like the mark pop but for notes: focusable, not outside-touchable, and dismissing it clears
     * the flip view's pop flag.
     */
    private void showNotePopWindow(final float touchX, final float touchY) {
        if (this.mActivity.isFinishing()) {
            return;
        }
        final QDNotePopView notePopView = new QDNotePopView(this.mActivity);
        notePopView.setBookMarkItem(this.mMarkLineController.getSelectedBookMarkItem());
        notePopView.setOnNoteClickListener(this.mEditModeNotePopClickListener);
        notePopView.setTag("Reader");
        if (touchY < this.mVisibleHeight / 3.0f) {
            notePopView.setArrow(1, this.mMarkLineController.getSelectedEndPoint().x + -dip2px(20.0f));
        } else {
            notePopView.setArrow(0, this.mMarkLineController.getSelectedStartPoint().x + -dip2px(10.0f));
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        this.mNotePopWindow = new QDPopupWindow(notePopView, -1, -2);
        this.mNotePopWindow.setFocusable(true);
        this.mNotePopWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mNotePopWindow.setOutsideTouchable(false);
        this.mNotePopWindow.setAnimationStyle(R.style.PopupAnimation);
        this.mNotePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                QDSuperEngineView.this.mFlipView.setIsShowMarkPop(false);
            }
        });
        this.mMenuManager.closeAllWin();
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Here y holds the horizontal coordinate and x the vertical one; showAtLocation
                // gets y as x and x + offset as y.
                int x = 0;
                int y = 0;
                int offset = 0;
                int direction = 0;
                if (touchY < QDSuperEngineView.this.mVisibleHeight / 3.0f) {
                    offset = QDSuperEngineView.this.dip2px(20.0f);
                    y = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().x;
                    x = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().y;
                    // Too close to the bottom flips above the start point, unless the start is
                    // also near the top, which centres the pop.
                    if (x > QDSuperEngineView.this.mVisibleHeight - QDSuperEngineView.this.dip2px(125.0f)) {
                        if (QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().y <= QDSuperEngineView.this.dip2px(110.0f)) {
                            direction = 1;
                        } else {
                            direction = 0;
                            y = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().x;
                            x = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().y;
                            offset = -QDSuperEngineView.this.dip2px(115.0f);
                            notePopView.setArrow(0, y - QDSuperEngineView.this.dip2px(10.0f));
                        }
                    }
                } else {
                    offset = -QDSuperEngineView.this.dip2px(115.0f);
                    y = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().x;
                    x = QDSuperEngineView.this.mMarkLineController.getSelectedStartPoint().y;
                    if (x < QDSuperEngineView.this.dip2px(125.0f)) {
                        if (QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().y >= QDSuperEngineView.this.mVisibleHeight - QDSuperEngineView.this.dip2px(130.0f)) {
                            direction = 1;
                        } else {
                            direction = 0;
                            offset = QDSuperEngineView.this.dip2px(20.0f);
                            y = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().x;
                            x = QDSuperEngineView.this.mMarkLineController.getSelectedEndPoint().y;
                            notePopView.setArrow(1, y - QDSuperEngineView.this.dip2px(20.0f));
                        }
                    }
                }
                // direction 1 means neither side fits.
                if (direction != 0) {
                    notePopView.setArrow(1, -1);
                    // Gravity.CENTER puts the pop in the middle of the flip view. Arrow position
                    // -1 is passed for this case.
                    QDSuperEngineView.this.mNotePopWindow.showAtLocation(QDSuperEngineView.this.mFlipView, Gravity.CENTER, 0, 0);
                } else {
                    // With Gravity.NO_GRAVITY the y value is an absolute window position. When the
                    // full-screen setting is 0, the status bar height is added to the offset.
                    if (QDSuperEngineView.this.mUserSetting.getSettingFullScreen() == 0) {
                        offset += QDSuperEngineView.this.mStatusBarHeight;
                    }
                    QDSuperEngineView.this.mNotePopWindow.showAtLocation(QDSuperEngineView.this.mFlipView, Gravity.NO_GRAVITY, y, x + offset);
                }
                QDSuperEngineView.this.mFlipView.setIsShowMarkPop(true);
            }
        }, 100L);
    }

    /**
     * Leaves edit mode in flip view and mark-line controller, closes the mark pop and redraws.
     */
    private void cancelEditMode() {
        if (this.mFlipView != null) {
            this.mFlipView.setIsShowMarkPop(false);
            this.mFlipView.cancelEditMode();
        }
        if (this.mMarkLineController != null) {
            this.mMarkLineController.clearEditMode();
        }
        if (this.mMarkPopWindow != null) {
            this.mMarkPopWindow.dismiss();
        }
        refreshScreen();
    }

    /**
     * Finds the first mark line on the current page whose rects contain the tap, then posts a
     * bubble event anchored at that line's end rect.
     */
    private boolean isTouchSentenceCommentMarkLineItem(float x, float y) {
        Rect sentenceCommentEndRect;
        // Only with comments on and when the page did not change since touch down.
        if (this.mController == null || this.mMarkLineController == null || !this.mIsChapterCommentEnable || this.touchDownPageIndex != this.mController.getCurrentPageIndex()) {
            return false;
        }
        boolean flag = false;
        QDBookMarkItem commentItem = null;
        sentenceCommentEndRect = null;
        for (QDBookMarkItem itemTemp : this.mMarkLineController.getMarkLineList(this.mController.getChapterId())) {
            for (QDMarkLineRectItem markLineTemp : itemTemp.getRectItems()) {
                if (markLineTemp.getBookPageIndex() == this.mController.getCurrentPageIndex()) {
                    List<Rect> list = markLineTemp.getMarkLineRectList();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Rect rectTemp = list.get(i);
                        if ((rectTemp != null) && rectTemp.contains((int) x, (int) y)) {
                            flag = true;
                            commentItem = itemTemp;
                            sentenceCommentEndRect = markLineTemp.getMarkLineEndRect();
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        // The line's own end rect is used when the rect item has none.
        if (flag) {
            try {
                if (sentenceCommentEndRect == null) {
                    sentenceCommentEndRect = commentItem.getMarkLineEndRect();
                }
                QDReaderEvent lineEvent = new QDReaderEvent(QDReaderEvent.EVENT_SHOW_SENTENCE_COMMENT_BUBBLE);
                lineEvent.setChapterId(this.mController.getChapterId());
                // The bubble anchor is a 2 dp strip at the bottom of the end rect, for example
                // bottom 500 at 3 px/dp gives 494 to 500.
                lineEvent.setParams(new Object[]{new RectF(sentenceCommentEndRect.left, sentenceCommentEndRect.bottom - dip2px(2.0f), sentenceCommentEndRect.right, sentenceCommentEndRect.bottom), commentItem});
                BusProvider.getInstance().post(lineEvent);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return flag;
    }

    private boolean isTouchMarkLineItem(float x, float y) {
        if (this.mController != null && this.mMarkLineController != null) {
            for (QDBookMarkItem bookMarkItem : this.mMarkLineController.getMarkLineList(this.mController.getChapterId())) {
                for (QDMarkLineRectItem rectItem : bookMarkItem.getRectItems()) {
                    if (rectItem.getBookPageIndex() == this.mController.getCurrentPageIndex()) {
                        List<Rect> list = rectItem.getMarkLineRectList();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            Rect rectTemp = list.get(i);
                            if ((rectTemp != null) && rectTemp.contains((int) x, (int) y)) {
                                this.mMarkLineController.setSelectedBookMarkItem(bookMarkItem);
                                this.mFlipView.initEditModeSelectedArea(2);
                                return true;
                            }
                        }
                        if (bookMarkItem.Type == 4) {
                            Rect noteRect = rectItem.getMarkNoteTouchRect();
                            if (noteRect != null && noteRect.contains((int) x, (int) y)) {
                                this.mMarkLineController.setSelectedBookMarkItem(bookMarkItem);
                                this.mFlipView.initEditModeSelectedArea(2);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void addSentenceMarkLine(final QDBookMarkItem item, ParagraphCommentItem paragraphCommentItem) {
        if (this.mController != null && item != null) {
            long chapterId = this.mController.getChapterId();
            // MarkID -1, state 0 and the current time mark the item as new.
            item.MarkID = -1L;
            item.CreateTime = System.currentTimeMillis();
            item.Position = chapterId;
            item.Area = getString(R.string.android_kuhuduan);
            item.State = 0;
            item.ChapterName = this.mController.getChapterName();
            this.mMarkLineController.addMarkLineList(item);
            // Spans are added at once so the next draw shows the line; the database write runs on
            // the pool.
            addMarkLineSpans(item);
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDSuperEngineView.this.mMarkLineController.addMarkLineWithDB(item);
                }
            });
        }
    }

    public void updateSentenceMarkLine(final QDBookMarkItem item) {
        // The database update runs on the pool.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDSuperEngineView.this.mMarkLineController.updateMarkLineWithDB(item);
            }
        });
    }

    /**
     * Stores the current selection as a mark line of the given type; only the default rect item
     * gets a span, on the current page with the item's indexes.
     */
    private void addMarkLine(int type, String mark) {
        final QDBookMarkItem item = this.mMarkLineController.getSelectedBookMarkItem();
        if (this.mController != null && item != null) {
            long chapterId = this.mController.getChapterId();
            item.MarkID = -1L;
            item.CreateTime = System.currentTimeMillis();
            item.Description = mark;
            item.Position = chapterId;
            item.Area = getString(R.string.android_kuhuduan);
            item.State = 0;
            item.Type = type;
            item.ChapterName = this.mController.getChapterName();
            this.mMarkLineController.addMarkLineList(item);
            QDMarkLineRectItem rectItem = item.getDefaultRectItem();
            if (rectItem != null) {
                rectItem.setBookPageIndex(this.mController.getCurrentPageIndex());
                rectItem.setStartIndex(item.StartIndex);
                rectItem.setEndIndex(item.EndIndex);
                this.mController.addContentSpan(new QDMarkLineSpan(rectItem, item.getMarkLinePaint(), item.Type), rectItem.getStartIndex(), rectItem.getEndIndex());
            }
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    QDSuperEngineView.this.mMarkLineController.addMarkLineWithDB(item);
                }
            });
        }
    }

    private void deleteMarkLine(final QDBookMarkItem item) {
        // Memory and spans change on the caller's thread; the database row is removed on the pool.
        this.mMarkLineController.removeMarkLineList(item);
        removeMarkLineSpans(item.StartIndex, item.EndIndex);
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDSuperEngineView.this.mMarkLineController.deleteMarkLineWithDB(item);
            }
        });
    }

    private void removeMarkLineSpans(int start, int end) {
        if (this.mController.getChapterContent() != null) {
            // getSpans returns every QDMarkLineSpan overlapping the range.
            QDMarkLineSpan[] spans = this.mController.getChapterContent().getSpans(start, end, QDMarkLineSpan.class);
            if (spans != null) {
                for (int i = 0; i < spans.length; i++) {
                    QDMarkLineSpan span = spans[i];
                    if (span != null) {
                        this.mController.removeContentSpan(span);
                    }
                }
            }
        }
    }

    /**
     * One span per rect item, with the item's paint and type.
     */
    private void addMarkLineSpans(QDBookMarkItem bookmarkItem) {
        if (bookmarkItem != null) {
            for (QDMarkLineRectItem rectItem : bookmarkItem.getRectItems()) {
                if (rectItem != null) {
                    QDMarkLineSpan span = new QDMarkLineSpan(rectItem, bookmarkItem.getMarkLinePaint(), bookmarkItem.Type);
                    this.mController.addContentSpan(span, rectItem.getStartIndex(), rectItem.getEndIndex());
                }
            }
        }
    }

    private boolean addBookMark(long now, int type, boolean isAutoRecord) {
        if (this.mController == null) {
            showToast(R.string.tianjia_shuqian_shibai, false);
            return false;
        }
        if ((isQDReader() || isQDEpubReader()) && !isAutoRecord) {
            if (isCopyrightPage()) {
                showToast(R.string.shuqian_unsupport_err, false);
                return false;
            } else if (isBuyPage()) {
                showToast(R.string.qingxiandingyue, false);
                return false;
            }
        }
        // Content is the page text for QD and epub books, the read text otherwise.
        String content = (isQDReader() || isQDEpubReader()) ? this.mController.getPageContent() : this.mController.getReadText(false);

        long[] position = this.mController.getCurrPosition();
        // Fails without a position, or with empty content for QD and epub books; automatic records
        // fail without a toast.
        if (position == null || ((isQDReader() || isQDEpubReader()) && TextUtils.isEmpty(content))) {
            if (!isAutoRecord) {
                showToast(R.string.tianjia_shuqian_shibai, false);
            }
            return false;
        } else if (!isQDReader() && !isQDEpubReader()) {
            return addLocalBookMark(now, content, position, isAutoRecord);
        } else {
            return addQDBookMark(now, content, type, position, isAutoRecord);
        }
    }

    private boolean addQDBookMark(long now, String content, int type, long[] position, boolean isAutoRecord) {
        boolean added = false;
        // Needs a login; otherwise nothing is added and false returned.
        if (QDUserManager.getInstance().isLogin()) {
            QDBookMarkManager bookManager = QDBookMarkManager.getInstance(this.mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId());
            // At 200 or more bookmarks a manual add only shows the dialog. It does not stop the
            // code below from running.
            if (!isAutoRecord && bookManager.getBookMarkCounts() >= 200) {
                showBookMarkTooMuch();
            }
            QDBookMarkItem item = new QDBookMarkItem();
            item.CreateTime = now;
            // The description keeps at most the first 50 characters.
            item.Description = content.length() >= 50 ? content.substring(0, 50) : content;
            item.Position = position[0];
            item.Position2 = position[1];
            item.Area = getString(R.string.android_kuhuduan);
            item.State = 0;
            item.Type = type;
            item.ChapterName = this.mController.getChapterName();
            // Position2 outside 0 to 1000000 is stored as 0.
            if (item.Position2 < 0 || item.Position2 > 1000000) {
                item.Position2 = 0;
            }
            // A bookmark at the same place is not added again; manual adds show a toast.
            if (bookManager.checkBookMarkPositionNotUpdate(item)) {
                if (!isAutoRecord) {
                    showToast(R.string.shuqian_add_exsits);
                }
            } else if (!isAutoRecord) {
                // A manual add saves locally and uploads; id above 0 is success, 0 already
                // existed, below 0 failed.
                long id = bookManager.addBookMark(item);
                item.ID = id;
                QDBookMarkApi.addBookMark(item, this.mBookItem.QDBookId, bookManager);
                if (id > 0) {
                    added = true;
                    showAddMarkSuccessView();
                    Log.v("QDSuperEngineView", "addQDBookMark id:" + id);
                    return added;
                } else if (id == 0) {
                    Log.v("QDSuperEngineView", "已添加过书签");
                } else {
                    showToast(R.string.tianjia_shuqian_shibai);
                    Log.v("QDSuperEngineView", "添加书签失败");
                }
            } else {
                // An automatic record only uploads reading progress and returns false.
                bookManager.uploadReadProgress(this.mActivity, item);
            }
        }
        return added;
    }

    /**
     * Falls back to the chapter name when the text is empty; returns true only for a successful
     * manual add.
     */
    private boolean addLocalBookMark(long now, String content, long[] position, boolean isAutoRecord) {
        if (TextUtils.isEmpty(content)) {
            content = this.mController.getChapterName() == null ? "" : this.mController.getChapterName();
        }
        QDLocalBookMarkItem item = new QDLocalBookMarkItem();
        item.BookId = this.mBookItem.BookId;
        item.CreateTime = now;
        item.Description = content.length() >= 50 ? content.substring(0, 50) : content;
        item.Position = position[0];
        item.Position2 = position[1];
        item.ReadPercent = this.mController.getCurrPercent();

        // An existing local bookmark at the same place is not added again.
        if (QDBookMarkManager.checkLocalBookMarkExist(item.BookId, item.Position, item.Position2)) {
            if (!isAutoRecord) {
                showToast(R.string.shuqian_add_exsits, false);
            }
        } else {
            boolean added = QDBookMarkManager.addLocalBookMark(item);
            if (!isAutoRecord) {
                if (added) {
                    showAddMarkSuccessView();
                    showToast(R.string.tianjia_shuqian, true);
                    return true;
                }
                showToast(R.string.tianjia_shuqian_shibai, false);
            }
        }
        return false;
    }

    private boolean delBookMark(QDBookMarkItem item) {
        return delBookMark(item, true);
    }

    /**
     * refreshReadView false suppresses the toasts.
     */
    private boolean delBookMark(QDBookMarkItem item, boolean refreshReadView) {
        if (item == null) {
            if (refreshReadView) {
                showToast(R.string.shuqian_del_err);
            }
            return false;
        }
        int state = item.State;
        boolean res = QDBookMarkManager.getInstance(this.mBookItem.QDBookId, QDUserManager.getInstance().getQDUserId()).delBookMark(item);
        if (refreshReadView) {
            if (!res) {
                showToast(R.string.shuqian_del_err);
            }
            Log.v("QDSuperEngineView", "删除书签 res:" + res);
        }
        // After a local delete, items with state 1 are also deleted on the server.
        if (res) {
            if (state == 1) {
                QDBookMarkApi.deleteBookMark(item.MarkID);
            }
            refreshScreen();
        }
        return res;
    }

    private boolean delBookMarks(long position)
    {
        // Deletes every cached bookmark whose Position equals the given chapter id, quietly, and
        // shows one toast at the end.
        QDBookMarkManager bookManager = QDBookMarkManager.getInstance(this.mController.getQDBookId(), QDUserManager.getInstance().getQDUserId());
        List<QDBookMarkItem> list = bookManager.getCachedBookMarkItem();
        boolean res = false;
        for (QDBookMarkItem item : list)
            if (item.Position == position)
                res = delBookMark(item, false);
        if (res) {
            showToast(R.string.shanchu_shuqian_success, false);
        } else {
            showToast(R.string.shuqian_del_err, false);
        }
        return res;
    }

    private boolean delLocalBookMark(QDLocalBookMarkItem item) {
        boolean res = QDBookMarkManager.delLocalBookMark(item);
        if (res) {
            showToast(R.string.shanchu_shuqian, false);
        } else {
            showToast(R.string.shuqian_del_err, false);
        }
        return res;
    }

    private void showBookMarkTooMuch() {
        QDDialogBuilder builder = new QDDialogBuilder(this.mActivity);
        builder.setMessage(getString(R.string.shuqianguoduo));
        builder.setPositiveButton(R.string.zhenglishuqian, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the directory at the current chapter so bookmarks can be tidied.
                QDSuperEngineView.this.goToDirectory(QDSuperEngineView.this.mController.getChapterIndex(), true);
            }
        });
        builder.setNegativeButton(R.string.quxiao, null);
        builder.showAtCenter();
    }

    private void saveReadBookMark() {
        if (this.mBookItem == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The read time is always updated.
        QDBookManager.getInstance().UpdateBookReadTimeByQDBookId(this.mBookItem.QDBookId, now);
        if (!isQDReader() && !isQDEpubReader()) {
            return;
        }
        // An automatic bookmark is recorded only for QD and epub books on the shelf.
        if (!QDBookManager.getInstance().isBookInShelf(this.mBookItem.QDBookId)) {
            return;
        }
        // For QD books the current chapter must be downloaded.
        if (isQDReader() && !QDChapterManager.getInstance(this.mBookItem.QDBookId, true).isChapterDownload(this.mController.getChapterId())) {
            return;
        }
        addBookMark(now, 1, true);
    }

    public void goToChapterFromDirectory(long chapterId, boolean isJumpSpecifyPage) {
        goToChapter(chapterId, isJumpSpecifyPage);
        if (this.mController != null) {
            // The controller's chapter id and index are set after the jump.
            this.mController.setChapterIDAndIndex(chapterId);
        }
    }

    public void goToChapter(long chapterId, boolean isJumpSpecifyPage) {
        if (this.mMenuManager != null && isJumpSpecifyPage) {
            this.mMenuManager.closeAllWin();
        }
        if (this.mFlipView != null) {
            this.mFlipView.abortAnimation();
        }
        // The chapter opens at its top in scroll mode.
        this.mSaveScrollPos = 0;
        if (this.mController != null) {
            this.mController.goToChapter(chapterId);
            // QDController books redraw from the load callback; others redraw here.
            if (!isQDReader()) {
                refreshScreen();
            }
        }
    }

    private void goToPrevChapter() {
        if (this.mController != null) {
            if (isLastPageNow()) {
                hideInteractionBar();
            }
            // QD books look up the chapter id for index - 1; other books pass the index itself.
            // Nothing happens at index 0.
            int index = this.mController.getChapterIndex() - 1;
            if (index > -1) {
                this.mSaveScrollPos = 0;
                if (isQDReader()) {
                    this.mController.goToChapter(QDChapterManager.getInstance(this.mBookItem.QDBookId, true).getChapterIdByIndex(index));
                } else if (isQDEpubReader()) {
                    this.mController.goToChapter(index);
                } else {
                    this.mController.goToChapter(index);
                }
                refreshScreen();
            }
        }
    }

    private void goToNextChapter(boolean isJustCheckLocal) {
        if (mController == null) {
            return;
        }

        if (isLastPageNow()) {
            hideInteractionBar();
        }

        int chapterIndex = mController.getChapterIndex();
        int count = mController.getChapterCount();

        // Goes on while chapterIndex is below count; with count 10, index 9 requests index 10 and
        // index 10 goes to goToLastPage.
        if (chapterIndex + 1 < count + 1) {
            int nextCharterIndex = (chapterIndex + 1);

            mSaveScrollPos = 0;
            if (isQDReader()) {
                QDChapterManager chapterManager = QDChapterManager.getInstance(mBookItem.QDBookId, true);
                // QD books resolve the next index to a chapter id.
                long nextChapterId = chapterManager.getChapterIdByIndex(nextCharterIndex);

                mController.goToChapter(nextChapterId);
            } else if (isQDEpubReader()) {
                mController.goToChapter(nextCharterIndex);
            } else {
                mController.goToChapter(nextCharterIndex);
            }

            refreshScreen();

            //当前章节已经是最后一章了则关闭菜单
            if (mController.isBookEnd() && mMenuManager!=null) {
                // At book end the menu is closed.
                mMenuManager.closeReaderMenu();
            }
        } else {
            goToLastPage(isJustCheckLocal);
        }
    }

    private boolean isLastPageNow() {
        // True on the last page of a content page for QDController books only.
        return isQDReader() && isContentPage() && mController.isLastPage();
    }

    private void goToNextChapter() {
        goToNextChapter(false);
    }

    public void nextPageWhenScrollFlip() {
        nextPage();
    }

    /**
     * Reopens the current position with offset 0.
     */
    public void goToPosition() {
        if (mController == null) {
            return;
        }
        long[] positions = mController.getCurrPosition();
        if (positions != null) {
            goToPosition(positions[0], positions[1], 0);
        }
    }

    private void goToPosition(long chapterId, long pos, long offSet) {
        if (mController == null) {
            return;
        }
        try {
            closeAllWin();
            mFlipView.abortAnimation();
            // Scroll mode reopens the whole chapter and keeps mSaveScrollPos; paged modes go to
            // the exact position with the scroll offset reset.
            if (isScrollFlipView()) {
                mController.goToChapter(chapterId);
            } else {
                mSaveScrollPos = 0;
                mController.goToPosition(chapterId, pos, offSet);
            }
            refreshScreen();
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    /**
     * @param percent [0,100]
     */
    private void goToPercent(float percent) {
        // The controller takes a fraction, so 25 becomes 0.25.
        if (mController == null) {
            return;
        }

        mSaveScrollPos = 0;
        mController.goToPercent(percent / 100);

        // QD books in paged mode redraw from the load callback.
        if (isScrollFlipView() || !isQDReader()) {
            refreshScreen();
        }
    }

    private void goToDirectory() {
        if (mController == null) {
            return;
        }

        closeAllWin();

        int pos = mController.getChapterIndex();
        goToDirectory(pos, false);
    }

    private void goToDirectory(int chapterIndex, boolean canDismissWhenBookEnd) {
        boolean isLandscape = mUserSetting.getSettingScreenOrientation() != 1;

        if (isQDReader()) {
            postEvent(QDReaderEvent.EVENT_GO_DIRECTORY, new Object[]{canDismissWhenBookEnd, isLandscape});
        } else if (isQDEpubReader()) {
            postEvent(QDReaderEvent.EVENT_GO_DIRECTORY, new Object[]{canDismissWhenBookEnd, isLandscape});
        } else {
            // Local books need the catalog array; without one nothing opens.
            String[] curCatalog = getDirectory();
            if (curCatalog == null) {
                return;
            }
            //gotoCatalog
            postEvent(QDReaderEvent.EVENT_GO_DIRECTORY_LOCAL, new Object[]{curCatalog, chapterIndex, canDismissWhenBookEnd, isLandscape});
        }
    }

    private void goToLastPage() {
        goToLastPage(false);
    }

    /**
     * QD books online first check for new chapters; otherwise the last-page screen opens at once.
     */
    private void goToLastPage(boolean isJustCheckLocal) {
        if (isQDReader() && NetworkUtil.isNetworkReachable() && !isJustCheckLocal) {
            checkUpdateChapterList();
        } else {
            goToLastPageActivity();
        }
    }

    private void goToLastPageActivity() {
        postEvent(QDReaderEvent.EVENT_GO_LASTPAGER);
        // The last-page event is posted, windows closed and the loading listener told.
        closeAllWin();
        if (mLoadingFinishListener != null) {
            mLoadingFinishListener.onLoadingFinish();
        }
    }

    private void goToNoteActivity(QDBookMarkItem bookMarkItem) {
        postEvent(QDReaderEvent.EVENT_GO_NOTE, new Object[]{bookMarkItem});
    }

    /**
     * Selects the item only when comments are on; otherwise the toast shows and false is returned.
     */
    public boolean setSelectedBookMarkItem(QDBookMarkItem bookMarkItem) {
        if (checkIfSupportChapterComment()) {
            mMarkLineController.setSelectedBookMarkItem(bookMarkItem);
            return true;
        }
        return false;
    }

    private void goToSentenceCommentEditActivity(QDBookMarkItem bookMarkItem) {
        if (setSelectedBookMarkItem(bookMarkItem)) {
            postEvent(QDReaderEvent.EVENT_GO_SENTENCE_COMMENT_EDIT, new Object[]{bookMarkItem});
        }
    }

    /**
     * The host may show an add-to-shelf dialog instead; either way the key is handled.
     */
    private boolean goBack() {
        if (mController != null && mRedirectListener != null && mRedirectListener.showAddShelfDialog(mController.getChapterId())) {
            return true;
        }
        goToBookCase();
        return true;
    }

    private void goToBookCase() {
        closeAllWin();
        postEvent(QDReaderEvent.EVENT_GO_BOOKCASE);
    }

    private void goToInteraction(String typeName) {
        postEvent(QDReaderEvent.EVENT_GO_INTERRACTION, new Object[]{typeName});
    }

    private void goToMoreSetting() {
        postEvent(QDReaderEvent.EVENT_GO_MORE_SETTING, new Object[]{isQDReader(), isQDEpubReader()});
    }

    private void goToBuy() {
        postEvent(QDReaderEvent.EVENT_GO_BUY, new Object[]{0, "QDReaderMenu"});
    }

    private void goToEditChapterComments(boolean isSentence) {
        postEvent(QDReaderEvent.EVENT_GO_CHAPTER_COMMENT_EDIT, new Object[]{isSentence});
    }

    private void showChapterCommentsDialog(boolean isSentence) {
        postEvent(QDReaderEvent.EVENT_SHOW_CHAPTER_COMMENT_DIALOG, new Object[]{isSentence});
    }

    private void goToShare() {
        postEvent(QDReaderEvent.EVENT_GO_SHARE);
    }

    private void openUrl(String url) {
        postEvent(139, new Object[]{url == null ? "" : url});
    }

    private boolean isTouchReadImage(float x, float y) {
        if (mController == null) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage == null) {
            return false;
        }

        ArrayList<QDRichLineItem> lineItems = curPage.getRichLineItems();
        if (lineItems == null) {
            return false;
        }

        for (int i = 0; i < lineItems.size(); i++) {
            QDRichLineItem lineItem = lineItems.get(i);
            if (lineItem == null) {
                continue;
            }

            QDBookImageItem bookImageItem = lineItem.getBookImage();
            if (bookImageItem == null || TextUtils.isEmpty(bookImageItem.getImgUrl())) {
                continue;
            }

            if (bookImageItem.getPagerIndex() != mController.getCurrentPageIndex()) {
                continue;
            }

            Rect r = bookImageItem.getImgRect();
            float posY = y;
            if (isScrollFlipView() && mFlipView instanceof QDScrollFlipView) {
                QDScrollFlipView flipView = (QDScrollFlipView) mFlipView;
                posY += flipView.getCurrScrollPos();
            }

            if (r != null && r.contains((int) x, (int) posY)) {
                mSelectedLineIndex = i;
                return true;
            }
        }

        return false;
    }

    private void showReadImageDialog() {
        QDSingleChoiceBuilder builder = new QDSingleChoiceBuilder(mContext);
        builder.setItems(getResources().getStringArray(R.array.read_image_array), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QDRichLineItem lineItem = mController.getCurrentPage().getRichLineItems().get(mSelectedLineIndex);
                QDBookImageItem bookImageItem = lineItem.getBookImage();
                if (which == 0) {
                    if (bookImageItem != null) {
                        showReadImageFragment(bookImageItem);
                    }
                } else if (which == 1) {
                    if (bookImageItem != null) {
                        saveReadImage(bookImageItem.getImgUrl());
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showReadImageFragment(QDBookImageItem bookImageItem) {
        mFragmentTransaction = mFragmentManager.beginTransaction();

        // The fragment is created once; closing it removes it and redraws when asked.
        if (mImageFragment == null) {
            mImageFragment = new QDReaderImageFragment();
            mImageFragment.setFragmentListener(new QDReaderImageFragment.OnImageFragmentListener() {
                @Override
                public void onImageFragmentClose(boolean needRefresh) {
                    hideReadImageFragment();

                    if (needRefresh) {
                        refreshScreen();
                    }
                }

                @Override
                public void onImageDownload(String imageUrl) {
                    saveReadImage(imageUrl);
                }

                @Override
                public void showToast(int resId) {
                    QDSuperEngineView.this.showToast(resId);
                }
            });
        }

        mImageFragment.setBookImage(bookImageItem);

        // Replaces the reader root container with the fragment.
        mFragmentTransaction.replace(R.id.qd_reader_layoutRoot, mImageFragment);
        mFragmentTransaction.commit();
    }

    private void hideReadImageFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.remove(mImageFragment);
        mFragmentTransaction.commit();
    }

    private void saveReadImage(String imageUrl){
        // Only an image already in the memory cache can be saved.
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(imageUrl);
        if (bitmap != null) {
            String dirPath = QDPath.getBookImageDownloadDirectoryPath();
            FileUtil.makeDir(dirPath);
            // The file name is the url's last segment, for example .../a/b.jpg gives b.jpg.
            String localPath = dirPath + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            try {
                boolean result = FileUtil.saveFile(bitmap, localPath);
                if (result) {
                    // A media scan broadcast makes the saved file visible to other apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(localPath));
                    intent.setData(uri);
                    mActivity.sendBroadcast(intent);
                    showToast(String.format(getString(R.string.save_image_root), dirPath));
                } else {
                    showToast(getString(R.string.save_image_error));
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }


    private boolean isTouchKeyword(float x, float y) {
        if (mController != null && mController.getCurrentPage() != null) {
            ArrayList<QDKeywordItem> keywords = mController.getCurrentPage().getKeywordItems();
            if (keywords != null && keywords.size() > 0) {
                for (QDKeywordItem keywordItem : keywords) {
                    float x1 = keywordItem.getStartX();
                    float x2 = keywordItem.getEndX();
                    float y1 = keywordItem.getStartY();
                    Rect rect = new Rect();
                    rect.left = (int) x1;
                    // The hit box runs from startX to endX and from one line height above baseline
                    // y to 10 px below it.
                    rect.top = (int) y1 - (int) QDDrawStateManager.getInstance().getLineHeight();
                    rect.right = (int) x2;
                    rect.bottom = (int) y1 + 10;
                    if (rect.contains((int) x, (int) y)) {
                        // Other books get a toast but the tap still counts as handled.
                        if (!BookCheckUtil.isNormalQDBook(mBookItem.QDBookId)) {
                            showToast(getString(R.string.zhanbuzhichigongneng), false);
                            return true;
                        } else {
                            // Types 1 and 2 open tabs ds and yp; other types open tj.
                            if (keywordItem.getType() == 1) {
                                goToInteraction("ds");
                            } else if (keywordItem.getType() == 2) {
                                goToInteraction("yp");
                            } else {
                                goToInteraction("tj");
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isTouchRetryBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            Rect retryBtnRect = curPage.getRetryBtnRect();
            if (retryBtnRect != null && retryBtnRect.contains((int) x, (int) y)) {
                // Saves the position, flags a retry for the next controller, redraws and posts the
                // retry event.
                saveCurrPosition();
                mIsReTry = true;
                mController.setIsReTry(mIsReTry);
                refreshScreen();
                postEvent(QDReaderEvent.EVENT_GO_RETRY);
                return true;
            }
        }

        return false;
    }

    private boolean isTouchBack(float x, float y) {
        int dis = QDDrawStateManager.getInstance().getAbnormalOffset();
        // The back area is the left half of the top 44 dp plus the abnormal offset, for example 0
        // to 540 by 0 to 132 px at 3 px/dp on a 1080 px screen with offset 0.
        Rect rect = new Rect(0, 0, mScreenWidth / 2, dip2px(44 + dis));
        if (rect.contains((int) x, (int) y)) {
            saveCurrPosition();
            return true;
        }
        return false;
    }

    private boolean isTouchMoreChapterCommentBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        // Only when the page did not change since touch down.
        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            // The bottom right 44 dp strip opens the chapter comment list.
            Rect touchAreaRect = new Rect(mScreenWidth / 2, mScreenHeight - dip2px(44.0F), mScreenWidth, mScreenHeight);
            if (touchAreaRect.contains((int) x, (int) y)) {
                saveCurrPosition();
                try {
                    QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_COMMENT_LIST);
                    event.setChapterId(mController.getChapterId());
                    Object[] params = new Object[1];
                    params[0] = mController.getChapterName();
                    event.setParams(params);
                    BusProvider.getInstance().post(event);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }

                return true;
            }

            //点击章末段评入口、更多段评的时候弹出段评列表页
            Rect rect = curPage.getChapterCommentCountContentRect();
            // The comment count area opens the same list.
            if (rect != null && rect.contains((int) x, (int) y)) {
                saveCurrPosition();
                try {
                    QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_COMMENT_LIST);
                    event.setChapterId(mController.getChapterId());
                    Object[] params = new Object[1];
                    params[0] = mController.getChapterName();
                    event.setParams(params);
                    BusProvider.getInstance().post(event);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }

                return true;
            }

            //点击读书圈书评时显示书评列表
            Rect bookFriendGroupRect = curPage.getBookFriendGroupInfoRect();
            // The book friend group area posts its own event with the chapter id.
            if (bookFriendGroupRect != null && bookFriendGroupRect.contains((int) x, (int) y)) {
                saveCurrPosition();
                try {
                    QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_BOOK_FRIEND_GROUP);
                    event.setChapterId(mController.getChapterId());
                    BusProvider.getInstance().post(event);
                } catch (Exception e) {
                    Logger.exception(e);
                }
                return true;
            }

            //点击作者说、章节点评背景
            RectF fauthorAndChapterCommentBgRect = curPage.getAuthorAndChapterCommentBgRectF();
            // The author and comment background consumes the tap after saving the position,
            // without posting an event.
            if (fauthorAndChapterCommentBgRect != null) {
                Rect authorAndChapterCommentBgRect = new Rect((int) fauthorAndChapterCommentBgRect.left, (int) fauthorAndChapterCommentBgRect.top, (int) fauthorAndChapterCommentBgRect.right, (int) fauthorAndChapterCommentBgRect.bottom);
                if (authorAndChapterCommentBgRect.contains((int) x, (int) y)) {
                    saveCurrPosition();
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isTouchChapterActivityBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            //点击全部活动，跳转到全部活动页面
            ArrayList<Rect> chapterActivityRectList = curPage.getChapterActivityRect();
            if (chapterActivityRectList != null && chapterActivityRectList.size() > 0) {
                // Any activity rect opens the activity page with the chapter name.
                for (Rect rect : chapterActivityRectList) {
                    if (rect != null && rect.contains((int) x, (int) y)) {
                        saveCurrPosition();
                        try {
                            QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_GO_CHAPTER_ACTIVITY_ACTION_CLICK);
                            event.setChapterId(mController.getChapterId());
                            Object[] params = new Object[1];
                            params[0] = mController.getChapterName();
                            event.setParams(params);
                            BusProvider.getInstance().post(event);
                        } catch (Exception ex) {
                            Logger.exception(ex);
                        }

                        return true;
                    }
                }
            }
        }
        return false;
    }

    //判断是否是点击的章节末尾的换一换和书籍推荐图标
    private boolean isTouchChapterEndBookRecommendBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        // Needs cached recommend info for the book.
        BookRecommendInfo bookRecommendInfo = QDBookManager.getInstance().getBookRecommendInfo(mController.getQDBookId());
        if (bookRecommendInfo == null)
            return false;

        QDRichPageItem currentPage = mController.getCurrentPage();
        if (currentPage != null) {
            //判断点击的是否在推荐的activity内
            Rect activityRect = currentPage.getChapterEndBookRecommendRect();
            if (activityRect != null && activityRect.contains((int) x, (int) y)) {
                //判断点击的是否是换一换
                Rect changeRect = currentPage.getChapterEndBookRecommendTopRect();
                // The top area reloads the recommendations and counts the change click.
                if (changeRect != null && changeRect.contains((int) x, (int) y)) {
                    //刷新章末推荐
                    changeBookRecommendInfo();

                    //换一换统计
                    TogetherStatistic.staticReaderFreshmanChangeClick(mController.getQDBookId(), bookRecommendInfo.getRandId());
                    return true;
                }
                //判断点击的是章末推荐的哪本书
                List<Rect> bookRecRectList = currentPage.getChapterEndBookRecommendBookRects();
                // Rect i matches recommended book i.
                if (bookRecRectList!= null && bookRecRectList.size() > 0) {
                    //点击推荐的书时，跳转到推荐页
                    for (int i = 0; i < bookRecRectList.size(); i++) {
                        Rect rect = bookRecRectList.get(i);
                        if (rect != null && rect.contains((int) x, (int) y)) {
                            saveCurrPosition();
                            try {
                                String jsonStr = bookRecommendInfo.getJsonItems();
                                jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
                                // The quick-read path gets the i-th book id and all items,
                                // URL-encoded as UTF-8.
                                String activityUrl = "/recommend/quick/read?bookId=" + bookRecommendInfo.getItems().get(i).getBookId() + "&books=" + jsonStr + "&isFromRead=1";
                                QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_END_ACTIVITY);
                                event.setActivityUrl(activityUrl);
                                BusProvider.getInstance().post(event);

                                //推荐书点击统计
                                BookRecommendInfo.Item item = bookRecommendInfo.getItems().get(i);

                                TogetherStatistic.staticReaderFreshmanRankClick(mController.getQDBookId(), bookRecommendInfo.getRandId(), item.getBookId(), item.getIntelliRecomInfoStr());
                                return true;
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void changeBookRecommendInfo() {
        BookApi.getChapterEndActivityAsync(ApplicationContext.getInstance(), mController.getQDBookId(), mController.getChapterId(), mController.getChapterItem().publishTime, 1,
                new BookApi.ChapterEndActivityCallBack() {
                    @Override
                    public void onSuccess(String userBookId, long qdBookId, long chapterId, JSONObject json, JSONObject bookRecommendJSON) {
                        // The new recommendation is stored and the page redrawn; errors are
                        // ignored.
                        if (bookRecommendJSON != null) {
                            QDChapterContentLoader.createBookRecommendInfo(qdBookId, chapterId, bookRecommendJSON);
                            //刷新本页面
                            refreshScreen();
                        }
                    }

                    @Override
                    public void onError(String userBookId, int code, long qdBookId, long chapterId) {
                    }
                });
    }

    //判断是否是点击章节末尾的活动部分
    private boolean isTouchChapterEndActivityBtn(float x, float y) {
        if (mController == null) {
            return false;
        }

        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }

        QDRichPageItem curPage = mController.getCurrentPage();
        if (curPage != null) {
            //点击的是章末的活动区
            Rect activityRect = curPage.getChapterEndActivityContentRect();
            // The activity url comes from the current page.
            if (activityRect != null) {
                if (activityRect.contains((int) x, (int) y)) {
                    saveCurrPosition();
                    try {
                        QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_CHAPTER_END_ACTIVITY);
                        //从当前页取出活动的url
                        event.setActivityUrl(mController.getCurrentPage().getChapterEndActivityUrl());
                        BusProvider.getInstance().post(event);
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                    //活动点击统计
                    TogetherStatistic.statisticReaderActivityClick("" + curPage.getBookId(), "" + curPage.getChapterId(), "" + curPage.getActivityAdId(), curPage.getChapterEndActivityUrl());
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchChapterEndMemberRemindInfoBtn(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect memberInfoRect = richPageItem.getChapterEndMemberRemindInfoRect();
            if (memberInfoRect != null) {
                if (memberInfoRect.contains((int) x, (int) y)) {
                    saveCurrPosition();
                    try {
                        // Event 301 carries the page's chapter-end activity url.
                        QDReaderEvent event = new QDReaderEvent(301);
                        event.setActivityUrl(mController.getCurrentPage().getChapterEndActivityUrl());
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchPasswordRedPacketBtn(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            RectF passwordRedPacketContentRect = richPageItem.getPasswordRedPacketContentRect();
            if (passwordRedPacketContentRect != null) {
                // A RectF test, without the int rounding the other checks use.
                if (passwordRedPacketContentRect.contains(x, y)) {
                    saveCurrPosition();
                    try {
                        QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_GO_PASSWORD_RED_PACKET);
                        event.setChapterId(mController.getChapterId());
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchChapterCommentCountTipBtn(float x, float y) {
        if (mController == null)
        return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;

        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            List<QDRichLineItem> list = richPageItem.getRichLineItems();
            if (list != null && list.size() != 0) {
                RectF temp;
                for (QDRichLineItem item : list) {
                    RectF rect = null;
                    temp = item.getChapterCommentCountTipRectF();
                    if (temp != null) {
                        // Each tip rect is enlarged by 15 dp on every side, for example a 30x30 px
                        // tip becomes 120x120 at 3 px/dp.
                        rect = new RectF(
                                temp.left - dip2px(15),
                                temp.top - dip2px(15),
                                temp.right + dip2px(15),
                                temp.bottom + dip2px(15)
                        );
                    }
                    if (rect != null) {
                        if (rect.contains(x, y)) {
                            saveCurrPosition();
                            try {
                                QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_SHOW_CHAPTER_COMMENT_BUBBLE);
                                event.setChapterId(mController.getChapterId());
                                event.setEmotionABTestId(sEmotionType);
                                // Without a paragraph item nothing is posted, but the tap still
                                // counts as handled.
                                if (item.getParaItem() != null) {
                                    event.setParams(new Object[]{rect, item.getParaItem(), item.getParagraphCommentCountItem()});
                                    BusProvider.getInstance().post(event);
                                }
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isTouchImageArea(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex()) {
            return false;
        }
        QDRichPageItem richPageItem = mController.getCurrentPage();

        if (null == richPageItem) {
            return false;
        }
        // The current page must belong to the chapter seen on touch down.
        if (richPageItem.getChapterId() != touchDownPageChapterId) {
            return false;
        }

        ArrayList<QDRichLineItem> list = richPageItem.getRichLineItems();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                QDRichLineItem qdRichLineItem = list.get(i);

                if (qdRichLineItem == null)
                    continue;
                QDBookImageItem image = qdRichLineItem.getBookImage();

                if (image == null) {
                    continue;
                }
                if (TextUtils.isEmpty(image.getImgUrl())) {
                    continue;
                }
                Rect imgRect = image.getImgRect();
                if (imgRect == null) {
                    continue;
                }
                if (imgRect.contains((int) x, (int) y)) {
                    try {
                        // Event 140 carries the chapter name and image; handleReaderEvent opens
                        // the image fragment from it.
                        QDReaderEvent event = new QDReaderEvent(140);
                        event.setChapterId(mController.getChapterId());
                        event.setParams(new Object[]{mController.getChapterName(), image});
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchHongBaoMsgArea(float x, float y) {
        // The right tenth of the width and the top 40 dp, only on content pages with the entrance
        // shown.
        Rect hongBaoMsgRect = new Rect(mScreenWidth * 9 / 10, 0, mScreenWidth, dip2px(40));
        if (mController.isContentPage() &&
                hongBaoMsgRect.contains((int) x, (int) y) &&
                mFlipView.getIsShowHongBaoEntrance()) {
            postEvent(QDReaderEvent.EVENT_GO_HONGBAO_DISCUSS);
            return true;
        }
        return false;
    }

    private boolean isTouchAuthorAvatar(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect avatarRect = richPageItem.getAuthorAvatarRect();
            if (avatarRect != null) {
                if (avatarRect.contains((int) x, (int) y)) {
                    try {
                        // Event 194 carries the author id, or an empty string without author info.
                        postEvent(194, new Object[]{
                                mController.getCurrentPage().getAuthorCommentInfo() != null ? mController.getCurrentPage().getAuthorCommentInfo().getAuthorId() : ""
                        });
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    TogetherStatistic.statisticReaderActivityClick("" + richPageItem.getBookId(), "" + richPageItem.getChapterId(), "" + richPageItem.getActivityAdId(), richPageItem.getChapterEndActivityUrl());
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorNickName(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorNickNameRect = richPageItem.getAuthorNickNameRect();
            if (authorNickNameRect != null) {
                if (authorNickNameRect.contains((int) x, (int) y)) {
                    try {
                        // Event 195 carries the author id like the avatar tap.
                        postEvent(195, new Object[]{
                                mController.getCurrentPage().getAuthorCommentInfo() != null ? mController.getCurrentPage().getAuthorCommentInfo().getAuthorId() : ""
                        });
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    TogetherStatistic.statisticReaderActivityClick("" + richPageItem.getBookId(), "" + richPageItem.getChapterId(), "" + richPageItem.getActivityAdId(), richPageItem.getChapterEndActivityUrl());
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorCommentContent(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorCommentContentRect = richPageItem.getAuthorCommentContentRect();
            if (authorCommentContentRect != null) {
                if (authorCommentContentRect.contains((int) x, (int) y)) {
                    try {
                        long commentId = 0;
                        long authorId = 0;
                        String authorNickName = "";
                        int replyCount = 0;
                        if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                            commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                            authorId = mController.getCurrentPage().getAuthorCommentInfo().getUserId();
                            authorNickName = mController.getCurrentPage().getAuthorCommentInfo().getNickName();
                            replyCount = mController.getCurrentPage().getAuthorCommentInfo().getReplyCount();
                        }
                        // Event 196 carries comment id, user id, nickname and reply count, with
                        // defaults 0 and empty without info.
                        postEvent(196, new Object[]{
                                commentId, authorId, authorNickName, replyCount
                        });
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    TogetherStatistic.statisticReaderActivityClick("" + richPageItem.getBookId(), "" + richPageItem.getChapterId(), "" + richPageItem.getActivityAdId(), richPageItem.getChapterEndActivityUrl());
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorCommentNum(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorCommentCount = richPageItem.getAuthorCommentNumRect();
            if (authorCommentCount != null) {
                if (authorCommentCount.contains((int) x, (int) y)) {
                    try {
                        long commentId = 0;
                        if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                            commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                        }
                        // Event 198 carries the comment id.
                        postEvent(198, new Object[]{ commentId});
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTouchAuthorCommentLike(float x, float y) {
        if (mController == null)
            return false;
        if (touchDownPageIndex != mController.getCurrentPageIndex())
            return false;
        QDRichPageItem richPageItem = mController.getCurrentPage();
        if (richPageItem != null) {
            Rect authorCommentLikeRect = richPageItem.getAuthorCommentLikeRect();
            if (authorCommentLikeRect != null) {
                if (authorCommentLikeRect.contains((int) x, (int) y)) {
                    try {
                        long commentId = 0;
                        int status = 1;
                        if (mController.getCurrentPage().getAuthorCommentInfo() != null) {
                            commentId = mController.getCurrentPage().getAuthorCommentInfo().getCommentId();
                            // Status -1 when already liked and 1 otherwise, sent with event 197.
                            status = mController.getCurrentPage().getAuthorCommentInfo().getIsLike() == 1 ? -1 : 1;
                        }
                        postEvent(197, new Object[]{
                                commentId, status});
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 显示图片选择器
     */
    private void showImagePicker() {
        // The menu gets the current path before the picker opens.
        if (isReadMenuInited()) {
            mMenuManager.getReaderMenu().setCurrentSettingBackImagePath(mSettingBackImagePath);
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The result comes back as request 202.
        mActivity.startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image)), 202);
    }

    private String[] getDirectory() {
        return mController.getDirectory();
    }

    /**
     * 检测自动购买窗口，如果打开则进行关闭
     */
    private void checkAutoBuyWindow() {
        // Dismissed and cleared so the next turn starts without it.
        if (mAutoBuyWindow != null && mAutoBuyWindow.isShowing()) {
            mAutoBuyWindow.dismiss();
            mAutoBuyWindow = null;
        }
    }

    /**
     * The animation is built once; the view is recreated on each initFinish because removeAllViews
     * dropped the old one.
     */
    private void initAddMarkSuccessView() {
        if (mAddMarkSuccessAnimation == null) {
            mAddMarkSuccessAnimation = AnimationUtils.loadAnimation(mContext, R.anim.reader_menu_top_enter_repeat);
            mAddMarkSuccessAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mAddMarkSuccessView != null) {
                        mAddMarkSuccessView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mAddMarkSuccessView = new ImageView(mActivity);
        mAddMarkSuccessView.setImageResource(R.drawable.ic_add_bookmark_success);
        mAddMarkSuccessView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pinned right with a dimension-based right margin.
        layoutParams.rightMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.xlength_42);
        this.addView(mAddMarkSuccessView, layoutParams);
    }

    private void showAddMarkSuccessView() {
        // Needs the view and animation from initAddMarkSuccessView.
        if (mAddMarkSuccessView != null && mAddMarkSuccessAnimation != null) {
            refreshScreen();
        }
    }

    /**
     * Only on first init for launches from bookinfo: jumps to ChapterId when there is no
     * GoToPosition, or to an int position array.
     */
    private boolean checkFromSource() {
        if (!mIsReInit && mIntent != null && "bookinfo".equals(mIntent.getStringExtra("FromSource"))) {
            if (!mIntent.hasExtra("GoToPosition")) {
                long chapterId = mIntent.getLongExtra("ChapterId", 0);
                goToChapter(chapterId, true);
                return true;
            } else {
                // A GoToPosition extra that is not an int array gives null here, so false is
                // returned and openBook runs.
                int[] position = mIntent.getIntArrayExtra("GoToPosition");
                if (position != null) {
                    if (position.length > 2) {
                        goToPosition(position[0], position[1], position[2]);
                    } else {
                        goToPosition(position[0], position[1], 0);
                    }
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 检查更新章节列表
     */
    private void checkUpdateChapterList() {
        // Shows loading, then updates the chapter list on the pool.
        mLoadingFinishListener.onLoadingShow("");
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                int result = QDChapterManager.getInstance(mBookItem.QDBookId, true).updateChapterList(false, true, false);
                if (mLoadingFinishListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingFinishListener.onLoadingFinish();
                        }
                    });
                }
                // Result 0 with new chapters goes to the next chapter checking locally only, so
                // the end of the book opens the last-page screen instead of coming back here.
                if (result == 0) {
                    boolean isHasNewChapter = QDChapterManager.getInstance(mBookItem.QDBookId, true).isAddNewChapter();

                    Logger.e("isAddNewChapter = " + isHasNewChapter);
                    if (isHasNewChapter) {
                        refreshPageState();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                goToNextChapter(true);
                            }
                        });
                        return;
                    }
                } else if (result == -20020) {
                    showToast(getString(R.string.checking_new_chapter));
                    return;
                }

                // Any other result opens the last-page screen.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        goToLastPageActivity();
                    }
                });
            }
        });
    }

    /**
     * 读书页显示互动栏提示
     */
    private void showInteractionHelpWindow() {
        // Skipped while the login button shows.
        if (mIsShowLoginButton) {
            return;
        }
        View callView = LayoutInflater.from(mContext).inflate(R.layout.read_interaction_guide, null);
        callView.setTag("Reader");
        String selectedColor = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        TextView toastTip = callView.findViewById(R.id.tips);
        toastTip.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        HxSvgImageView tipBg = callView.findViewById(R.id.tips_bg);
        tipBg.setSingleColor(selectedColor);
        mCallGuidePopupWindow = new QDPopupWindow(callView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the back key closes it; any touch dismisses it.
        mCallGuidePopupWindow.setFocusable(true);  //设置true，会拦截返回
        mCallGuidePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mCallGuidePopupWindow.setOutsideTouchable(false);
        mCallGuidePopupWindow.setTouchInterceptor((View v, MotionEvent event) ->  {
                ViewUtil.dismissPopWindow(mCallGuidePopupWindow);
                return false;
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shown after 100 ms only if the bar is visible or absent, then
                // ShowInteractionViewHelp is set to show so it appears once.
                if (mInteractionBarView == null || mInteractionBarView.getVisibility() == View.VISIBLE) {
                    mCallGuidePopupWindow.setClippingEnabled(false);
                    mCallGuidePopupWindow.showAtLocation(mFlipView, Gravity.NO_GRAVITY, 0, 0);
                    QDConfig.getInstance().SetSetting("ShowInteractionViewHelp", "show");
                }
            }
        }, 100);
    }

    /**
     * 获取提示语的popupwindow
     *
     * @return PopupWindow
     */
    public QDPopupWindow getCallGuidePopupWindow() {
        return mCallGuidePopupWindow;
    }

    /**
     * 保存点击时的点击次数，供引擎内部调用
     *
     * @param log 点击log
     */
    private void addClick(String log) {
        // Skipped during reInit and retry so a reopen is not counted as a new read.
        if (mIsReInit || mIsReTry) return;
        ChapterItem chapterItem = mController.getChapterItem();
        if (mBookItem != null && chapterItem != null) {
            StatisticsApi.addClick(mBookItem.QDBookId, chapterItem.ChapterId, chapterItem.IsVip, "qd");
        }
    }

    /**
     * 加入书架
     */
    private void addBookToShelf() {
        // Adds the book only when it is not on the shelf; the menu gets the result.
        if (mBookItem != null && !QDBookManager.getInstance().isBookInShelf(mBookItem.QDBookId)) {
            QDBookManager.getInstance().AddBook(mBookItem, false, false, new AbstractBookShelfPlugin.BookSelfCallback() {

                @Override
                public void onSuccess() {
                    if (mMenuManager.getReaderMenu() != null) {
                        mMenuManager.getReaderMenu().addToBookShelfResult(true);
                    }
                }

                @Override
                public void onFailed() {
                    if (mMenuManager.getReaderMenu() != null) {
                        mMenuManager.getReaderMenu().addToBookShelfResult(false);
                    }
                }
            });
        }
    }

    /**
     * 显示阅读设置对话框，关闭后重新初始化
     */
    private void showSettingDialog() {
        final int currPosition = mUserSetting.getSettingPageSwitch();
        // The stored value is parsed as an int; jingpai books pass 0.
        int currentProgress = Integer.parseInt(mUserSetting.getSettingBig5());
        if (mBookItem.isJingPai()) {
            currentProgress = 0;
        }

        mReadGlobalConfigDialog = new ReadGlobalConfigDialog(mContext);
        mReadGlobalConfigDialog.setCurrent(currPosition, currentProgress)
                .setBookId(mBookItem.QDBookId)
                .setChapterId(mController.getChapterId())
                .setIsBuyPage(isBuyPage())
                .setIsCopeRight(isCopyrightPage())
                .setUserSetting(mUserSetting);
        mReadGlobalConfigDialog.showDialog();

        // Dismissing the dialog runs reInit so changed settings apply.
        mReadGlobalConfigDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reInit(false);
            }
        });
    }

  private void showFontDialog()
  {
    // Only one font dialog at a time; the dismiss listener releases it and clears the field.
    if (fontSettingDialog == null) {
      fontSettingDialog = new FontSettingDialog(mContext);
      fontSettingDialog.showDialog();
      fontSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          Log.d("QDSuperEngineView", "fontSettingDialog onDismiss");
          if (fontSettingDialog == null)
            return;
          fontSettingDialog.release();
          fontSettingDialog = null;
        }
      });
    }
  }

  public ReadGlobalConfigDialog getReadGlobalConfigDialog()
  {
    return this.mReadGlobalConfigDialog;
  }

  public void setIsVolumeSwitchPage(boolean isVolumeSwitchPage)
  {
    this.mIsVolumeSwitchPage = isVolumeSwitchPage;
  }

  /**
   * Menu event handler; parameters are cast by position for each event id, so a wrong type throws.
   */
  @Subscribe
  public void handleMenuEvent(QDMenuEvent event)
  {
    Object[] params = event.getParams();
    switch (event.getEventId())
      {
      // 218 sets a background path and applies background setting -1.
      case 218:
        this.mSettingBackImagePath = ((String)params[0]);
        this.mUserSetting.setSettingBackImage(-1);
        initBackImage(false);
        break;
      case 202:
        goBack();
        break;
      // 209 passes its flag to setAutoBuy.
      case 209:
        Boolean autoBuy = (Boolean)params[0];
        setAutoBuy(autoBuy);
        break;
      case 228:
        goToMoreSetting();
        break;
      case 226:
        goToPrevChapter();
        break;
      case 227:
        goToNextChapter();
        break;
      // 219 sets the brightness percentage.
      case 219:
        Integer brightness = (Integer)params[0];
        setBrightness(brightness);
        break;
      case 208:
        switchLight();
        break;
      // 217 hands brightness back to the system.
      case 217:
        this.mBrightnessUtil.followSystemAutoLight(this.mActivity);
        break;
      case 204:
        goToShare();
        break;
      case 201:
        goToBuy();
        break;
      case 101:
        addBookToShelf();
        break;
      // 401 and 402 track the page-flip menu for refreshScreen.
      case 401:
        this.mIsPageFlipMenuShow = true;
        break;
      case 402:
        this.mIsPageFlipMenuShow = false;
        break;
      case 203:
        goToDirectory();
        break;
      // 206 jumps to a percentage from 0 to 100.
      case 206:
        Float percent = (Float)params[0];
        goToPercent(percent);
        break;
      // 205 jumps to chapter, paragraph and offset given as Integers.
      case 205:
        Integer positionChapter = (Integer)params[0];
        Integer positionParagraph = (Integer)params[1];
        Integer positionOffset = (Integer)params[2];
        goToPosition(positionChapter.intValue(), positionParagraph.intValue(), positionOffset.intValue());
        break;
      case 207:
        break;
      // 230 jumps by percentage or, when byChapter is true, to a chapter id.
      case 230:
        boolean byChapter = (Boolean)params[0];
        float targetPercent = (Float)params[1];
        long targetChapterId = (Long)params[2];
        if (!byChapter)
          goToPercent(targetPercent);
        else
          goToChapter(targetChapterId, false);
        break;
      // 214 sets font size with the typeface flag.
      case 214:
        Integer fontSize = (Integer)params[0];
        Boolean fontSizeFlag = (Boolean)params[1];
        setFontSize(fontSize, fontSizeFlag);
        break;
      case 215:
        Boolean spacing = (Boolean)params[0];
        setSpacing(spacing.booleanValue());
        break;
      // 210 sets a background by skin id, path and optional theme bean.
      case 210:
        Integer backgroundId = (Integer)params[0];
        String path = (String)params[1];
        ReaderBgBean bg = null;
        if (params.length > 2)
          bg = (ReaderBgBean) params[2];
        setBGImage(backgroundId.intValue(), path, bg);
        break;
      // 211 stores the page-turn setting and rebuilds.
      case 211:
        Integer pageSwitch = (Integer)params[0];
        setPageSwitch(pageSwitch.intValue());
        break;
      case 225:
        showImagePicker();
        break;
      // 220 starts and 221 ends auto scroll.
      case 220:
        startAutoScroll();
        break;
      case 221:
        endAutoScroll();
        break;
      case 222:
        autoScrollChangeSpeed(((Boolean)params[0]).booleanValue());
        break;
      // 223 restarts the ticker, then stores the new speed, which the next sleep reads.
      case 223:
        reopenAutoScroll();
        autoScrollChangeSpeed(((Integer)params[0]).intValue());
        break;
      case 305:
        postEvent(QDReaderEvent.EVENT_OVERLAY_PERMISSION);
        break;
      case 231:
        if ((this.mController.getCurrentPage() != null) && (this.mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT))
          showToast(R.string.gaiye_buzhichi_jubao);
        else
          postEvent(QDReaderEvent.EVENT_REPORT_CHAPTER);
        break;
      // 232 reloads after the comment display switch changes.
      case 232:
        processChapterCommentShowingChange();
        break;
      case 301:
        Boolean editComments = (Boolean)params[0];
        goToEditChapterComments(editComments.booleanValue());
        break;
      case 304:
        showSettingDialog();
        break;
      case 302:
        Boolean showComments = (Boolean)params[0];
        showChapterCommentsDialog(showComments.booleanValue());
        break;
      case 303:
        postEvent(QDReaderEvent.EVENT_MORE_DETAIL_DIALOG, new Object[] { Boolean.valueOf((this.mController.getCurrentPage() != null) && (this.mController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_COPYRIGHT)) });
        break;
      case 229:
        goToChapter(this.mController.getFirstChapterId(), true);
        break;
      // 306 redraws before the menu flag is set.
      case 306:
        refreshScreen();
        QDDrawStateManager.getInstance().setShowMenu(true);
        break;
      case 307:
        QDDrawStateManager.getInstance().setShowMenu(false);
        break;
      // 308 turns volume-key paging on or off.
      case 308:
        Boolean isVolume = (Boolean)params[0];
        setIsVolumeSwitchPage(isVolume.booleanValue());
        break;
      case 309:
        showFontDialog();
        break;
      case 233:
        setFontType((TypeFaceHelper.TypeFaceItem) params[0]);
        break;
      case 234:
        postEvent(QDReaderEvent.EVENT_EYE_PROTECTION);
        break;
    }
  }

  /**
   * Updates both bars, the standalone one and the one inside the scroll view, with ticket data.
   */
  @Subscribe
  public void handleInteractionEvent(QDInteractionEvent event)
  {
    Object[] params = event.getParams();
    switch (event.getEventId())
      {
      case 301:
        int yPData = ((Integer)params[0]).intValue();
        if (this.mInteractionBarView != null)
          this.mInteractionBarView.refreshYPData(yPData);
        if (this.mFlipView != null)
          if (this.mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView)this.mFlipView).getInteractionBarView();
            if (interactionBarView != null)
              interactionBarView.refreshYPData(yPData);
          }
        break;
      case 302:
        int tJPData = ((Integer)params[0]).intValue();
        if (this.mInteractionBarView != null)
          this.mInteractionBarView.refreshTJPData(tJPData);
        if (this.mFlipView != null)
          if (this.mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView)this.mFlipView).getInteractionBarView();
            if (interactionBarView != null)
              interactionBarView.refreshTJPData(tJPData);
          }
        break;
      case 303:
        TicketInfo interactionInfo = (TicketInfo)params[0];
        if (this.mInteractionBarView != null)
          this.mInteractionBarView.refreshData(interactionInfo);
        if (this.mFlipView != null)
          if (this.mFlipView.isScrollFlipView()) {
            QDInteractionBarView interactionBarView = ((QDScrollFlipView)this.mFlipView).getInteractionBarView();
            if (interactionBarView != null)
              interactionBarView.refreshData(interactionInfo);
          }
        break;
    }
  }

  /**
   * Runs on the main thread because of ThreadMode.MAIN.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleReaderEvent(QDReaderEvent event)
  {
    Object[] params = event.getParams();
    int eventId = event.getEventId();
    switch (eventId)
      {
      case 177:
        refreshScreen();
        break;
      case 164:
        nextPage();
        break;
      // TTS reached the end of the current chapter: move to the next chapter while resumed; past
      // the last chapter nothing happens.
      case 165:
        TTS_MARK = false;
        if (event.getChapterId() == getCurrentChapterId()) {
          if (!isNeedChangeChapter)
            return;
          int chapterIndex = this.mController.getChapterIndex();
          int chapterCount = this.mController.getChapterCount();
          int chapterIndexNew = chapterIndex + 1;
          // index + 1 must be below the count, so the last chapter stays.
          if (chapterIndexNew < chapterCount) {
            this.mSaveScrollPos = 0;
            if (isQDReader()) {
              long chapterIdByIndex = QDChapterManager.getInstance(this.mBookItem.QDBookId, true).getChapterIdByIndex(chapterIndexNew);
              this.mController.goToChapter(chapterIdByIndex);
            } else if (isQDEpubReader()) {
              this.mController.goToChapter(chapterIndexNew);
            } else {
              this.mController.goToChapter(chapterIndexNew);
            }
            refreshScreen();
          }
        }
        break;
      case 140:
        // Event 140 needs exactly two parameters, the second being the image.
        if ((params != null) && (params.length == 2))
          try {
            QDBookImageItem imageItem = (QDBookImageItem)params[1];
            if (imageItem != null)
              showReadImageFragment(imageItem);
          } catch (Exception ex) {
            Logger.exception(ex);
          }
        break;
      // 187 opens the new chapter id, the second parameter.
      case 187:
        if ((params != null) && (params.length > 1)) {
          long oldChapterId = ((Long)params[0]).longValue();
          long newChapterId = ((Long)params[1]).longValue();
          goToChapter(newChapterId, true);
        }
        break;
      // 186 forces one more size check on the next resume.
      case 186:
        mCanExtraSizeChange = true;
        break;
    }
  }

  /**
   * 29 jumps to the TTS paragraph, 12 starts highlighting, 25 stops it.
   */
  @Subscribe
  public void handleTTSEvent(TTSEvent event)
  {
    int eventId = event.getEventId();
    switch (eventId) {
    case 29:
      long bookId = ((Long) event.getEventMap().get("BookId")).longValue();
      long chapterId = ((Long) event.getEventMap().get("ChapterId")).longValue();
      int paragraphIndex = ((Integer) event.getEventMap().get("Progrocess")).intValue();
      // Paragraph 0 of another book is ignored.
      if ((paragraphIndex == 0) && (bookId != this.mBookItem.QDBookId))
        return;
      goToPosition(chapterId, paragraphIndex, 0L);
      break;
    case 12:
      this.mIsTTSSpeaking = true;

      // A paging request is posted once when the last sentence was reached.
      if (TTS_MARK) {
        BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_TTS_PAGING));
        TTS_MARK = false;
      }

      if (this.mController != null)
      {
        this.mController.setmIsTTSSpeaking(true);
      }
      this.mFlipView.setIsStartTTS(true);
      HashMap<String, String> eventMap = (HashMap) event.getEventMap();
      long ttsBookId = Long.valueOf(eventMap.get("BookId")).longValue();
      // The map values are strings and are parsed here.
      QDRichPageItem.mTTSSynthesizeIndex = Integer.valueOf(eventMap.get("TTSSynthesizeIndex"));
      QDRichPageItem.mTTSSynthesizeString = eventMap.get("TTSSynthesizeString");

      // Remove then post, so only one polling chain runs.
      this.mHandler.removeCallbacks(this.mRefreshRunnable);
      this.mHandler.post(this.mRefreshRunnable);
      break;
    // Stops polling and clears the highlight with a redraw.
    case 25:
      this.mIsTTSSpeaking = false;
      this.mFlipView.setIsStartTTS(false);
      this.mHandler.removeCallbacks(this.mRefreshRunnable);
      refreshScreen();
      if (this.mController != null)
        this.mController.setmIsTTSSpeaking(false);
    }
  }

  @Subscribe
  public void handleBalanceEvent(EventChapterBanlanceEnough event)
  {
    if (event != null)
      this.mIsEnoughBalance = event.isEnough();
  }

  /**
   * Recharge code 1 refreshes the current chapter, for example to rebuild a buy page.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleRechargeEvent(RechargeEvent event)
  {
    if (event.code == 1)
      refreshChapter(this.mController.getChapterId());
  }

  private void postEvent(int eventId)
  {
    postEvent(eventId, null);
  }

  /**
   * Every reader event carries the current chapter id; a null controller throws inside the try and
   * the event is only logged, not posted.
   */
  private void postEvent(int eventId, Object[] params)
  {
    try
    {
      QDReaderEvent event = new QDReaderEvent(eventId);
      event.setChapterId(this.mController.getChapterId());
      event.setParams(params);
      BusProvider.getInstance().post(event);
    } catch (Exception exp) {
      Logger.exception(exp);
    }
  }

  /**
   * The scroll offset follows the new book's stored start.
   */
  @Override
  public void setBookItem(BookItem item)
  {
    super.setBookItem(item);
    this.mSaveScrollPos = item.StartScrollY;
  }

  @Override
  public long getChapterId()
  {
    return this.mController.getChapterId();
  }

  /**
   * True only for a QDController.
   */
  @Override
  public boolean isQDReader()
  {
    return (this.mController != null) && ((this.mController instanceof QDController));
  }

  /**
   * True for any controller, including the two above.
   */
  private boolean isTxtReader()
  {
    return this.mController != null;
  }

  @Override
  public boolean isQDEpubReader()
  {
    return (this.mController instanceof QDEpubController);
  }

  public boolean isBuyPage()
  {
    return (this.mController != null) && (this.mController.isBuyPage());
  }

  public boolean isBookEnd()
  {
    return (this.mController != null) && (this.mController.isBookEnd());
  }

  private boolean isDownloadingPage()
  {
    return (this.mController != null) && (this.mController.isDownloadingPage());
  }

  private boolean isImgAdPage() { return (this.mController != null) && (this.mController.isImgAdPage()); }

  private boolean isLoadingPage()
  {
    return (this.mController != null) && (this.mController.isLoadingPage());
  }

  public boolean isCopyrightPage()
  {
    return (this.mController != null) && (this.mController.isCopyrightPage());
  }

  private boolean isVolumePage()
  {
    return (this.mController != null) && (this.mController.isVolumePage());
  }

  @Override
  public boolean isContentPage()
  {
    return (this.mController != null) && (this.mController.isContentPage());
  }

  /**
   * The flip view type decides the mode; auto scroll is checked separately.
   */
  @Override
  public boolean isScrollFlipView()
  {
    return this.mFlipView instanceof QDScrollFlipView;
  }

  private boolean isRealFlipView()
  {
    return this.mFlipView instanceof QDRealFlipView;
  }

  public boolean isAutoScrollFlip()
  {
    return this.mFlipView instanceof QDAutoScrollFlipView;
  }

  @Override
  public boolean isLastPageOfChapter()
  {
    return (this.mController != null) && (this.mController.isLastPage());
  }

  public QDMenuManager getQDMenuManager()
  {
    return mMenuManager;
  }

  @Deprecated
  private void showAutoBuyHelperPopupWindow(int status) {
  }

  public void deleteSentenceMarkLine(QDBookMarkItem item)
  {
  }

  @Override
  public boolean isStartTTS()
  {
    return false;
  }

  public void saveOrUpdateParagraphCommentCount(ParagraphCommentCountItem item)
  {
  }

  /**
   * For code 0, names 1 and 2 play a fireworks view removed after 1000 ms; name 3 starts the
   * scatter view when none is active.
   */
  public void handlerEmotionEvent(EmotionEvent event) {
    if ((mContext != null) && ((mContext instanceof Activity))) {
      Activity activity = (Activity)mContext;
      if (event.getEventCode() == 0) {
        if ((event.getEventName() == 1) || (event.getEventName() == 2)) {
          final GLSurfaceView glSurfaceView1 = new GLSurfaceView(activity);
          GLHelper.showFireworksOpenGL(activity, glSurfaceView1, (mScreenHeight / 2 - event.getLocalY()) / (mScreenHeight / 2), event, 2);

          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if ((glSurfaceView1 != null) && (glSurfaceView1.getParent() != null)) {
                ((ViewGroup)glSurfaceView1.getParent()).removeView(glSurfaceView1);
                Log.v("Yu1000", "removeViewSurfaceView1");
              }
            }
          }, 1000L);
        } else if (event.getEventName() == 3) {
          // Only one scatter view at a time.
          if ((!mIsOpenGlFinished) || (mScatterGLRender != null))
            return;
          mIsOpenGlFinished = false;
          mScatterGlSurfaceView = new GLSurfaceView(activity);
          mScatterGLRender = GLHelper.showScatterOpenGL(activity, mScatterGlSurfaceView, event);
        }
      }
    }
  }

  /**
   * Code 1 stores the emotion type; code 2 stops the falling and removes the scatter view 2 s
   * later, freeing the slot.
   */
  @Subscribe
  public void handleEmotionEvent(EmotionEvent event) {
    if (event.getEventCode() == 1)
      sEmotionType = event.getEmotionType();
    else if (event.getEventCode() == 2) {
      if (mScatterGLRender == null)
        return;
      mScatterGLRender.setCanFall(false);
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if ((mScatterGlSurfaceView != null) && (mScatterGlSurfaceView.getParent() != null)) {
            mScatterGLRender = null;
            mIsOpenGlFinished = true;
            ((ViewGroup)mScatterGlSurfaceView.getParent()).removeView(mScatterGlSurfaceView);
            Log.v("Yu", "removeViewSurfaceView1");
          }
        }
      }, 2000L);
    }
  }

  /**
   * Extra-info results come back here and become reload messages on the handler.
   */
  private class QDChapterExtraInfoCallBack
    implements QDChapterExtraInfoController.IChapterExtraInfoCallBack
  {
    /**
     * Sent without arg1, so the reload does not clear the cache.
     */
    @Override
    public void onSaveOrUpdateChapterExtraInfo()
    {
      // The position is saved before the reload message is sent for the current chapter.
      QDSuperEngineView.this.saveCurrPosition();
      if (QDSuperEngineView.this.mController != null)
        QDSuperEngineView.this.mHandler.sendMessage(QDSuperEngineView.this.mHandler.obtainMessage(RELOAD_CHAPTER_CONTENT, Long.valueOf(QDSuperEngineView.this.mController.getChapterId())));
    }

    /**
     * Syncs extra info for QD content pages after the switch check.
     */
    @Override
    public void onChapterExtraInfoSwitchSyncFinished(boolean manualConsume) {
      if (QDSuperEngineView.this.mController == null)
        return;
      if (!QDSuperEngineView.this.isQDReader())
        return;
      if ((QDSuperEngineView.this.mController.isBuyPage()) || (QDSuperEngineView.this.mController.isCopyrightPage()) || (QDSuperEngineView.this.mController.isLoadingPage()) || (QDSuperEngineView.this.mController.isErrorPage())) {
        return;
      }
      long chapterId = QDSuperEngineView.this.mController.getChapterId();
      QDSuperEngineView.this.mChapterExtraInfoController.syncChapterExtraInfoContent(chapterId);
    }

    /**
     * Reloads only when the synced chapter is still current.
     */
    @Override
    public void onChapterExtraInfoSyncFinished(long chapterId)
    {
      if ((QDSuperEngineView.this.mController != null) && (chapterId == QDSuperEngineView.this.mController.getChapterId()) && (!QDSuperEngineView.this.isStartTTS()))
        QDSuperEngineView.this.mHandler.sendMessage(QDSuperEngineView.this.mHandler.obtainMessage(RELOAD_CHAPTER_CONTENT, Long.valueOf(chapterId)));
    }
  }

    /**
     * 购买页回调
     */
    private class QDBuyPageViewCallBack implements IBuyPageViewCallBack {

        /**
         * Restores full screen, clears the page cache and reopens the chapter so the bought
         * content replaces the buy page.
         */
        @Override
        public void buyUnitSuccess() {
            FullScreenImmersiveUtil.setFullScreen(mActivity.getWindow().getDecorView(), mActivity, isFullScreen());
            QDRichPageCache.getInstance().clearCache();
            goToChapter(mController.getChapterId(), true);
        }

        /**
         * Also adds the book to the shelf, then opens the bought chapter.
         */
        @Override
        public void buySuccess(long chapterId) {
            FullScreenImmersiveUtil.setFullScreen(mActivity.getWindow().getDecorView(), mActivity, isFullScreen());
            addBookToShelf();
            QDRichPageCache.getInstance().clearCache();
            goToChapter(chapterId, true);
            Log.e("------>", "购买成功~~~~~");
        }

        @Override
        public void dismissBuy() {
        }

        /**
         * fromLast and the book name go into the buy event.
         */
        @Override
        public void goToBuy(long chapterId, int fromLast, String bookName) {
            postEvent(QDReaderEvent.EVENT_GO_BUY, new Object[]{fromLast, bookName});
        }

        @Override
        public void goToCharge(String uri) {
            postEvent(QDReaderEvent.EVENT_GO_CHARGE, new Object[]{uri});
        }

        @Override
        public void goToLogin(boolean isFromBuy) {
            postEvent(QDReaderEvent.EVENT_GO_LOGIN, new Object[]{isFromBuy});
        }

        @Override
        public void showMZT(String selectedMonthlyTicketPrice) {
            postEvent(QDReaderEvent.EVENT_SHOW_MZT, new Object[]{selectedMonthlyTicketPrice});
        }

        @Override
        public void showToast(int stringRes, boolean longStr) {
            QDSuperEngineView.this.showToast(stringRes);
        }

        @Override
        public void showToast(String text, boolean longStr) {
            QDSuperEngineView.this.showToast(text);
        }

        @Override
        public void initNewUserNoBalanceAlarm() {
            postEvent(QDReaderEvent.EVENT_INIT_NEWUSER_NOBALANCEALARM);
        }

        @Override
        public void cancelNewUserNoBalanceAlarmCommon() {
            postEvent(QDReaderEvent.EVENT_CANCAL_NEWUSER_NOBALANCEALARM);
        }

        /**
         * A null url becomes an empty string before event 139 is posted.
         */
        @Override
        public void openUrl(String url) {
            if (url == null) url = "";
            QDSuperEngineView.this.openUrl(url);
        }

        @Override
        public void showAutoBuyHelpPop(int currWidth) {
        }

    }

    /**
     * The menu's view of the reader; queries return defaults when no controller exists.
     */
    private class QDMenuListener implements IReaderMenuListener {

        @Override
        public String getChapterName() {
            return mController == null ? "" : mController.getChapterName();
        }

        @Override
        public boolean addBookMark() {
            final long time = System.currentTimeMillis();

            // A book not on the shelf is added first and the bookmark added in the success
            // callback; false is returned right away.
            if (mBookItem != null && !QDBookManager.getInstance().isBookInShelf(mBookItem.QDBookId)) {
                // 书籍未在书架时先加入书架，成功后再添加书签
                QDBookManager.getInstance().AddBook(mBookItem, false, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                    @Override
                    public void onSuccess() {
                        QDSuperEngineView.this.showToast(R.string.chenggong_jiaru_shujia);
                        QDSuperEngineView.this.addBookMark(time, 2, false);
                    }

                    @Override
                    public void onFailed() {
                        QDSuperEngineView.this.showToast(R.string.jiaru_shujiashibai_jianchawangluo);
                    }
                });
                return false;
            } else {
                return QDSuperEngineView.this.addBookMark(time, 2, false);
            }
        }

        @Override
        public boolean delBookMark(QDBookMarkItem bookMarkItem) {
            return QDSuperEngineView.this.delBookMark(bookMarkItem);
        }

        @Override
        public boolean delBookMarks(long chapterId) {
            return QDSuperEngineView.this.delBookMarks(chapterId);
        }

        @Override
        public boolean delLocalBookMark(QDLocalBookMarkItem localBookMarkItem) {
            return QDSuperEngineView.this.delLocalBookMark(localBookMarkItem);
        }

        @Override
        public long[] getCurrPosition() {
            return mController == null ? null : mController.getCurrPosition();
        }

        @Override
        public float getCurrPercent() {
            return mController == null ? 0 : mController.getCurrPercent();
        }

        @Override
        public QDRichPageItem getCurrentPageItem() {
            return mController == null ? null : mController.getCurrentPage();

        }

        @Override
        public ChapterItem getCurrentChapterItem() {
            return mController == null ? null : mController.getChapterItem();
        }

        @Override
        public boolean isLogin() {

            return QDUserManager.getInstance().isLogin();
        }

        @Override
        public boolean isQDReader() {
            return QDSuperEngineView.this.isQDReader();
        }

        @Override
        public boolean isQDEpubReader() {
            return QDSuperEngineView.this.isQDEpubReader();
        }

        @Override
        public boolean isTxtReader() {
            return QDSuperEngineView.this.isTxtReader();
        }

        @Override
        public boolean isLoadingPage() {
            return QDSuperEngineView.this.isLoadingPage();
        }

        @Override
        public boolean isVolumePage() {
            return QDSuperEngineView.this.isVolumePage();
        }

        @Override
        public boolean isBuyPage() {
            return QDSuperEngineView.this.isBuyPage();
        }

        @Override
        public boolean isCopyrightPage() {
            return QDSuperEngineView.this.isCopyrightPage();
        }

        @Override
        public boolean isChapterCommentEnable() {
            return QDSuperEngineView.this.isChapterCommentEnable();
        }

        /**
         * The menu passes 0 to 100; the controller takes a fraction.
         */
        @Override
        public String getChapterNameByPercent(float percent) {
            return mController == null ? "" : mController.getChapterNameByPercent(percent / 100f);
        }

        /**
         * Shows a toast at the first chapter.
         */
        @Override
        public boolean hasPrevChapter() {
            if (mController == null)
                return false;
            if (mController.getChapterIndex() - 1 > -1) {
                return true;
            } else {
                QDSuperEngineView.this.showToast(R.string.isfirstChapter);
                return false;
            }
        }

        /**
         * Same range check as goToNextChapter.
         */
        @Override
        public boolean hasNextChapter() {
            if (mController == null)
                return false;
            return mController.getChapterIndex() + 1 < mController.getChapterCount() + 1;
        }
    }

    /**
     * 翻页回调
     */
    private class QDPageFlipListener implements IPageFlipListener {

        /**
         * Called when a forward turn starts: the current page is handed over, the saved ad page
         * cleared when leaving an ad, and the controller advanced.
         */
        @Override
        public void onNext() {
            Logger.e("QDSuperEngineView onNext");

            if (mController == null)
                return;

            if (isLastPageNow()) {
                hideInteractionBar();
            }

            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                // If it moved, the new page becomes the flip view's next item.
                if (mController.nextPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
            } catch (Exception e) {
                Logger.exception(e);
            }

        }

        /**
         * Backward counterpart; clears the saved book-end page first.
         */
        @Override
        public void onPrev() {

            if (mController == null)
                return;

            mCurrentBookEndPage = null;
            mCurrentBookEndPageChapterContent = null;
            Logger.e("QDSuperEngineView onPrev");

            if (isLastPageNow()) {
                hideInteractionBar();
            }

            mFlipView.setCurrentPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                if (mController.prevPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
                // A real-flip view prepares the previous bitmap.
                if (mFlipView instanceof QDRealFlipView) {
                    ((QDRealFlipView) mFlipView).setPrevBitmap();
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        /**
         * Moves to the chapter's last page and one further so the controller enters the next
         * chapter.
         */
        @Override
        public void onNextChapter() {
            Logger.e("QDSuperEngineView onNextChapter");

            if (mController == null)
                return;

            // Skipped when the controller reports the chapter's last page flag.
            if (mController.isChapterLastPage())
                return;

            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                int index = mController.getPageListCount() - 1;
                mController.changeCurrentPage(index);
                if (mController.nextPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }


        @Override
        public void onPrevChapter() {
            Logger.e("QDSuperEngineView onPrevChapter");

            if (mController == null)
                return;

            mCurrentBookEndPage = null;
            mCurrentBookEndPageChapterContent = null;

            if (mController.isCopyrightPage())
                return;

            try {
                if (mController.getCurrentPage() instanceof ImgQDRichPageItem) {
                    ImgStrategyManager.getInstance().saveCurrentAdPage(null);
                }
                mController.changeCurrentPage(0);
                if (mController.prevPage()) {
                    mFlipView.abortAnimation();
                    mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        /**
         * A long press starts the selection.
         */
        @Override
        public void onLongPress(float screenX, float screenY) {
            initEditMode(screenX, screenY);
        }

        @Override
        public void onAnimStart() {

        }

        /**
         * isRefresh true redraws, which refreshScreen skipped during the animation.
         */
        @Override
        public void onAnimEnd(boolean isRefresh) {

            if (isRefresh) {
                Logger.e("onAnimEnd");
                refreshScreen();
            }
            // Every animation end posts the new-user task and time statistics events.
            postEvent(QDReaderEvent.EVENT_DO_NEWUSERTASK);
            postEvent(QDReaderEvent.EVENT_STATISTICTIME);
        }

        @Override
        public void onGoToLastPage() {

        }

        @Override
        public void onCenter() {
            showCurrentReadMenu();
        }

        /**
         * Moves the controller one page back when isReturnLastPage is true and one forward
         * otherwise, then updates the bar.
         */
        @Override
        public void onReturnBack(boolean isReturnLastPage) {

            if (mController == null)
                return;

            try {
                if (isReturnLastPage) {
                    mController.prevPage();
                } else {
                    mController.nextPage();
                    if (mFlipView instanceof QDRealFlipView) {
                        mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
                        ((QDRealFlipView) mFlipView).setNextBitmap();
                    }
                }
                checkInteractionBarVisible();
            } catch (Exception e) {
                Logger.exception(e);
            }

        }

        @Override
        public void onMarkPop(float screenX, float screenY) {
            showEditModeToolBarPopWindow(screenX, screenY, false);
        }

        @Override
        public void onRefresh() {
            refreshScreen();
        }

        @Override
        public void onNotePop(float screenX, float screenY) {
            showNotePopWindow(screenX, screenY);
        }

        @Override
        public void onCancelEditMode() {
            cancelEditMode();
        }

        /**
         * The scroll view reports its offset here so saves and rebuilds keep it.
         */
        @Override
        public void onChangeScrollPos(int scrollPos) {
            mSaveScrollPos = scrollPos;
        }

        @Override
        public void showToast(int stringRes) {
            QDSuperEngineView.this.showToast(stringRes);
        }

        /**
         * Opened as a long press with the current emotion type.
         */
        @Override
        public void onChapterCommentPop(float screenX, float screenY, boolean isTouchSpeakUnderLine) {
            showEditModeParagraphCommentCreateToolBarPopWindow(screenX, screenY, false, isTouchSpeakUnderLine, sEmotionType, true);
        }
    }

    /**
     * 异步加载章节完成回调
     */
    private class QDLoadChapterFinishCallBack implements ILoadChapterFinishCallBack {

        /**
         * loadChapterFinish runs before the flag is set, so onPause saves only after a load
         * finished.
         */
        @Override
        public void onLoadChapterFinish() {
            loadChapterFinish();
            mLoadChapterFinish = true;
            if (mController != null && mController.getCurrentPage() != null && QDRichPageType.PAGE_TYPE_COPYRIGHT == mController.getCurrentPage().getPageType()) {
                TogetherStatistic.statisticReaderCopyRight();
            }
        }

        /**
         * The new chapter's first page becomes the flip view's next item.
         */
        @Override
        public void onChangeChapterFinish() {
            mFlipView.abortAnimation();
            mFlipView.setNextPageItem(mController.getCurrentPage(), mController.getChapterContent(), getPagerViewCallBack());
            mFlipView.refreshViews();
        }

        @Override
        public void onRefreshScreen() {
            refreshScreen();
        }
    }

    private class QDChapterCommentCallBack implements QDChapterCommentController.IChapterCommentCallBack {

        /**
         * Reloads only when the synced chapter is still current.
         */
        @Override
        public void onChapterCommentSyncFinished(long chapterId) {
            if (mController != null && (chapterId == mController.getChapterId())) {
                if (!isStartTTS()) {
                    // The reload message carries the chapter id as its obj.
                    mHandler.sendMessage(mHandler.obtainMessage(RELOAD_CHAPTER_CONTENT, chapterId));
                }
            }
        }

        @Override
        public void onChapterCommentSwitchSyncFinished(boolean enable) {
            // The redraw message is sent only when the switch value changes, and it carries
            // FLAG_CLEAR_CACHE in arg1. The content sync below runs on every call.
            if (mIsChapterCommentEnable != enable) {
                mIsChapterCommentEnable = enable;
                if (mController != null && !isStartTTS()) {
                    Message msg = mHandler.obtainMessage(RELOAD_CHAPTER_CONTENT, mController.getChapterId());
                    msg.arg1 = FLAG_CLEAR_CACHE;
                    mHandler.sendMessage(msg);
                }
            }
            // After the switch check, comment content is synced for QD content pages with the
            // current switch value.
            if (mController == null)
                return;
            if (!isQDReader())
                return;
            if (mController.isBuyPage() || mController.isCopyrightPage() || mController.isLoadingPage() || mController.isErrorPage()) {
                return;
            }

            ChapterItem chapterItem = mController.getChapterItem();
            String volumeCode = null;
            if (chapterItem != null) {
                volumeCode = chapterItem.VolumeCode;
            }
            long chapterId = mController.getChapterId();
            mChapterCommentController.syncChapterCommentContent(chapterId, mIsChapterCommentEnable);
        }

        /**
         * A saved paragraph comment reloads the current chapter without clearing the cache.
         */
        @Override
        public void onSaveOrUpdateParagraphComment() {
            if (mController != null) {
                mHandler.sendMessage(mHandler.obtainMessage(RELOAD_CHAPTER_CONTENT, mController.getChapterId()));
            }
        }
    }
}
