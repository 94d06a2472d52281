/*
 * Runs a comic reader screen that takes a book id, chapter id and page order from the launching
 * intent, builds helper delegates for brightness, menu, login, payment, network, battery, night
 * mode and progress, and then waits for bus events to fill the screen. Content arrives only
 * through EventBus: an init-success event creates or resets a RecyclerView bound to the
 * AdapterSource shared through ComicManager, and later chapter events add pages to that same
 * source. Download progress reaches the menu through a listener that wraps updates in Messages for
 * the WeakReferenceHandler, which calls back into handleMessage. Pause saves progress and read
 * time, and destroy undoes the registrations made in onCreate. Many event handlers use delegates
 * built in onCreate, and several also expect init data or the recycler view to exist already.
 */
package com.belveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.comic.R;
import com.jaltelio.QDReader.component.api.StatisticsApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ComicDownLoadAndManagerInfoItem;
import com.jaltelio.QDReader.component.util.ShareStateUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.belveren.activity.delegate.AccountDelegate;
import com.belveren.activity.delegate.BatteryDelegate;
import com.belveren.activity.delegate.BookShelfDelegate;
import com.belveren.activity.delegate.BrightnessDelegate;
import com.belveren.activity.delegate.EmptyViewDelegate;
import com.belveren.activity.delegate.LimitFreeDelegate;
import com.belveren.activity.delegate.LoginDelegate;
import com.belveren.activity.delegate.MenuDelegate;
import com.belveren.activity.delegate.MobileDataToastDelegate;
import com.belveren.activity.delegate.NetStateDelegate;
import com.belveren.activity.delegate.NightModeDelegate;
import com.belveren.activity.delegate.PayDelegate;
import com.belveren.activity.delegate.ProgressDelegate;
import com.belveren.activity.view.AdapterSource;
import com.belveren.activity.view.GravityPagerSnapHelper;
import com.belveren.activity.view.InterceptFrameLayout;
import com.belveren.activity.view.PageAdapter;
import com.belveren.activity.view.PageLayoutManager;
import com.belveren.activity.view.ZoomRecyclerView;
import com.belveren.bus.Event;
import com.belveren.bus.EventLogger;
import com.belveren.config.ReaderConfig;
import com.belveren.download2.ComicDownloader2;
import com.belveren.download2.DownloadListener;
import com.belveren.download2.DownloadUtil;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.DownloadComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.inject.IRouter;
import com.belveren.manager.ComicManager;
import com.belveren.manager.PluginManager;
import com.belveren.statistic.ComicStatistic;
import com.belveren.util.ComicUtil;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.StatusBarUtil;
import com.belveren.util.ThreadUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Implements Handler.Callback so that the WeakReferenceHandler, built with this activity, hands
 * every queued Message to handleMessage below.
 */
