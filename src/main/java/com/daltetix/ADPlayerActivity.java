/*
 * Plays a full-screen rewarded video ad and, once enough of it has been watched, asks the server
 * to unlock a book chapter. On a fresh start it waits up to 200 ms for a location fix, fetches the
 * ad, fills the ad panels and builds an ExoPlayer. A listener on player state drives a 500 ms
 * countdown that enables skipping and requests the unlock, and it also reports play, pause, end
 * and error progress. The unlock result is turned into an ADUnLockEvent that is posted on the
 * event bus when the screen finishes. Ad info, report state and play position survive recreation
 * through the saved-state bundle.
 */
package com.daltetix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ads.LocationHelper;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApkManager;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdExportUtils;
import com.jaltelio.QDReader.readerengine.ads.gdt.ExportParam;
import com.jaltelio.QDReader.readerengine.ads.gdt.NetUtils;
import com.jaltelio.QDReader.readerengine.ads.utils.LocationUtils;
import com.daltetix.base.BaseActivity;
import com.daltetix.widget.dialog.CenterDialog;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.util.Navigator;
import com.daltetix.view.tagtextview.MagicTagTextView;
import com.belveren.event.ADUnLockEvent;

import java.io.Serializable;

/**
 * 解锁章节
 */
public class ADPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Interval in ms between countdown ticks, so the remaining-seconds text refreshes twice a
     * second.
     */
    private static final int DELAY_MILLS = 500;
    /**
     * Countdown seconds before any player exists; getRestTime also falls back to it when mPlayer
     * is null.
     */
    private static final int INIT_TIME = 10;

    private PlayerView mPlayerView;
    private AudioManager mAudioManager;
    private SimpleExoPlayer mPlayer;
    private Handler mHandle;
    /**
     * Seconds still to watch before unlock, recomputed on every tick and READY event; onClickSkip
     * reads it to decide whether a long video is still locked.
     */
    private int mCountDownTime = INIT_TIME;
    private View mFlSkip;
    private TextView mTvSkip;
    private MagicTagTextView mTvIntro;
    private View mViewRootAdInfo, mViewRootAdOperate;
    private GdtAdInfo.GdtPosAdsInfo mGdtPosAdsInfo;
    private long mStartTime;
    private ImageView mIvVolumeStatus;
    /**
     * Starts muted, then onCreate replaces it with the persisted setting, where "0" means muted.
     */
    private boolean mMuteVolume = true;
    private TextView mTvTitle;
    private ImageView mIvAvatar;
    /**
     * Position in ms restored from saved state; initPlayer seeks here before prepare, so a fresh
     * start plays from 0.
     */
    private long mCurrentPlayPosition = 0;
    private long mQdBookId;
    private long mQdChapterId;
    private boolean mCanUnlock = false;
    /**
     * Set by finish so onPause leaves the player alone while leaving, and so an unlock answer that
     * arrives later posts its event at once.
     */
    private boolean mHasFinished = false;
    /**
     * Keeps unLock to a single server request even though both the countdown and onClickSkip can
     * call it.
     */
    private boolean hasRequestedUnLock = false;
    private View mViewMask;
    public static final String EXTRA_QD_BOOK_ID = "qd_book_id";
    public static final String EXTRA_QD_CHAPTER_ID = "qd_chapter_id";
    /**
     * Filled when the unlock answer arrives; finish posts it if the answer came first, otherwise
     * the listener posts it because mHasFinished is already true, so either order delivers it.
     */
    private ADUnLockEvent adUnLockEvent;
    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String PLAYER_CURRENT_POSITION = "player_current_position";
    public static final String PLAYER_AD_INFO = "player_ad_info";
    public static final String PLAYER_AD_EXPOSURE = "player_ad_exposure";
    private ImageView mPlayerViewFrame;
    /**
     * Ensures the video exposure is reported at most once although exposureVideo runs on every
     * tick.
     */
    private boolean mHasExportVideoExposure = false;
    /**
     * Report state whose begin and end fields are written by PlayerEventListener and sent with
     * each play report; saved across recreation so a resumed video keeps its begin values.
     */
    private ExportParam mExportParam = new ExportParam();
    /**
     * True while the pause dialog is up, so onResume does not restart playback behind it.
     */
    private boolean mDialogShowing = false;
    /**
     * 10,000 ms threshold: longer videos unlock at this mark, while shorter ones must play to the
     * end.
     */
    public static final int TEN_MILLS = 10 * 1000;

    /**
     * realLoadData is triggered both by the first location fix and by a 200 ms timer; this flag
     * lets only the first trigger fetch.
     */
    private boolean mHasRequestAD = false;

    /**
     * On the first non-null fix, this unregisters itself, stores the coordinates, reports how long
     * the fix took since loadData, and then starts the fetch unless the timer already did.
     */
    private LocationListener mLocationListener = new LocationHelper.SimpleLocationListener(this) {
        @Override
        @Instrumented
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            if (location != null) {
                LocationUtils.unregisterLocationListener(ADPlayerActivity.this, this);
                LocationUtils.setLastLatAndLng(location.getLatitude(), location.getLongitude());
                long spendTime = System.currentTimeMillis() - mStartTime;
                TogetherStatistic.statisticGetGPSLocationSpendTime(spendTime);
                QDLog.e("location: " + location.getLatitude() + " ," + location.getLongitude() + "  spend: " + spendTime);
                realLoadData();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The handler runs the delayed fetch and the countdown on the main thread, so it must
        // exist before loadData is called below.
        mHandle = new Handler();
        // Window features have to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        super.onCreate(savedInstanceState);
        handleIntent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_player);
        initView();
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // After recreation the ad and report state come back from the bundle; with ad info present
        // the player is rebuilt directly and no new fetch or location request happens.
        if (savedInstanceState != null) {
            Serializable adInfo = savedInstanceState.getSerializable(PLAYER_AD_INFO);
            if (adInfo instanceof GdtAdInfo.GdtPosAdsInfo) {
                mGdtPosAdsInfo = (GdtAdInfo.GdtPosAdsInfo) adInfo;
            }
            Serializable exposureInfo = savedInstanceState.getSerializable(PLAYER_AD_EXPOSURE);
            if (exposureInfo instanceof ExportParam) {
                mExportParam = (ExportParam) exposureInfo;
            }
            mCurrentPlayPosition = savedInstanceState.getLong(PLAYER_CURRENT_POSITION, 0);
        }
        if (mGdtPosAdsInfo == null) {
            loadData();
        } else {
            initPlayer();
        }
        firstVisitRemind();
        // A stored "0" yields muted and "1" yields unmuted; if parsing fails, the muted default
        // stays.
        try {
            mMuteVolume = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingADMute", "0")) == 0;
        } catch (Exception e) {

        }
        // changeVolume sets mMuteVolume to the opposite of its argument, so passing the negation
        // keeps the loaded value and only applies it to the icon and to any restored player.
        changeVolume(!mMuteVolume);
    }

    /**
     * Shows the closed-voice icon while muted and the open one otherwise.
     */
    private void setMuteStatus(boolean muteVolume) {
        mIvVolumeStatus.setImageResource(muteVolume ? R.drawable.ic_ad_btn_voice_close : R.drawable.ic_ad_btn_voice_open);
    }

    /**
     * Shows the reminder toast only on the first visit, then stores "1" so it never appears again.
     */
    private void firstVisitRemind() {
        String flag = QDConfig.getInstance().GetSetting("ad_remind_first", "0");
        if (flag.equals("0")) {
            showToast(getString(R.string.ad_remind_first));
            QDConfig.getInstance().SetSetting("ad_remind_first", "1");
        }
    }

    /**
     * Book and chapter ids default to -1 when the starter leaves them out; they are passed to the
     * unlock call and to statistics.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mQdBookId = intent.getLongExtra(EXTRA_QD_BOOK_ID, -1);
        mQdChapterId = intent.getLongExtra(EXTRA_QD_CHAPTER_ID, -1);
    }

    /**
     * Synchronized and guarded by mHasRequestAD so the location callback and the timer cannot both
     * fetch. A reply with code 0 and valid data keeps the first position entry and shows its first
     * ad. Any other code shows the server message, and invalid data or a network error shows the
     * play-error toast; each of these failures finishes the screen.
     */
    private synchronized void realLoadData() {
        if (mHasRequestAD) {
            return;
        }
        mHasRequestAD = true;
        RetrofitManager.getInstance().geADService()
                .fetchVideoAds(AdApi.getCommonAdsQueryMap())
                .subscribe(new SimpleSubscriber<HttpResult<GdtAdInfo>>() {
                    @Override
                    public void onNext(HttpResult<GdtAdInfo> result) {
                        // A reply that comes after the screen is destroyed builds no player there.
                        if (isDestroyed()) {
                            return;
                        }
                        if (result.code == 0) {
                            if (GdtAdInfo.checkDataValid(result.data)) {
                                mGdtPosAdsInfo = result.data.getPosAdsInfo().get(0);
                                updateView(mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo());
                                initPlayer();
                            } else {
                                showToast(getString(R.string.ad_play_error));
                                finish();
                            }
                        } else {
                            HXToast.showLongToast(result.msg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        showToast(getString(R.string.ad_play_error));
                        finish();
                    }
                });
    }

    /**
     * Records the start time for the location-timing statistic, asks for location, and fetches
     * after 200 ms even without a fix, so a slow fix delays the ad by at most that long.
     */
    private void loadData() {
        mStartTime = System.currentTimeMillis();
        LocationUtils.registerLocationListener(this, mLocationListener);
        mHandle.postDelayed(() -> {
            realLoadData();
        }, 200);
    }

    /**
     * Closes with a fade-out animation and hands any unlock result already received to listeners
     * on the event bus before marking the screen finished.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.center_alpha_light);
        if (adUnLockEvent != null) {
            BusProvider.getInstance().post(adUnLockEvent);
        }
        mHasFinished = true;
    }

    /**
     * Fills the advertiser name, round logo and text, and picks the action tag: open if the app is
     * installed, otherwise download for app-type ads or open details for the rest. It then reveals
     * the mask and both panels; a null display info leaves them hidden.
     */
    private void updateView(GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo displayInfo) {
        if (displayInfo == null) {
            return;
        }
        mTvTitle.setText(displayInfo.getAdvertiserInfo().getCorporateImageName());
        GlideLoaderUtil.loadCropCircle(mIvAvatar, displayInfo.getAdvertiserInfo().getCorporateLogo(), R.drawable.default_avatar, R.drawable.default_avatar);
        if (hasInstalled()) {
            mTvIntro.setAppendTag(getString(R.string.text_open_rightnow));
        } else {
            mTvIntro.setAppendTag(getString(isAppProductType() ? R.string.text_download_rightnow : R.string.text_open_detail));
        }
        mTvIntro.setText(displayInfo.getBasicInfo().getTxt());
        mViewMask.setVisibility(View.VISIBLE);
        mViewRootAdInfo.setVisibility(View.VISIBLE);
        mViewRootAdOperate.setVisibility(View.VISIBLE);
    }

    /**
     * Only product type 12 counts as an app ad; every other value, listed or not, returns false.
     * Reads the first ad, so ad info must already be loaded.
     */
    private boolean isAppProductType() {
        int productType = mGdtPosAdsInfo.getAdsInfo().get(0).getProductType();
        switch (productType) {
            case 12:
                return true;
            case 25:
            case 1000:
            default:
                return false;
        }
    }

    /**
     * Trace id of the first ad for statistics, or null before any ad is loaded.
     */
    private String getAdId() {
        if (mGdtPosAdsInfo != null) {
            return mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getTraceInfo().getAid();
        }
        return null;
    }

    /**
     * App details of the first ad, or null when no ad list is loaded or it is empty.
     */
    private GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo getAppInfo() {
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            return mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo();
        }
        return null;
    }

    /**
     * True only when the first ad carries app info and its package name resolves to an installed
     * package.
     */
    private boolean hasInstalled() {
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo appBasicInfo = mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo();
            if (appBasicInfo == null) {
                return false;
            }
            return AdApkManager.checkPackageInstalled(getApplication(), appBasicInfo.getPackageName()) != null;
        }
        return false;
    }

    /**
     * The skip control starts disabled and is only enabled by the countdown reaching zero; the
     * night mask is shown when the reader is in night mode.
     */
    private void initView() {
        initPlayerView();
        View close = findViewById(R.id.fl_close);
        View volume = findViewById(R.id.fl_volume);
        mFlSkip = findViewById(R.id.fl_skip);
        mTvSkip = findViewById(R.id.tv_skip);
        mTvIntro = findViewById(R.id.tv_intro);
        mViewRootAdOperate = findViewById(R.id.root_ad_operate);
        mViewRootAdInfo = findViewById(R.id.root_ad_info);
        mViewMask = findViewById(R.id.view_mask);
        mPlayerViewFrame = findViewById(R.id.player_view_frame);
        volume.setOnClickListener(this);
        mFlSkip.setOnClickListener(this);
        close.setOnClickListener(this);
        mViewMask.setOnClickListener(this);
        mFlSkip.setEnabled(false);
        mTvTitle = findViewById(R.id.tv_ad_title);
        mIvAvatar = findViewById(R.id.iv_ad_avatar);
        mIvVolumeStatus = findViewById(R.id.iv_volume_status);
        View nightMaskView = findViewById(R.id.night_mask);
        boolean nightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        nightMaskView.setVisibility(nightMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides ExoPlayer's built-in controls, since this screen draws its own close, skip and volume
     * buttons, and fits the video inside the view by default.
     */
    private void initPlayerView() {
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.setUseController(false);
        mPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        mPlayerView.requestFocus();
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * Builds a player only once, and only when at least one ad is loaded. The first ad's video URL
     * goes through an adaptive track selector and an extractor source. A creative size of 585
     * switches to fill-and-crop scaling. Seeking before prepare resumes a restored position, and
     * autoplay starts at the current mute level.
     */
    private void initPlayer() {
        if (mPlayer == null && mGdtPosAdsInfo != null &&
                mGdtPosAdsInfo.getAdsInfo() != null &&
                mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            // 1. Create a default TrackSelector
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the mPlayer
            mPlayer =
                    ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                    "user-agent");
            // This is the MediaSource representing the media to be played.
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).
                    createMediaSource(Uri.parse(mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getVideoInfo().getVideoUrl()));
            // The fit mode set in initPlayerView stays for every other creative size.
            if (mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getCreativeSize() == 585) {
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                mPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            // Seeks to 0 on a fresh start, or to the saved position after recreation.
            mPlayer.seekTo(mCurrentPlayPosition);
            mPlayer.prepare(videoSource);
            mPlayer.addListener(new PlayerEventListener());
            mPlayer.setPlayWhenReady(true);
            // Muted gives 0; otherwise the music stream's current volume index from AudioManager
            // is passed in.
            mPlayer.setVolume(mMuteVolume ? 0f : getCurrentMusicVolume());
            // Bind mPlayer to the view.
            mPlayerView.setPlayer(mPlayer);
            mPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves only once a player and an ad exist; a screen recreated earlier has nothing to restore
     * and fetches again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayer != null && mGdtPosAdsInfo != null) {
            outState.putLong(PLAYER_CURRENT_POSITION, mPlayer.getCurrentPosition());
            outState.putSerializable(PLAYER_AD_INFO, mGdtPosAdsInfo);
            outState.putSerializable(PLAYER_AD_EXPOSURE, mExportParam);
        }
    }

    private int getCurrentMusicVolume() {
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback unless the pause dialog is open or the video has ended, since either
        // would otherwise start playing again under it.
        if (mPlayer != null && mGdtPosAdsInfo != null) {
            //防止dialog已经在显示，但是play又在选中播放，导致两种动作一起执行了
            if (!mDialogShowing && mPlayer.getPlaybackState() != Player.STATE_ENDED) {
                mPlayer.setPlayWhenReady(true);
            }
        }
        // Refreshes the panels on every resume so the action tag reflects an app installed while
        // the user was away.
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            updateView(mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo());
        }
    }

    /**
     * Pauses and stops the countdown when the screen goes to the background, but not while
     * finishing, so the end-of-play report is not replaced by a pause report.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!mHasFinished) {
            changePlayerStatus(false);
        }
    }

    /**
     * Seconds left to watch: to the 10 s mark for long videos and to the end for short ones,
     * truncated and clamped at 0. Example: duration 30,000 and position 9,500 give (10,000 −
     * 9,500) / 1000 = 0, so unlocking happens at 9.5 s. Duration 8,000 and position 2,500 give 5.
     */
    private int getRestTime() {
        if (mPlayer != null) {

            if (mPlayer.getDuration() > TEN_MILLS) {
                mCountDownTime = (int) ((TEN_MILLS - mPlayer.getCurrentPosition()) / 1000);
            } else {
                mCountDownTime = (int) ((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000);
            }

            if (mCountDownTime < 0) {
                mCountDownTime = 0;
            }

            return mCountDownTime;
        }
        return INIT_TIME;
    }

    /**
     * Reports the exposure once, the first time a tick sees more than 1,000 ms played, and sends a
     * matching show statistic with book id, ad id and video URL.
     */
    private void exposureVideo() {
        if (mHasExportVideoExposure) {
            return;
        }
        if (mPlayer != null && mPlayer.getCurrentPosition() > 1000) {
            AdExportUtils.exportVideoExposure(mGdtPosAdsInfo);
            GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo gdtPosAdInfo = mGdtPosAdsInfo.getAdsInfo().get(0);
            TogetherStatistic.statisticAdShow(mQdBookId + "",
                    gdtPosAdInfo.getReportInfo().getTraceInfo().getAid(),
                    gdtPosAdInfo.getDisplayInfo().getVideoInfo().getVideoUrl());
            mHasExportVideoExposure = true;
        }
    }

    /**
     * Each tick recomputes the remaining time. Above zero it redraws the label and schedules
     * itself again 500 ms later. At zero it enables skip, clears every pending callback on the
     * handler, including itself, and requests the unlock.
     */
    private Runnable countDownRunnable = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            mCountDownTime = getRestTime();
            if (mCountDownTime > 0) {
                if (mPlayer != null) {
                    // The label wording depends on whether the video is long enough to allow
                    // skipping at the 10 s mark.
                    setSkipText(mCountDownTime, mPlayer.getDuration() > TEN_MILLS);
                }
                if (mHandle != null) {
                    mHandle.postDelayed(countDownRunnable, DELAY_MILLS);
                }
            } else {
                mFlSkip.setEnabled(true);
                mTvSkip.setText(R.string.text_skip_now);
                mHandle.removeCallbacksAndMessages(null);
                unLock();
            }
            // Runs on both branches so the exposure check happens on every tick, including the
            // last.
            exposureVideo();
        }
    };

    /**
     * Recomputes the remaining seconds, drops every pending handler callback and pauses the
     * player.
     */
    private void resetPlayStatus() {
        mCountDownTime = getRestTime();
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
            changePlayerStatus(false);
        }
    }

    /**
     * Releases the player, stops pending callbacks, persists the mute choice ("0" muted, "1"
     * unmuted) for the next ad, and stops listening for location.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
        }
        // Stored as the inverse string of the boolean so that onCreate reads it back with the same
        // meaning.
        QDConfig.getInstance().SetSetting("SettingADMute", mMuteVolume ? "0" : "1");
        LocationUtils.unregisterLocationListener(this, mLocationListener);
    }

    /**
     * Nulling the reference lets the later null checks in the state listener, the ticks and the
     * click handlers treat the player as gone.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Every playback error shows the same play-error text with code 0, whatever the cause.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.ad_play_error);
            return Pair.create(0, errorString);
        }
    }

    /**
     * Turns player state changes into UI updates and play reports. READY with play-when-ready
     * starts the countdown and records the begin fields; READY while paused reports the pause;
     * ENDED freezes the last frame and reports completion.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            long position = mPlayer.getCurrentPosition();
            // The position is clamped to 0 before it goes into any report field.
            if (position < 0) {
                position = 0;
            }
            if (playbackState == Player.STATE_ENDED) {
                // Only a TextureView can hand back its current frame as a bitmap, so the last
                // frame is shown as a still image only in that case.
                android.view.View surfaceView = mPlayerView.getVideoSurfaceView();

                if (surfaceView instanceof TextureView) {
                    Bitmap bitmap = ((TextureView) surfaceView).getBitmap();
                    mPlayerViewFrame.setVisibility(View.VISIBLE);
                    mPlayerViewFrame.setImageBitmap(bitmap);
                }

                QDLog.e("player end: ");
                // The end marker ef is "1" on completion and "0" on pause or error.
                mExportParam.et = String.valueOf(position);
                mExportParam.ef = "1";
                QDLog.e("player export end: " + mExportParam.toString());
                AdExportUtils.exportVideoPlay(mGdtPosAdsInfo, mExportParam);
            } else if (playbackState == Player.STATE_READY) {
                QDLog.e("player ready: ");
                long duration = mPlayer.getDuration();
                // The duration is unknown until the media is parsed; the countdown waits for a
                // later READY with a real duration.
                if (duration == C.TIME_UNSET) {
                    return;
                }
                QDLog.e("player duration: " + duration);
                mCountDownTime = getRestTime();
                setSkipText(mCountDownTime, mPlayer.getDuration() > TEN_MILLS);
                // Posting on every READY with play-when-ready restarts the countdown after a
                // pause, because pausing removed all handler callbacks.
                if (mHandle != null && playWhenReady) {
                    mHandle.post(countDownRunnable);
                }

                if (playWhenReady) {
                    // On a resume the new begin position is the end recorded at the last pause; on
                    // a first start it is the current position.
                    if (position != 0) { // start
                        mExportParam.bt = mExportParam.et;
                    } else { // begin
                        mExportParam.bt = String.valueOf(position);
                    }
                    // The begin flag is "1" only when playback starts within the first 300 ms,
                    // e.g. a position of 120 gives "1" and 4,000 gives "0".
                    mExportParam.bf = position < 300 ? "1" : "0";
                } else { // pause
                    mExportParam.et = String.valueOf(position);
                    mExportParam.ef = "0";
                    QDLog.e("player export pause: " + mExportParam.toString());
                    AdExportUtils.exportVideoPlay(mGdtPosAdsInfo, mExportParam);
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                QDLog.e("player buffering: ");
            } else if (playbackState == Player.STATE_IDLE) {
                QDLog.e("player idle: ");
            }
        }

        /**
         * Shows the play-error toast, reports the current position as an error stop with pa "4",
         * and closes the screen. The try block keeps a failing position read from stopping the
         * report and the finish.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            super.onPlayerError(e);
            QDLog.e("player exception:  type: " + e.type + "  msg: " + e.getMessage());
            showToast(getString(R.string.ad_play_error));
            try {
                mExportParam.et = String.valueOf(mPlayer.getCurrentPosition());
                mExportParam.ef = "0";
                mExportParam.pa = "4";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            QDLog.e("player export error: " + mExportParam.toString());
            AdExportUtils.exportVideoPlay(mGdtPosAdsInfo, mExportParam);
            finish();
        }
    }

    /**
     * All toasts here appear centred and use the long duration.
     */
    private void showToast(String textToast) {
        QDToast.showAtCenter(this, textToast, Toast.LENGTH_LONG);
    }

    /**
     * Close goes through onClickSkip(true) and skip through onClickSkip(false), each followed by
     * its statistic. Volume toggles mute. The mask opens the ad, and every mask tap records a jump
     * statistic.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.fl_close:
                onClickSkip(true);
                TogetherStatistic.statisticAdClose(mQdBookId + "", getAdId());
                break;
            case R.id.fl_skip:
                onClickSkip(false);
                TogetherStatistic.statisticAdSkip(mQdBookId + "", getAdId());
                break;
            case R.id.fl_volume:
                // Passing the current flag toggles it, because changeVolume stores the negation of
                // its argument: true (muted) becomes unmuted.
                changeVolume(mMuteVolume);
                break;
            case R.id.view_mask:
                // 已安装的app类，直接打开应用
                if (isAppProductType() && hasInstalled()) {
                    GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo appInfo = getAppInfo();
                    if (appInfo != null) {
                        if (AdApkManager.checkPackageCanOpenedWithSchema(this, appInfo.getCustomizedInvokeUrl())) {
                            AdApkManager.startPackageWithSchema(this, appInfo.getCustomizedInvokeUrl());
                        } else {
                            AdApkManager.startPackage(ADPlayerActivity.this, appInfo.getPackageName(), null);
                        }
                        // The click is reported with code 228 when the ad has no invoke URL and
                        // 227 when it has one.
                        AdExportUtils.exportClick(mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo(), TextUtils.isEmpty(appInfo.getCustomizedInvokeUrl()) ? 228 : 227);
                        AdExportUtils.exportVideoUrlClick(mGdtPosAdsInfo);
                    }
                } else {
                    // Any other ad goes to its click URL; when the network type is 1, the
                    // auto-download parameter is appended.
                    String targetUrl = mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getClickUrl();
                    Navigator.to(this, NetUtils.getAPNType(getApplication()) == 1 ? targetUrl + "&_autodownload=1" : targetUrl);
                    // For app-type ads the ad data is cached under the package name before the
                    // download starts.
                    if (isAppProductType()) {
                        AdApkManager.getInstance(this).cacheAdData(mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo().getPackageName(), mGdtPosAdsInfo);
                    }
                }
                TogetherStatistic.statisticAdJump(mQdBookId + "", getAdId());
                break;
            default:
                break;
        }
    }

    /**
     * Videos over 10,000 ms unlock once the countdown reaches 0, and shorter ones only after
     * playback has ended. Before that, close (and back) pauses behind a dialog, while skip leaves
     * without unlocking. Skip finishes in every case; close finishes once the video unlocks.
     */
    private void onClickSkip(boolean isClose) {
        if (mPlayer != null) {
            if (mPlayer.getDuration() > TEN_MILLS) {
                // mCountDownTime is the value from the last tick or READY event, so it can lag the
                // position by up to one 500 ms tick.
                if (mCountDownTime > 0) {
                    QDLog.e("player ad lock ");
                    if (isClose) {
                        showADAlertDialog(true);
                    }
                } else {
                    QDLog.e("player ad unlock ");
                    unLock();
                    if (isClose) {
                        finish();
                    }
                }
            } else {
                if (mPlayer.getPlaybackState() == Player.STATE_ENDED) {
                    QDLog.e("player ad unlock ");
                    unLock();
                    if (isClose) {
                        finish();
                    }
                } else {
                    QDLog.e("player ad lock ");
                    if (isClose) {
                        showADAlertDialog(false);
                    }
                }
            }
        }
        // With no player yet, close does nothing here and only skip leaves the screen.
        if (!isClose) {
            finish();
        }
    }

    /**
     * Pauses first, then asks whether to quit or keep watching, with a title that depends on the
     * 10 s rule. Quitting finishes without requesting the unlock, and continuing resumes playback.
     * Back and outside touches cannot dismiss it, so one of the two buttons always decides.
     */
    private void showADAlertDialog(boolean is10s) {
        changePlayerStatus(false);
        CenterDialog centerDialog = new CenterDialog(this)
                .setTitle(getResources().getString(is10s ? R.string.ad_title_play_10 : R.string.ad_title_play))
                .setNegative(getResources().getString(R.string.ad_close))
                .setPositive(getResources().getString(R.string.ad_resume));
        centerDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        TogetherStatistic.statisticAdPopupClose(mQdBookId + "", getAdId());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        changePlayerStatus(true);
                        TogetherStatistic.statisticAdPopupContinue(mQdBookId + "", getAdId());
                        break;
                    default:
                        break;
                }
            }
        });

        // Clearing the flag on dismiss lets onResume resume playback again.
        centerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogShowing = false;
            }
        });
        centerDialog.show();
        // 点返回键不dismiss
        centerDialog.setCancelable(false);
        centerDialog.setCanceledOnTouchOutside(false);
        // Set after show so onResume, which runs when the screen returns, skips resuming while the
        // dialog is open.
        mDialogShowing = true;
        TogetherStatistic.statisticAdPopupShow(mQdBookId + "", getAdId());
    }

    /**
     * Leaves an ended player untouched so it does not restart. Pausing also drops every handler
     * callback, both the countdown and any pending fetch. Resuming does not repost the countdown;
     * the next READY event does.
     */
    private void changePlayerStatus(boolean playOrPause) {
        if (mPlayer != null) {
            if (mPlayer.getPlaybackState() != Player.STATE_ENDED) {
                mPlayer.setPlayWhenReady(playOrPause);
            }
        }
        if (mHandle != null) {
            if (!playOrPause) {
                mHandle.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * With a player, back acts like close and may show the pause dialog; before a player exists it
     * leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (mPlayer != null) {
            onClickSkip(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends at most one unlock request for this book and chapter, tagged with the first ad's video
     * URL; the answer arrives in onAdUnLockListener.
     */
    private void unLock() {
        if (!hasRequestedUnLock) {
            AdApi.unlockChapter(this, mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getVideoInfo().getVideoUrl(), mQdBookId, mQdChapterId, onAdUnLockListener);
            hasRequestedUnLock = true;
        }
    }

    /**
     * Turns the server answer into an event with status 1 for success and -1 for failure, carrying
     * book, chapter, the first ad's id when one is loaded, and the message. It is posted at once
     * only if the screen already finished, otherwise finish posts it.
     */
    private AdApi.OnAdUnLockListener onAdUnLockListener = new AdApi.OnAdUnLockListener() {
        @Override
        public void onUnLockStatus(boolean unLock, long qdBookId, long qdChapterId, String msg) {
            mCanUnlock = unLock;
            adUnLockEvent = new ADUnLockEvent(mCanUnlock ? 1 : -1);
            adUnLockEvent.qdChapterId = mQdChapterId;
            adUnLockEvent.qdBookId = mQdBookId;
            if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
                adUnLockEvent.adId = mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getTraceInfo().getAid();
            }
            adUnLockEvent.msg = msg;
            if (mHasFinished) {
                BusProvider.getInstance().post(adUnLockEvent);
            }
            QDLog.e("unlock status: " + unLock);
        }
    };

    /**
     * The argument is inverted: the new mute state is its negation. The player gets volume 0 when
     * muted, or the music stream volume otherwise, and the icon follows.
     */
    private void changeVolume(boolean isMute) {
        mMuteVolume = !isMute;
        if (mPlayer != null) {
            mPlayer.setVolume(mMuteVolume ? 0f : getCurrentMusicVolume());
        }
        setMuteStatus(mMuteVolume);
    }

    /**
     * Builds "Ns " followed by the skip or free-read label, leaving the number in the default
     * colour and colouring the rest. Example: time 7 with a long video gives "7s " plus the
     * can-skip text, with the span starting at index 3.
     */
    private void setSkipText(long time, boolean ten) {
        String num = String.format("%ds ", time);
        String remind = num + getString(ten ? R.string.ad_can_skip : R.string.read_book_free);
        SpannableStringBuilder builder = new SpannableStringBuilder(remind);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan ss = new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color_78757a));
        builder.setSpan(ss, num.length(), remind.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvSkip.setText(builder);
    }
}
