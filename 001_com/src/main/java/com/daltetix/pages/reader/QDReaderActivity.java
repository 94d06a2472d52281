package com.daltetix.pages.reader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.receiver.ChargeReceiver;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.BookFriendGroupDialog;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.bizdialog.HotTipsPopWindow;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.bizdialog.RedBeanDialog;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.LoginPresenter;
import com.daltetix.manager.ShortCutsManager;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.directory.InnerViewPagerAdapter;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.pages.welfare.dialog.WelfareResultDialog;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.signin.SignDialog;
import com.daltetix.view.ReaderDirectoryView;
import com.daltetix.view.SimpleTextTabLayout;
import com.daltetix.widget.CustomDrawerLayout;
import com.daltetix.widget.dialog.CenterDialog;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;
import java.util.ArrayList;

import skin.support.widget.SkinCompatSupportable;

public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    public static final String TAG = "QDReaderActivity";

    public static final int MSG_HIDE_RESULT = 0x0001;
    /**
     * 10 * 1000L is ten seconds in milliseconds. The L keeps the arithmetic in long.
     */
    private static final long FETCH_RECEIVE_WELFARE_AWARD_DELAY_TIME = 10 * 1000L;
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";

    private CustomDrawerLayout mDrawerLayout;
    private LinearLayout mDrawerView;
    private ReaderDirectoryView mDirectoryView;
    private QDViewPager mViewPager;
    private FrameLayout mRootView;
    private ReaderBookmarkView mBookmarkView;
    private CenterDialog mAddToBookShelfDialog;
    private LoginPresenter mLoginPresenter;
    private WeakReferenceHandler mHandler;
    private long mBookId;

    private boolean mHasConfigurationChanged;

    private ADWatchEventHelper mADWatchEventHelper;

    private boolean mHasPause;

    private boolean mIsInitEngine;
    private long mLastChapterID;


    private boolean isRecord;
    private long mStartReadTime;
    private long mOpenTime = 0;
    private Intent mIntent;
    private String mFrom = "";

    private QDBaseEngineView mEngineView;
    /**
     * 当前章节ID
     */
    private long mCurrentChapterId;
    private boolean hasShownFreeToast = false;
    private boolean loginByBuy = false;
    private long mQDBookId;
    private BookItem mBookItem;
    private boolean mIsReverseLandscape = false;
    private boolean mInReaderIsLogin = false;

    private ReadTimeSDK mReadTimeSDK;

    private BatchOrderDialog mBatchOrderdialog;
    private boolean mHasChapters;

    private BookFriendGroupDialog bookFriendGroupDialog;

    private boolean isOnResume = false;

    //abtest
    private int mEmotionABTestType = 1;

    private ChannelAdsStrategyConfig.StrategyConfig mCurrentStrategyConfig;

    /**
     * This receiver stores the outcome of month and quick payments. Only a successful quick
     * payment posts event 184.
     */
    private BroadcastReceiver mPayResultReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.ixlefen.pay.action.MONTH_PAY_RESULT")){
                // A month-pay result only records the flag and posts no event.
                mMonthPaySuccess = intent.getBooleanExtra("pay_result",false);
            }else if(TextUtils.equals(action, "com.ixlefen.pay.action.QUICK_PAY_RESULT")){
                mQuickPaySuccess = intent.getBooleanExtra("pay_result",false);
                // The pending config is posted only on a successful quick pay. On failure it stays
                // set for a later attempt. A missing "pay_result" extra counts as failure.
                if(mQuickPaySuccess && mCurrentStrategyConfig != null){
                    // the pending config is consumed once and handed on through the event bus
                    ChannelAdsStrategyConfig.StrategyConfig strategyConfig = mCurrentStrategyConfig;
                    mCurrentStrategyConfig = null;
                    QDReaderEvent event = new QDReaderEvent(184);
                    event.setParams(new Object[]{strategyConfig});
                    BusProvider.getInstance().post(event);
                }
            }
        }
    };


    private boolean mMonthPaySuccess;
    private boolean mQuickPaySuccess;

    private BroadcastReceiver mChargeReceiver;
    private LocationListener mLocationListener;
    private boolean mHasRequestLocation;
    private boolean mIsDialogShow;


    /**
     * The directory calls this on a chapter click. The return value tells it whether the jump was
     * taken.
     */
    public ReaderDirectoryView.QDReaderOnClickCallback mQDReaderOnClickCallback = new ReaderDirectoryView.QDReaderOnClickCallback() {

        public boolean notice(View v) {
            long chapterId = (long) v.getTag();
            // The tag must hold a Long, because the cast unboxes it. A null tag throws instead of
            // returning false. The jump is allowed for a positive chapter id, for -10000, or for
            // any chapter of a jingpai book, but only once the engine view exists. Otherwise false
            // is returned and the drawer stays open.
            if ((chapterId > 0 || chapterId == -10000 || mBookItem.isJingPai()) && mEngineView != null) {
                ((QDSuperEngineView) mEngineView).goToChapterFromDirectory(chapterId, true);
                closeDrawer();
            } else {
                return false;
            }
            return true;
        }
    };
    private WelfareDialogTips mWelfareDialog;
    private WelfareResultDialog mWelfareResultDialog;

    /**
     * Download results are turned into handler messages (622, 623, 624, 1027), so the UI work runs
     * through mHandler rather than in the callback.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void beginDownLoad(long qdBookId) {
        }

        @Override
        protected void updateListFinish(long qdBookId, int result) {
            // Callbacks for any other book are ignored.
            if (qdBookId != mQDBookId)
                return;

            // If no engine view exists yet, 624 is posted and the update flag is left untouched.
            if (mEngineView == null) {
                mHandler.sendEmptyMessage(624);
                return;
            }
            // The update flag is cleared for both success and failure, before the result is
            // handled.
            mEngineView.setIsUpdateChapters(false);
            if (result == 0) {
                // Message 623 is sent only for the first successful list load, because
                // mHasChapters stays true afterwards. Later successes only refresh the page state,
                // and only when the chapter manager reports new chapters.
                if (!mHasChapters) {
                    mHandler.sendEmptyMessage(623);
                    mHasChapters = true;
                } else {
                    if (QDChapterManager.getInstance(mQDBookId, true).isAddNewChapter())
                        mEngineView.refreshPageState();
                }
            } else {
                Message message = new Message();
                message.what = 622;

                String errorDetail = ErrorCode.getResultMessage(result);
                // The fallback message carries the raw code, so a result of -3 ends in "(-3)".
                if (TextUtils.isEmpty(errorDetail)) {
                    errorDetail = getString(R.string.dakaishujishibai_qingchongshi) + "(" + result + ")";
                }
                message.obj = errorDetail;
                mHandler.sendMessage(message);
            }
        }

        @Override
        protected void downLoadFinish(long qdBookId) {
            mHandler.sendEmptyMessage(1027);
        }

        @Override
        protected void downloadError(long qdBookId, int errorCode, String errDesc) {
            // Only -10016 is forwarded here, as message 622 with the code in arg1. All other
            // download errors are dropped.
            if (errorCode == -10016) {
                Logger.e("ERROR_ISOFFLINE");

                Message message = new Message();
                message.what = 622;
                message.obj = errDesc;
                message.arg1 = errorCode;
                mHandler.sendMessage(message);
            }
        }

        @Override
        protected void downLoadChapterList(long qdBookId, int chapterCount) {
        }
    };

    private ImageView sortImg;
    private LinearLayout sortLayout;
    private TextView bookName;
    private TextView sortText;

    private View mYouthView;
    private ArrayList<InnerViewPagerAdapter.ViewWrapper> mViews = new ArrayList<>();
    private SimpleTextTabLayout mViewPagerIndicator;
    private int mIsVip;
    private boolean mIsJingPaiItem; //是否竞拍
    private SignDialog mDailySignDialog;

    private HotTipsPopWindow mHotPop;
    private RecommendDialogManager mRecommendDialogManager;
    private boolean mIsDisableReadYouth = false;

    private OrientationEventListener mOrientationListener;
    private boolean mIsBeaconReport;

    private QDSuperReaderMenu2 mQDSuperReaderMenu2;
    private BigRewardDialog mDonateDialog;
    private BindPhoneDelegate bindPhoneDelegate;
    private boolean isBindPhone = false;
    private long mCommentDialogChapterId;
    private long mResumeTIme = 0;
    private QDParaItem mCommentDialogParaItem;
    private QDPopupWindow mParaCommentPopWindow;
    private int mSystemScreenLockTime;

    private ActionDialog mLimitFreeAlertDialog;

    private MonthDialog mMonthDialog;
    private RedBeanDialog mRedBeanDialog;
    private boolean mOnGoingCharge;
    private Runnable mPendingRechargeRunnable;

    private QDPopupWindow mHitHelpWindow;

    private DetailMoreDialog mDetailMoreDialog;
    private boolean mIsCharging;
    private int mBatteryPercent;
    private boolean isRequestCommentDialog = false;
    /**
     * Each battery broadcast caches the percent and charging state. They are pushed to the engine
     * view only if it already exists.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int status = intent.getIntExtra("status", -1);
                // Both the charging status and the full status count as charging, so a full
                // battery still shows as connected. Any other status, including the default -1,
                // counts as not charging.
                mIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                // Integer division truncates the result. With level 45 and scale 100 the result is
                // 45, and with level 3 and scale 4 it is 75. If the extras are missing, the
                // defaults of 0 and 100 give 0.
                mBatteryPercent = level * 100 / scale;
                if (mEngineView != null) {
                    Log.e(TAG, "onReceive: mEngineView is not Null");
                    mEngineView.setBatteryPercent(mBatteryPercent,mIsCharging);
                } else {
                    Log.e(TAG, "onReceive: mEngineView is Null");
                }
            }
        }
    };

    private ChargeReceiver.OnReceiverListener onChargeReceiver = new ChargeReceiver.OnReceiverListener() {
        @Override public void onReceiveComplete(int percent) {
            afterCharge(percent);
        }
    };

    private int itemCount = 1;
    private int popWindowHeight = 0;

    private void addShortCutReadRecord() {
        // The shortcut record is updated only when both the book and the engine view exist, with 0
        // as the last argument.
        if (mBookItem != null && mEngineView != null) {
            ShortCutsManager.updateLastRead(ApplicationContext.getInstance(), mBookItem.QDBookId, 0);
        }
    }


}
