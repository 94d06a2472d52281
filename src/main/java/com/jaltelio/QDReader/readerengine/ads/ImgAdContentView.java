/*
 * Shows an ad page inside the reader, with up to three sections: an offer to pay to remove ads, an
 * ad card with a logo, a cover, a title and an action button, and an optional static image ad that
 * is inflated from a ViewStub. refreshView is the entry point: it fills the three sections once
 * per view instance from an ImgQDRichPageItem and schedules a delayed exposure report. Clicks
 * reach responseClick through ordinary OnClickListeners or, in real-flip mode, through the hit
 * testing in onTouchEvent, and they always pass the plugin's probation check first. A buy click
 * posts a buy event on the bus. An ad-card click opens an installed app or posts a browser event
 * carrying the click URL.
 */
package com.jaltelio.QDReader.readerengine.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApkManager;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdExportUtils;
import com.jaltelio.QDReader.readerengine.ads.gdt.NetUtils;
import com.jaltelio.QDReader.readerengine.callback.IProbationDialogCallBack;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.plugin.QdReaderPluginManager;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.daltetix.http.model.ads.ImgStaticData;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城插图广告的广告内容页UI
 */
public class ImgAdContentView extends FrameLayout implements View.OnClickListener {
    /**
     * The page currently shown. Every statistic call reads its book id, so it must be set before a
     * click or the delayed exposure runnable runs.
     */
    private QDRichPageItem mQDRichPageItem;
    /**
     * Once true, refreshView only updates the page item and the visibility, so ad data is bound
     * once for each view instance.
     */
    private Boolean mHasRefresh = false;
    private TextView mTvTitle;
    private ImageView mIvAvatar;
    private TextView mTvIntro;
    private TextView mTvActionButton;
    private TextView mTvAdDesc;
    private ImageView mIvAdCover;
    private TextView mTvBuy;
    /**
     * Assigned only after GdtAdInfo.checkDataValid passes.
     */
    private GdtAdInfo mGdtAdInfo;
    /**
     * The first entry of the posAdsInfo list. While it is null, responseClick ignores ad-card
     * clicks and the install checks return false.
     */
    private GdtAdInfo.GdtPosAdsInfo mGdtPosAdsInfo;
    private View mViewRootAdInfo;
    private TextView mTvAdFreeTips;
    private TextView mTvAdFreeAmount;
    private TextView mTvAdStrategyTitle;
    private View mRlAdStrategy;
    private TextView mTvSwitchIndicator;
    private View mLlSwitchIndicator;
    /**
     * Set only when the item's strategy config is a ChannelAdsStrategyConfig.StrategyConfig. While
     * it is null, a click on the buy button does nothing.
     */
    private AbsImgInsertStrategy mPicStrategy;
    private ViewStub mViewStubStaticAd;
    private ViewStub mViewStubAdError;
    private ImageView mIvSwitchIndicator;
    private boolean mIsScrollFlip;
    /**
     * The indicator rotation read from the layout at init time, so that setIsScrollFlip can
     * restore it after forcing -90.
     */
    private float mSwitchIndicatorRotation;
    private View mViewRoot;
    /**
     * Inflated from the stub the first time it is needed, then reused, and only hidden when a
     * later item has no static data.
     */
    private View mStaticView;
    //仿真翻页模式下由onTouchEvent自行判断并分发点击
    private boolean mRealFlipMode;
    /**
     * The views that onTouchEvent hit-tests in real-flip mode. initView adds the buy button first
     * and then the ad-card root, and when both match, the first one in this order wins.
     */
    private ArrayList<View> mClickViews = new ArrayList<>();
    /**
     * True while a pending press started on an enabled click view and has not moved more than 20
     * px on either axis.
     */
    private boolean mIsDownUse = false;
    /**
     * True when the last DOWN hit a click view. onTouchEvent returns it, so the whole gesture
     * stays with this view even after the press is cancelled.
     */
    private boolean mIsDownInButton = false;
    private float mDownX;
    private float mDownY;
    private boolean mCanRefresh = true;
    /**
     * Runs the one-second delayed exposure report. onDetachedFromWindow clears it.
     */
    private Handler mHandler= new Handler();

