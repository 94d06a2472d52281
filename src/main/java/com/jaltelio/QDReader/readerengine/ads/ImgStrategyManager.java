/*
 * Singleton that decides when picture ads are inserted into the reader and what they show.
 * getConfig fetches the channel's insert strategies and static pictures, saves them to files under
 * the app root, and rebuilds four strategy lists: paged or vertical, each in a default and a
 * "normal" variant. On every page turn, handlePre or handleNext steps the matching list and
 * remembers the first strategy that fires, and getAdPage then wraps that strategy into an ad page
 * item. Separately it holds the current book's ad config, counts free and paid page turns, and
 * caches chapter purchase states. Those counters and the cache decide whether an interstitial or a
 * bottom banner shows. init must run before fetched ads are preloaded, because preloading uses the
 * stored application context.
 */
package com.jaltelio.QDReader.readerengine.ads;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.view.pager.QDInsertADPageView;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.ads.ADService;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.daltetix.http.model.ads.ImgStaticData;
import com.daltetix.http.model.subscribtion.ChapterInfoItem;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.ixlefen.cooperate.adsdk.core.ad.NativeAd;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.readx.http.SimpleSubscriber;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class ImgStrategyManager {
    /**
     * Used in paged mode for chapters whose chapterShowPicAds is not 1. All four lists are cleared
     * together and refilled by resetStrategy, and removeAllImg empties them.
     */
    private List<AbsImgInsertStrategy> mStrategyList = new ArrayList<>();  //策略列表
    private List<AbsImgInsertStrategy> mVerticalStrategyList = new ArrayList<>(); // 纵向滚动策略列表

    /**
     * Replaces mStrategyList, and its vertical twin replaces mVerticalStrategyList, when the
     * current chapter's chapterShowPicAds is 1.
     */
    private List<AbsImgInsertStrategy> mNormalStrategyList = new ArrayList<>();  //章节图片广告列表
    private List<AbsImgInsertStrategy> mNormalVerticalStrategyList = new ArrayList<>(); // 纵向章节图片广告列表

    /**
     * Pool of valid ad replies, appended in arrival order. getImgAdWhenNotEnough requests another
     * when the pool holds fewer than MIN_AD_COUNT.
     */
    private Queue<GdtAdInfo> mGdtAdInfos = new ArrayDeque<>();
    /**
     * Values stored in mPurchasedChapter and returned by isPurchased. STATUS_UNKNOWN means the
     * chapter is not in the cache at all.
     */
    public static final int STATUS_NOT_PURCHASED = 0;        // 未购买或者不需要购买
    public static final int STATUS_CHAPTER_PURCHASED = 1;    // 已购买
    public static final int STATUS_UNKNOWN = -1;// 购买状态未知

    private HashMap<String, BookAdConfigModel> strategyList = new HashMap<>();

    private static final int MIN_AD_COUNT = 1;      // 广告池可用的最小额度

    /**
     * Turns counted by pageChange since the last clearInsertAdCount for that kind, compared with
     * the free or paid frequency in isShowInsetAd. Example: free frequency 5 makes isShowInsetAd
     * true from the fifth free turn until clearInsertAdCount(0).
     */
    private int mFreeTurnPageCount = 0;
    private int mPaidTurnPageCount = 0;

    private boolean mIsScrollFlip;  //是否纵向滚动
    /**
     * Read when building the ad query, which sends 1 for a free channel and 2 otherwise.
     */
    private volatile boolean mIsChannelFree; //当前渠道是否为免费渠道

    // 当前要显示的滑到的广告页
    private ImgQDRichPageItem mCurrentPageItem;
    // 保存当前点击上一页/下一页时可能展示的广告
    private ImgQDRichPageItem mSavedImgPage;
    /**
     * Ad page view that setInsertAdParamWrapper and setADPageGotoVipIsShow forward to; while it is
     * null those calls only store their values or do nothing.
     */
    public QDInsertADPageView mCacheAdPage;

    // 临时保存当前点击上一页/下一页过程 临时处理的广告策略
    private AbsImgInsertStrategy mCurrentHandledPicStrategy;

    public static final String TAG = "ImgAd";
    /**
     * Created lazily by getInstance. volatile keeps another thread from seeing a reference to a
     * half-built instance.
     */
    private static volatile ImgStrategyManager ourInstance;
    /**
     * Set by init and handed to the bitmap provider when ad images are preloaded.
     */
    private static Context sApplicationContext;
    private ImgStaticData mImgStaticData;

    private BookAdConfigModel mCurrentAdConfig;
    private BookAdConfigModel.VipADConfig mVipADConfig;     //VIP AD按钮配置

    private NativeAdParamWrapper mInsertAdParamWrapper;
    private NativeAd mNativeAd;
    private ChapterItem mCurrentChapterItem = null;
    private long mQDBookId = 0L;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void init(Context cx) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to an activity.
        sApplicationContext = cx.getApplicationContext();
    }

    public static ImgStrategyManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (ourInstance == null) {
            synchronized (ImgStrategyManager.class) {
                if (ourInstance == null) {
                    ourInstance = new ImgStrategyManager();
                }
            }
        }
        return ourInstance;
    }

    /**
     * 检查是否需要从服务器拉取广告
     */
    public void getImgAdWhenNotEnough() {
        // With MIN_AD_COUNT at 1, a request starts only when the pool is empty.
        if (mGdtAdInfos.size() < MIN_AD_COUNT) {
            getImgAd();
        }
    }

    private void getImgAd() {
        // Channel type in the query is 1 for a free channel and 2 otherwise. The reply arrives
        // asynchronously through the subscriber.
        RetrofitManager.getInstance().getService(ADService.class).fetchImgAds(AdApi.getImgAdsQueryMap(mIsChannelFree ? 1 : 2, 0)).
                subscribe(new SimpleSubscriber<HttpResult<GdtAdInfo>>() {
                    @Override
                    public void onNext(HttpResult<GdtAdInfo> result) {
                        // A reply with a non-zero code, or data failing checkDataValid, is
                        // dropped. The pool stays as it was, so a later handleSwitch asks again.
                        if (result.code == 0
                                && GdtAdInfo.checkDataValid(result.data)) {
                            mGdtAdInfos.offer(result.data);
                            preloadADImg(result.data);
                        }
                    }
                });
    }



    private void preloadADImg(GdtAdInfo gdtAdInfo) {
        // 这里要预加载图片
        if (!GdtAdInfo.checkDataValid(gdtAdInfo)) {
            return;
        }
        // Only the first ad of the first position is preloaded, and an ad without display info is
        // skipped.
        if (gdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo() == null) {
            return;
        }
        GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.GdtAdBasicInfo basicInfo
                = gdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo().getBasicInfo();
        GdtAdInfo.GdtPosAdsInfo.GdtPosAdInfo.GdtAdDisplayInfo.AdvertiserInfo basicAdvertiserInfo
                = gdtAdInfo.getPosAdsInfo().get(0).getAdsInfo().get(0).getDisplayInfo().getAdvertiserInfo();
        // The picture and the advertiser logo are preloaded independently, so a missing one does
        // not stop the other.
        if(basicInfo != null){
            ImgAdBitmapProvider.getInstance().preloadADImg(sApplicationContext, basicInfo.getImg());
        }
        if(basicAdvertiserInfo != null){
            ImgAdBitmapProvider.getInstance().preloadADImg(sApplicationContext,basicAdvertiserInfo.getCorporateLogo());
        }
    }



    /**
     * 拉取图片广告配置: the channel's insert strategies and the static pictures. Each reply is kept in its
     * local file as {"data": ...}, the form getChannelAdsStrategyConfigFromLocal and
     * ImgLocalCacheHelper.getDataFromLocal read back; the strategies are rebuilt from it and the static
     * pictures are downloaded ahead. When the strategy request fails, the last saved strategies are used.
     */
    public void getConfig() {
        // This request and the static-picture request below run independently, so either may
        // finish first or fail alone.
        RetrofitManager.getInstance().getService(ADService.class).fetchImgAdsConfig()
                .subscribe(new SimpleSubscriber<HttpResult<ChannelAdsStrategyConfig>>() {
                    @Override
                    public void onNext(HttpResult<ChannelAdsStrategyConfig> result) {
                        // A good reply is saved before it is applied. A bad code or null data
                        // falls back to the saved file; if that file is missing or unreadable,
                        // resetStrategy gets null and the current strategies stay.
                        if (result.code == 0 && result.data != null) {
                            saveConfig(getChannelAdsStrategyConfigPath(), result.data);
                            resetStrategy(result.data);
                        } else {
                            resetStrategy(getChannelAdsStrategyConfigFromLocal());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.exception(e);
                        resetStrategy(getChannelAdsStrategyConfigFromLocal());
                    }
                });
        RetrofitManager.getInstance().getService(ADService.class).fetchStaticImgAds()
                .subscribe(new SimpleSubscriber<HttpResult<ImgStaticData>>() {
                    @Override
                    public void onNext(HttpResult<ImgStaticData> result) {
                        // A failed static-picture request changes nothing: mImgStaticData keeps
                        // its last value, possibly null, and no local file is read here.
                        if (result.code == 0 && result.data != null) {
                            mImgStaticData = result.data;
                            saveConfig(getImgStaticConfigPath(), result.data);
                            ImgLocalCacheHelper.getInstance().loadImg(result.data.adsList);
                        }
                    }
                });
    }

    /**
     * The data is serialized with Gson, parsed back into a JSONObject and wrapped under "data".
     * Any exception, including a failed write, is logged and swallowed, so callers go on with the
     * in-memory data either way.
     */
    private void saveConfig(String path, Object data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", new JSONObject(GsonWrap.buildGson().toJson(data)));
            FileUtil.saveFile(new File(path), jsonObject.toString());
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** Replaces the strategies with those of config; a null config leaves them as they are. */
    private void resetStrategy(ChannelAdsStrategyConfig config) {
        if (config == null) {
            return;
        }
        // Every list is cleared before refilling, so a list missing from the new config ends up
        // empty instead of keeping old entries.
        mStrategyList.clear();
        mVerticalStrategyList.clear();
        mNormalStrategyList.clear();
        mNormalVerticalStrategyList.clear();
        inflateStrategy(config);
    }

    private void inflateStrategy(ChannelAdsStrategyConfig config) {
        // Each list in the config is optional. A null one leaves its target empty after the clears
        // in resetStrategy.
        if (config.strategyList != null) {
            inflateStrategy(config.strategyList, mStrategyList);
        }
        if (config.verticalStrategyList != null) {
            inflateStrategy(config.verticalStrategyList, mVerticalStrategyList);
        }
        if(config.normalStrategyList != null){
            inflateStrategy(config.normalStrategyList, mNormalStrategyList);
        }
        if(config.normalVerticalStrategyList != null){
            inflateStrategy(config.normalVerticalStrategyList, mNormalVerticalStrategyList);
        }
    }

    // adsPosition: 1 章节广告，2 页面广告
    private void inflateStrategy(List<? extends ChannelAdsStrategyConfig.BasicStrategyConfig> strategies, List<AbsImgInsertStrategy> list){
        // Chapter entries (adsPosition 1) are pushed to the front, so they come first in reverse
        // config order; page entries (2) follow in config order, and any other position is
        // skipped. Example: config [P1, C1, P2, C2] gives [C2, C1, P1, P2]. The order matters
        // because getAbsPicInsertStrategy returns the first strategy that fires.
        LinkedList<AbsImgInsertStrategy> strategyList = new LinkedList<>();
        for (ChannelAdsStrategyConfig.BasicStrategyConfig itemConfig : strategies) {
            if (itemConfig.adsPosition == 1) {
                strategyList.addFirst(new ImgInsertStrategyChapter(itemConfig));
            } else if (itemConfig.adsPosition == 2) {
                strategyList.add(new ImgInsertStrategyPage(itemConfig));
            }
        }
        list.addAll(strategyList);
    }

    /**
     * >> 处理上一页 策略
     */
    public boolean handlePre(boolean isChapterAd, ChapterItem mcurrentChpterItem) {
        // Same flow as handleNext, but each strategy is stepped with prePage. Returns whether a
        // strategy was chosen for getAdPage.
        return handleSwitch(isChapterAd, mcurrentChpterItem, false);
    }

    /**
     * >> 处理下一页 策略
     */
    public boolean handleNext(boolean isChapterAd, ChapterItem mcurrentChpterItem) {
        return handleSwitch(isChapterAd, mcurrentChpterItem, true);
    }

    /**
     * >> 获取当前将要展示的广告页面
     */
    public ImgQDRichPageItem getAdPage(long qdBookId) {
        // A new item is built on every call, and it carries the strategy chosen by the most recent
        // handleSwitch, which may be null, and the static image ads that getConfig fetched last.
        mCurrentPageItem = new ImgQDRichPageItem();
        mCurrentPageItem.setBookId(qdBookId);
        mCurrentPageItem.setPageType(QDRichPageType.PAGE_TYPE_AD);
        mCurrentPageItem.mPicStrategy = mCurrentHandledPicStrategy;
        mCurrentPageItem.mImgStaticData = mImgStaticData;
        return mCurrentPageItem;
    }

    /**
     * >> 真正处理 上一页、下一页 策略流程
     *
     * @param isGotoNextPage  是否是处理下一页
     * @param isChapterAd 是否是章节图片广告
     */
    private boolean handleSwitch(boolean isChapterAd, ChapterItem mCurrentChapterItem, boolean isGotoNextPage) {
        // Cleared first so that a call finding no strategy leaves nothing stale for getAdPage.
        mCurrentHandledPicStrategy = null;
        boolean handleResult = false;

        // In vertical scrolling a page ad returns false at once, before the pool top-up below.
        if (isScrollFlip()) {
                // 纵向滚动只处理章节广告
                if(!isChapterAd){
                    return false;
                }
                // A null chapter, or one whose chapterShowPicAds is not 1, uses the default lists.
                if (mCurrentChapterItem != null && mCurrentChapterItem.chapterShowPicAds == 1) {
                    // Vertical lists are always queried with position 1, the chapter position.
                    mCurrentHandledPicStrategy = getAbsPicInsertStrategy(mNormalVerticalStrategyList, isGotoNextPage, 1);
                } else {
                    mCurrentHandledPicStrategy = getAbsPicInsertStrategy(mVerticalStrategyList, isGotoNextPage, 1);
                }
        } else {
                //翻页模式
                if (mCurrentChapterItem != null && mCurrentChapterItem.chapterShowPicAds == 1) {
                    // In paged mode the position follows isChapterAd: 1 for a chapter ad, 2 for a
                    // page ad.
                    mCurrentHandledPicStrategy = getAbsPicInsertStrategy(mNormalStrategyList, isGotoNextPage,
                            isChapterAd ? 1 : 2);
                } else {
                    mCurrentHandledPicStrategy = getAbsPicInsertStrategy(mStrategyList, isGotoNextPage,
                            isChapterAd ? 1 : 2);
                }
        }

        // The pool is topped up on every call that reaches here, whether or not a strategy fired.
        getImgAdWhenNotEnough();
        handleResult = mCurrentHandledPicStrategy != null;
        // When nothing fires, the page saved on an earlier turn is dropped so getSavedImgPage no
        // longer returns it.
        if (!handleResult) {
            // 没有获取到合适的广告策略时置空
            saveCurrentAdPage(null);
        }

        return handleResult;
    }

    /**
     * Every strategy of the given position is stepped, even after one has fired, so each one sees
     * every turn; only the first that returns true is kept. Example: [A, B] at position 2: A false
     * and B true gives B, and both true gives A.
     */
    private AbsImgInsertStrategy getAbsPicInsertStrategy(List<AbsImgInsertStrategy> strategyList, boolean isGotoNextPage, int adsPosition) {
        AbsImgInsertStrategy mCopyCurrentHandledPicStrategy = null;
        Iterator<AbsImgInsertStrategy> iterator = strategyList.iterator();
        while (iterator.hasNext()) {
            AbsImgInsertStrategy strategy = iterator.next();
            if (strategy.mStrategyConfig.adsPosition == adsPosition) {
                boolean result = isGotoNextPage ? strategy.nextPage() : strategy.prePage();
                if (result && mCopyCurrentHandledPicStrategy == null) {
                    mCopyCurrentHandledPicStrategy = strategy;
                }
            }
        }
        return mCopyCurrentHandledPicStrategy;
    }

    public void saveCurrentAdPage(ImgQDRichPageItem imgQDRichPageItem) {
        mSavedImgPage = imgQDRichPageItem;
    }

    /**
     * >> 点击上一页或者下一页后主动要求保存一下点击次数
     */
    public void saveHandleSwitchCount() {
        // Only mStrategyList entries are asked to save their counts.
        Iterator<AbsImgInsertStrategy> strategyListIterator = mStrategyList.iterator();
        while (strategyListIterator.hasNext()) {
            strategyListIterator.next().saveSwitchCount();
        }
    }

    /**
     * >> 获取上一次要展示的广告页面
     */
    public ImgQDRichPageItem getSavedImgPage() {
        return mSavedImgPage;
    }

    /**
     * Clears the saved and current pages, the chosen strategy and all four lists, and deletes the
     * saved strategy file. Afterwards hasImgPage is false, and only a later getConfig brings
     * strategies back.
     */
    public void removeAllImg(String adPositionId) {
        mSavedImgPage = null;
        mCurrentPageItem = null;
        removeStrategyById(adPositionId);
        mCurrentHandledPicStrategy = null;
    }

    private void removeStrategyById(String adPositionId) {
        mStrategyList.clear();
        mVerticalStrategyList.clear();
        mNormalStrategyList.clear();
        mNormalVerticalStrategyList.clear();
        File strategyFile = new File(getChannelAdsStrategyConfigPath());
        if (strategyFile.exists()) {
            // The result of delete is not checked.
            strategyFile.delete();
        }
    }

    public ChannelAdsStrategyConfig getChannelAdsStrategyConfigFromLocal() {
        // Goes through getInstance, which is this same singleton.
        File file = new File(getInstance().getChannelAdsStrategyConfigPath());
        if (!file.exists()) {
            return null;
        }

        // Returns null when the file is missing, is not JSON, or has no "data" object; in that
        // case optJSONObject gives null and the NullPointerException from toString is caught
        // below.
        String fileStr = FileUtil.loadFile(file);
        try {
            JSONObject jsonObject = new JSONObject(fileStr);
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            Gson gson = GsonWrap.buildGson();
            return gson.fromJson(dataJsonObject.toString(),
                    new TypeToken<ChannelAdsStrategyConfig>() {
                    }.getType());
        } catch (Exception e) {
            Logger.exception(e);
        }

        return null;
    }

    public String getChannelAdsStrategyConfigPath(){
        return HXAppPath.getRootPath() + "ImgAdChannelStrategyConfig.json";
    }

    public String getImgStaticConfigPath(){
        return HXAppPath.getRootPath() + "ImgStaticConfig.json";
    }

    // 当前是否是免费渠道
    public void setChannelFree(boolean channelFree) {
        // Takes effect on the next ad request, since the query reads the flag each time.
        mIsChannelFree = channelFree;
    }

    public boolean isChannelFree(){
        return mIsChannelFree;
    }

    /**
     * 设置是否纵向滚屏
     *
     * @param isScrollFlip
     */
    public void setScrollFlip(boolean isScrollFlip) {
        mIsScrollFlip = isScrollFlip;
    }

    /**
     * 返回是否是纵向滚屏
     */
    public boolean isScrollFlip() {
        return mIsScrollFlip;
    }

    /**
     * 判断下是否有图片页面
     */
    public boolean hasImgPage() {
        // True once getAdPage has built an item, until removeAllImg clears it.
        return mCurrentPageItem != null;
    }

    public BookAdConfigModel getCurrentAdConfig() {
        return mCurrentAdConfig;
    }

    public void clearADConfig(){
        // Resets all per-book state: the config, the AD-book flag in QDBookManager, both turn
        // counters, the insert ad params and the purchase cache.
        mCurrentAdConfig = null;
        QDBookManager.getInstance().setIsADBook(false);
        mPaidTurnPageCount = 0;
        mFreeTurnPageCount = 0;
        mInsertAdParamWrapper = null;
        mPurchasedChapter.clear();
    }
    public BookAdConfigModel.VipADConfig getVipADConfig() {
        return mVipADConfig;
    }

    public void setVipADConfig(BookAdConfigModel.VipADConfig vipADConfig) {
        mVipADConfig = vipADConfig;
    }

    public void setAdConfig(BookAdConfigModel model){
        mCurrentAdConfig = model;
        // Keeps the QDBookManager flag in step: true exactly when the model is non-null.
        QDBookManager.getInstance().setIsADBook(isADBook());
    }

    public void getBookAdConfig(String qdBookId){
    }

    public void clearInsertAdCount(int isVip){
        // isVip 1 resets the paid counter; any other value resets the free counter.
        if(isVip == 1){
            mPaidTurnPageCount = 0;
            Log.e("------>", "付费展示后清空 " + mPaidTurnPageCount);
        }else{
            mFreeTurnPageCount = 0;
            Log.e("------>", "免费展示后清空 " + mFreeTurnPageCount);
        }
    }

    public void pageChange(ChapterItem chInfo){
        // A null chapter counts no turn. IsVip 1 counts as a paid turn and any other value as
        // free.
        if (chInfo == null) return;
        if(chInfo.IsVip == 1){
            mPaidTurnPageCount++;
            Log.e("------>", "收费章节翻页数 " + mPaidTurnPageCount);
        }else{
            mFreeTurnPageCount++;
            Log.e("------>", "免费章节翻页数  " + mFreeTurnPageCount);
        }
    }

    //章节订购状态缓存
    HashMap<Long, Integer> mPurchasedChapter = new HashMap<>();
    public void setPurchasedChapter(long chapterId, int isPurchased){
        // Overwrites any earlier status for the same chapter.
        mPurchasedChapter.put(chapterId, isPurchased);
    }

    public void removePurchasedChapter(long chapterId){
        mPurchasedChapter.remove(chapterId);
    }

    public void setPurchasedChapter(ChapterInfoItem info){
        if (info == null) return;
        mPurchasedChapter.remove(info.chapterId);
        // Purchased only when isAuthorize is 1 and authReason is 0. Example: isAuthorize 1 with
        // authReason 2 is stored as not purchased, and so is isAuthorize 0.
        if (info.isAuthorize == 1 && info.authReason == 0) {
            // 已购买
            setPurchasedChapter(info.chapterId, STATUS_CHAPTER_PURCHASED);
        } else {
            setPurchasedChapter(info.chapterId, STATUS_NOT_PURCHASED);
        }
    }
    /**
     * 刷新（添加）章节是否已经购买
     * @param bookId
     * @param chapterId
     */
    public void refreshChapterAdConfig(long bookId, long chapterId) {

        // Asynchronous. The cache changes only when the reply has isAuthorize 1, and the re-render
        // event carrying the chapter id is posted only for authReason 0. Any other reply leaves
        // the cached status as it was, which may be unknown.
        RetrofitManager.getInstance().getService(BookService.class).getVipChapter(bookId, chapterId).subscribe(new ReadxSubscriber<VipChapter>() {


            @Override
            protected void onSuccess(VipChapter vipChapter) {
                if (vipChapter != null && vipChapter.getChapterInfo() != null && vipChapter.getChapterInfo().isAuthorize == 1) {
                    if (vipChapter.getChapterInfo().authReason == 0) {
                        ImgStrategyManager.this.setPurchasedChapter(vipChapter.getChapterInfo().chapterId, STATUS_CHAPTER_PURCHASED);
                        QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_RE_RENDER_CHAPTER);
                        event.setParams(new Object[]{vipChapter.getChapterInfo().chapterId});
                        BusProvider.getInstance().post(event);
                    } else {
                        ImgStrategyManager.this.setPurchasedChapter(vipChapter.getChapterInfo().chapterId, STATUS_NOT_PURCHASED);
                    }
                }
            }
        });

    }

    /**
     * 返回章节购买状态，只返回缓存中是否包含
     * @param chapterId
     */
    public int isPurchased(long chapterId){
        // containsKey is checked first because get returns null for a missing key too. Any stored
        // value other than 1 counts as not purchased.
        if(!mPurchasedChapter.containsKey(chapterId)){
            return STATUS_UNKNOWN;
        }

        Integer status = mPurchasedChapter.get(chapterId);
        if (status != null && status == STATUS_CHAPTER_PURCHASED) {
            return STATUS_CHAPTER_PURCHASED;
        }
        return STATUS_NOT_PURCHASED;
    }

    /**
     *
     * @param isGotoNextPage 否是下一页
     * @param mCurrentChapterItem
     */
    public boolean isShowInsetAd(boolean isGotoNextPage, ChapterItem mCurrentChapterItem){
        // Checks run in order: no config, then a purchased chapter, then the paid or free insert
        // config chosen by IsVip. Once a config is set the chapter must be non-null. Example: free
        // frequency 3 with 3 free turns gives true, and with 2 gives false.
        if(mCurrentAdConfig == null){
            return false;
        }
        if(isPurchased(mCurrentChapterItem.ChapterId) == STATUS_CHAPTER_PURCHASED ){
            //已经购买
            return false;
        }
        if (mCurrentChapterItem.IsVip == 1) {
            if(mCurrentAdConfig.mPaidfreeInsertAdConfig == null){
                return false;
            }
            if(mPaidTurnPageCount >= mCurrentAdConfig.mPaidfreeInsertAdConfig.frequency){
                return true;
            }
        } else {
            if(mCurrentAdConfig.mFreeInsertAdConfig == null){
                return false;
            }
            if(mFreeTurnPageCount >= mCurrentAdConfig.mFreeInsertAdConfig.frequency){
                return true;
            }
        }
        return false;
    }

    /**
     * Callback the reader registers so getCurrentChapterItem can reach its current chapter.
     * Without it that method returns null.
     */
    public interface IADChapterinterface{
        ChapterItem getCurrentChapterItem();
    }
    IADChapterinterface mChapterinterface;
    public void setIADChapterinterface(IADChapterinterface chapterinterface){
        mChapterinterface = chapterinterface;
    }
    public ChapterItem getCurrentChapterItem(){
        if(mChapterinterface != null){
            return mChapterinterface.getCurrentChapterItem();
        }
        return null;
    }

    public boolean isADBook() {
        return mCurrentAdConfig != null;
    }

    /**
     * 是否展示页面底部广告
     * */
    public boolean isShowSolidView(long chapterId, int isVip) {
        // A purchased chapter never shows the banner. Otherwise it shows only when the bottom
        // config for that kind exists; an unknown purchase status counts as not purchased.
        if (isPurchased(chapterId) == STATUS_CHAPTER_PURCHASED) {
            //已经购买
            return false;
        }
        if (isVip == 1) {
            if (mCurrentAdConfig == null || mCurrentAdConfig.mPaidBottomAdConfig == null) {
                return false;
            }
            return true;
        } else {
            if (mCurrentAdConfig == null || mCurrentAdConfig.mFreeBottomAdConfig == null) {
                return false;
            }
            return true;
        }
    }

    public int getSolidADHight() {
        // With no provider or no chapter, id 0 and the free kind are used, so the result then
        // depends only on the free bottom config and on any cached status for id 0.
        ChapterItem item = getCurrentChapterItem();
        long chapterId = 0l;
        int isVip = 0;
        if (item != null) {
            chapterId = item.ChapterId;
            isVip = item.IsVip;
        }
        return getSolidADHight(chapterId, isVip);
    }
    /**
     * 获取广告条高度
     * */
    public int getSolidADHight(long chapterId, int isVip) {
        int result = 0;
        // Follows the same cases as isShowSolidView: 0 when hidden, and DpUtil's conversion of 80
        // dp when the banner shows.
        if (isPurchased(chapterId) == STATUS_CHAPTER_PURCHASED) {
            //已经购买
            result = 0;
            return result;
        }
        if (isVip == 1) {
            if (mCurrentAdConfig == null || mCurrentAdConfig.mPaidBottomAdConfig == null) {
                result = DpUtil.dp2px(0);
            } else {
                result = DpUtil.dp2px(80);
            }

        } else {
            if (mCurrentAdConfig == null || mCurrentAdConfig.mFreeBottomAdConfig == null) {
                result = DpUtil.dp2px(0);
            } else {
                result = DpUtil.dp2px(80);
            }

        }
        return result;
    }

    public NativeAdParamWrapper getInsertAdParamWrapper() {
        return mInsertAdParamWrapper;
    }

    public void clearInsertAdParamWrapperData(){
        mInsertAdParamWrapper = null;
    }

    public void setInsertAdParamWrapper(NativeAdParamWrapper insertAdParamWrapper) {
        // A cached ad page is refreshed right away so it picks up the new params.
        mInsertAdParamWrapper = insertAdParamWrapper;
        if(mCacheAdPage != null){
            mCacheAdPage.refreshAd();
        }
    }

    public void setADPageGotoVipIsShow(boolean value) {
        if(mCacheAdPage != null){
            // Only affects a cached page; with none set the value is not kept.
            mCacheAdPage.setShowGotoVipBtn(value);
        }
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public long getQDBookId() {
        return mQDBookId;
    }

    public void setQDBookId(long qdBookId) {
        mQDBookId = qdBookId;
    }
}
