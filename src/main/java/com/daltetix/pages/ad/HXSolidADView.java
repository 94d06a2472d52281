/*
 * Shows a native ad in a reader's bottom strip and decides when to reload it. setData stores a
 * free and a paid strategy; each pageChange picks one by the chapter's IsVip flag and either
 * counts page flips or starts a one-second ticker, and both paths call refreshAd once the
 * strategy's adUpdateFrequency is reached. refreshAd goes through loadAd, which keeps one NativeAd
 * at a time plus a loaded-but-unshown result that the next refresh reuses. release stops the
 * tickers, frees the ad and resets counters. Touch interception keeps sideways swipes from
 * reaching the ad when the current config forbids slide clicks.
 */
package com.daltetix.pages.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.framework.RunTimeManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.readerengine.ads.BookAdConfigModel;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.daltetix.R;
import com.ixlefen.cooperate.adsdk.core.ad.NativeAd;
import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.NativeVideoAdInfo;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.util.HashMap;
import java.util.Map;

public class HXSolidADView extends RelativeLayout {

    /**
     * Ad position ids sent in the request: refreshAd uses 6 when the chapter's IsVip is non-zero,
     * otherwise 4, also when there is no chapter.
     */
    private static final int SOLID_AD_POSITION_FREE = 4;
    private static final int SOLID_AD_POSITION_PAID = 6;

    private TextView mDec;

    public BookAdConfigModel.SolidBottomADConfig mFreeBottomAdConfig;
    public BookAdConfigModel.SolidBottomADConfig mPaidBottomAdConfig;
    private String mBookId;
    private ChapterItem mChapterItem;

    int mFreeFlipCount = 0;
    int mPaidFlipCount = 0;//翻页了多少次，在广告翻页频次时使用
    int mFreeTimeCount = 0;
    int mPaidTimeCount = 0;//从进入广告开始计时了多少秒，在广告时间频次时使用
    private boolean isStartFreeHandler = false;//是否开始了广告free计时
    private boolean isStartPaidHandler = false;
    private Handler mFreeHandler = new Handler();
    private Handler mPaidHandler = new Handler();
    private int nowConfig = -1;//-1表示没有设置，0表示free，1表示paid,用于第一次进入从计时切换到翻页时停掉计时器使用
    /**
     * Set by onLoadSuccess and cleared by onShow or by reuse in loadAd; volatile because it is
     * written from ad callbacks and read in loadAd.
     */
    private volatile NativeAdParamWrapper mCacheNativeAdParamWrapper;

    public HXSolidADView(Context context) {
        super(context);
        initView();
    }

