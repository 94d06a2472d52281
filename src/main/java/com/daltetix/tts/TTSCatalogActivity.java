/*
 * Shows a book's chapter list for text-to-speech listening, together with playback controls: play
 * and pause, previous and next chapter, a seek bar, a sleep timer and voice settings. onCreate
 * starts TTSService and registers on the event bus, then init opens the chapter-info database,
 * reads the book and chapter from the intent, and either redraws the running progress or calls
 * jumpChapterForTTS. getChaptersetInfo loads chapters on a pool thread and hands off to
 * handleMessage, which requests purchase data through getVipChapterList. jumpChapterForTTS decides
 * how a chapter starts: a playable chapter is posted to the speech side as events, and an
 * unpurchased one opens a subscribe dialog. Progress comes from static fields on TTSService and is
 * ticked once per second by mTimeRunnable on mHandler, while purchase state lives in
 * mUnBuyChapterList and mLimitFreeChapterList, which the adapter mirrors.
 */
package com.daltetix.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.db.TBVolume;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.component.json.QDJsonReaderUnBuyChapterListJackson;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.callback.IBuyPageViewCallBack;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.ADUnlockManager;
import com.daltetix.base.BaseActivity;
import com.daltetix.event.ADUnLockEvent;
import com.daltetix.login.callback.LoginResult;
import com.daltetix.login.callback.LoginResultLiveData;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.SplashActivity;
import com.daltetix.pages.directory.CustomScrollerViewProvider;
import com.daltetix.pages.reader.ADWatchEventHelper;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.tts.dialog.TTSListenDialog;
import com.daltetix.tts.dialog.TTSSubscribeDialogNew;
import com.daltetix.tts.dialog.TimerCloseDialog;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.tts.greendao.DaoMaster;
import com.daltetix.tts.greendao.DaoSession;
import com.daltetix.tts.greendao.ReadxDbHelper;
import com.daltetix.tts.listener.TTSBaiduCallBack;
import com.daltetix.tts.notification.NotificationUtils;
import com.daltetix.tts.object.TTSSpeakerEntity;
import com.daltetix.tts.service.TTSService;
import com.daltetix.tts.util.TTSStateUtils;
import com.daltetix.util.Navigator;
import com.daltetix.view.BookShelfLoadingView;
import com.daltetix.view.QDRefreshLayout;
import com.daltetix.widget.TitleItemDecoration;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements Handler.Callback so that mHandler's messages arrive in handleMessage. It implements
 * View.OnClickListener for both the control buttons and the chapter rows, which the adapter wires
 * to this listener. It also implements the refresh layout's scroll listener, which keeps
 * mIsScrolling current.
 */
public class TTSCatalogActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, QDOverScrollRefreshLayout.QDOnScrollListener {


    /**
     * Database helper, open database, DAO master and session, all created in init from the
     * "chapterInfo" helper. mDaoSession holds the speaker settings and the last chapter per book.
     * mDb is closed at the end of onDestroy.
     */
    private ReadxDbHelper mHelper;
    private SQLiteDatabase mDb;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private TextView mTvCatalog;
    private TextView mTvBeginTime;
    private TextView mTvEndTime;
    private TextView mTvSetting;
    private TextView mTvTiming;
    private RelativeLayout mRLNextPlay;
    private RelativeLayout mRLPrePlay;
    private SeekBar mTTSSeekBar;
    private ImageView mIvPlay;
    private ImageView mBtnBack;
    private QDRefreshLayout mListView;
    private TTSDirectoryViewAdapter mAdapter;
    private FastScroller mFastScroller;
    private TitleItemDecoration mGroupDec;
    private BroadcastReceiver mTTSBroadcastReceiver;
    /**
     * Book being listed, read from the "QDBookId" extra; it is 0 when the extra is absent.
     */
    private long mBookId;
    /**
     * Chapter being read aloud. It is set from the intent, from the DAO on resume, by
     * jumpChapterForTTS and by event 24, and it is saved to the DAO in onDestroy.
     */
    private long mCurrentChapterId;
    /**
     * Chapter the user last tapped or that hit a purchase wall. The getVipChapterList success
     * handler jumps here after a login, so listening continues from that chapter.
     */
    private long mLoginChapterId;
    private TTSSpeakerEntity mTTSSpeakerEntity;
    /**
     * Text and its number passed in the intent. Only the first jumpChapterForTTS call in init uses
     * the text: a non-empty text goes into the stop map in place of "STOP". onDestroy resets both
     * values.
     */
    private String mTTSSynthesizeText = null;
    private int mTTSNumber = 0;
    /**
     * True while a chapter-count timer text is shown in mTvTiming. A later "NO_TIMGING" event
     * resets the UI only when this flag is set.
     */
    private boolean mTimeChapter = false;
    private ArrayList<ChapterItem> mChapters = new ArrayList<>();
    private ArrayList<VolumeItem> mVolumes = new ArrayList<>();
    /**
     * Ids of chapters whose files exist in the book's user directory. It is a Vector because the
     * pool thread in getChaptersetInfo fills it and then hands it to the adapter.
     */
    private Vector<Long> mDownLoadChapters = new Vector();
    /**
     * Chapters playable without purchase, either limited-time free or covered by membership. The
     * list is rebuilt on each parsed getVipChapterList response, and isLimitChapterFree checks it.
     */
    private ArrayList<Long> mLimitFreeChapterList = new ArrayList<>();
    /**
     * Unpurchased chapters keyed by chapter id. A present key makes checkBuyChapters return false,
     * so jumpChapterForTTS shows the subscribe dialog. Entries are removed on purchase, on a
     * successful jump and when a chapter turns out to be free.
     */
    private LongSparseArray<ChapterItem> mUnBuyChapterList = new LongSparseArray<>();
    /**
     * Subscribe dialog currently in use. It is registered on the bus when shown, and unregistered
     * before it is replaced and again in onDestroy.
     */
    private TTSSubscribeDialogNew mTTSSubscribeDialog;
    private BroadcastReceiver mChargeReceiver;
    private ADWatchEventHelper mADWatchEventHelper;
    /**
     * Chapter behind the latest subscribe dialog. afterCharge and postEvent use its id, and both
     * do nothing while it is null.
     */
    private ChapterItem mChapterItem;
    /**
     * True while the list is being dragged or is settling. changeSort ignores taps during that
     * time.
     */
    private boolean mIsScrolling = false;
    /**
     * Position of mCurrentChapterId in the chapter list, recomputed by refreshReadingView. mIsDesc
     * is true while the list is shown in reverse order.
     */
    private int mCurrentChapterIndex;
    private boolean mIsDesc;