    public ImgAdContentView(Context context) {
        this(context, false);
    }

    /**
     * realFlipMode is stored before initView, because initView uses it to decide between
     * collecting click views and attaching listeners.
     */
    public ImgAdContentView(Context context, boolean realFlipMode) {
        super(context, null);
        mRealFlipMode = realFlipMode;
        initView(context, mRealFlipMode);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    private void initView(Context context, boolean realFlipMode) {
        // With this view as the root, the layout is attached to this FrameLayout and the returned
        // view is this FrameLayout itself, so the padding below moves all of the content.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ad_content, this);
        mViewRoot = view.findViewById(R.id.root_view);
        // On an abnormal screen the top padding grows by the abnormal offset, converted from dp to
        // pixels.
        if (QDDrawStateManager.getInstance().isAbnormalScreen()) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DpUtil.dp2px(QDDrawStateManager.getInstance().getAbnormalOffset()), view.getPaddingRight(), view.getPaddingBottom());
        }
        mTvBuy = (TextView) view.findViewById(R.id.tv_ad_buy);
        mTvTitle = (TextView) findViewById(R.id.tv_ad_title);
        mIvAvatar = (ImageView) findViewById(R.id.iv_ad_avatar);
        mTvIntro = (TextView) findViewById(R.id.tv_intro);
        mTvActionButton = (TextView) findViewById(R.id.tv_action_button);
        mTvAdDesc = (TextView) findViewById(R.id.tv_ad_desc);
        mIvAdCover = (ImageView) findViewById(R.id.iv_ad_cover);
        mViewRootAdInfo = findViewById(R.id.root_ad_info);
        mTvAdFreeTips = (TextView) findViewById(R.id.tv_ad_free_tips);
        mTvAdFreeAmount = (TextView) findViewById(R.id.tv_ad_free_amount);
        mTvAdStrategyTitle = (TextView) findViewById(R.id.tv_ad_strategy_title);
        mRlAdStrategy = findViewById(R.id.rl_ad_strategy);
        mViewStubStaticAd = (ViewStub) findViewById(R.id.view_stub_static_ad);
        mViewStubAdError = (ViewStub) findViewById(R.id.view_stub_ad_error);
        mIvSwitchIndicator = findViewById(R.id.iv_switch_indicator);
        // The indicator views are null-checked here and in the setters, while the other views are
        // used without a check.
        if (mIvSwitchIndicator != null) {
            mSwitchIndicatorRotation = mIvSwitchIndicator.getRotation();
        }
        mTvSwitchIndicator = findViewById(R.id.tv_switch_indicator);
        mLlSwitchIndicator = findViewById(R.id.ll_switch_indicator);