public class ComicActivity extends AppCompatActivity implements Handler.Callback {
    static
    {
        // Runs once, when the class loads, so vector drawables from resources are enabled before
        // any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Message codes for the handler: the status-change code carries a
     * ComicDownLoadAndManagerInfoItem built by mDownloadListener, and the state-finish code
     * carries the DownloadComicEntity queried in onCreate.
     */
    private static final int MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE = 2;//书籍下载状态改变
    private static final int MESSAGE_GET_DOWNLOAD_STATE_FINISH = 101;//获取下载状态成功
    private static final String TAG = "ComicActivity";
    private InterceptFrameLayout mRootView;
    private long mComicId;
    private long mSectionId;
    private PageAdapter mRecyclerAdapter;
    /**
     * -1 means no read mode has been applied yet, so the first switchReadMode call with 0, 1 or 2
     * passes its mMode != mode check and sets up the layout.
     */
    private int mMode = -1;
    /**
     * Snaps pages to the start edge in the two paged modes; strip mode detaches it so vertical
     * scrolling runs freely.
     */
    private PagerSnapHelper mSnapHelper = new GravityPagerSnapHelper(GravityCompat.START);
    private LinearLayoutManager mLayoutManager;
    private ZoomRecyclerView mRecyclerView;
    /**
     * Stays -1 until a page-change event carries a chapter, so a pause before then reports -1 to
     * readTimeOnPause.
     */
    private long mCurrentChapterId = -1;
    private EmptyViewDelegate mEmptyViewDelegate;
    private BrightnessDelegate mBrightnessDelegate;
    private MenuDelegate mMenuDelegate;
    private LoginDelegate mLoginDelegate;
    private PayDelegate mPayDelegate;
    private MobileDataToastDelegate mMobileDataToastDelegate;
    private NetStateDelegate mNetStateDelegate;
    private NightModeDelegate mNightModeDelegate;
    private BatteryDelegate mBatteryDelegate;
    private LimitFreeDelegate mLimitFreeDelegate;
    private ProgressDelegate mProgressDelegate;
    /**
     * Starts as the intent's page order (-1 when absent), is passed to initData whenever the
     * recycler is set up, and is overwritten by goToPosition and onNewIntent.
     */
    private int mPageOrder;
    private WeakReferenceHandler handler;
    /**
     * Cleared by the first init event that has both a comic and a chapter, so the reading-start
     * time is reported once per activity instance.
     */
    private boolean firstLoadingFinish = true;

    /**
     * Stays null until onInitDataSucc sets it, which is why the menu, shelf, share and download
     * handlers check it before use.
     */
    private ComicEntity comicEntity;
    /**
     * Replaced by every init, chapter-success and chapter-authority event, so it holds the most
     * recently loaded chapter, not necessarily the one on screen.
     */
    private ChapterEntity chapterEntity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeakReferenceHandler(this);
        StatusBarUtil.setFullScreen(this);
        ComicManager.init(this);
        EventBus.builder().throwSubscriberException(false).build();
        EventBus.getDefault().register(this);
        // Missing extras fall back to 0 for both ids and -1 for the page order.
        mComicId = getIntent().getLongExtra("ex_book_id", 0);
        mSectionId = getIntent().getLongExtra("ex_chapter_id", 0);
        mPageOrder = getIntent().getIntExtra("ex_page_order", -1);
        // Hands the ids to ComicManager's read-state manager; this class never loads content
        // itself, and pages reach the screen only through the init and chapter events handled in
        // handleEvent.
        ComicManager.getInstance().updateReadStateManager(mComicId, mSectionId);

        setContentView(R.layout.activity_comic);

        mRootView = (InterceptFrameLayout) findViewById(R.id.comic_root);

        mBrightnessDelegate = new BrightnessDelegate(this);
        mEmptyViewDelegate = new EmptyViewDelegate(this, mRootView);
        // The loading view stays up until initFlipView hides it on init success, or until an
        // init-failure event swaps it for an error view.
        mEmptyViewDelegate.showLoading();

        mMenuDelegate = new MenuDelegate(this, mRootView);

        mLoginDelegate = new LoginDelegate(this);
        mPayDelegate = new PayDelegate(this);

        mNetStateDelegate = new NetStateDelegate();
        mNetStateDelegate.register( this);

        mMobileDataToastDelegate = new MobileDataToastDelegate();
        mNightModeDelegate = new NightModeDelegate(this);
        mBatteryDelegate = new BatteryDelegate(this);
        mBatteryDelegate.register();
        mLimitFreeDelegate = new LimitFreeDelegate(this);
        // The progress delegate is bound to the intent's comic id once; later events do not rebind
        // it.
        mProgressDelegate = new ProgressDelegate(this, mComicId);
        ComicStatistic.statisticComicExposure(mComicId);

        initView();
        // Registered here and removed in onDestroy, so download callbacks for this book reach the
        // menu only while the activity lives.
        ComicDownloader2.getInstance().addListener(mDownloadListener);

            // Queues the download-state query on the handler's looper instead of running it
            // inline, and forwards a result only when a record exists, so a book with no download
            // record leaves the menu's download text unchanged.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadComicEntity downloadComicEntity = DownloadUtil.queryBookState(mComicId);
                    if (downloadComicEntity != null) {
                        Message message = new Message();
                        message.obj = downloadComicEntity;
                        message.what = MESSAGE_GET_DOWNLOAD_STATE_FINISH;
                        handler.sendMessage(message);
                    }
                }
            });
        // The book is added to browsing history only when the book manager has an entry for this
        // id.
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mComicId);
        if (bookItem != null) {
            TBBrowserHistoryBook.AddBook(bookItem);
        }
        PluginManager.getInstance().getRouterImpl().newMsgGlobalClient(this);
    }
    /**
     * Has no body; the view setup happens in initRecyclerView once init data arrives.
     */
    private void initView() {
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE:
                ComicDownLoadAndManagerInfoItem comicDownLoadAndManagerInfoItem =(ComicDownLoadAndManagerInfoItem)msg.obj;
                if (mMenuDelegate!=null){
                    mMenuDelegate.refreshDownloadInfoTxv(comicDownLoadAndManagerInfoItem);
                }
                break;
            case MESSAGE_GET_DOWNLOAD_STATE_FINISH:
                DownloadComicEntity downloadComicEntity = (DownloadComicEntity)msg.obj;
                // refreshDownloadInfoTxv is called with two different types: the queried
                // DownloadComicEntity here and the listener's ComicDownLoadAndManagerInfoItem in
                // the case above.
                mMenuDelegate.refreshDownloadInfoTxv(downloadComicEntity);
                // 2: download in progress
                if (downloadComicEntity.getStatus() == 2){
                    PluginManager.getInstance().getToastImpl().showToast(this,R.string.comic_downloading_now);
                }
                break;
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with reStoreBrightness in onPause, so the reader's brightness setting applies
        // only while this screen is in the foreground.
        mBrightnessDelegate.initBrightness();
        PluginManager.getInstance().getRouterImpl().onResumeComicActivity();
        // Refreshes subscription info only when the pay delegate's flag is set; the flag is
        // consumed, so one payment round trip triggers a single refresh.
        checkPayBack();
        checkUserNameState();

        // Both entities are null until the first init event, so resumes before content loads skip
        // the read-time report.
        if (comicEntity != null && chapterEntity != null) {
            PluginManager.getInstance().getRouterImpl().readTimeOnResume(mComicId, comicEntity.getBookName(), chapterEntity.getChapterId());
        }

        // Shows a toast queued in ShareStateUtil and then clears the stored string, so the same
        // message is not shown again on the next resume.
        if (!"".equalsIgnoreCase(ShareStateUtil.getInstance().getToastString())) {
            QDToast.showAtCenter(getApplicationContext(), ShareStateUtil.getInstance().getToastString(), Toast.LENGTH_LONG);
            ShareStateUtil.getInstance().setToastString("");
        }
    }
    private void checkUserNameState() {
        if (mMenuDelegate != null) {
            mMenuDelegate.getUserRealNameState();
        }
    }
    @Override
    protected void onPause() {
        // Each pause restores brightness, saves reading progress, stamps the book's read time with
        // the current time and closes the read-time session for mCurrentChapterId.
        super.onPause();
        PluginManager.getInstance().getRouterImpl().onPauseComicActivity();
        mBrightnessDelegate.reStoreBrightness();
        mProgressDelegate.saveReadProgress();
        PluginManager.getInstance().getReaderSettingImpl().UpdateBookReadTimeByBookId(mComicId,System.currentTimeMillis());
        PluginManager.getInstance().getRouterImpl().readTimeOnPause(mCurrentChapterId);
    }
    @Override
    protected void onDestroy() {
        // Saves the bookmark, then undoes the registrations made in onCreate: the bus
        // subscription, network and battery receivers, the delegates and the download listener.
        super.onDestroy();
        ComicStatistic.resetOnlyOne();
        mProgressDelegate.saveReadBookMark();
        EventBus.getDefault().unregister(this);
        ComicManager.getInstance().onDestroy(this);
        mMenuDelegate.onDestroy();
        mLoginDelegate.onDestroy();
        mPayDelegate.onDestroy();
        mNetStateDelegate.unRegister( this);
        mBatteryDelegate.onDestroy();
        ComicDownloader2.getInstance().removeListener(mDownloadListener);
        if (mDownloadListener!=null){
            mDownloadListener =null;
        }
    }

    @Override
    public void onBackPressed() {
        // Records the back statistic with the chapter the shared adapter source currently reports,
        // after the default back handling has started finishing the activity.
        super.onBackPressed();
        AdapterSource source = ComicManager.getInstance().getAdapterSource();
        long bookId = mComicId;
        long chapterId = source.getCurrentChapterId();
        ComicStatistic.statisticBackClick(bookId, chapterId);
    }

    @Subscribe
    public void handleEvent(Event event) throws JSONException {
        if (!ThreadUtil.checkMainThread()) {
            Log.d("777", "handleEvent: " + event);
        }
        EventLogger.log(event);
        switch (event.code) {
            case 1014:
                if ( comicEntity != null) {
                    BookShelfDelegate.addToShelf(comicEntity, this);
                }
                break;
            case 1109: {
                onInitFailed(event);
            }
            break;
            case 1110: {
                Log.d("333", "handleEvent: CODE_REQUEST_INIT_DATA_SUCC");
                onInitDataSucc(event);
            }
            break;
            case 1111: {
                onRequestChapterSucc(event);
            }
            break;
            case 1112:
                onRequestChapterAuthority(event);
                break;
            case 1450: {
                // The two flags passed to onSubscriptSuccess tell the cases apart: 1450 is a
                // single chapter bought by hand, 1454 a single chapter bought automatically, and
                // 1452 the whole book.
                onSubscriptSuccess(event, false, false);
            }
            break;
            case 1454: {
                onSubscriptSuccess(event, false, true);
            }
            break;
            // Has no break, so 1451 falls through to 1453 and both show the payment-failure toast.
            case 1451:

            case 1453:
                PluginManager.getInstance().getToastImpl().showToast(this,R.string.comic_paying_fail);
                break;
            case 1452: {
                onSubscriptSuccess(event, true, false);
            }
            break;
            case 1037: {
                onProgressPage(event);
            }
            break;
            case 1031: {
                mMenuDelegate.trigger();
            }
            break;
            case 1032: {
                mMenuDelegate.trigger(false);
            }
            break;
            case 1521: {
                mNightModeDelegate.night();
            }
            break;
            case 1520: {
                mNightModeDelegate.day();
            }
            break;
            case 1060: {
                if (!FastClickUtil.isFastClick()){
                    PluginManager.getInstance().getRouterImpl().toComicEnd(this,mComicId) ;
                }
            }
            break;
            case 1015: {

                if (comicEntity != null) {
                    PluginManager.getInstance().getRouterImpl().toBookComments(comicEntity.getBookId(), this);
                }
            }
            break;
            case 1430: {
                mEmptyViewDelegate.showLoading();
            }
            break;
            case 1431: {
                mEmptyViewDelegate.showTransparentLoading();
            }
            break;
            case 1432: {
                mEmptyViewDelegate.hideLoading();
            }
            break;

            case 1035: {
                ComicManager.getInstance().getAdapterSource().toNextChapter();
            }
            break;
            case 1036: {
                ComicManager.getInstance().getAdapterSource().toPreChapter();
            }
            break;
            case 1531: {
                onBatteryChanged(event);
            }
            break;

            case 1101: {
                // event.data must be an Integer here, which unboxes to the brightness value.
                int brightness = (int) event.data;
                mBrightnessDelegate.setBrightness(brightness);
            }
            break;

            case 1038: {
                // In strip mode (2) these keys move by half a step through the strip; in both
                // paged modes they move a whole page.
                if (mMode == 2) {
                    ComicManager.getInstance().getAdapterSource().toHalfPre();
                } else {
                    ComicManager.getInstance().getAdapterSource().toPrePage();
                }
            }
            break;

            case 1039: {

                if (mMode == 2) {
                    ComicManager.getInstance().getAdapterSource().toHalfNext();
                } else {
                    ComicManager.getInstance().getAdapterSource().toNextPage();
                }
            }
            break;

            case 1420: {
                // Assumes the recycler was created by an earlier init event; mRecyclerAdapter is
                // null before that.
                mRecyclerAdapter.notifyDataSetChanged();
            }
            break;

            case 1410: {
                mRootView.setEnableTouch(true);
            }
            break;

            case 1411: {
                mRootView.setEnableTouch(false);
            }
            break;

            case 1501: {
                mMenuDelegate.updateFootNet(2);
            }
            break;

            case 1503: {
                mMenuDelegate.updateFootNet(1);
            }
            break;

            case 1502: {
                mMenuDelegate.updateFootNet(0);
            }
            break;
            case 1023: {
                // Codes 1023, 1024 and 1025 map to read modes 0, 1 and 2; switchReadMode ignores a
                // request for the mode already active.
                switchReadMode(0);
            }
            break;

            case 1024: {
                switchReadMode(1);
            }
            break;

            case 1025: {
                switchReadMode(2);
            }
            break;

            case 1012: {
                onBackClick();
            }
            break;
            case 1013:
                onMenuDownloadClick();
                break;
            case 1017:
                if (comicEntity != null) {
                    PluginManager.getInstance().getRouterImpl().toDirectory(comicEntity.getBookId(), comicEntity.getChargeType(), comicEntity.getCpbid(),comicEntity.getCpid(), this);
                }
                break;
            case 1029:
                if (comicEntity != null) {
                    PluginManager.getInstance().getRouterImpl().toBookShare(comicEntity.getBookId(),this);
                }
                break;
            case 1030:
                if (comicEntity != null && chapterEntity != null) {
                    PluginManager.getInstance().getRouterImpl().toBookReport(comicEntity.getBookId(), chapterEntity.getChapterId(), this);
                }
                break;
            case 1026:
                if (comicEntity != null) {
                    PluginManager.getInstance().getRouterImpl().toBookDetail(comicEntity.getBookId(), ComicActivity.this);
                }
                break;
            case 1099:
                gotoDownloadManageActivity();
                break;
            case 1290:
                if (!FastClickUtil.isFastClick()){
                    AccountDelegate.doLogin(this);
                }
                break;
            case 1291:
                if (!FastClickUtil.isFastClick()){
                    mPayDelegate.register();
                    PluginManager.getInstance().getRouterImpl().toPay(this);
                }
                break;

            case 1310: {
                onLoginSuccess();
            }
            break;
            case 1050: {
                onPageChanged(event);
            }
            break;
            case 1054:
                showDanMu(event);
                break;
            case 1053:
                clearDanmu();
                break;
            case 1532:
                // The data is Object[]{total chapters, max order}, and both values are copied into
                // the shared adapter source.
                Object[] objects =(Object[]) event.data;
                int total = (int)objects[0];
                int maxOrder = (int)objects[1];
                ComicManager.getInstance().getAdapterSource().setTotalChapter(total);
                ComicManager.getInstance().getAdapterSource().setMaxOrder(maxOrder);
                break;

            case 1533:
                // This local comicEntity hides the field with the same name, so only the adapter
                // source gets the new entity and the activity's field keeps its old value.
                ComicEntity comicEntity =(ComicEntity) event.data;
                ComicManager.getInstance().getAdapterSource().setComicEntity(comicEntity);
                break;

            case 1534:
                // Reads the entity from the adapter source, so this needs a prior 1533 event or
                // other code that has set it.
                ComicEntity entity = ComicManager.getInstance().getAdapterSource().getComicEntity();
                mLimitFreeDelegate.showToast(entity.getLimitExpiredTime());
                break;

            case 1535:
                goToPosition(event);
                break;
            case 1003:
                mEmptyViewDelegate.hideLoading();
                // event.data is the order of the chapter that failed; the adapter source records
                // it as an error chapter after the loading view is hidden.
                int chapterOrder = (int) event.data;
                mRecyclerAdapter.getSource().addErrorChapter(chapterOrder);
                break;
            case 1008:
                // Shows the offline notice and closes the reader at once.
                PluginManager.getInstance().getToastImpl().showToast(this, R.string.tip_book_offline, Toast.LENGTH_LONG);
                finish();
                break;
            default:
                break;
        }
    }

    private void gotoDownloadManageActivity() {
        PluginManager.getInstance().getRouterImpl().gotoDownloadManageActivity(this);
    }


    private void onBackClick() {
        // A null comicEntity counts as already on the shelf, so leaving before init data arrives
        // exits at once without the add-to-shelf dialog. Otherwise the dialog's done callback
        // finishes and records the same back statistic as the direct path.
        boolean inBookShelf = comicEntity == null || BookShelfDelegate.isInBookShelf(comicEntity.getBookId(), ComicActivity.this);
        if (inBookShelf) {
            finish();
            AdapterSource source = ComicManager.getInstance().getAdapterSource();
            long bookId = mComicId;
            long chapterId = source.getCurrentChapterId();
            ComicStatistic.statisticBackClick(bookId, chapterId);
        } else {
            PluginManager.getInstance().getRouterImpl().showAddToBookShelfDialog(comicEntity, ComicActivity.this, new IRouter.Done() {
                @Override
                public void done() {
                    finish();
                    AdapterSource source = ComicManager.getInstance().getAdapterSource();
                    long bookId = mComicId;
                    long chapterId = source.getCurrentChapterId();
                    ComicStatistic.statisticBackClick(bookId, chapterId);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes it to onBackClick, so the shelf check runs before the
        // screen closes; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToPosition(Event event) {
        // The data is Object[]{bookId, chapterId, pageOrder}; the page order is kept so the next
        // initRecyclerView call passes it to initData, and the read-state manager is pointed at
        // the new chapter.
        Object[] object = (Object[])event.data;
        long bookId = (long)object[0];
        long chapterId = (long)object[1];
        int pageOrder = (int)object[2];
        mPageOrder = pageOrder;
        ComicManager.getInstance().updateReadStateManager(bookId,chapterId);
    }

    /**
     * Does nothing until the comic is loaded. Whole-book purchase routes to the whole-book
     * download screen, chapter purchase to the chapter download screen, and a comic matching
     * neither opens nothing. Both routes start from the adapter source's current chapter.
     */
    private void onMenuDownloadClick() {
        if (comicEntity == null) {
            return;
        }
        if (ComicUtil.isWholeBookBuy(comicEntity)) {
            PluginManager.getInstance().getRouterImpl().
                    toAllComicBookDownload(comicEntity.getBookId(),
                            ComicManager.getInstance().getAdapterSource().getCurrentChapterId()
                            ,comicEntity.getCpbid(),comicEntity.getCpid(), this,ComicUtil.isFreeBook(comicEntity),"CB");
        } else if (ComicUtil.isChapterBuy(comicEntity)) {
            PluginManager.getInstance().getRouterImpl().toDownload(mComicId,
                    ComicManager.getInstance().getAdapterSource().getCurrentChapterId(),this,ComicUtil.isFreeBook(comicEntity),"CB");
        }
    }

    private void showDanMu(Event event) {
        Object[] objects = (Object[])event.data;
        // Slot 3 carries the chapter and slot 4 the page id; if either is missing the danmu is
        // cleared instead of shown.
        if (objects == null ||  objects[3] == null || objects[4] == null) {
            mMenuDelegate.clearDanmu();
            return;
        }
        ChapterEntity chapterEntity = (ChapterEntity) objects[3];
        long pageId = (long) objects[4];
        mMenuDelegate.showDanMuInfo(chapterEntity.getBookId(),chapterEntity.getChapterId(),pageId);
    }

    private void clearDanmu() {
        mMenuDelegate.clearDanmu();
    }

    private void onBatteryChanged(Event event) {
        int percent = (int) event.data;
        mMenuDelegate.updateFootBattery(percent);
    }

    private void onProgressPage(Event event) {

        // The data is Object[]{pageOrder, chapterOrder or null}; a null chapter order jumps within
        // the current chapter, otherwise to that page of the given chapter.
        Object[] objects = (Object[])event.data;
        int pageOrder = (int)objects[0];
        if (objects[1] == null) {
            ComicManager.getInstance().getAdapterSource().toPage(pageOrder);
        } else {
            int chapterOrder = (int) objects[1];
            ComicManager.getInstance().getAdapterSource().toChapterPage(chapterOrder, pageOrder);
        }
    }

    private void onPageChanged(Event event) {
        // The data is Object[] with three ints for onPageUpdate in slots 0 to 2, the page's
        // chapter in slot 3 and its page id in slot 4. mCurrentChapterId is synced from the field
        // chapterEntity, the last loaded chapter, not from slot 3. A click is counted only when
        // the adapter's old chapter exists and differs from the new page's chapter, so paging
        // inside one chapter counts nothing. A null menu delegate returns early, which skips the
        // danmu preload and the page update.
        Object[] objects = (Object[])event.data;
        if (objects[3] != null) {
            if (mCurrentChapterId != this.chapterEntity.getChapterId()) {
                mCurrentChapterId = this.chapterEntity.getChapterId();
            }
            ChapterEntity chapterEntity = (ChapterEntity)objects[3];

            if (mMenuDelegate ==null){
                return;
            }

            ChapterEntity oldChapter = ComicManager.getInstance().getAdapterSource().getOldChapter();
            if (oldChapter!=null && oldChapter.getChapterId()!=chapterEntity.getChapterId()){
                addClick(chapterEntity.getChapterId(),chapterEntity.getVipStatus());
            }
        }

        if (objects[3] != null && objects[4] != null) {
            ChapterEntity chapterEntity = (ChapterEntity)objects[3];
            long pageId = (long) objects[4];
            mMenuDelegate.preLoadDanMuInfo(chapterEntity.getBookId(),chapterEntity.getChapterId(),pageId);
        }
        mMenuDelegate.onPageUpdate((int)objects[0], (int)objects[1],(int) objects[2], mCurrentChapterId);
    }

    private void onSubscriptSuccess(Event event, boolean isWholeBook, boolean auto) {
        // For a whole-book purchase the source is marked authorized and its buy items cleared, and
        // the reloaded chapter is the current one. A single-chapter purchase takes its chapter id
        // from slot 1 of the data. An automatic purchase (auto true) skips the loading overlay and
        // the pay-success statistic.
        if (isWholeBook) {
            ComicManager.getInstance().getAdapterSource().setBookAuthorize(true);
            ComicManager.getInstance().getAdapterSource().clearBuyItem();
        }
        if (!auto) {
            mEmptyViewDelegate.showTransparentLoading();
        }
        Object[] objects = (Object[])event.data;
        long bookId = (long)objects[0];
        long chapterId;
        if (isWholeBook) {
            AdapterSource adapter = ComicManager.getInstance().getAdapterSource();
            chapterId = adapter.getCurrentChapter().getChapterId();
        } else {
            chapterId = (long) objects[1];
        }
        ComicEntity comicEntity = ComicManager.getInstance().getAdapterSource().getComicEntity();
        ComicManager.getInstance().getReadStateManager().asyncLoadChapterAfterBuy(comicEntity, chapterId);

        if (!auto) {
            ComicStatistic.statisticPaySucc(bookId, chapterId);
        }
        ComicManager.getInstance().getReadStateManager().asyncRefreshSubscriptionInfo(bookId);
    }

    private void onRequestChapterAuthority(Event event) throws JSONException {
        // Adds the chapter in slot 0 with a null page list, unlike the success path, which also
        // passes the chapter's pages.
        Object[] objects =(Object[])event.data;
        chapterEntity = (ChapterEntity) objects[0];
        mRecyclerAdapter.getSource().addData(chapterEntity, null);
        updateMenuInfo();
    }

    private void onRequestChapterSucc(Event event) throws JSONException {
        mEmptyViewDelegate.hideLoading();
        Object[] objects =(Object[]) event.data;
        // The data is Object[]{chapter, page list}; the pages are added to the shared source and
        // the menu is refreshed for the new chapter.
        chapterEntity = (ChapterEntity) objects[0];
        List<PageEntity> pageEntityList =(List<PageEntity>)objects[1] ;
        mRecyclerAdapter.getSource().addData(chapterEntity, pageEntityList);
        updateMenuInfo();
    }

    private void onInitFailed(Event event) {
        mEmptyViewDelegate.hideLoading();
        // event.data is an Integer error code that the empty-view delegate shows in place of the
        // loading view.
        int code = (int) event.data;
        mEmptyViewDelegate.showError(code);
    }

    private void onInitDataSucc(Event event) throws JSONException {
        // The data is Object[]{comic, chapter, page list or null}, and a null page list is passed
        // on as null. initFlipView must run before the menu calls, because it creates the recycler
        // and adapter they read from. A repeat init event goes through here again and resets the
        // existing recycler instead of building a new one.
        Object[] objects = (Object[])event.data;
        comicEntity =(ComicEntity) objects[0];
        chapterEntity = (ChapterEntity) objects[1];
        List<PageEntity> pageEntityList =null ;
        if (objects[2]!=null){
            pageEntityList = (List<PageEntity>) objects[2];
        }
        if (firstLoadingFinish && comicEntity != null && chapterEntity != null) {
            firstLoadingFinish = false;
            PluginManager.getInstance().getRouterImpl().readTimeOnPageLoadingFinishReadStart(mComicId,comicEntity.getBookName(),chapterEntity.getChapterId());
        }
        initFlipView(comicEntity, chapterEntity, pageEntityList);
        updateMenuInfo();
        mMobileDataToastDelegate.checkMobileData(this);
        mMenuDelegate.init();
        mProgressDelegate.checkReadingProgress();
    }
    private void updateMenuInfo() throws JSONException {
        mMenuDelegate.updateUiInfo();
    }
    private void initFlipView(ComicEntity comicEntity, ChapterEntity chapterEntity, List<PageEntity> pageEntityList) {
        // The read mode comes from ReaderConfig unless the comic's type is a strip comic. For
        // example, a configured mode of 1 becomes 2 for a strip comic, which gives a vertical,
        // zoomable list. The recycler must exist before switchReadMode, which reconfigures its
        // layout manager.
        final int mode = getReadConfig().getPageComicReadMode();
        initRecyclerView(comicEntity, chapterEntity, pageEntityList);
        int readMode = mode;
        // strip comics are always read in strip mode
        if (ComicUtil.isStripComic(comicEntity.getType())) {
            readMode = 2;
        }
        switchReadMode(readMode);
        mEmptyViewDelegate.hideLoading();
    }
    private ReaderConfig getReadConfig() {
        return ComicManager.getInstance().getReadConfig();
    }
    private void initRecyclerView(ComicEntity comicEntity, ChapterEntity chapterEntity, List<PageEntity> pageEntityList) {
        // The first call builds the full-screen ZoomRecyclerView, binds it to the shared adapter
        // source and inserts it at child index 0, so it sits under the menu and empty views
        // already in the root. Later calls keep the view and just reset the source and load the
        // new data.
        if (mRecyclerView == null) {
            mRecyclerView = new ZoomRecyclerView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mRecyclerView.setLayoutParams(params);
            AdapterSource adapterSource = ComicManager.getInstance().getAdapterSource();
            adapterSource.bindRecyclerView(mRecyclerView);
            mRecyclerAdapter = new PageAdapter(this, adapterSource);
            mRecyclerAdapter.setDirection(1);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mLayoutManager = new PageLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mRecyclerAdapter.getSource().initData(comicEntity, chapterEntity, pageEntityList, mPageOrder);
            FrameLayout root = (FrameLayout) findViewById(R.id.comic_root);
            root.addView(mRecyclerView, 0);
        } else {
            mRecyclerAdapter.getSource().reset();
            mRecyclerAdapter.getSource().initData(comicEntity, chapterEntity, pageEntityList, mPageOrder);
        }
    }
    // 0: normal, 1: right-to-left, 2: strip
    private void switchReadMode(int mode) {
        // Requests for the active mode return without work. The root layout's direction is 0 for
        // strip mode and 1 for both paged modes, which matches the adapter direction each switch
        // method sets.
        if (mMode != mode) {
            switch (mode) {
                case 0: {
                    switch2ReadModeNormal();
                }
                break;
                case 1: {
                    switch2ReadModeJp();
                }
                break;
                case 2: {
                    switch2ReadModeStrip();
                }
                break;
            }
            mRootView.setDirection(mode == 2?
                    0 :1);
            mMode = mode;
        }
    }
    private void switch2ReadModeNormal() {
        mRecyclerAdapter.setDirection(1);
        LinearLayoutManager oldLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        oldLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        oldLayoutManager.setReverseLayout(false);
        // Detaching first forces a fresh attach, because a SnapHelper ignores an attach to the
        // RecyclerView it already holds.
        mSnapHelper.attachToRecyclerView(null);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.setEnableScale(false);
    }

    private void switch2ReadModeJp() {
        mRecyclerAdapter.setDirection(1);
        LinearLayoutManager oldLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        oldLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reversing the horizontal layout makes pages run right to left; the rest matches normal
        // mode.
        oldLayoutManager.setReverseLayout(true);
        mSnapHelper.attachToRecyclerView(null);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.setEnableScale(false);
    }

    private void switch2ReadModeStrip() {
        mRecyclerAdapter.setDirection(0);
        LinearLayoutManager oldLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Vertical orientation with no snap helper and scaling turned on gives a continuous,
        // zoomable strip.
        oldLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        oldLayoutManager.setReverseLayout(false);
        mSnapHelper.attachToRecyclerView(null);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.setEnableScale(true);
    }
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The VdsAgent hook gets the intent before the superclass handles it.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        long comicId = intent.getLongExtra("ex_book_id", 0);
        // mComicId is not replaced: a different book id is only logged, and only the chapter id
        // and page order from the new intent are applied.
        if (comicId != this.mComicId) {
            Log.d(TAG, "another book");
        }
        mSectionId = intent.getLongExtra("ex_chapter_id", 0);
        mPageOrder = intent.getIntExtra("ex_page_order", -1);
        // The read-state manager is updated only when a positive comic id was set at creation.
        if (mComicId > 0) {
            ComicManager.getInstance().updateReadStateManager(mComicId, mSectionId);
        }
    }
    public void finishReading() {
    }
    private void onLoginSuccess() {
        // Needs the adapter source to hold a comic entity. It shows the transparent loading
        // overlay, refreshes subscription info for that book and resets the read-state manager.
        mEmptyViewDelegate.showTransparentLoading();
        AdapterSource source = ComicManager.getInstance().getAdapterSource();
        long bookId = source.getComicEntity().getBookId();
        ComicManager.getInstance().getReadStateManager().asyncRefreshSubscriptionInfo(bookId);
        ComicManager.getInstance().getReadStateManager().reset();
    }
    private void checkPayBack() {
        // tryConsumeFlag both checks and clears the flag set when event 1291 registered the pay
        // delegate, so later resumes skip the refresh.
        if (mPayDelegate.tryConsumeFlag()) {
            AdapterSource source = ComicManager.getInstance().getAdapterSource();
            long bookId = source.getComicEntity().getBookId();
            ComicManager.getInstance().getReadStateManager().asyncRefreshSubscriptionInfo(bookId);
        }
    }
    private void addClick(long chapterId,int isVipChapter) {
        // Reports a chapter click for this comic, passing the chapter's VIP status and the "comic"
        // type label.
        StatisticsApi.addClick(mComicId, chapterId, isVipChapter, "comic");
    }

    /**
     * Callbacks for other books are dropped. For this book, the counts and status are copied into
     * an item and posted to the handler, so the menu is updated in handleMessage rather than
     * inside the listener. Chapter-level callbacks are ignored.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onBookStateChange(long bookId, int totalChapterNum, int succChapterNum, int status) {
            Logger.d(TAG,"onBookStateChange: bookId = "+bookId+",total = "+totalChapterNum+
            ",succ = "+succChapterNum+",status = "+status);
            if (bookId != mComicId){
                return;
            }
            ComicDownLoadAndManagerInfoItem item = new ComicDownLoadAndManagerInfoItem();
            item.bookId = bookId;
            item.total = totalChapterNum;
            item.succ = succChapterNum;
            item.status=status;
            Message messageRefreshTextView = new Message();
            messageRefreshTextView.obj = item;
            messageRefreshTextView.what = MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE;
            handler.sendMessage(messageRefreshTextView);
        }

        @Override
        public void onChapterStateChange(long bookId, long chapterId, int total, int succ, int status) {
        }
    };
}