    public HXSolidADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_solid_ad, this, true);
        mDec = findViewById(R.id.tv_text);
        mAdlaout = findViewById(R.id.adlaout);
    }

    /**
     * Self-reposting one-second ticker; it is only posted after startFreeAdConfig has checked the
     * free config is not null. With adUpdateFrequency 30 it refreshes on the 30th tick, then
     * counts from zero again.
     */
    private Runnable mFreeRunnable = new Runnable() {
        public void run() {
            mFreeTimeCount++;
            if (mFreeTimeCount >= mFreeBottomAdConfig.adUpdateFrequency) {
                refreshAd(mChapterItem);
                mFreeTimeCount = 0;
            }
            mFreeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Same ticker for the paid strategy, started only by startPaidAdConfig.
     */
    private Runnable mPaidRunnable = new Runnable() {
        public void run() {
            mPaidTimeCount++;
            if (mPaidTimeCount >= mPaidBottomAdConfig.adUpdateFrequency) {
                refreshAd(mChapterItem);
                mPaidTimeCount = 0;
            }
            mPaidHandler.postDelayed(this, 1000);
        }
    };

    private NativeAd nativeAd;
    private AdLayout mAdlaout;

    INativeAdShowListener mINativeAdShowListener = new INativeAdShowListener() {
        @Override
        public void onClick() {

        }

        @Override
        public void onADStatusChanged() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFail(ErrorBean errorBean) {
            CosXLog.d("HXSolidADView", "onFail errorBean " + (errorBean == null ? "" : errorBean.getErrorMsg()));
        }

        @Override
        public void onExposed() {

        }

        // Once the ad is on screen, the fallback text is hidden and the cached result is dropped,
        // so the next refresh requests a new ad.
        @Override
        public void onShow(AdContextInfo adContextInfo) {
            if (mDec != null) {
                mDec.setVisibility(GONE);
            }
            mCacheNativeAdParamWrapper = null;
        }
    };

    INativeVideoAdListener mViedoAdlistener = new INativeVideoAdListener() {

        @Override
        public void onVideoStartPlay() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoFail(ErrorBean errorBean) {
            CosXLog.d("HXSolidADView", "onVideoFail errorBean " + (errorBean == null ? "" : errorBean.getErrorMsg()));
        }

        @Override
        public void onVideoLoaded(NativeVideoAdInfo nativeVideoAdInfo) {

        }
    };

    /**
     * @param chapterItem        这个只是用来区分免费非免费的
     */
    public void setData(BookAdConfigModel.SolidBottomADConfig freeBottomADConfig
            , BookAdConfigModel.SolidBottomADConfig paidBottomADConfig, String bookId, ChapterItem chapterItem) {
        // Only stores values; nothing is counted or loaded until pageChange or refreshAd runs.
        this.mFreeBottomAdConfig = freeBottomADConfig;
        this.mPaidBottomAdConfig = paidBottomADConfig;
        this.mChapterItem = chapterItem;
        mBookId = bookId;
    }

    /**
     * Shows the ad container first, then requests the paid or the free position by IsVip.
     */
    public void refreshAd(ChapterItem chapterItem) {
        this.mChapterItem = chapterItem;

        showAdLayout();
        if (mChapterItem != null && mChapterItem.IsVip != 0) {
            loadAd(SOLID_AD_POSITION_PAID, mBookId, null);
        } else {
            loadAd(SOLID_AD_POSITION_FREE, mBookId, null);
        }
    }

    /**
     * True after setData, refreshAd or pageChange has received a non-null chapter; release makes
     * it false again.
     */
    public boolean isInit(){
        return mChapterItem != null;
    }

    public void pageChange(ChapterItem chapterItem) {
        this.mChapterItem = chapterItem;
        if (mChapterItem != null && mChapterItem.IsVip != 0) {//0不收费
            startPaidAdConfig();
        } else {
            startFreeAdConfig();
        }
    }

    /**
     * Runs on each page change in a paid chapter and does nothing while the paid config is null.
     */
    public void startPaidAdConfig() {
        if (mPaidBottomAdConfig == null) {
            return;
        }

        // Switching from the free strategy stops both tickers and zeroes their second counts; flip
        // counts are kept.
        if (nowConfig == 0) {
            stopADrefreshConfig();
        }

        // adUpdateType 0 counts flips: with adUpdateFrequency 3 the third paid page change
        // refreshes and resets the count.
        if (mPaidBottomAdConfig.adUpdateType == 0) {
            mPaidFlipCount++;
            if (mPaidFlipCount >= mPaidBottomAdConfig.adUpdateFrequency) {
                refreshAd(mChapterItem);
                mPaidFlipCount = 0;
            }
        } else {
            // Any other type starts the ticker once; the flag stops later page changes from
            // posting a second copy.
            if (!isStartPaidHandler) {
                isStartPaidHandler = true;
                mPaidHandler.postDelayed(mPaidRunnable, 1000);
            }
        }
        nowConfig = 1;
    }

    /**
     * Mirror of startPaidAdConfig for free chapters, leaving nowConfig at 0.
     */
    public void startFreeAdConfig() {
        if (mFreeBottomAdConfig == null) {
            return;
        }

        if (nowConfig == 1) {
            stopADrefreshConfig();
        }

        if (mFreeBottomAdConfig.adUpdateType == 0) {
            mFreeFlipCount++;
            if (mFreeFlipCount >= mFreeBottomAdConfig.adUpdateFrequency) {
                refreshAd(mChapterItem);
                mFreeFlipCount = 0;
            }
        } else {
            if (!isStartFreeHandler) {
                isStartFreeHandler = true;
                mFreeHandler.postDelayed(mFreeRunnable, 1000);
            }
        }
        nowConfig = 0;
    }

    /**
     * Stops both tickers whatever strategy is active, so a restart begins counting from zero
     * seconds.
     */
    public void stopADrefreshConfig() {
        mFreeHandler.removeCallbacks(mFreeRunnable);
        mFreeTimeCount = 0;
        mPaidHandler.removeCallbacks(mPaidRunnable);
        mPaidTimeCount = 0;
        isStartFreeHandler = false;
        isStartPaidHandler = false;
        Log.e("HXSolidADView", "策略停止");
    }

    /**
     * Setting nowConfig back to -1 means the next start call does not run a switch-stop first.
     */
    public void release() {
        clearAd();
        stopADrefreshConfig();
        mFreeFlipCount = 0;
        mPaidFlipCount = 0;
        mChapterItem = null;
        mBookId = null;
        nowConfig = -1;
    }

    private void clearAd() {
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
    }

    /**
     * Either shows the ad that loaded earlier but never appeared, or releases the old NativeAd and
     * requests a new one.
     */
    private void loadAd(int adPosition, String bookId, String chapterId) {
        Log.e("HXSolidADView", "加载广告");
        // A cached result exists only between a successful load and onShow, so the same ad is
        // registered again without a new request.
        if (mCacheNativeAdParamWrapper != null && nativeAd != null) {
            nativeAd.registerAdView(mAdlaout, mCacheNativeAdParamWrapper, mINativeAdShowListener, mViedoAdlistener);
            mCacheNativeAdParamWrapper = null;
            return;
        }
        // The second constructor argument is passed as null.
        NativeAdRequestParam mNativeAdRequestParam = new NativeAdRequestParam(adPosition, null, bookId);
        mNativeAdRequestParam.setVideoPlayPolicyAuto(true);
        mNativeAdRequestParam.setVideoAdContainerRenderSdk(true);
        Map map = new HashMap();
        map.put("isSolid", true);
        map.put("bookid", bookId);
        mNativeAdRequestParam.setPassThroughMap(map);
        //拉取广告
        clearAd();
        // The application context is used here instead of the view's context.
        nativeAd = new NativeAd(RunTimeManager.instance().getApplicationContext(), mNativeAdRequestParam, new IAdDataLoadListener<NativeAdParamWrapper>() {
            @Override
            public void onFail(ErrorBean errorBean) {
                CosXLog.e("HXSolidADView", "加载广告error " + (errorBean == null ? "" : errorBean.getErrorMsg()));
            }

            @Override
            public void onLoadSuccess(NativeAdParamWrapper adModel) {
                // nativeAd can already be null here when release ran before the load finished.
                if (adModel != null && nativeAd != null) {
                    nativeAd.registerAdView(mAdlaout, adModel, mINativeAdShowListener, mViedoAdlistener);
                }
                // Cached even after registering, so if onShow never fires the next refresh reuses
                // this ad.
                mCacheNativeAdParamWrapper = adModel;
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Shows the fallback text in place of the ad container.
     */
    public void hideAdLayout() {
        if (mAdlaout != null) {
            mAdlaout.setVisibility(GONE);
            mDec.setVisibility(VISIBLE);
        }
    }

    public void showAdLayout() {
        if (mAdlaout != null) {
            mAdlaout.setVisibility(VISIBLE);
            mDec.setVisibility(GONE);
        }
    }

    //以下是解决左右滑动时和上下滑动冲突的问题
    private float mLastXIntercept;
    private float mLastYIntercept;

    /**
     * Decides per touch whether this view takes the gesture from the ad inside it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        // Deltas are measured from the previous event seen here, which on the first move is the
        // down point.
        int deltaX = (int) (x - mLastXIntercept);
        int deltaY = (int) (y - mLastYIntercept);

        if (action == MotionEvent.ACTION_MOVE) {

            BookAdConfigModel bookAdConfigModel = ImgStrategyManager.getInstance().getCurrentAdConfig();
            if (bookAdConfigModel != null && bookAdConfigModel.mInsertOperation != null) {
                //0为右滑不可点击
                if (bookAdConfigModel.mInsertOperation.slideTriggerClick == 0) {
                    // Example: moving from x 100 to 130 while y changes by 10 gives 30 > 20 and 30
                    // > 10, so the gesture is intercepted and the ad gets no click.
                    if (Math.abs(mLastXIntercept - ev.getX()) > 20 && Math.abs(deltaX) > Math.abs(deltaY)) {
                        return true;
                    }
                }
            }

        }

        // Not reached when intercepting, but no further intercept calls come for that gesture.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move events are never consumed here; other actions get the default RelativeLayout
        // handling.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(event);

    }
}