    /**
     * 30dp converted to pixels in init; refreshReadingView subtracts it so the current row lands
     * below the volume title drawn over the list.
     */
    private int mTitleHeight;
    /**
     * Static flag that is true once init has run and false again after onDestroy.
     */
    public static boolean isInFront;
    /**
     * Book of the catalog that last finished. init compares it with mBookId to decide whether to
     * keep the ongoing reading or restart from the intent's chapter.
     */
    public static long mLastBookId = 0;
    protected WeakReferenceHandler mHandler;
    /**
     * Message codes for handleMessage. The first means the chapter list was loaded, the second
     * means purchase data arrived (which adds the decoration and scrolls), and the third means
     * refresh and scroll only.
     */
    public static final int UPDATE_CHAPTER_LIST_FINISHED = 0x00;
    public static final int BUY_CHAPTER_LIST = 0x01;
    public static final int REFRESH_VIEW = 0x03;

    private ImageView mIvRank;//正序倒序
    private boolean mLoginToRead = false;

    /**
     * Purchase flags from the server. When mWholeSale is 1 the book is sold whole, so a purchase
     * clears every unpurchased entry instead of one. isSuperMember and mIsMemberSerialBook feed
     * the adapter and the member-free rule in getVipChapterList.
     */
    private int mWholeSale = 0;
    /**
     * The value -10000 means no ad-unlocked chapter is pending. The unlock handlers set a real id
     * here, so the next parsed purchase response jumps to that chapter.
     */
    private long mTargetChapter = -10000;
    private int mIsMemberSerialBook = 0;
    private int isSuperMember = 0;