        // In real-flip mode, taps are not delivered through listeners. The two clickable views are
        // collected so that onTouchEvent can hit-test them itself.
        if (realFlipMode) {
            mClickViews.add(mTvBuy);
            mClickViews.add(mViewRootAdInfo);
        } else {
            mTvBuy.setOnClickListener(this);
            mViewRootAdInfo.setOnClickListener(this);
        }
        initBackground();
    }

    private void initBackground(){
        Bitmap settingBitmap = QDDrawStateManager.getInstance().getBackgroundBitmap();
        // A solid colour is used when the background setting equals -999 or when no bitmap exists.
        // Otherwise the bitmap is wrapped as a drawable. A recycled bitmap leaves the current
        // background unchanged.
        if (QDReaderUserSetting.getInstance().getSettingBackImage() == -999 || settingBitmap == null) {
            setBackgroundColor(QDDrawStateManager.getInstance().getBackColor());
        } else if (settingBitmap != null && !settingBitmap.isRecycled()) {
            try {

                Drawable drawable = new BitmapDrawable(getResources(), settingBitmap);
                ViewCompat.setBackground(this, drawable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside real-flip mode, default View handling applies and the listeners set in initView
        // receive clicks.
        if (!mRealFlipMode) {
            return super.onTouchEvent(event);
        }

        // Every DOWN resets all flags. Any enabled click view that contains the point starts a
        // pending press and records the down coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsDownUse = false;
            mIsDownInButton = false;
            mCanRefresh = false;
            for (View view : mClickViews) {
                if (ViewUtils.checkViewPosition(event, view) && view.isEnabled()) {
                    mIsDownUse = true;
                    mIsDownInButton = true;
                    mDownX = event.getX();
                    mDownY = event.getY();
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mIsDownUse) {
            float mMoveX = event.getX();
            float mMoveY = event.getY();
            // A move of more than 20 px on either axis cancels the pending click. For example, a
            // down at (100,100) followed by a move to (100,125) gives dy = 25 > 20, which cancels.
            // mIsDownInButton stays true.
            if (Math.abs(mMoveX - mDownX) > 20
                    || Math.abs(mMoveY - mDownY) > 20) {
                mIsDownUse = false;
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsDownUse) {
            mCanRefresh = true;
            // On UP while a press is still pending, the first enabled click view in list order
            // that contains the point is clicked, and true is returned. CANCEL only sets
            // mCanRefresh and fires nothing.
            for (final View view : mClickViews) {
                if (ViewUtils.checkViewPosition(event, view) && view.isEnabled()) {
                    if (mIsDownUse && event.getAction() == MotionEvent.ACTION_UP) {
                        onClick(view);
                        return true;
                    }
                }
            }
        }
        // Returning false after a DOWN outside the click views lets the parent handle the gesture.
        // Returning true keeps the MOVE and UP events coming here.
        return mIsDownInButton;
    }

    @Override
    public void onClick(final View view) {
        // The click is handled only when the probation check calls onAgree. onRefuse drops it.
        QdReaderPluginManager.getInstance().getPlugin().validateProbation(getContext(), new IProbationDialogCallBack() {
            @Override
            public void onAgree() {
               responseClick(view);
            }
            @Override
            public void onRefuse() {
            }
        });
    }

    private void responseClick(View view) {
        int id = view.getId();
        // The branch is chosen by view id. The buy button and the ad-card root are the only ids
        // that do anything.
        if (id == R.id.tv_ad_buy) {
            if (mPicStrategy == null) {
                return;
            }
            QDReaderEvent readerEventBuy = new QDReaderEvent(QDReaderEvent.EVENT_GOTO_BUY_FROM_AD);
            // The strategy config is passed as the event's only parameter.
            readerEventBuy.setParams(new Object[]{mPicStrategy.mStrategyConfig});
            BusProvider.getInstance().post(readerEventBuy);
            // The last argument is 1 when ImgStrategyManager reports the channel as free, and 0
            // otherwise.
            TogetherStatistic.statisticBookPagePicAdsFreeClick(mQDRichPageItem.getBookId(), ImgStrategyManager.getInstance().isChannelFree() ? 1 : 0);
        } else if (id == R.id.root_ad_info) {
            if (mGdtPosAdsInfo == null) {
                return;
            }
            // When the reader's saved orientation is not portrait, an event is posted before the
            // ad is opened.
            if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
                QDReaderEvent clickQuitLandscape = new QDReaderEvent(QDReaderEvent.EVENT_SET_PORTRAIT_CLICK_IMG_AD);
                BusProvider.getInstance().post(clickQuitLandscape);
            }
            // For an installed app product, the app opens through its customized invoke URL if
            // that scheme can be opened, and otherwise by package name. The click export code is
            // 228 when the invoke URL is empty and 227 when it is not.
            if (isAppProductType() && hasInstalled()) {
                GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo appInfo = getAppInfo();
                if (appInfo != null) {
                    if (AdApkManager.checkPackageCanOpenedWithSchema(getContext(), appInfo.getCustomizedInvokeUrl())) {
                        AdApkManager.startPackageWithSchema(getContext(), appInfo.getCustomizedInvokeUrl());
                    } else {
                        AdApkManager.startPackage(getContext(), appInfo.getPackageName(), null);
                    }
                    AdExportUtils.exportClick(
                            mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo(),
                            TextUtils.isEmpty(appInfo.getCustomizedInvokeUrl()) ? 228 : 227
                    );
                    AdExportUtils.exportVideoUrlClick(mGdtPosAdsInfo);
                }
            } else {
                // Otherwise the click URL comes from the first ad's report info. When
                // NetUtils.getAPNType returns 1, "&_autodownload=1" is appended before the URL is
                // posted for the browser.
                String url = mGdtPosAdsInfo.getAdsInfo().get(0).getReportInfo().getClickUrl();
                if (NetUtils.getAPNType(getContext()) == 1) {
                    url = url + "&_autodownload=1";
                }
                QDReaderEvent dispatchEvent = new QDReaderEvent(QDReaderEvent.EVENT_GOTO_BROWSER_FROM_AD);
                dispatchEvent.setParams(new Object[]{url});
                BusProvider.getInstance().post(dispatchEvent);

                // For app products, the ad data is cached in AdApkManager under the package name.
                if (isAppProductType()) {
                    String pkgName = mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo().getPackageName();
                    AdApkManager.getInstance(getContext()).cacheAdData(pkgName, mGdtPosAdsInfo);
                }
            }
            // This click statistic is sent on both branches above.
            TogetherStatistic.statisticBookPagePicAdsShowClick(mQDRichPageItem.getBookId(), ImgStrategyManager.getInstance().isChannelFree() ? 1 : 0);
        } else if (id == R.id.root_view) {
            //根布局点击不做处理
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending delayed exposure so that it does not run after the view leaves the
        // window.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * True only when the first ad exists and its product type equals 12. The click branch and the
     * action button label depend on this.
     */
    private boolean isAppProductType() {
        return mGdtPosAdsInfo != null
                && mGdtPosAdsInfo.getAdsInfo()!=null
                && mGdtPosAdsInfo.getAdsInfo().size() != 0
                && mGdtPosAdsInfo.getAdsInfo().get(0).getProductType() == 12;
    }

    private boolean hasInstalled() {
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo appInfo = mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo();
            if (appInfo == null) {
                return false;
            }
            // The package counts as installed when checkPackageInstalled returns a non-null
            // result.
            return AdApkManager.checkPackageInstalled(getContext(), appInfo.getPackageName()) != null;
        }
        return false;
    }

    private GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.AppBasicInfo getAppInfo() {
        if (mGdtPosAdsInfo != null && mGdtPosAdsInfo.getAdsInfo() != null && mGdtPosAdsInfo.getAdsInfo().size() > 0) {
            return mGdtPosAdsInfo.getAdsInfo().get(0).getAppInfo();
        }

        return null;
    }

    public QDRichPageItem getQDRichPageItem() {
        return mQDRichPageItem;
    }

    public void setQDRichPageItem(QDRichPageItem mQDRichPageItem) {
        this.mQDRichPageItem = mQDRichPageItem;
    }

    /**
     * Each call updates the page item and shows the view. Binding runs only on the first call, in
     * the order strategy, ad card, static ad.
     */
    public void refreshView(ImgQDRichPageItem richPageItem, boolean needExposure) {
        mQDRichPageItem = richPageItem;
        setVisibility(VISIBLE);
        if (mHasRefresh) {
            return;
        }
        mHasRefresh = true;
        // The exposure flag lives on the page item rather than on the view, so a new view for the
        // same item does not count it again.
        if (richPageItem != null && !richPageItem.mHasExposure) {
            richPageItem.mHasExposure = true;
            TogetherStatistic.statisticBookPageAdExposure(mQDRichPageItem.getBookId(), ImgStrategyManager.getInstance().isChannelFree() ? 1 : 0);
        }
        setBuyStrategy(richPageItem);
        setGdtData(richPageItem, needExposure);
        setStaticAdData(richPageItem);
        QDLog.e("PicAdContentView", "needExposure: " + needExposure);
    }

    private void setStaticAdData(ImgQDRichPageItem richPageItem) {
        // A missing item, missing static data, a missing list or an empty list all hide any static
        // view inflated earlier.
        if (richPageItem == null
                ||richPageItem.mImgStaticData == null
                || richPageItem.mImgStaticData.adsList == null
                || richPageItem.mImgStaticData.adsList.size() == 0) {
            if (mStaticView != null) {
                mStaticView.setVisibility(GONE);
            }
            return;
        }

        if (mStaticView == null) {
            mStaticView = mViewStubStaticAd.inflate();
        }

        // Only the first static item is shown.
        ImgStaticData.StaticImgItem item = richPageItem.mImgStaticData.adsList.get(0);
        TextView tvTitle = (TextView) mStaticView.findViewById(R.id.tv_static_ad_title);
        TextView tvSubtitle = (TextView) mStaticView.findViewById(R.id.tv_static_ad_subtitle);
        ImageView ivImg = (ImageView) mStaticView.findViewById(R.id.iv_static_ad_img);

        tvTitle.setText(item.title);
        tvSubtitle.setText(item.subtitle);

        ImgLocalCacheHelper.getInstance().loadLocalSplashAdImg(ivImg, item.imgUrl);
    }

    private void setGdtData(ImgQDRichPageItem richPageItem, boolean needExposure) {
        // A missing ad hides the card with no error page. Data that fails the validity check hides
        // the card and inflates the error stub.
        if (richPageItem == null || richPageItem.mGdtAdInfo == null) {
            mViewRootAdInfo.setVisibility(GONE);
            return;
        }

        if (!GdtAdInfo.checkDataValid(richPageItem.mGdtAdInfo)) {
            mViewRootAdInfo.setVisibility(GONE);
            inflateAdErrorPage();
            return;
        }

        mGdtAdInfo = richPageItem.mGdtAdInfo;
        // The code from here on reads index 0 of posAdsInfo and of adsInfo directly, relying on
        // checkDataValid having passed.
        mGdtPosAdsInfo = mGdtAdInfo.getPosAdsInfo().get(0);

        GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.GdtAdBasicInfo basicInfo = mGdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo().getBasicInfo();
        GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.AdvertiserInfo advertiserInfo = mGdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo().getAdvertiserInfo();
        List<GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.GdtAdButtonInfo> btnInfoList = mGdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo().getButtonInfo();
        GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.GdtAdButtonInfo btnInfo = null;
        // Every button whose pos is 1 overwrites btnInfo, so the last match wins. With no match,
        // the description text is left unchanged.
        if (btnInfoList != null) {
            for (GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.GdtAdButtonInfo buttonInfo : btnInfoList) {
                if (buttonInfo.pos == 1) {
                    btnInfo = buttonInfo;
                }
            }
        }

        loadBitmap(mIvAvatar, advertiserInfo.getCorporateLogo());
        loadBitmap(mIvAdCover, basicInfo.getImg());
        mTvTitle.setText(advertiserInfo.getCorporateImageName());
        mTvIntro.setText(basicInfo.getTxt());
        if (btnInfo != null) {
            mTvAdDesc.setText(btnInfo.txt);
        }
        //设置安装状态
        setAppInstallStatus();
        // The exposure is reported 1000 ms later, and the runnable reads mQDRichPageItem only when
        // it runs.
        if (needExposure && mGdtPosAdsInfo != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdExportUtils.exportVideoExposure(mGdtPosAdsInfo);
                    TogetherStatistic.statisticBookPagePicAds1sExposure(mQDRichPageItem.getBookId(), ImgStrategyManager.getInstance().isChannelFree() ? 1 : 0);
                }
            },1000);
        }
    }

    /**
     * Chooses among three labels: open when the app is installed, download for an app product that
     * is not installed, and view ad for anything else.
     */
    private void setAppInstallStatus() {
        if (hasInstalled()) {
            mTvActionButton.setText(getContext().getString(R.string.img_ad_open_rightnow));
        } else {
            mTvActionButton.setText(getContext().getString(isAppProductType() ? R.string.img_ad_download_rightnow : R.string.img_ad_look_ad));
        }
    }

    private void inflateAdErrorPage() {
        // Inflating the stub replaces it in the view hierarchy with the error layout.
        mViewStubAdError.inflate();
    }

    private void loadBitmap(ImageView iv, String url) {
        ImgAdBitmapProvider imgAdBitmapProvider = ImgAdBitmapProvider.getInstance();
        // Only bitmaps already in ImgAdBitmapProvider's cache are used. A miss or a recycled
        // bitmap logs an error and leaves the ImageView unchanged.
        Bitmap bitmap = imgAdBitmapProvider.getBitmapFromCache(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap realBitmap = null;
            try {
                // The cached bitmap is passed through Bitmap.createBitmap before it is set. An
                // exception is printed and leaves the ImageView unchanged.
                realBitmap = Bitmap.createBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (realBitmap != null) {
                iv.setImageBitmap(realBitmap);
            }
        } else {
            QDLog.e("load ad img bitmap error!");
        }
    }

    private void setBuyStrategy(ImgQDRichPageItem richPageItem) {
        // The strategy section is hidden when the item has no strategy or when its config has
        // another type, and mPicStrategy then keeps its old value.
        if (richPageItem == null || richPageItem.mPicStrategy == null) {
            mRlAdStrategy.setVisibility(GONE);
            return;
        }

        if (!(richPageItem.mPicStrategy.mStrategyConfig instanceof ChannelAdsStrategyConfig.StrategyConfig)) {
            mRlAdStrategy.setVisibility(GONE);
            return;
        }

        mPicStrategy = richPageItem.mPicStrategy;
        ChannelAdsStrategyConfig.StrategyConfig strategyConfig = (ChannelAdsStrategyConfig.StrategyConfig) mPicStrategy.mStrategyConfig;
        //免广告提示
        mTvAdFreeTips.setText(strategyConfig.adFreeTips);
        //免广告价格
        mTvAdFreeAmount.setText(String.format("%s", strategyConfig.adFreeAmount));
        //免广告标题（如：购买后7天免广告）
        mTvAdStrategyTitle.setText(String.format(getContext().getString(R.string.img_ad_for_free_title), strategyConfig.adFreeDays));

        // In any orientation other than portrait the swipe indicator is hidden, and a later
        // setIsAutoScroll(false) can show it again.
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            mLlSwitchIndicator.setVisibility(GONE);
        }
    }

    /**
     * 刷新广告按钮的安装状态
     */
    public void refreshAdStatus() {
        // A public way to relabel the action button after the app's install state changes, since
        // it reruns the install check.
        setAppInstallStatus();
    }

    /**
     * Scroll-flip mode restores the rotation read at init and shows the swipe-up text. Any other
     * mode rotates the arrow to -90 and shows the swipe-left text.
     */
    public void setIsScrollFlip(boolean isScrollFlip) {
        mIsScrollFlip = isScrollFlip;
        if (mIsScrollFlip) {
            if (mIvSwitchIndicator != null) {
                mIvSwitchIndicator.setRotation(mSwitchIndicatorRotation);
            }
            if (mTvSwitchIndicator != null) {
                mTvSwitchIndicator.setText(R.string.switch_up_to_read_next);
            }
        } else {
            if (mIvSwitchIndicator != null) {
                mIvSwitchIndicator.setRotation(-90);
            }
            if (mTvSwitchIndicator != null) {
                mTvSwitchIndicator.setText(R.string.switch_left_read_next);
            }
        }
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        if (mLlSwitchIndicator != null) {
            // Auto scroll hides the indicator, and any other mode shows it, which overrides the
            // hiding done in setBuyStrategy.
            mLlSwitchIndicator.setVisibility(isAutoScroll ? GONE : VISIBLE);
        }
    }

    public void refreshBackground() {
        // Reads the reader's background setting again, for example after the user changes theme,
        // using the same rules as at construction.
        initBackground();
    }
}
