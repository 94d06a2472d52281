/*
 * Shows one video ad full-screen and, once enough of it has played, asks the server to unlock a
 * book chapter. The static launcher passes the book and chapter ids, the minimum play time and the
 * unlock count through the intent. onCreate then restores saved ad data or fetches it, and the
 * first ad of the reply fills the info panel and builds an ExoPlayer. The player listener starts
 * the daoshu countdown, which polls the time left, enables skipping at zero and requests the
 * unlock. The unlock result is wrapped in an ADUnLockEvent that reaches the event bus either in
 * finish or in the callback, depending on which happens last, while play progress is reported
 * through the shared mExportParam.
 */
package com.daltetix.pages.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApkManager;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdExportUtils;
import com.jaltelio.QDReader.readerengine.ads.gdt.ExportParam;
import com.jaltelio.QDReader.readerengine.ads.gdt.NetUtils;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.event.ADUnLockEvent;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.ads.ADService;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.daltetix.util.Navigator;
import com.daltetix.view.tagtextview.MagicTagTextView;
import com.daltetix.widget.dialog.CenterDialog;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * All four clickable views of the layout route their clicks through onClick below.
 */
public class ADPlayerActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_QD_BOOK_ID = "qd_book_id";
    public static final String EXTRA_QD_CHAPTER_ID = "qd_chapter_id";
    public static final String EXTRA_AD_MIN_PLAY_TIME = "ad_min_play_time";
    public static final String PLAYER_CURRENT_POSITION = "player_current_position";
    public static final String PLAYER_AD_INFO = "player_ad_info";
    public static final String PLAYER_AD_EXPOSURE = "player_ad_exposure";

    /**
     * Minimum play time in seconds, used when the launcher gets a non-positive value or the intent
     * lacks the extra; handleIntent turns it into milliseconds.
     */
    public static final int PLAY_TIME_TEN_SECOND = 20;
    public static final String EXTRA_AD_UNLOCK_MAX_NUM = "ad_unlock_max_num";
    /**
     * Fallback unlock count, substituted by launch for a non-positive value.
     */
    public static final int UNLOCK_MAX_NUM_DEFAULT = 10;

    public static final String EXTRA_VIDEO_URL = "video_url";

    /**
     * Read only to fill the first-visit reminder text.
     */
    private int mUnlockMaxNum;

    private PlayerView mPlayerView;

    /**
     * Milliseconds, derived in handleIntent as seconds times 1000, so an extra of 20 becomes
     * 20000.
     */
    private int mLimitMinPlayTime;

    /**
     * Period in milliseconds between two runs of the countdown runnable.
     */
    private static final int DELAY_MILLS = 500;

    private ImageView mPlayerViewFrame;//播放结束时显示最后一帧画面

    /**
     * First position entry of the ad reply, or the copy restored from saved state; everywhere
     * below only element 0 of its ads list is used.
     */
    private GdtAdInfo.GdtPosAdsInfo mGdtPosAdsInfo;

    private long mQdBookId;
    private long mQdChapterId;
    private ImageView mIvVolumeStatus;
    private ImageView mIvAvatar;
    private TextView mTvTitle;
    private MagicTagTextView mTvIntro;
    private View mViewMask;

    private AudioManager mAudioManager;
    private TextView mTvSkip;
    private View mFlSkip;
    private View mViewRootAdInfo;
    private View mViewRootAdOperate;
    /**
     * Seconds left before skipping unlocks the chapter; recomputed by getRestTime and read by
     * onClickSkip to decide whether the ad still locks.
     */
    private int mCountDownTime = 10;
    /**
     * True means the player volume is 0; onCreate replaces the default with the stored setting.
     */
    private boolean mMuteVolume = true;
    private SimpleExoPlayer mPlayer;
    /**
     * Position in milliseconds restored from saved state, which initPlayer seeks to before
     * preparing.
     */
    private long mCurrentPlayPosition = 0;
    /**
     * Holds the success flag of the last unlock reply.
     */
    private boolean mCanUnlock = false;
    /**
     * Set at the end of finish; it tells the unlock callback to post its event itself and keeps
     * onPause from pausing during the exit.
     */
    private boolean mHasFinished = false;
    /**
     * Guards unLock so the server is asked only once per activity instance, although both the
     * countdown and onClickSkip call it.
     */
    private boolean hasRequestedUnLock = false;
    private long mStartTime;
    /**
     * Makes exposureVideo report at most once.
     */
    private boolean mHasExportVideoExposure = false;

    /**
     * Accumulates the bt, bf, et, ef and pa fields sent with each play report; it survives
     * recreation through saved state.
     */
    private ExportParam mExportParam = new ExportParam();

    /**
     * Stops onResume from restarting playback while the resume/close dialog is open.
     */
    private boolean mDialogShowing = false;

    /**
     * Main-thread handler created first in onCreate; it carries both the delayed fetch and the
     * countdown, and each removeCallbacksAndMessages(null) below cancels both.
     */
    private Handler mHandle;
    /**
     * With the synchronized realLoadData, limits the ad fetch to one request.
     */
    private boolean mHasRequestAD = false;
    private ADUnLockEvent adUnLockEvent;//发送解锁的广播

    /**
     * Receives the unlock reply and builds an event with status 1 on success or -1 on failure,
     * carrying the book and chapter ids, the ad id and the server message.
     */
    private AdApi.OnAdUnLockListener onAdUnLockListener = new AdApi.OnAdUnLockListener() {
        @Override
        public void onUnLockStatus(boolean success, long unlockNum, long interval, String msg) {
            mCanUnlock = success;
            adUnLockEvent = new ADUnLockEvent(success ? 1 : -1);
            adUnLockEvent.qdChapterId = mQdChapterId;
            adUnLockEvent.qdBookId = mQdBookId;
            // The ad id is filled only when the ads list holds at least one entry.
            if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
                adUnLockEvent.adId = mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getTraceInfo().getAid();
            }
            adUnLockEvent.msg = msg;

            // If finish already ran, it found no event to post, so the callback posts it now;
            // otherwise finish will post it later.
            if (mHasFinished) {
                BusProvider.getInstance().post(adUnLockEvent);
            }
            QDLog.e("unlock status: " + success);
        }
    };


    /**
     * Starts the player only after ProbationManager reports agreement; a refusal starts nothing.
     * For example launch(ctx, b, c, 0, -1) puts 20 and 10 into the intent.
     */
    public static void launch(Context context, final long qdBookId, final long chapterId, final int minPlayTime, final int adUnlockMaxNum) {
        ProbationManager.getInstance().probationInterception(context, new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                Intent intent = new Intent(context, ADPlayerActivity.class);
                intent.putExtra(ADPlayerActivity.EXTRA_QD_BOOK_ID, qdBookId);
                intent.putExtra(ADPlayerActivity.EXTRA_QD_CHAPTER_ID, chapterId);
                intent.putExtra(ADPlayerActivity.EXTRA_AD_MIN_PLAY_TIME, minPlayTime <= 0 ? ADPlayerActivity.PLAY_TIME_TEN_SECOND : minPlayTime);
                intent.putExtra(ADPlayerActivity.EXTRA_AD_UNLOCK_MAX_NUM, adUnlockMaxNum <= 0 ? ADPlayerActivity.UNLOCK_MAX_NUM_DEFAULT : adUnlockMaxNum);
                context.startActivity(intent);
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before everything else because loadData and the player listener post to it.
        mHandle = new Handler();
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs before firstVisitRemind, which needs mUnlockMaxNum.
        handleIntent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        initView();
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Saved state exists only if onSaveInstanceState found both a player and ad data, so ad
        // info, play report and position are restored together.
        if (savedInstanceState != null) {
            final Object data = savedInstanceState.getSerializable(PLAYER_AD_INFO);
            if (data instanceof GdtAdInfo.GdtPosAdsInfo) {
                mGdtPosAdsInfo = (GdtAdInfo.GdtPosAdsInfo) data;
            }
            final Object dataExposure = savedInstanceState.getSerializable(PLAYER_AD_EXPOSURE);
            if (dataExposure instanceof ExportParam) {
                mExportParam = (ExportParam) dataExposure;
            }
            mCurrentPlayPosition = savedInstanceState.getLong(PLAYER_CURRENT_POSITION, 0);
        }
        // Restored ad data skips the network and builds the player at once; the info panel is then
        // filled by onResume.
        if (mGdtPosAdsInfo == null) {
            loadData();
        } else {
            initPlayer();
        }
        firstVisitRemind();
        // A stored "0" or a missing setting means muted, any other integer means sound on, and an
        // unparsable value keeps the muted default.
        try {
            final String mute = QDConfig.getInstance().GetSetting("SettingADMute", "0");
            final int muteInt = Integer.parseInt(mute);
            mMuteVolume = muteInt == 0;
        } catch (Exception e) {
        }
        // Passing the negation keeps mMuteVolume unchanged while syncing the icon and, on the
        // restored path, correcting the volume initPlayer set from the default.
        changeVolume(!mMuteVolume);
    }

    private void setMuteStatus(boolean mute) {
        mIvVolumeStatus.setImageResource(mute ? R.drawable.ic_ad_btn_voice_close : R.drawable.ic_ad_btn_voice_open);
    }

    /**
     * Shows the reminder toast once, then stores "1" so later visits skip it.
     */
    private void firstVisitRemind() {
        String remind = QDConfig.getInstance().GetSetting("ad_remind_first", "0");
        if (remind.equals("0")) {
            showToast(getString(R.string.ad_remind_first, mUnlockMaxNum));
            QDConfig.getInstance().SetSetting("ad_remind_first", "1");
        }
    }

    private void handleIntent() {
        final Intent intent = getIntent();
        mQdBookId = intent.getLongExtra(EXTRA_QD_BOOK_ID, -1);
        mQdChapterId = intent.getLongExtra(EXTRA_QD_CHAPTER_ID, -1);
        // A missing extra gives 20 * 1000 = 20000 ms.
        mLimitMinPlayTime = intent.getIntExtra(EXTRA_AD_MIN_PLAY_TIME, PLAY_TIME_TEN_SECOND) * 1000;
        mUnlockMaxNum = intent.getIntExtra(EXTRA_AD_UNLOCK_MAX_NUM, UNLOCK_MAX_NUM_DEFAULT);
    }

    /**
     * A code of 0 with valid data stores the first position entry, fills the panel and builds the
     * player. An invalid reply, a non-zero code or a network error shows a message and closes the
     * screen.
     */
    private synchronized void realLoadData() {
        if (mHasRequestAD) {
            return;
        }
        mHasRequestAD = true;
        RetrofitManager.getInstance().getService(ADService.class)
                .fetchVideoAds(AdApi.getCommonAdsQueryMap())
                .subscribe(new SimpleSubscriber<HttpResult<GdtAdInfo>>() {
                    @Override
                    public void onNext(HttpResult<GdtAdInfo> finalGdtAdInfoJavaBean) {
                        // A reply that comes after the screen is destroyed builds no player there.
                        if (isDestroyed()) {
                            return;
                        }
                        if (finalGdtAdInfoJavaBean.code == 0) {
                            if (GdtAdInfo.checkDataValid(finalGdtAdInfoJavaBean.data)) {
                                mGdtPosAdsInfo = (GdtAdInfo.GdtPosAdsInfo) finalGdtAdInfoJavaBean.data.getPosAdsInfo().get(0);
                                updateView(mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo());
                                initPlayer();
                            } else {
                                showToast(getString(R.string.ad_play_error));
                                finish();
                            }
                        } else {
                            HXToast.showLongToast(finalGdtAdInfoJavaBean.msg);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(getString(R.string.ad_play_error));
                        finish();
                    }
                });
    }

    /**
     * Records the start time and defers the fetch by 200 ms; onDestroy cancels it if the screen
     * leaves first.
     */
    private void loadData() {
        mStartTime = System.currentTimeMillis();
        mHandle.postDelayed(() -> ADPlayerActivity.this.realLoadData(), 200);
    }


    /**
     * Posts an unlock event that is already waiting; mHasFinished is set afterwards so a reply
     * arriving later posts itself.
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
     * A null display info leaves the panel hidden. The action label reads open-now for an
     * installed app, download for an uninstalled app ad, and detail otherwise. The mask made
     * visible here is the click target handled as view_mask.
     */
    private void updateView(final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        mTvTitle.setText(adInfo.getAdvertiserInfo().getCorporateImageName());
        GlideLoaderUtil.loadCropCircle(mIvAvatar, adInfo.getAdvertiserInfo().getCorporateLogo(), R.drawable.default_avatar, R.drawable.default_avatar);
        if (hasInstalled()) {
            mTvIntro.setAppendTag(getString(R.string.text_open_rightnow));
        } else {
            mTvIntro.setAppendTag(getString(isAppProductType() ? R.string.text_download_rightnow : R.string.text_open_detail));
        }
        mTvIntro.setText(adInfo.getBasicInfo().getTxt());

        mViewMask.setVisibility(View.VISIBLE);
        mViewRootAdInfo.setVisibility(View.VISIBLE);
        mViewRootAdOperate.setVisibility(View.VISIBLE);
    }

    /**
     * Treats product type 12 as an app ad; it assumes the ads list is non-empty.
     */
    private boolean isAppProductType() {
        return mGdtPosAdsInfo.getAdsInfo().get(0).getProductType() == 12;
    }

    private String getAdId() {
        if (mGdtPosAdsInfo != null) {
            return mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getTraceInfo().getAid();
        }
        return null;
    }

    private GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo getAppInfo() {
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo ad = mGdtPosAdsInfo.getAdsInfo().get(0);
            return ad.getAppInfo();
        }
        return null;
    }

    /**
     * True only when the first ad carries app info and the package check returns a non-null
     * result; no ad data or no app info gives false.
     */
    private boolean hasInstalled() {
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo ad = mGdtPosAdsInfo.getAdsInfo().get(0);

            final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo appInfo = ad.getAppInfo();
            if (appInfo == null) {
                return false;
            }
            return AdApkManager.checkPackageInstalled(getApplication(), appInfo.getPackageName()) != null;
        }
        return false;
    }

    /**
     * The skip button starts disabled and only the countdown reaching zero enables it. The night
     * mask shows when the night setting equals 1.
     */
    private void initView() {
        initPlayerView();
        final View closeView = findViewById(R.id.fl_close);
        final View volumeView = findViewById(R.id.fl_volume);
        mFlSkip = findViewById(R.id.fl_skip);
        mTvSkip = findViewById(R.id.tv_skip);
        mTvIntro = findViewById(R.id.tv_intro);

        mViewRootAdOperate = findViewById(R.id.root_ad_operate);
        mViewRootAdInfo = findViewById(R.id.root_ad_info);
        mViewMask = findViewById(R.id.view_mask);
        mPlayerViewFrame = findViewById(R.id.player_view_frame);
        volumeView.setOnClickListener(this);
        mFlSkip.setOnClickListener(this);
        closeView.setOnClickListener(this);
        mViewMask.setOnClickListener(this);

        mFlSkip.setEnabled(false);

        mTvTitle = findViewById(R.id.tv_ad_title);
        mIvAvatar = findViewById(R.id.iv_ad_avatar);
        mIvVolumeStatus = findViewById(R.id.iv_volume_status);

        final int isNight = QDReaderUserSetting.getInstance().getSettingIsNight();
        final boolean shouldMaskNight = isNight == 1;

        final View nightMask = findViewById(R.id.night_mask);
        nightMask.setVisibility(shouldMaskNight ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the player controls and uses FIT by default; initPlayer may switch to FILL for one
     * creative size.
     */
    private void initPlayerView() {
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.setUseController(false);
        mPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        mPlayerView.requestFocus();
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * Builds the player only once and only when an ad exists, streaming the first ad's video URL
     * through a progressive source.
     */
    private void initPlayer() {
        if (mPlayer == null) {
            if (mGdtPosAdsInfo == null || mGdtPosAdsInfo.getAdsInfo() == null || mGdtPosAdsInfo.getAdsInfo().size() <= 0) {
                return;
            }
            final DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
            mPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, "user-agent");
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).
                    createMediaSource(MediaItem.fromUri(Uri.parse(mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getVideoInfo().getVideoUrl())));
            final int creativeSize = mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getCreativeSize();
            // Creative size 585 switches to fill-and-crop scaling instead of letterboxing.
            if (creativeSize == 585) {
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                mPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            // Seeking before prepare makes a recreated screen resume at the saved position, or at
            // 0 on a fresh start.
            mPlayer.seekTo(mCurrentPlayPosition);
            mPlayer.prepare(videoSource);
            mPlayer.addListener(new PlayerEventListener());
            mPlayer.setPlayWhenReady(true);
            // Volume is 0 when muted, otherwise the value from getCurrentMusicVolume.
            mPlayer.setVolume(mMuteVolume ? 0 : getCurrentMusicVolume());
            mPlayerView.setPlayer(mPlayer);
            mPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is saved before the ad and player exist, so a recreation during loading fetches
     * again.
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

    /**
     * Index of the music stream volume, or 0 when the audio manager is missing.
     */
    private int getCurrentMusicVolume() {
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resumes playback unless the dialog is open or the video has ended, then refreshes the panel
     * so the action label follows install changes made while away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPlayer != null && mGdtPosAdsInfo != null && !mDialogShowing && mPlayer.getPlaybackState() != SimpleExoPlayer.STATE_ENDED) {
            mPlayer.setPlayWhenReady(true);
        }
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            updateView(mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo());
        }
    }

    /**
     * Pauses the video and stops the countdown, except while finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!mHasFinished) {
            changePlayerStatus(false);
        }
    }

    /**
     * Counts toward the minimum time when the video is longer, otherwise toward the video's end,
     * clamped at 0. For duration 30000, limit 20000 and position 5000 it gives 15; for duration
     * 15000 and position 4500 it gives 10 through integer division. Without a player it returns
     * the limit in seconds.
     */
    private int getRestTime() {
        if (mPlayer != null) {
            if (mPlayer.getDuration() > mLimitMinPlayTime) {
                mCountDownTime = (int) ((mLimitMinPlayTime - mPlayer.getCurrentPosition()) / 1000);
            } else {
                mCountDownTime = (int) ((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000);
            }
            if (mCountDownTime < 0) {
                mCountDownTime = 0;
            }
            return mCountDownTime;
        }
        return mLimitMinPlayTime / 1000;
    }

    /**
     * Each run recomputes the seconds left; above zero it updates the label and runs again after
     * 500 ms, and at zero it enables skipping and requests the unlock.
     */
    private Runnable daoshu = new Runnable() {
        public void run() {
            mCountDownTime = getRestTime();
            if (mCountDownTime > 0) {
                if (mPlayer != null) {
                    setSkipText(mCountDownTime, mPlayer.getDuration() > mLimitMinPlayTime);
                }
                if (mHandle != null) {
                    mHandle.postDelayed(this, DELAY_MILLS);
                }
            } else {
                mFlSkip.setEnabled(true);
                mTvSkip.setText(R.string.text_skip_now);
                // Clearing the handler ends the polling loop.
                mHandle.removeCallbacksAndMessages(null);
                unLock();
            }
            // Runs on every tick, so exposure is reported on the first tick after 1 second of
            // playback.
            exposureVideo();
        }
    };

    /**
     * Sends the exposure report and the statistics call together once playback passes 1000 ms,
     * then sets the flag so neither repeats.
     */
    private void exposureVideo() {// 视频窗口曝光
        if (mHasExportVideoExposure) {
            return;
        }
        if (mPlayer != null && mPlayer.getCurrentPosition() > 1000) {
            AdExportUtils.exportVideoExposure(mGdtPosAdsInfo);
            final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo ad = mGdtPosAdsInfo.getAdsInfo().get(0);
            TogetherStatistic.statisticAdShow("" + mQdBookId,
                    ad.getReportInfo().getTraceInfo().getAid(),
                    mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getVideoInfo().getVideoUrl());
            mHasExportVideoExposure = true;
        }
    }

    /**
     * Refreshes the countdown value, then clears pending callbacks and pauses, the pause happening
     * only when the handler exists.
     */
    private void resetPlayStatus() {
        mCountDownTime = getRestTime();
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
            changePlayerStatus(false);
        }
    }

    /**
     * Releases the player, drops pending callbacks and stores "0" for muted or "1" for sound, the
     * form onCreate parses.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
        }

        QDConfig.getInstance().SetSetting("SettingADMute", mMuteVolume ? "0" : "1");
    }

    /**
     * Nulling the field makes later null checks skip the released player.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void showToast(String toast) {
        QDToast.showAtCenter(getApplicationContext(), toast, Toast.LENGTH_LONG);
    }

    /**
     * The close button and back key may show a dialog, while the skip button always leaves. The
     * volume button passes the current flag so changeVolume flips it, and the mask opens the
     * advertised app or its landing page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_close:
                onClickSkip(true);
                TogetherStatistic.statisticAdClose("" + mQdBookId, getAdId());
                break;
            case R.id.fl_skip:
                onClickSkip(false);
                TogetherStatistic.statisticAdSkip("" + mQdBookId, getAdId());
                break;
            case R.id.fl_volume:
                changeVolume(mMuteVolume);
                break;
            case R.id.view_mask: {
                if (isAppProductType() && hasInstalled()) {
                    final GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo appInfo = getAppInfo();
                    if (appInfo != null) {
                        // An installed app opens through its customized invoke URL when that URL
                        // resolves, otherwise by package name.
                        final boolean hasSchema = AdApkManager.checkPackageCanOpenedWithSchema(this, appInfo.getCustomizedInvokeUrl());
                        if (hasSchema) {
                            AdApkManager.startPackageWithSchema(this, appInfo.getCustomizedInvokeUrl());
                        } else {
                            AdApkManager.startPackage(this, appInfo.getPackageName(), null);
                        }
                        AdExportUtils.exportClick(mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo(),
                                TextUtils.isEmpty(appInfo.getCustomizedInvokeUrl()) ? 228 : 227);
                        AdExportUtils.exportVideoUrlClick(mGdtPosAdsInfo);
                    }
                } else {
                    // This branch relies on ad data being present, which holds because the mask is
                    // visible only after updateView.
                    String url = mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getClickUrl();
                    // The click URL gets "&_autodownload=1" appended when the network type reports
                    // 1.
                    Navigator.to(ADPlayerActivity.this, NetUtils.getAPNType(getApplication()) == 1 ? url + "&_autodownload=1" : url);
                    //以包名为key缓存广告数据
                    if (isAppProductType()) {
                        // App ads are cached by package name.
                        AdApkManager.getInstance(ADPlayerActivity.this).cacheAdData(mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo().getPackageName(), mGdtPosAdsInfo);
                    }
                }
                TogetherStatistic.statisticAdJump("" + mQdBookId, getAdId());
            }
            break;
            default:
                break;
        }
    }

    /**
     * For a video longer than the limit, a countdown above zero keeps the chapter locked, while
     * zero unlocks and, from close, leaves. Shorter videos unlock only once playback has ended.
     * With limit 20000, duration 30000 and 5 s left, close opens the dialog and skip just leaves.
     */
    private void onClickSkip(boolean showDialog) {
        if (mPlayer != null) {
            if (mPlayer.getDuration() > mLimitMinPlayTime) {
                if (mCountDownTime > 0) {
                    QDLog.e("player ad lock ");
                    if (showDialog) {
                        showADAlertDialog(true);
                    }
                } else {
                    QDLog.e("player ad unlock ");
                    unLock();
                    if (showDialog) {
                        finish();
                    }
                }
            } else {
                if (mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_ENDED) {
                    QDLog.e("player ad unlock ");
                    unLock();
                    if (showDialog) {
                        finish();
                    }
                } else {
                    QDLog.e("player ad lock ");
                    if (showDialog) {
                        showADAlertDialog(false);
                    }
                }
            }
        }
        // The skip path always closes, unlocked or not; with no player the close path does
        // nothing.
        if (!showDialog) {
            finish();
        }
    }

    /**
     * Pauses and stops the countdown before showing the dialog, whose title holds the limit in
     * seconds. Close finishes and resume restarts playback, after which the READY callback posts
     * the countdown again.
     */
    private void showADAlertDialog(boolean isPlayCheckTime) {
        changePlayerStatus(false);
        CenterDialog dialog = new CenterDialog(this)
                .setTitle(getResources().getString(isPlayCheckTime ? R.string.ad_title_play_limit_duration : R.string.ad_title_play, mLimitMinPlayTime / 1000))
                .setNegative(getResources().getString(R.string.ad_close))
                .setPositive(getResources().getString(R.string.ad_resume));
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        TogetherStatistic.statisticAdPopupClose("" + mQdBookId, getAdId());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        changePlayerStatus(true);
                        TogetherStatistic.statisticAdPopupContinue("" + mQdBookId, getAdId());
                        break;
                }
            }
        });
        // Clears the flag however the dialog closes, so onResume can resume playback again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogShowing = false;
            }
        });
        dialog.show();
        // Neither back nor outside touches close it, leaving only its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        mDialogShowing = true;
        TogetherStatistic.statisticAdPopupShow("" + mQdBookId, getAdId());
    }

    /**
     * An ended player is left alone. Pausing also clears every handler callback, and resuming does
     * not repost the countdown, because the player listener does that.
     */
    private void changePlayerStatus(boolean isPlaying) {
        if (mPlayer != null && mPlayer.getPlaybackState() != SimpleExoPlayer.STATE_ENDED) {
            mPlayer.setPlayWhenReady(isPlaying);
        }

        if (mHandle != null && !isPlaying) {
            mHandle.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Once a player exists, back behaves like the close button, so leaving early may show the
     * dialog; before that it closes normally.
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
     * Sends the first ad's video URL with the book and chapter ids; the reply arrives in
     * onAdUnLockListener.
     */
    private void unLock() {
        if (!hasRequestedUnLock) {
            AdApi.unlockChapter(ADPlayerActivity.this, mGdtPosAdsInfo.getAdsInfo().get(0).getDisplayInfo().getVideoInfo().getVideoUrl(), mQdBookId, mQdChapterId, onAdUnLockListener);
            hasRequestedUnLock = true;
        }
    }

    /**
     * The argument means sound on: changeVolume(true) sets mMuteVolume to false and applies the
     * music volume, changeVolume(false) mutes.
     */
    private void changeVolume(boolean mute) {
        mMuteVolume = !mute;
        if (mPlayer != null) {
            mPlayer.setVolume(mMuteVolume ? 0 : getCurrentMusicVolume());
        }
        setMuteStatus(mMuteVolume);
    }

    /**
     * Builds a label such as "15s " followed by one of two strings chosen by the flag, and colors
     * only the text after the seconds prefix. Callers pass whether the video is longer than the
     * limit.
     */
    private void setSkipText(long second, boolean isVip) {
        final String left = String.format("%ds ", second);
        final String text = left + getString(isVip ? R.string.ad_can_skip : R.string.read_book_free);
        final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        final ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.color3));
        spannable.setSpan(foregroundColorSpan, left.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvSkip.setText(spannable);
    }

    /**
     * Drives the countdown and the play reports from player state changes.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Negative positions are clamped to 0 before being reported.
            long et = mPlayer.getCurrentPosition();
            et = et < 0 ? 0 : et;
            if (playbackState == Player.STATE_ENDED) {
                // Copies the last frame from a TextureView into an image view so a picture stays
                // after the end, then reports the end with ef "1".
                final View videoSurfaceView = mPlayerView.getVideoSurfaceView();
                if (videoSurfaceView instanceof TextureView) {
                    TextureView textureView = (TextureView) videoSurfaceView;
                    Bitmap bitmap = textureView.getBitmap();
                    mPlayerViewFrame.setVisibility(View.VISIBLE);
                    mPlayerViewFrame.setImageBitmap(bitmap);
                }
                QDLog.e("player end: ");
                mExportParam.et = String.valueOf(et);
                mExportParam.ef = "1";
                QDLog.e("player export end: " + mExportParam.toString());
                AdExportUtils.exportVideoPlay(mGdtPosAdsInfo, mExportParam);
            } else if (playbackState == Player.STATE_READY) {
                QDLog.e("player ready: ");
                final long totalTime = mPlayer.getDuration();
                // Only a known duration starts the countdown, since getRestTime depends on it.
                if (totalTime != C.TIME_UNSET) {
                    QDLog.e("player duration: " + totalTime);
                    mCountDownTime = getRestTime();
                    setSkipText(mCountDownTime, mPlayer.getDuration() > mLimitMinPlayTime);
                    if (mHandle != null && playWhenReady) {
                        mHandle.post(daoshu);
                    }
                    if (playWhenReady) {// 视频刚开始播放
                        // On start or resume, bt takes the previously stored et when the position
                        // is non-zero, else "0". bf is "1" only within the first 300 ms.
                        if (et != 0) {
                            mExportParam.bt = mExportParam.et;
                        } else {
                            mExportParam.bt = String.valueOf(et);
                        }
                        mExportParam.bf = et < 300 ? "1" : "0";
                    } else {
                        // READY without play-when-ready is a pause, reported with ef "0".
                        mExportParam.et = String.valueOf(et);
                        mExportParam.ef = "0";
                        QDLog.e("player export pause: " + mExportParam.toString());
                        AdExportUtils.exportVideoPlay(mGdtPosAdsInfo, mExportParam);
                    }
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                QDLog.e("player buffering: ");
            } else if (playbackState == Player.STATE_IDLE) {
                QDLog.e("player idle: ");
            }
        }

        /**
         * Records the failure position with ef "0" and pa "4", reports it and closes; the try
         * keeps a failing position read from skipping the report.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            QDLog.e("player exception: " + " type: " + error.type + "  msg: " + error.getMessage());
            showToast(getString(R.string.ad_play_error));
            try {
                mExportParam.et = String.valueOf(mPlayer.getCurrentPosition());
                mExportParam.ef = "0";
                mExportParam.pa = "4";
            } catch (Exception e) {
                e.printStackTrace();
            }
            QDLog.e("player export error: " + mExportParam.toString());
            AdExportUtils.exportVideoPlay(mGdtPosAdsInfo, mExportParam);
            finish();
        }
    }

    /**
     * Gives the same generic error text with code 0 for every playback exception.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            return Pair.create(0, getString(R.string.ad_play_error));
        }
    }

    /**
     * Forwards focus changes to AppMethodBeat.at after the default handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