    /**
     * Callback given to each subscribe dialog. Only the toast, buySuccess, charge and login
     * members contain code; the rest are empty.
     */
    private IBuyPageViewCallBack mPageViewCallBack = new IBuyPageViewCallBack() {
        @Override
        public void showToast(int resId, boolean b) {
            QDToast.showAtCenter(getApplication(), resId, QDToast.LENGTH_SHORT);
        }

        @Override
        public void showToast(String msg, boolean b) {
            QDToast.showAtCenter(getApplication(), msg, QDToast.LENGTH_SHORT);
        }

        @Override
        public void openUrl(String url) {

        }

        @Override
        public void showMZT(String s) {

        }

        @Override
        public void dismissBuy() {

        }

        @Override
        public void initNewUserNoBalanceAlarm() {

        }

        @Override
        public void cancelNewUserNoBalanceAlarmCommon() {

        }

        @Override
        public void buyUnitSuccess() {

        }

        @Override
        public void buySuccess(long chapterId) {
            // A purchase closes the dialog and removes the chapter from the unpurchased map (for a
            // whole-sale book, the whole map is cleared). Because the id is then missing from the
            // map, the jump below takes jumpChapterForTTS's playable branch.
            if (mTTSSubscribeDialog != null && mTTSSubscribeDialog.isShowing()) {
                mTTSSubscribeDialog.dismiss();
            }

            if (mWholeSale == 1) {
                mUnBuyChapterList.clear();
            } else {
                mUnBuyChapterList.remove(chapterId);
            }

            mAdapter.setUnBuyList(mUnBuyChapterList);
            mAdapter.notifyDataSetChanged();
            jumpChapterForTTS(chapterId, null, false);
            QDLog.d("TTS","subscribe success: " + chapterId);
        }

        @Override
        public void goToBuy(long bid, int type, String msg) {
        }

        @Override
        public void goToCharge(String url) {
            // When the reader activity exists, the charge url is forwarded to it through postEvent
            // with id 110. Otherwise the charge flow opens directly.
            if (ActivityManager.hasActivity(QDReaderActivity.class)) {   // 如果阅读页存在，则将url传递给阅读页
                postEvent(110, new Object[]{url});
            } else {  // 如果阅读页不存在，则起新的流程
                Navigator.openCharge();
            }
        }

        @Override
        public void goToLogin(boolean isRead) {
            // Login follows the same split. It is forwarded as event 117 carrying isRead, or a
            // quick login is started with request code 98.
            if (ActivityManager.hasActivity(QDReaderActivity.class)) {   // 如果阅读页存在，则交给阅读页处理
                postEvent(117, new Object[]{isRead});
            } else {  // 如果阅读页不存在，则起新的流程
                Navigator.quickLogin(TTSCatalogActivity.this, 98);
            }
        }

        @Override
        public void showAutoBuyHelpPop(int autoTip) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) { //目录页onCreate
        // TTSService is started first with the foreground extra. A failure there is only logged,
        // and the screen still builds.
        super.onCreate(savedInstanceState);
        try {
            Intent serviceIntent = new Intent(this,TTSService.class);
            serviceIntent.putExtra(FORGROUND_IN_FRONT,true);
            startService(serviceIntent);
        } catch (Exception e) {
            Logger.exception(e);
        }

        // The bus is registered before init so that events the service posts in reply to init's
        // jump reach handleTTSEvent.
        BusProvider.getInstance().register(this);
        mHandler = new WeakReferenceHandler(this);
        setContentView(R.layout.directory_tts_layout);
        // Every control must be found before init runs, because init and jumpChapterForTTS write
        // to the seek bar, time labels and play icon.
        mTvCatalog = (TextView) findViewById(R.id.title);
        mIvRank = (ImageView) findViewById(R.id.iv_rank);
        mIvRank.setOnClickListener(this);

        mBtnBack = (ImageView) findViewById(R.id.btnBackTxv);
        mBtnBack.setOnClickListener(this);
        mTvBeginTime = (TextView) findViewById(R.id.tv_tts_beginTime);
        mTvEndTime = (TextView) findViewById(R.id.tv_tts_endTime);
        mTTSSeekBar = (SeekBar) findViewById(R.id.progress_seek);
        mTvSetting = (TextView) findViewById(R.id.tv_tts_setting);
        mTvSetting.setOnClickListener(TTSCatalogActivity.this);
        mTvTiming = (TextView) findViewById(R.id.tv_tts_timing);
        mTvTiming.setOnClickListener(TTSCatalogActivity.this);
        mIvPlay = (ImageView) findViewById(R.id.iv_tts_play);
        mIvPlay.setOnClickListener(this);
        mRLNextPlay = (RelativeLayout) findViewById(R.id.iv_tts_fastplay);
        mRLNextPlay.setOnClickListener(this);
        mRLPrePlay = (RelativeLayout) findViewById(R.id.iv_tts_fastback);
        mRLPrePlay.setOnClickListener(this);
        init();

        // Charge results arrive through onChargeReceiver into afterCharge; the receiver is
        // unregistered in onDestroy.
        mChargeReceiver = QDReChargeUtil.registerResultReceiver(this, onChargeReceiver);
        LoginResultLiveData.getInstance().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(@Nullable LoginResult result) {
                // Only a successful login result reloads purchase data. mLoginToRead makes that
                // reload's success handler jump to mLoginChapterId.
                if (result != null && result.mLoginResultType == LoginResult.LoginResultType.login_in && result.success) {
                    QDLog.e("login live: ","login to read");
                    getVipChapterList();
                    mLoginToRead = true;
                }
            }
        });
        // Theme colors paint the control icons and the seek bar. Any failure, such as a missing
        // theme or an unparseable color string, is caught, so the screen still shows with its
        // layout drawables.
        try {
            String[] gradientColors = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primaryLinear1;
            String theme_color = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primary1;
            HxSvgImageView pre_svg = (HxSvgImageView) findViewById(R.id.img_tts_fastback);
            pre_svg.setGradientColor(gradientColors);
            HxSvgImageView next_svg = (HxSvgImageView) findViewById(R.id.img_tts_fastplay);
            next_svg.setGradientColor(gradientColors);
            HxSvgImageView play_svg = (HxSvgImageView) findViewById(R.id.img_tts_middle_bg);
            // The play button gets the two gradient colors in reverse order compared with the
            // previous and next buttons.
            play_svg.setGradientColor(gradientColors[1], gradientColors[0]);

            if(mTTSSeekBar.getThumb() instanceof GradientDrawable){
                ((GradientDrawable) mTTSSeekBar.getThumb()).setColor(Color.parseColor(theme_color));
            }

            // 进度条前景用主题色，背景用color5
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DPUtil.dip2px(1));
            drawable.setColor(Color.parseColor(theme_color));
            // The ClipDrawable draws only the part of its layer that matches the seek bar's level.
            // Layer 0 is therefore the full track, and layer 1 is the filled portion drawn over
            // it.
            ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            GradientDrawable drawable0 = new GradientDrawable();
            drawable0.setColor(getResources().getColor(R.color.color5));
            drawable0.setCornerRadius(DPUtil.dip2px(1));

            Drawable[] drawarr = new Drawable[2];

            drawarr[0] = drawable0;
            drawarr[1] = clipDrawable;
            LayerDrawable list = new LayerDrawable(drawarr);
            mTTSSeekBar.setProgressDrawable(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() { //目录页onDestory
        // onDestroy first handles a paused session (state 2). It resets the state to 0, restores
        // the timer label and posts the cancel and stop events, so the speech side is not left
        // paused with no screen to resume it.
        super.onDestroy();
        isInFront = false;
        if (TTSController.getIsSpeaking() == 2) {
            TTSController.setIsSpeaking(0);
            mTvTiming.setText(R.string.tts_timing);
            BusProvider.getInstance().post(new TTSEvent(26, "0"));
            BusProvider.getInstance().post(new TTSEvent(25, "TTS_TEXT_CANCELHIGHLIGHT"));
            BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
        }
        // The exit and "RECORD_BEGIN" events are posted whatever the playback state was.
        BusProvider.getInstance().post(new TTSEvent(8, ""));//目录页退出
        BusProvider.getInstance().post(new TTSEvent(23, "RECORD_BEGIN"));
        mTTSNumber = 0;
        mTTSSynthesizeText = null;
        // Removing mTimeRunnable stops the per-second ticker, which would otherwise keep updating
        // this screen's views through mHandler.
        mHandler.removeCallbacks(mTimeRunnable);
        // The current chapter is saved so that reopening the same book resumes here, through
        // getChapterFromDao in init.
        TTSStateUtils.updateChapterIntoDao(mDaoSession, mBookId, mCurrentChapterId);
        if (mTTSBroadcastReceiver != null) {
            unregisterReceiver(mTTSBroadcastReceiver);
        }

        if (mTTSSubscribeDialog != null) {
            BusProvider.getInstance().unregister(mTTSSubscribeDialog);
        }
        BusProvider.getInstance().unregister(this);
        unRegReceiver(mChargeReceiver);

        if (mADWatchEventHelper != null) {
            mADWatchEventHelper.onDestroy();
        }

        // The database is closed last, because updateChapterIntoDao above still writes through
        // mDaoSession on this connection.
        try{
            if(mDb != null){
                QDLog.e("TTSCatalogActivity: ","mDb is open " + mDb.isOpen());
                if(mDb.isOpen()){
                    mDb.close();
                }
            }
        }catch (Exception e){
            QDLog.e("TTSCatalogActivity: ","mDb close error " + Log.getStackTraceString(e));
        }

    }

    @Override
    public void finish() {
        // mLastBookId is recorded so that reopening this book keeps the ongoing reading. While
        // speaking (state 1), the float window is set up to reopen this screen for the same book.
        // Otherwise the audio notification is cancelled and the window hidden.
        super.finish();
        mLastBookId = mBookId;
        if (TTSController.getIsSpeaking() == 1) {
            Intent intent = new Intent(getApplicationContext(), TTSCatalogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("QDBookId", mBookId);
            FloatWindowControler.setClickIntent(intent);
            FloatWindowControler.setShowFloatWindow("show");
        } else {    //如果停止朗读,就取消TTS的通知栏
            NotificationUtils.cancelAudioNotification(this);
            FloatWindowControler.setShowFloatWindow("unShow");
        }

        // When this activity is the root of its task, the splash activity is started so the app
        // continues after this screen finishes.
        if (isTaskRoot()) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent){    //目录页onNewIntent
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A subscribe dialog that is still showing reloads its content when the user returns,
            // for example from the charge or login screens. Errors are only printed.
            if (mTTSSubscribeDialog != null && mTTSSubscribeDialog.isShowing()) {
                mTTSSubscribeDialog.refreshDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void init() {
        // The purchase flags are reset because they are filled again by getVipChapterList once the
        // chapter list loads.
        mLimitFreeChapterList.clear();

        mWholeSale = 0;
        mIsMemberSerialBook = 0;
        isInFront = true;
        // For example, at a display density of 3 this gives 90 pixels.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        mHelper = new ReadxDbHelper(MainApplication.getInstance(), "chapterInfo", null);
        mDb = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDb);
        mDaoSession = mDaoMaster.newSession();

        // A missing book or chapter id defaults to 0, a missing text to null and a missing number
        // to 0.
        mBookId = getIntent().getLongExtra("QDBookId", 0);
        mTTSSynthesizeText = getIntent().getStringExtra("TTSText");
        mTTSNumber = getIntent().getIntExtra("TTSTextNumber", 0);
        mCurrentChapterId = getIntent().getLongExtra("ChapterId", 0);

        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (bookItem != null) {
            mTvCatalog.setText(bookItem.BookName);
        }
        mTTSSpeakerEntity = TTSStateUtils.getTTSSpeakerEntity(mDaoSession);

        mListView = (QDRefreshLayout) findViewById(R.id.tts_directory);
        // Refresh is turned off while the adapter is attached and back on afterwards. Pulling only
        // shows the loading header, which onRefreshListener hides again after 100 ms.
        mListView.setRefreshEnable(false);
        mAdapter = new TTSDirectoryViewAdapter(this, mListView);
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.getQDRecycleView().setVerticalScrollBarEnabled(true);
        mListView.setRefreshEnable(true);
        mListView.setHeaderBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.primaryBgColor1));
        mListView.resetHeaderView(new BookShelfLoadingView(this));
        mListView.setIsOverLay(false);
        mListView.setHeaderHeight(DPUtil.dip2px(73.0F));
        mListView.setOnRefreshListener(onRefreshListener);

        // The current chapter is marked in the adapter before the list has loaded, so the
        // highlight is ready when the rows arrive.
        mAdapter.setCurrentChapterId(mCurrentChapterId);

        mFastScroller = (FastScroller) findViewById(R.id.fastScrollBar);
        CustomScrollerViewProvider provider = new CustomScrollerViewProvider();
        mFastScroller.setViewProvider(provider);
        mFastScroller.setRecyclerView(mListView.getQDRecycleView());

        setListener();

        // Broadcasts with the "TTS_CHANGE_UI" action make the receiver call changeBroadTime.
        IntentFilter intentFilter = new IntentFilter("TTS_CHANGE_UI");
        if (mTTSBroadcastReceiver == null) {
            mTTSBroadcastReceiver = new TTSBroadcastReceiver();
        }
        registerReceiver(mTTSBroadcastReceiver, intentFilter);


        // If reading is active and the book is the same one that was last closed, the chapter
        // comes from the DAO (-1 means nothing stored), and only the progress display is redrawn,
        // leaving playback untouched. In every other case, including a different book,
        // jumpChapterForTTS restarts from the intent's chapter and text.
        if (TTSController.getIsSpeaking() != 0) {
            if (mLastBookId == mBookId) {
                mLastBookId = mBookId;
                long chapterId = TTSStateUtils.getChapterFromDao(mDaoSession, mBookId);
                if (chapterId != -1) {
                    mCurrentChapterId = chapterId;
                }
                changeBroadTime();
            } else {
                jumpChapterForTTS(mCurrentChapterId, mTTSSynthesizeText, false);
            }

        } else {
            jumpChapterForTTS(mCurrentChapterId, mTTSSynthesizeText, false);
        }
        // The chapter list loads after the playback decision, so refreshReadingView inside that
        // jump does nothing until handleMessage has filled mChapters.
        getChaptersetInfo();
    }

    /**
     * Only releasing the thumb has an effect. The new position becomes the shared progress in
     * seconds, is posted as event 15, and changeBroadTime redraws both times and restarts the
     * ticker.
     */
    private void setListener() {//进度条拖动，滑动

        mTTSSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { //停止拖动
                TTSService.mTTSProgress = seekBar.getProgress();
                BusProvider.getInstance().post(new TTSEvent(15, TTSService.mTTSProgress));
                changeBroadTime();
            }

        });


    }

    public void getChaptersetInfo() {//获取目录页的chapterInfo
        // "RECORD_END" is posted and the previous and next buttons are updated on the calling
        // thread. The chapter update, volume read and file scan then run on pool thread 0, and the
        // result returns to the main thread as UPDATE_CHAPTER_LIST_FINISHED.
        BusProvider.getInstance().post(new TTSEvent(23, "RECORD_END"));
        checkNextOrPreChapter();
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDChapterManager.getInstance(mBookId).updateChapterList(false, true, false);
                TBVolume tbVolume = new TBVolume(mBookId, QDUserManager.getInstance().getQDUserId());
                mVolumes = tbVolume.GetVolumes();

                mDownLoadChapters.clear();
                File f = new File(QDPath.getBookUserPath(mBookId, QDUserManager.getInstance().getQDUserId()));
                String[] filelist;
                // Each file name, with ".chx", ".vhx", ".cc" or ".qd" removed, is parsed as a
                // chapter id; for example "12345.chx" gives 12345. A name that is not a number
                // after stripping makes Long.parseLong throw, which ends the task before the
                // message is sent.
                if (f.exists()) {
                    filelist = f.list();
                    for (String aFilelist : filelist) {
                        mDownLoadChapters.add(Long.parseLong(aFilelist.replace(".chx", "").replace(".vhx", "").replace(".cc", "").replace(".qd", "")));
                    }
                }
                mAdapter.setDownLoadChapterset(mDownLoadChapters);
                Message msg = new Message();
                msg.what = UPDATE_CHAPTER_LIST_FINISHED;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {//刷新章节列表view
        switch (msg.what) {
            case UPDATE_CHAPTER_LIST_FINISHED:
                // The chapter list is read on the main thread after the pool thread's update and
                // then passed to the adapter. The purchase request that follows sends
                // BUY_CHAPTER_LIST on error and after any response that has both JSON and data.
                mChapters = QDChapterManager.getInstance(mBookId).getChapterList();
                mAdapter.setChapters(mChapters);
                getVipChapterList();
                break;
            case BUY_CHAPTER_LIST:
                updateView();
                refreshReadingView();
                break;
            case REFRESH_VIEW:
                refreshReadingView();
                break;
            default:

                break;
        }
        return true;
    }

    public void refreshReadingView() {
        // Does nothing until chapters are loaded. It pushes the current id and the unpurchased map
        // to the adapter, then converts the chapter index into a row position; in reverse order
        // the adapter's getReverseIndex does that conversion.
        if (mAdapter != null && mChapters.size() > 0) {
            mAdapter.setCurrentChapterId(mCurrentChapterId);
            mAdapter.setUnBuyList(mUnBuyChapterList);
            mAdapter.notifyDataSetChanged();
            mCurrentChapterIndex = QDChapterManager.getInstance(mBookId, true).getChapterIndexByChapterId(mCurrentChapterId);
            final int selected = mIsDesc ? mAdapter.getReverseIndex(mCurrentChapterIndex) : mCurrentChapterIndex;

            // Posted to the list so that it runs after the adapter change has been laid out. The
            // first and last visible rows are read before any scroll.
            mListView.getQDRecycleView().post(new Runnable() {
                @Override
                public void run() {
                    int firstPosition = mListView.getLayoutManager().findFirstVisibleItemPosition();
                    int lastPosition = mListView.getLayoutManager().findLastVisibleItemPosition();
                    // The first scroll puts the row just above the current one at the top, with 0
                    // as the lower limit. A current row at or above the first visible row gets the
                    // same scroll.
                    mListView.getQDRecycleView().scrollToPosition(selected - 1 < 0 ? 0 : selected - 1);
                    if (selected <= firstPosition) { //如果当前显示的第一个章节大于等于currentposition
                        mListView.getQDRecycleView().scrollToPosition(selected - 1 >= 0 ? selected - 1 : 0);
                    } else if (selected <= lastPosition) { //如果当前显示的最后一个章节大于等于currentposition
                        // Inside the visible range, the list scrolls by the top of the child three
                        // rows above the current one, minus the title height. For example, with
                        // selected 10 and first visible 8, the index 10-3-8 is -1 and is raised to
                        // 0, so child 0's top minus mTitleHeight is the distance.
                        int totalTop = mListView.getQDRecycleView().getChildAt((selected - 3) - firstPosition < 0 ? 0 : (selected - 3) - firstPosition).getTop();
                        int scrollDistance = totalTop - mTitleHeight;
                        mListView.getQDRecycleView().scrollBy(0, scrollDistance);
                    } else {
                        // Below the visible range, the list scrolls to six rows past the current
                        // one, so the current row comes into view with room under it. The last
                        // item is the limit.
                        if (selected + 6 < mAdapter.getContentItemCount()) {
                            mListView.getQDRecycleView().scrollToPosition(selected + 6);
                        } else {
                            mListView.getQDRecycleView().scrollToPosition(mAdapter.getContentItemCount() - 1);
                        }
                    }
                }
            });
        }
    }

    private void updateView() {//添加目录的分卷标题
        // The decoration is added once; later calls return at once, so the volume titles keep the
        // chapter and volume lists given on the first call.
        if (mGroupDec != null) return;
        mGroupDec = new TitleItemDecoration(this, mChapters, mVolumes);
        mListView.getQDRecycleView().addItemDecoration(mGroupDec);
        if (mGroupDec != null) {
            mGroupDec.setDatas(mChapters);
            mGroupDec.setVolumes(mVolumes);
        }

    }

    public void changeSort() {//正倒序
        // Flips the order in the adapter and in the decoration together, then REFRESH_VIEW scrolls
        // back to the current chapter at its new position.
        if (mAdapter != null && !mIsScrolling) {
            mIsDesc = !mIsDesc;
            if (mAdapter != null) {
                mAdapter.setIsDesc(mIsDesc);
            }
            if (mGroupDec != null) {
                mGroupDec.setIsDesc(mIsDesc);
            }

            mHandler.sendEmptyMessage(REFRESH_VIEW);
        }
    }

    public boolean getIsDesc() {
        return mIsDesc;
    }

    public void getVipChapterList() {
        // Fetches the book's purchase data. Only a JSON code of 0 with a data object updates
        // state, and a parsing error leaves the fields parsed so far in place.
        BuyApi.getAllVipChapterInfo(this, mBookId, new QDHttpCallBack() {
            @Override
            public void beforeSuccess(QDHttpResp qdHttpResp) {
                super.beforeSuccess(qdHttpResp);
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                mHandler.sendEmptyMessage(BUY_CHAPTER_LIST);
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject json = qdHttpResp.getJson();
                if (json == null) return;
                if (json.optInt("code") == 0) { //status == 0，返回数据
                    JSONObject dataJSON = json.optJSONObject("data");
                    if (dataJSON == null) return;
                    try {
                        JSONObject bookInfo = dataJSON.optJSONObject("bookInfo");
                        JSONObject userInfo = dataJSON.optJSONObject("userInfo");
                        // getInt throws JSONException when a key is missing, which skips the rest
                        // of the parsing and goes to the catch below.
                        mWholeSale = bookInfo.getInt("wholeSale");
                        isSuperMember = userInfo.optInt("isSuperMember");
                        mIsMemberSerialBook = bookInfo.getInt("isMemberSerialBook");
                        JSONArray chapterInfo = dataJSON.optJSONObject("chapterInfo").optJSONArray("items");
                        mAdapter.setSuperMember(isSuperMember == 1);
                        mAdapter.setMemberSerialBook(mIsMemberSerialBook == 1);
                        mLimitFreeChapterList.clear();
                        // A whole-sale book the user has not bought (isAuthorize 0) marks every
                        // VIP chapter as unpurchased, then removes the limited-free ones. A bought
                        // whole-sale book leaves the map unchanged.
                        if (mWholeSale == 1) {
                            JSONObject wholeObj = dataJSON.optJSONObject("wholeInfo");
                            if (wholeObj.getInt("isAuthorize") == 0) {
                                mUnBuyChapterList.clear();
                                for (int i = 0; i < mChapters.size(); i++) {
                                    ChapterItem item = mChapters.get(i);
                                    if (item.IsVip == 1) {
                                        mUnBuyChapterList.put(item.ChapterId, item);
                                    }
                                }
                                if (chapterInfo != null) {
                                    for (int _i = 0; _i < chapterInfo.length(); _i++) {
                                        JSONObject obj = chapterInfo.optJSONObject(_i);
                                        int limitFreeChapter = obj.getInt("limitFreeChapter");
                                        long limitFreeChapterExpiredTime = Long.parseLong(obj.getString("limitFreeChapterExpiredTime"));
                                        // A chapter is limited-free when its flag is non-zero and
                                        // its expiry, compared with currentTimeMillis and so in
                                        // milliseconds, is still in the future. A flag of 1 with a
                                        // past expiry does not count.
                                        boolean isLimitFree = limitFreeChapter != 0 && limitFreeChapterExpiredTime > System.currentTimeMillis();
                                        long chapterId = Long.parseLong(obj.getString("chapterId"));
                                        if (isLimitFree) {
                                            mLimitFreeChapterList.add(chapterId);
                                            mUnBuyChapterList.remove(chapterId);
                                        }
                                    }
                                }
                            }
                        } else {
                            // For a book sold per chapter, the map is replaced by the parsed
                            // unpurchased list. Then a chapter is freed when it is limited-free,
                            // or when a super member reads a member-serial book and the chapter's
                            // publishTimeIn7Day is 0.
                            QDJsonReaderUnBuyChapterListJackson mjackson = new QDJsonReaderUnBuyChapterListJackson();
                            mjackson.parse(qdHttpResp.getData());
                            mUnBuyChapterList = mjackson.getUnbuyChapterList();
                            if (chapterInfo != null) {
                                for (int i = 0; i < chapterInfo.length(); i++) {
                                    JSONObject chapterObj = chapterInfo.optJSONObject(i);
                                    int limitFreeChapter = chapterObj.getInt("limitFreeChapter");
                                    long limitFreeChapterExpiredTime = Long.parseLong(chapterObj.getString("limitFreeChapterExpiredTime"));
                                    boolean isLimitFree = limitFreeChapter != 0 && limitFreeChapterExpiredTime > System.currentTimeMillis();
                                    long chapterId = Long.parseLong(chapterObj.getString("chapterId"));
                                    boolean isSuperService = userInfo != null && userInfo.has("isSuperMember")
                                            && mIsMemberSerialBook == 1
                                            && chapterObj.has("publishTimeIn7Day")
                                            && userInfo.getInt("isSuperMember") == 1
                                            && chapterObj.getInt("publishTimeIn7Day") == 0;
                                    if (isLimitFree || isSuperService) {
                                        mLimitFreeChapterList.add(chapterId);
                                        mUnBuyChapterList.remove(chapterId);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After parsing, a pending post-login jump takes priority over an ad-unlocked
                    // target chapter. The target path also re-scrolls the list at once.
                    if (mLoginToRead) {
                        mLoginToRead = false;
                        jumpChapterForTTS(mLoginChapterId, null, false);
                    } else if (mTargetChapter != -10000) {
                        jumpChapterForTTS(mTargetChapter, null, false);
                        refreshReadingView();
                    }
                }
                // Reached for every response that has JSON, whatever its code, but not when the
                // JSON is null or the data object is missing.
                mHandler.sendEmptyMessage(BUY_CHAPTER_LIST);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The play button acts on the speaking state: 1 pauses, 2 resumes, and 0 starts the
        // current chapter through jumpChapterForTTS so the purchase check still applies.
        if (viewId == R.id.iv_tts_play) {  // 点击目录页的播放暂停按钮
            if (TTSController.getIsSpeaking() == 1) {
                refreshReadingView();
                mIvPlay.setImageResource(R.drawable.tts_play);
                BusProvider.getInstance().post(new TTSEvent(20, "PAUSE"));
            } else if (TTSController.getIsSpeaking() == 2) {
                refreshReadingView();
                mIvPlay.setImageResource(R.drawable.tts_pause);
                BusProvider.getInstance().post(new TTSEvent(21, "RESUME"));
            } else if (TTSController.getIsSpeaking() == 0) {
                jumpChapterForTTS(mCurrentChapterId, null, false);
            }
        } else if (viewId == R.id.iv_tts_fastback) {
            // Fast repeated taps are dropped. A previous chapter of -1 means there is none, and
            // the button then does nothing.
            if (CommonUtil.isFastClick()) {
                return;
            }
            long jumpChapterId = TTSStateUtils.getPreChapter(mBookId, mCurrentChapterId);
            if (jumpChapterId != -1) {
                BusProvider.getInstance().post(new TTSEvent(20, "PAUSE"));
                jumpChapterForTTS(jumpChapterId, null, false);
                // After a chapter jump, the TTS manager (when one exists) is told
                // isTTSTimeOver(true).
                ReadxTTSManager mReadxTTSManager = TTSController.getInstance(this).getReadxTTSManager();
                if (mReadxTTSManager != null) {
                    mReadxTTSManager.isTTSTimeOver(true);
                }
            }
        } else if (viewId == R.id.iv_tts_fastplay) {
            if (CommonUtil.isFastClick()) {
                return;
            }
            long jumpChapterId = TTSStateUtils.getNextChapter(mBookId, mCurrentChapterId);
            if (jumpChapterId != -1) {
                BusProvider.getInstance().post(new TTSEvent(20, "PAUSE"));
                jumpChapterForTTS(jumpChapterId, null, false);
                ReadxTTSManager mReadxTTSManager = TTSController.getInstance(this).getReadxTTSManager();
                if (mReadxTTSManager != null) {
                    mReadxTTSManager.isTTSTimeOver(true);

                }
            }
        } else if (viewId == R.id.tv_tts_setting) {
            // The settings dialog opens with the stored voice and speed, and it receives the DAO
            // session.
            TTSListenDialog mTTSListenDialog = new TTSListenDialog(this, mTTSSpeakerEntity, mDaoSession);
            mTTSListenDialog.setCurrent(mTTSSpeakerEntity.getMTTSVoice());
            mTTSListenDialog.setSpeedLevel(mTTSSpeakerEntity.getMTTSSpeed());
            mTTSListenDialog.show();
        } else if (viewId == R.id.tv_tts_timing) {
            TimerCloseDialog mTimerCloseDialog = new TimerCloseDialog(TTSCatalogActivity.this);
            mTimerCloseDialog.show();
        } else if (viewId == R.id.btnBackTxv) {
            finish();
        } else if (viewId == R.id.iv_rank) {
            changeSort();
            if (getIsDesc()) {
                mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.icon_nav_rank_last1));
            } else {
                mIvRank.setImageDrawable(getResources().getDrawable(R.drawable.icon_nav_rank_first1));
            }
        } else {
            // Any other clicked view is treated as a chapter row whose tag holds its Long chapter
            // id. Tapping the chapter already being read, while reading is active, posts a resume
            // instead of restarting it.
            Long chapterid = (Long) view.getTag();
            //点击章节条目，切换到所点击的章节
            mLoginChapterId = chapterid;
            if (mCurrentChapterId == chapterid && TTSController.getIsSpeaking() != 0) {
                BusProvider.getInstance().post(new TTSEvent(21, "RESUME"));
                return;
            }
            // A stop is posted before the jump, so the old chapter ends even when the jump then
            // shows the subscribe dialog.
            BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
            jumpChapterForTTS(chapterid, null, false);
            ReadxTTSManager mReadxTTSManager = TTSController.getInstance(this).getReadxTTSManager();
            if (mReadxTTSManager != null) {
                mReadxTTSManager.isTTSTimeOver(true);
            }
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {//目录页滑动

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle clears the scrolling flag, while dragging and settling both set it; changeSort
        // reads it.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                mIsScrolling = false;
            }
            break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING: {
                mIsScrolling = true;
            }
            break;
        }
    }


    /**
     * Receives the "TTS_CHANGE_UI" broadcast registered in init and redraws the progress. The
     * action is checked again before acting.
     */
    class TTSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TTS_CHANGE_UI".equals(intent.getAction())) {
                changeBroadTime();
            }
        }
    }

    // 充值结果返回后，成功则继续朗读当前章节
    private void afterCharge(int result) {
        // There is nothing to resume until a subscribe dialog has set mChapterItem. A result of 0
        // replays that chapter through jumpChapterForTTS, which checks purchase state again; other
        // results do nothing.
        if (mChapterItem == null) {
            return;
        }
        if (result == 0) {
            jumpChapterForTTS(mChapterItem.ChapterId, null, false);
            return;
        }
    }


    /**
     * Wraps afterCharge for QDReChargeUtil's receiver registered in onCreate.
     */
    private ChargeReceiver.OnReceiverListener onChargeReceiver = new ChargeReceiver.OnReceiverListener() {
        @Override
        public void onReceiveComplete(int result) {
            afterCharge(result);
        }
    };



    /**
     * Returns true when the chapter may play, meaning it is missing from the unpurchased map; a
     * null map counts as everything bought. For example, a chapter id stored as a key returns
     * false.
     */
    private boolean checkBuyChapters(long chapterId) {//检查章节是否购买，单章购买与整本购买
        if (mUnBuyChapterList == null) {
            return true;
        }
        ChapterItem tChapterItem = mUnBuyChapterList.get(chapterId);
        if (tChapterItem != null) {
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTTSEvent(TTSEvent event) {
        switch (event.getEventId()) {
            // For event 30, a "NETCHANGE" message redraws the progress; any other message only
            // shows the play icon.
            case 30:
                if (event.getMessage().equals("NETCHANGE")) {
                    changeBroadTime();
                } else {
                    mIvPlay.setImageResource(R.drawable.tts_play);
                }
                break;
            // Event 31 stops the ticker and shows the play icon.
            case 31:
                mHandler.removeCallbacks(mTimeRunnable);
                mIvPlay.setImageResource(R.drawable.tts_play);
                break;
            // Event 28 carries a purchased chapter id. For a whole-sale book the map is cleared
            // without a jump; otherwise the one chapter is removed and playback jumps to it. The
            // list is refreshed either way.
            case 28: {
                long buyChapterId = Long.valueOf(event.getMessage());
                if (mUnBuyChapterList != null) {
                    if (mWholeSale == 1) {
                        mUnBuyChapterList.clear();
                    } else {
                        mUnBuyChapterList.remove(buyChapterId);
                        jumpChapterForTTS(buyChapterId,null,false);
                    }
                }
                refreshReadingView();
                break;
            }
            case 32:
                // Event 32 requests a chapter. -10000 is replaced with the next chapter after
                // -10000. An unpurchased chapter in a book that is not limit-free opens the
                // subscribe dialog and returns without jumping.
                long chapterId = Long.valueOf(event.getMessage());
                if(chapterId == -10000) {
                    chapterId = TTSStateUtils.getNextChapter(mBookId,chapterId);
                }
                if (!checkBuyChapters(chapterId) && !TTSStateUtils.isLimitFree(mBookId)) {
                    mChapterItem = mUnBuyChapterList.get(chapterId);
                    mLoginChapterId = chapterId;
                    if (mTTSSubscribeDialog != null) {
                        BusProvider.getInstance().unregister(mTTSSubscribeDialog);
                    }
                    if(mTTSSubscribeDialog != null && mTTSSubscribeDialog.isShowing()){
                        mTTSSubscribeDialog.dismiss();
                    }
                    mTTSSubscribeDialog = new TTSSubscribeDialogNew(this, mBookId, mChapterItem);
                    mTTSSubscribeDialog.setBuyPageViewCallBack(mPageViewCallBack);
                    mTTSSubscribeDialog.show();
                    mIvPlay.setImageResource(R.drawable.tts_play);
                    BusProvider.getInstance().register(mTTSSubscribeDialog);
                    return;
                }
                jumpChapterForTTS(chapterId, null, false);
                break;
            case 24:
                // Event 24 reports the chapter now playing. -1 resets the controls; any other id
                // moves the highlight and updates both buttons and the progress display.
                mCurrentChapterId = Long.valueOf(event.getMessage());
                if (mCurrentChapterId == -1) {
                    setUIInitState();
                } else {
                    mAdapter.setCurrentChapterId(mCurrentChapterId);
                    mAdapter.setUnBuyList(mUnBuyChapterList);
                    mAdapter.notifyDataSetChanged();
                    checkNextOrPreChapter();
                    changeBroadTime();
                }
                break;
            case 27:
                // Event 27 updates the timer label. A text containing "章" is shown as-is and marks
                // a chapter-count timer, and event 26 with "0" is posted.
                if (event.getMessage().equals("NO_TIMGING")) {  //重置定时后，default：重置TTSCanglogActivity的UI
                    if (mTimeChapter) {
                        mTimeChapter = false;
                        setUIInitState();
                    }
                } else if (event.getMessage().contains("章")) {
                    mTimeChapter = true;
                    mTvTiming.setText(event.getMessage());
                    BusProvider.getInstance().post(new TTSEvent(26, "0"));
                } else {
                    // Any other message is the timer's remaining seconds. 0 restores the default
                    // label; for example, 125 gives minutes 2 and seconds 5 passed to timeFormat.
                    long chapterCount = Long.valueOf(event.getMessage());//定时的剩余秒数
                    if (chapterCount == 0) {
                        mTvTiming.setText(R.string.tts_timing);
                    } else {
                        mTvTiming.setText(TTSStateUtils.timeFormat((int) (chapterCount / 60)) + ":" + TTSStateUtils.timeFormat((int) (chapterCount % 60)));
                    }
                }

                break;
            case 36:  //看广告解锁章节
            {
                // Event 36 passes its params to the ad helper, which is created on first use. A
                // successful unlock sets mTargetChapter and reloads purchase data, so the success
                // handler jumps to that chapter, and the unlock also closes the subscribe dialog.
                Object[] params = (Object[])event.getParams();
                if (mADWatchEventHelper == null) {
                    mADWatchEventHelper = new ADWatchEventHelper(TTSCatalogActivity.this, new ADUnlockManager.Callback() {
                        @Override
                        public void onUnlockResult(boolean success, long bookId, long chapterId, int totalTime) {
                            if (success) {
                                mTargetChapter = chapterId;
                                getVipChapterList();
                                if (mTTSSubscribeDialog != null) {
                                    BusProvider.getInstance().unregister(mTTSSubscribeDialog);
                                }
                                if (mTTSSubscribeDialog != null && mTTSSubscribeDialog.isShowing()) {
                                    mTTSSubscribeDialog.dismiss();
                                }
                            }
                        }
                    });
                }
                mADWatchEventHelper.handle(params);
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUnLockEvent(ADUnLockEvent event) {
        // Code 1 is treated as a successful unlock and handled the same way as the helper's
        // callback above; any other code shows the event's message as a toast.
        if (event != null) {
            if (event.code == 1) {
                mTargetChapter = event.qdChapterId;
                getVipChapterList();
                if (mTTSSubscribeDialog != null) {
                    BusProvider.getInstance().unregister(mTTSSubscribeDialog);
                }
                if (mTTSSubscribeDialog != null && mTTSSubscribeDialog.isShowing()) {
                    mTTSSubscribeDialog.dismiss();
                }
            } else {
                QDToast.show(getApplicationContext(), event.msg,1);
            }
        }
    }

    /**
     * 将订阅页的事件传给阅读页
     * @param eventId
     * @param param
     */
    private void postEvent(int eventId, Object[] param) {
        // The dialog is dismissed first. Nothing is posted while mChapterItem is null; otherwise
        // the reader event carries that chapter's id and the params. Any exception is logged.
        try {
            if (mTTSSubscribeDialog != null) {
                mTTSSubscribeDialog.dismiss();
            }
            if (mChapterItem == null) {
                return;
            }
            QDReaderEvent event = new QDReaderEvent(eventId);
            event.setChapterId(mChapterItem.ChapterId);
            event.setParams(param);

            BusProvider.getInstance().post(event);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }


    /**
     * Advances the shared progress by one second, then reschedules itself every 1000 ms while
     * speaking (state 1) and below the total time. Once either condition fails it stops until
     * changeBroadTime posts it again.
     */
    private Runnable mTimeRunnable = new Runnable() {    //朗读中每秒刷新进度
        @Override
        public void run() {
            if (TTSService.mTTSProgress < TTSService.mTotalTime && TTSController.getIsSpeaking()== 1) {
                TTSService.mTTSProgress++;
                changeBeginTime();
                mTTSSeekBar.setProgress(TTSService.mTTSProgress);
                mIvPlay.setImageResource(R.drawable.tts_pause);
                mHandler.postDelayed(mTimeRunnable, 1000);
            }
        }
    };


    public void jumpChapterForTTS(long jumpChapterId, String text, boolean isBuy) {
        // -10000 is replaced with the next chapter after -10000, as in event 32.
        if (jumpChapterId == -10000) {
            jumpChapterId = TTSStateUtils.getNextChapter(mBookId, jumpChapterId);
        }
        // Speed (event 17) and voice (event 16) are posted before the chapter event, so they are
        // sent first on every jump, including one that ends in the subscribe dialog.
        BusProvider.getInstance().post(new TTSEvent(17, "" + mTTSSpeakerEntity.getMTTSSpeed()));
        BusProvider.getInstance().post(new TTSEvent(16, "" + mTTSSpeakerEntity.getMTTSVoice()));
        Log.e("Dev1000","speed:" + mTTSSpeakerEntity.getMTTSSpeed() + "  voice" + mTTSSpeakerEntity.getMTTSVoice());
        // The chapter plays when it is limited-free, absent from the unpurchased map, in a
        // limit-free book, or when isBuy is set. Otherwise the else branch runs.
        if (isLimitChapterFree(jumpChapterId) || checkBuyChapters(jumpChapterId)
                || TTSStateUtils.isLimitFree(mBookId) || isBuy) {
            if (text != null && !text.equals("")) {
                BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap(text, mTTSNumber)));
            } else {
                BusProvider.getInstance().post(new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0)));
            }
            setUIInitState();
            // The stop event and UI reset come first. The chapter then goes out as event 13 with a
            // map of the real chapter and book ids, and it is saved to the DAO.
            TTSBaiduCallBack.setSynthesizedState(false);
            HashMap<String, Long> map = new HashMap<>();
            map.put("ChapterId", jumpChapterId);    //map存储的chapterId是实际的id
            map.put("BookId", mBookId);
            BusProvider.getInstance().post(new TTSEvent(13, map));
            TTSStateUtils.updateChapterIntoDao(mDaoSession, mBookId, jumpChapterId);
            mCurrentChapterId = jumpChapterId;
            if (mUnBuyChapterList != null) {
                mUnBuyChapterList.remove(mCurrentChapterId);
                mAdapter.setUnBuyList(mUnBuyChapterList);
            }
            checkNextOrPreChapter();
            // sIsInterval makes changeBroadTime show "--:--" and keep the ticker off until the
            // service clears the flag for the new chapter.
            TTSService.sIsInterval = true;
            refreshReadingView();
        } else {
            // When checkBookState is true, the controller handles the chapter through
            // bookingChapter, and no dialog is shown.
            if(TTSStateUtils.checkBookState(mBookId)){
                TTSController.getInstance(this).bookingChapter(jumpChapterId,false,false);
                return;
            }
            // Otherwise a new subscribe dialog for the chapter replaces any earlier one, which is
            // unregistered and dismissed first. The play icon is shown, since nothing plays until
            // purchase.
            mChapterItem = mUnBuyChapterList.get(jumpChapterId);
            mLoginChapterId = jumpChapterId;
            if (mTTSSubscribeDialog != null) {
                BusProvider.getInstance().unregister(mTTSSubscribeDialog);
            }
            if(mTTSSubscribeDialog != null && mTTSSubscribeDialog.isShowing()){
                mTTSSubscribeDialog.dismiss();
            }
            mTTSSubscribeDialog = new TTSSubscribeDialogNew(this, mBookId, mChapterItem);
            mTTSSubscribeDialog.setBuyPageViewCallBack(mPageViewCallBack);
            mTTSSubscribeDialog.show();
            mIvPlay.setImageResource(R.drawable.tts_play);
            BusProvider.getInstance().register(mTTSSubscribeDialog);
        }
    }


    public void changeBeginTime() {
        // Splits the shared progress into minutes and seconds; for example, 125 gives 2 and 5
        // before timeFormat.
        int currentSeconds = TTSService.mTTSProgress;
        int currentMinute = currentSeconds / 60;
        int currentSecond = currentSeconds % 60;
        mTvBeginTime.setText(TTSStateUtils.timeFormat(currentMinute) + ":" + TTSStateUtils.timeFormat(currentSecond));
    }

    public void changeEndTime() {
        // Only a positive total is written; with a total of 0 the label keeps its previous text.
        if (TTSService.mTotalTime > 0) {
            int totalMinute = TTSService.mTotalTime / 60;
            int totalSecond = TTSService.mTotalTime % 60;
            mTvEndTime.setText(TTSStateUtils.timeFormat(totalMinute) + ":" + TTSStateUtils.timeFormat(totalSecond));
        }
    }

    public void changeBroadTime() {
        // Between chapters (sIsInterval true) the times read "--:--" and the ticker stays off.
        // Otherwise both times and the bar are drawn and the ticker is restarted. removeCallbacks
        // comes first, so repeated calls never leave two tickers running.
        if (!TTSService.sIsInterval) {
            mTTSSeekBar.setMax(TTSService.mTotalTime);
            if(TTSController.getIsSpeaking() == 1) {
                mIvPlay.setImageResource(R.drawable.tts_pause);
            }else {
                mIvPlay.setImageResource(R.drawable.tts_play);
            }
            changeBeginTime();
            mTTSSeekBar.setProgress(TTSService.mTTSProgress);
            changeEndTime();
            mHandler.removeCallbacks(mTimeRunnable);
            mHandler.postDelayed(mTimeRunnable, 1000);
        } else {
            mTTSSeekBar.setMax(TTSService.mTotalTime);
            if(TTSController.getIsSpeaking() == 1) {
                mIvPlay.setImageResource(R.drawable.tts_pause);
            }else {
                mIvPlay.setImageResource(R.drawable.tts_play);
            }
            mTvBeginTime.setText("--:--");
            mTTSSeekBar.setProgress(TTSService.mTTSProgress);
            mTvEndTime.setText("--:--");
            mHandler.removeCallbacks(mTimeRunnable);
        }
    }

    public void setUIInitState() {//UI初始设置
        // Resets the labels, the bar and the play icon, and redraws the list so the highlight
        // follows mCurrentChapterId.
        mTvBeginTime.setText(R.string.begin_time);
        mTvTiming.setText(R.string.tts_timing);
        mTTSSeekBar.setProgress(0);
        mIvPlay.setImageResource(R.drawable.tts_play);
        mAdapter.notifyDataSetChanged();
    }

    public void checkNextOrPreChapter() {
        // A neighbour id of -1 means there is none. That button is then dimmed to 0.3 alpha and
        // made non-clickable, and it is restored once a neighbour exists.
        if (TTSStateUtils.getNextChapter(mBookId, mCurrentChapterId) == -1) {
            mRLNextPlay.setAlpha(0.3f);
            mRLNextPlay.setClickable(false);
        } else {
            mRLNextPlay.setAlpha(1f);
            mRLNextPlay.setClickable(true);
        }

        if (TTSStateUtils.getPreChapter(mBookId, mCurrentChapterId) == -1) {
            mRLPrePlay.setAlpha(0.3f);
            mRLPrePlay.setClickable(false);
        } else {
            mRLPrePlay.setAlpha(1f);
            mRLPrePlay.setClickable(true);
        }
    }

    private void unRegReceiver(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is logged instead of being thrown.
            try {
                this.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            }
        }
    }

    private boolean isLimitChapterFree(Long chapterId) {
        // A linear scan comparing the boxed Long values by equals, so the same id matches even in
        // a different Long instance.
        for (int i = 0; i < mLimitFreeChapterList.size(); i++) {
            if (mLimitFreeChapterList.get(i).equals(chapterId)) {
                return true;
            }
        }
        return false;
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pulling to refresh reloads nothing; the header only hides again after 100 ms.
            mListView.postDelayed(() -> mListView.finishRefresh(), 100);
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to AppMethodBeat's trace hook after the normal handling.
        AppMethodBeat.at(this, hasFocus);
    }

    /**
     * Intent extra key set to true when onCreate starts TTSService.
     */
    public static final String FORGROUND_IN_FRONT = "Foreground";
}
