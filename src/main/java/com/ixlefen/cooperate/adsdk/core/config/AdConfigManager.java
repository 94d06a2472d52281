/*
 * Keeps ad configuration fetched over the network in memory and refreshes it on a timer, as two
 * kinds: book-independent ad and operation positions, and per-book configuration keyed by book ID.
 * Every fetch goes through requestConfigDataFromNet, which queues a GetAdConfigDataTask. A general
 * response clears the memory maps and is saved to the database, and lookups later refill the maps
 * from there. A per-book response lives only in cachedSingBookConfigWrapperMap. Periodic refresh
 * uses runnables posted on a main-looper Handler with delays from getFetchDelay, paused and
 * resumed as the app leaves or returns to the foreground.
 */
package com.ixlefen.cooperate.adsdk.core.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.async.task.AdTaskHandler;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdProtocalTask;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdShortTask;
import com.ixlefen.cooperate.adsdk.async.task.listener.AdProtocalTaskListener;
import com.ixlefen.cooperate.adsdk.async.task.sub.GetAdConfigDataTask;
import com.ixlefen.cooperate.adsdk.config.LoadBookAdConfigParams;
import com.ixlefen.cooperate.adsdk.config.LoadConfigParams;
import com.ixlefen.cooperate.adsdk.config.interf.UpdateConfigListener;
import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.db.AdAppIdHandler;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.interf.AppStatusSwitchListener;
import com.ixlefen.cooperate.adsdk.interf.IAdConfigListener;
import com.ixlefen.cooperate.adsdk.interf.IAdContextBaseListener;
import com.ixlefen.cooperate.adsdk.interf.IAdOperationsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdPositionsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdRequestConfigCallback;
import com.ixlefen.cooperate.adsdk.interf.IAdRuleLoader;
import com.ixlefen.cooperate.adsdk.interf.IAdSaveConfigCallback;
import com.ixlefen.cooperate.adsdk.interf.ILoadAdConfigCallback;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataRequest;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.OperationPositionBean;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.SingleBookConfigWrapper;
import com.ixlefen.cooperate.adsdk.util.ActLifecycle;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance; the private constructor registers it with ActLifecycle, so every app
 * foreground/background switch reaches onAppStatusSwitched and from there every live refresh
 * runnable.
 */
public class AdConfigManager implements AppStatusSwitchListener {
    private static final String TAG = "YWAD.AdConfigManager";
    /**
     * 默认的下一次拉取的时间间隔为10分钟
     */
    private static final long DEFAULT_FETCH_DELAY_MILLIS = 10 * 60 * 1000L;
    /**
     * 最小的下一次拉取的时间间隔为3分钟
     */
    private static final long FETCH_DELAY_MIN_MILLIS = 3 * 60 * 1000L;
    /**
     * All refresh runnables are posted here, so they run on the main thread; removeCallbacks
     * followed by postDelayed on the same runnable instance is how a pending refresh is replaced
     * or cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Book-independent positions keyed by position ID. requestConfigDataInternal empties it on
     * every general response, and getAdConfigDataByAdPosition refills it one entry at a time from
     * the database, so a miss here means "look in the DB", not "no config".
     */
    private final Map<Long, AdPositionBean> mPositionDataCacheHashMap = new ConcurrentHashMap<>();
    /**
     * Operation positions keyed by ID; emptied together with the position map in
     * requestConfigDataInternal, but not by the expired-position refetch in
     * judgeAvailabilityBeforeReturn.
     */
    private final Map<Long, OperationPositionBean> mOperationDataCacheHashMap = new ConcurrentHashMap<>();
    /**
     * Per-book configuration keyed by book ID; it is never written to the database, so every
     * per-book lookup answers null on a miss here.
     */
    private final Map<String, SingleBookConfigWrapper> cachedSingBookConfigWrapperMap = new ConcurrentHashMap<>();
    /**
     * The only book-independent refresh runnable; scheduleRefreshConfig drops its pending post
     * before replacing it, and stopRefreshAdConfigData sets it back to null.
     */
    private UpdateAdConfigRunnable updateAdConfigRunnable;
    /**
     * One refresh runnable per book ID, created on the first per-book schedule; until then it is
     * null, which is why stop, pause and resume check it first.
     */
    private Map<String, UpdateBookAdConfigRunnable> updateBookAdConfigRunnableMap;
    /**
     * Created on the first add; notifyAdConfigUpdated calls every entry after a successful
     * book-independent refresh.
     */
    private List<UpdateConfigListener> updateConfigListeners;//书籍无关广告配置监听
    /**
     * At most one listener per book ID; a later set for the same ID replaces the earlier listener.
     */
    private final Map<String, UpdateConfigListener> updateConfigListenerMap = new ConcurrentHashMap<>();//单本书籍相关广告配置监听

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile AdConfigManager adConfigManager;

    private AdConfigManager() {
        //监听应用是否切换到前台
        ActLifecycle.getInstance().addAppStatusSwitchListener(this);
    }

    public static AdConfigManager getInstance() {
        // Double-checked creation: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two racing threads from both constructing it; the
        // lock object is AdManager.class.
        if (adConfigManager == null) {
            synchronized (AdManager.class) {
                if (adConfigManager == null) {
                    adConfigManager = new AdConfigManager();
                }
            }
        }

        return adConfigManager;
    }

    /**
     * 按照bookId获取单本书相关广告数据（不包含从DB获取）
     *
     * @param bookId     书籍ID
     * @param positionId 广告位ID
     * @return 对应广告位的配置，没有则为null
     */
    public AdPositionBean getSingleBookAdConfigData(String bookId, long positionId) {
        // Reads only the memory cache. It returns the first position whose ID equals positionId,
        // or null for an empty ID, an uncached book, a null positions list or no match.
        if (bookId != null && !TextUtils.isEmpty(bookId)) {
            SingleBookConfigWrapper wrapper = cachedSingBookConfigWrapperMap.get(bookId);
            // The wrapper's own book ID must also equal the key before its positions are trusted.
            if (wrapper != null && bookId.equals(wrapper.getBookId())) {
                List<AdPositionBean> positions = wrapper.getAdConfigDataResponse().getPositions();
                if (positions != null) {
                    for (AdPositionBean bean : positions) {
                        if (bean.getId() == positionId) {
                            return bean;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 请求单本书相关广告配置
     *
     * @param loadConfigParams 单本书相关广告配置参数
     * @param allowInternalRefresh 是否自动刷新
     * @param iAdRequestConfigCallback 请求广告配置回调
     */
    public void requestSingleBookConfigData(final LoadBookAdConfigParams loadConfigParams,final boolean allowInternalRefresh,final IAdRequestConfigCallback iAdRequestConfigCallback) {
        // Wraps the internal request: the caller's callback hears success or failure first, and
        // then, if allowInternalRefresh is set, a per-book refresh is scheduled. Example:
        // positions expiring in 300 s and 120 s give 120000 ms, raised to the 180000 ms floor by
        // getFetchDelay.
        requestSingleBookConfigDataInternal(loadConfigParams, new ILoadAdConfigCallback() {
            @Override
            public void onSuccess(AdConfigDataResponse adConfigDataResponse) {
                if (iAdRequestConfigCallback != null) {
                    iAdRequestConfigCallback.onSuccess();//请求成功
                }

                //开启自动刷新
                if (allowInternalRefresh){
                    //计算下一次刷新的时间
                    long fetchDelay = getFetchDelay(adConfigDataResponse);
                    scheduleRefreshSingleBookConfig(loadConfigParams, fetchDelay);
                }
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                if (iAdRequestConfigCallback != null) {
                    iAdRequestConfigCallback.onFail(errorBean);//请求错误
                }

                //开启自动刷新
                if (allowInternalRefresh){
                    // A failed request waits the fixed 10-minute default; the runnable built from
                    // it retries any later failure after half that, 300000 ms.
                    long fetchDelay = DEFAULT_FETCH_DELAY_MILLIS;
                    scheduleRefreshSingleBookConfig(loadConfigParams,fetchDelay);
                }
            }
        });
    }

    /**
     * 请求单本书相关广告配置
     *
     * @param loadConfigParams         单本书相关广告配置参数
     * @param iLoadAdConfigCallback 请求广告配置回调
     */
    private void requestSingleBookConfigDataInternal(LoadBookAdConfigParams loadConfigParams, final ILoadAdConfigCallback iLoadAdConfigCallback) {
        // With an empty book ID neither callback fires and no refresh is scheduled, so a caller
        // waiting on the callback gets no answer.
        String bookId = loadConfigParams.getBookId();
        if (TextUtils.isEmpty(bookId)) {
            return;//书籍ID为空，直接不请求
        }

        List<Long> positions = loadConfigParams.getPositions();
        List<Long> operations = loadConfigParams.getOperations();
        final SingleBookConfigWrapper wrapper = cachedSingBookConfigWrapperMap.get(bookId);
        // -1 marks "no cached wrapper". The version is not put into the request; it is only copied
        // into the wrapper built on success.
        long version = -1;
        if (wrapper != null && bookId.equals(wrapper.getBookId())) {
            version = wrapper.getVersion();
        }

        AdConfigDataRequest adConfigDataRequest = new AdConfigDataRequest();
        adConfigDataRequest.bookId = bookId;
        adConfigDataRequest.positions = positions;
        adConfigDataRequest.operations = operations;
        adConfigDataRequest.passThroughInfo = loadConfigParams.getPassThroughInfo();

        final long finalVersion = version;
        requestConfigDataFromNet(adConfigDataRequest, new AdProtocalTaskListener() {
            @Override
            public void onConnectionReceiveData(AdProtocalTask task, String responseDataStr) {
                logResponseString(responseDataStr);

                // Parsing and caching sit in this try, so malformed JSON reaches onFail. A throw
                // from the success callback below also lands in the catch, and the same callback
                // then gets onFail as well.
                try {
                    AdConfigDataResponse adConfigDataResponse = GsonUtil.parseJsonWithGson(
                            responseDataStr, AdConfigDataResponse.class);
                    AdLog.e(TAG, "AdManager.requestSingleBookConfigData() --> adConfigDataResponse():" + GsonUtil.objectToJson(adConfigDataResponse));

                    // Only code 0 counts as success. On a null body or any other code, the book's
                    // cached wrapper is left as it was.
                    if (adConfigDataResponse == null || adConfigDataResponse.getCode() != 0) {
                        if (iLoadAdConfigCallback != null) {
                            iLoadAdConfigCallback.onFail(new ErrorBean("adConfigDataResponse为空或code不为0", new DefaultContextInfo(null)));//错误
                        }
                    } else {
                        // Done before caching so every cached position already carries the
                        // response-level adLoad when lookups read it.
                        setAdPositionInfo(adConfigDataResponse);//把adLoad设置到各广告位
                        // The new wrapper replaces any earlier one for this book; positions and
                        // operations not in this response are lost from the cache.
                        SingleBookConfigWrapper configWrapper = new SingleBookConfigWrapper(bookId, finalVersion, adConfigDataResponse);
                        //缓存单本书籍广告配置
                        cachedSingBookConfigWrapperMap.put(bookId, configWrapper);

                        // Native ad resources are released after the cache is updated and before
                        // success is reported.
                        AdManager.getInstance().releaseNativeAd(); //释放广告占用的资源
                        if (iLoadAdConfigCallback != null) {
                            iLoadAdConfigCallback.onSuccess(adConfigDataResponse);//成功
                        }
                    }
                } catch (Exception e) {
                    if (iLoadAdConfigCallback != null) {
                        iLoadAdConfigCallback.onFail(new ErrorBean("发生异常了",new DefaultContextInfo(null)));
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(AdProtocalTask task, Exception e) {
                String errorMsg = "AdManager.requestSingleBookConfigData() -> onConnectionError():error=" + e.getLocalizedMessage();
                AdLogUtils.logError(TAG, errorMsg);

                if (iLoadAdConfigCallback != null) {
                    iLoadAdConfigCallback.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));//错误
                }
            }
        });
    }

    /**
     * 安排书籍无关广告配置刷新时间
     *
     * @param loadConfigParams 请求参数
     * @param updateInterval   下一次刷新（毫秒）的间隔
     */
    private void scheduleRefreshConfig(final LoadConfigParams loadConfigParams, long updateInterval) {
        // Only the old runnable's pending post is removed; it is not stopped or released, just
        // replaced in the field.
        if (updateAdConfigRunnable != null) {//书籍无关广告配置自动更新
            handler.removeCallbacks(updateAdConfigRunnable);
        }

        // The new runnable's first run fires after updateInterval; later runs are reposted from
        // its own request callbacks.
        updateAdConfigRunnable = new UpdateAdConfigRunnable(loadConfigParams, updateInterval);
        updateAdConfigRunnable.start();
    }

    /**
     * 安排对应书籍ID相关广告配置刷新时间
     *
     * @param loadConfigParams 请求参数
     * @param updateInterval   下一次刷新（毫秒）的间隔
     */
    private void scheduleRefreshSingleBookConfig(final LoadBookAdConfigParams loadConfigParams, long updateInterval) {
        String bookId = loadConfigParams.getBookId();
        // A null or empty book ID schedules nothing.
        if (bookId != null && !TextUtils.isEmpty(bookId)) {
            // A new runnable replaces the book's old one. Stopping the old runnable first keeps
            // two timers from running for one book.
            if (updateBookAdConfigRunnableMap == null) {
                updateBookAdConfigRunnableMap = new ConcurrentHashMap<>();
            }

            // 停止上一个定时刷新的请求
            UpdateBookAdConfigRunnable updateBookAdConfigRunnable = updateBookAdConfigRunnableMap.get(bookId);
            if (updateBookAdConfigRunnable != null) {
                updateBookAdConfigRunnable.stop();
            }

            updateBookAdConfigRunnable = new UpdateBookAdConfigRunnable(loadConfigParams, updateInterval);
            updateBookAdConfigRunnableMap.put(bookId, updateBookAdConfigRunnable);
            updateBookAdConfigRunnable.start();
        }
    }

    /**
     * 返回下次拉取配置数据的时间间隔
     *
     * @param adConfigDataResponse 配置响应信息
     * @return 返回下次拉取配置数据的时间间隔
     */
    private long getFetchDelay(AdConfigDataResponse adConfigDataResponse) {
        // -1 means no usable expire time seen yet; expire times are in seconds and converted to
        // milliseconds here.
        long fetchDelay = -1;
        List<AdPositionBean> positions = adConfigDataResponse.getPositions();
        if (positions != null && !positions.isEmpty()) {
            //第一个广告位的过期时间作为初值，之后取更小的正数过期时间
            for (AdPositionBean adPositionBean : positions) {
                long expireTime = adPositionBean.getExpireTime();
                // While the value is still zero or negative, any expire time replaces it, even 0
                // or a negative one. Example: expire times 0, 600, 240 give 0, then 600000, then
                // 240000.
                if (fetchDelay <= 0) {
                    fetchDelay = expireTime * 1000L;
                } else if (fetchDelay > expireTime * 1000L && expireTime > 0) {
                    fetchDelay = expireTime * 1000L;
                }
            }
        }

        // Clamping: a smallest expiry of 60 s (60000 ms) becomes 180000 ms. If no positions or no
        // positive expiry remain, the delay is 600000 ms.
        if (fetchDelay > 0) {
            if (fetchDelay < FETCH_DELAY_MIN_MILLIS) {
                fetchDelay = FETCH_DELAY_MIN_MILLIS;
            }
        } else {
            fetchDelay = DEFAULT_FETCH_DELAY_MILLIS;
        }

        AdLog.i(TAG, "getFetchDelay(),final fetchDelay:" + fetchDelay);

        return fetchDelay;
    }

    /**
     * 添加广告配置刷新监听（包含或不包含单本书相关广告配置）
     *
     * @param updateConfigListener 广告配置刷新监听
     */
    public void addAdConfigUpdateListener(UpdateConfigListener updateConfigListener) {
        // The list is built even when the argument is null. A null listener is not added; a
        // duplicate is, and is then notified twice per refresh.
        if (updateConfigListeners == null) {
            updateConfigListeners = new ArrayList<>();
        }

        if (updateConfigListener != null) {
            updateConfigListeners.add(updateConfigListener);
        }
    }

    /**
     * 移除广告配置刷新监听（包含或不包含单本书相关广告配置）
     *
     * @param updateConfigListener 设置广告配置刷新监听（包含或不包含单本书相关广告配置）
     */
    public void removeAdConfigUpdateListener(UpdateConfigListener updateConfigListener) {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        if (updateConfigListeners != null) {
            updateConfigListeners.remove(updateConfigListener);
        }
    }

    /**
     * 通知注册了广告配置刷新监听（包含或不包含单本书相关广告配置）广告配置完成刷新
     */
    public void notifyAdConfigUpdated() {
        if (updateConfigListeners != null) {
            AdLog.i(TAG, "通知书籍无关广告配置成功刷新了,size:" + updateConfigListeners.size());
            // Walking from the end means a listener that removes itself inside configUpdated does
            // not shift the entries still to be visited.
            for (int position = updateConfigListeners.size() - 1; position >= 0; position--) {
                UpdateConfigListener updateConfigListener = updateConfigListeners.get(position);
                updateConfigListener.configUpdated();
            }
        }
    }

    /**
     * 添加监听单本书相关广告配置刷新
     *
     * @param bid            书籍ID
     * @param updateListener 监听
     */
    public void setBookAdConfigUpdateListener(String bid, UpdateConfigListener updateListener) {
        // A null book ID or listener is ignored.
        if (bid != null && updateListener != null) {
            this.updateConfigListenerMap.put(bid, updateListener);
        }
    }

    /**
     * 移除对应书籍ID的广告配置刷新监听
     *
     * @param bid 书籍ID
     */
    public void removeBookAdConfigUpdateListener(String bid) {
        if (bid != null) {
            this.updateConfigListenerMap.remove(bid);
        }
    }

    /**
     * 清空对应书籍ID的广告配置信息
     *
     * @param targetBookId 目标书籍ID
     */
    public void clearSingleBookConfigData(String targetBookId) {
        // Keeps only the target book's entry. Example: cached A, B and C, clear("B") leaves only
        // B; a null or uncached target leaves the map empty.
        SingleBookConfigWrapper targetConfigWrapper = null;

        if (targetBookId != null) {
            // The target entry is read before the clear so it can be put back afterwards.
            targetConfigWrapper = cachedSingBookConfigWrapperMap.get(targetBookId);
        }

        cachedSingBookConfigWrapperMap.clear();//清空单本书籍相关的广告配置信息（书籍ID为空，对应的SingleBook书籍配置信息为空）

        if (targetConfigWrapper != null) {
            //重新设置目标书籍ID的广告配置内容
            cachedSingBookConfigWrapperMap.put(targetBookId, targetConfigWrapper);
        }
    }

    /**
     * 获取对应书籍的context信息
     *
     * @param containBookId         书籍ID可为空
     * @param iAdContextBaseListener 获取书籍context信息回调
     */
    public void getSingBookAdConfigContextData(String containBookId, IAdContextBaseListener iAdContextBaseListener) {
        // With no listener there is nothing to answer, so the call returns silently.
        if (iAdContextBaseListener == null) {
            return;
        }

        // An empty ID answers null through onSuccess rather than a failure; every path here
        // answers synchronously.
        if (containBookId == null || TextUtils.isEmpty(containBookId)) {
            AdLog.e(TAG, "bookId is empty");
            if (iAdContextBaseListener != null) {
                iAdContextBaseListener.onSuccess(null);
            }
            return;
        }

        // Only the memory cache is consulted; a book not fetched in this process answers null.
        SingleBookConfigWrapper wrapper = cachedSingBookConfigWrapperMap.get(containBookId);
        if (wrapper != null && containBookId.equals(wrapper.getBookId())) {
            AdConfigDataResponse adConfigDataResponse = wrapper.getAdConfigDataResponse();
            if (iAdContextBaseListener != null) {
                iAdContextBaseListener.onSuccess(adConfigDataResponse.getContext());
            }
        } else {
            AdLog.e(TAG, "bookId %s has no config data", containBookId);
            if (iAdContextBaseListener != null) {
                iAdContextBaseListener.onSuccess(null);
            }
        }
    }

    /**
     * 单本书籍广告属性（Json格式字符串，如果为空，则说明对应的场景未开启广告配置）
     *
     * @param bookId     书籍ID
     * @param positionId 广告位ID
     * @return 单本书籍广告属性（Json格式字符串，如果为空，则说明对应的场景未开启广告配置）
     */
    public String getSingleBookBusinessRule(String bookId, long positionId) {
        String result = null;
        if (bookId != null && !TextUtils.isEmpty(bookId)) {
            SingleBookConfigWrapper wrapper = cachedSingBookConfigWrapperMap.get(bookId);
            if (wrapper != null && bookId.equals(wrapper.getBookId())) {
                // The wrapper check above is repeated inside getSingleBookAdConfigData; a match is
                // returned as its properties serialized to JSON.
                AdPositionBean singleBookAdConfigData = getSingleBookAdConfigData(bookId, positionId);
                if (singleBookAdConfigData != null) {
                    result = GsonUtil.objectToJson(singleBookAdConfigData.getProperties());
                }
            }
        }

        return result;
    }

    /**
     * 获取单本书籍广告相关运营位属性
     *
     * @param containBookId   书籍ID
     * @param operationPosition 运营广告位ID
     * @return 单本书籍广告相关运营位属性（Json格式字符串，如果为空，则说明对应的场景未开启广告配置）
     */
    public String getSingBookOperationAdRule(String containBookId, long operationPosition) {
        String result = null;
        // The first operation whose ID matches is serialized; with no match, no cached book or an
        // empty ID, the result stays null.
        if (containBookId != null && !TextUtils.isEmpty(containBookId)) {
            SingleBookConfigWrapper wrapper = cachedSingBookConfigWrapperMap.get(containBookId);
            if (wrapper != null && containBookId.equals(wrapper.getBookId())) {
                List<OperationPositionBean> operations = wrapper.getAdConfigDataResponse().getOperations();
                if (operations != null) {
                    for (OperationPositionBean bean : operations) {
                        if (bean.getId() == operationPosition) {
                            result = GsonUtil.objectToJson(bean.getProperties());
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取运营广告位置（Json格式字符串，如果为空，则说明对应的场景未开启广告配置）
     *
     * @param positionId      广告位ID
     * @param iAdRuleLoader 运营广告位置获取回调
     */
    public void getAdOperationRule(long positionId, final IAdRuleLoader iAdRuleLoader) {
        if (iAdRuleLoader == null) {
            return;
        }

        // Memory first, then the database; operation data has no expiry check.
        getAdOperationDataByPosition(positionId, new IAdOperationsLoadListener() {
            @Override
            public void onSuccess(OperationPositionBean data) {
                if (data != null) {
                    iAdRuleLoader.onSuccess(GsonUtil.objectToJson(data.getProperties()));
                } else {
                    // A missing operation answers an empty string, while getAdBusinessRuleAsync
                    // answers null for a missing position.
                    iAdRuleLoader.onSuccess("");
                }
            }
        });
    }

    /**
     * 请求广告配置数据
     *
     * @param loadConfigParams         通用广告配置数据请求参数
     * @param allowInternalRefresh     是否允许内部自动刷新广告配置
     * @param iAdRequestConfigCallback 广告配置请求回调
     */
    public void requestConfigData(final LoadConfigParams loadConfigParams, final boolean allowInternalRefresh, final IAdRequestConfigCallback iAdRequestConfigCallback) {
        // Same wrapper as requestSingleBookConfigData, but for the book-independent config and its
        // single UpdateAdConfigRunnable.
        requestConfigDataInternal(loadConfigParams, new ILoadAdConfigCallback() {
            @Override
            public void onSuccess(AdConfigDataResponse adConfigDataResponse) {
                if (iAdRequestConfigCallback != null) {
                    iAdRequestConfigCallback.onSuccess();//请求成功
                }

                //开启自动刷新
                if (allowInternalRefresh){
                    //计算下一次刷新的时间
                    long fetchDelay = getFetchDelay(adConfigDataResponse);
                    scheduleRefreshConfig(loadConfigParams, fetchDelay);
                }
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                if (iAdRequestConfigCallback != null) {
                    iAdRequestConfigCallback.onFail(errorBean);//请求错误
                }

                //开启自动刷新
                if (allowInternalRefresh){
                    long fetchDelay = DEFAULT_FETCH_DELAY_MILLIS;
                    scheduleRefreshConfig(loadConfigParams,fetchDelay);
                }
            }
        });
    }

    /**
     * 停止刷新书籍无关广告配置
     */
    public void stopRefreshAdConfigData() {
        // stop releases the runnable's params, and the field is cleared so pause and resume no
        // longer reach it.
        if (updateAdConfigRunnable != null) {
            updateAdConfigRunnable.stop();
            updateAdConfigRunnable = null;
        }
    }

    /**
     * 停止自动刷新对应书籍的广告相关配置
     *
     * @param bid 书籍ID
     */
    public void stopRefreshBookAdConfigData(String bid) {
        if (bid != null) {
            // The map entry is removed even when no runnable is present.
            if (updateBookAdConfigRunnableMap != null) {
                UpdateBookAdConfigRunnable updateBookAdConfigRunnable = updateBookAdConfigRunnableMap.get(bid);
                if (updateBookAdConfigRunnable != null) {
                    updateBookAdConfigRunnable.stop();
                }
                updateBookAdConfigRunnableMap.remove(bid);
            }
        }
    }

    /**
     * 请求广告配置数据
     *
     * @param loadConfigParams      通用广告配置数据请求参数
     * @param iLoadAdConfigCallback 请求广告配置数据回调
     */
    public void requestConfigDataInternal(LoadConfigParams loadConfigParams, final ILoadAdConfigCallback iLoadAdConfigCallback) {
        // No book ID is set, unlike the per-book request.
        AdConfigDataRequest adConfigDataRequest = new AdConfigDataRequest();
        adConfigDataRequest.positions = loadConfigParams.getPositions();
        adConfigDataRequest.operations = loadConfigParams.getOperations();
        adConfigDataRequest.passThroughInfo = loadConfigParams.getPassThroughInfo();

        requestConfigDataFromNet(adConfigDataRequest, new AdProtocalTaskListener() {
            @Override
            public void onConnectionReceiveData(AdProtocalTask task, String responseDataStr) {
                logResponseString(responseDataStr);
                // Both maps are emptied before the body is parsed, so even a failed or
                // non-zero-code response leaves later lookups reading from the database.
                mPositionDataCacheHashMap.clear();//清空内存中的数据
                mOperationDataCacheHashMap.clear();

                AdConfigDataResponse adConfigDataResponse = GsonUtil.parseJsonWithGson(
                        responseDataStr, AdConfigDataResponse.class);

                // On success, platforms are saved through AdAppIdHandler before the DB save is
                // queued.
                if (adConfigDataResponse != null && adConfigDataResponse.getCode() == 0) {
                    setAdPositionInfo(adConfigDataResponse);
                    AdAppIdHandler.savePlatforms(adConfigDataResponse.getPlatforms());
                    //对请求的广告数据进行本地DB缓存
                    saveAdData2DB(adConfigDataResponse, new IAdSaveConfigCallback() {
                        @Override
                        public void onSuccess() {
                            AdManager.getInstance().releaseNativeAd(); //释放广告占用的资源
                            if (iLoadAdConfigCallback != null) {
                                iLoadAdConfigCallback.onSuccess(adConfigDataResponse);
                            }
                        }

                        @Override
                        public void onFail(ErrorBean errorBean) {
                            AdLogUtils.logError(TAG, errorBean.getErrorMsg());
                            if (iLoadAdConfigCallback != null) {
                                iLoadAdConfigCallback.onFail(errorBean);
                            }
                        }
                    });
                } else {
                    // Both a null body and a non-zero code are reported as the same null-response
                    // error.
                    if (iLoadAdConfigCallback != null) {
                        iLoadAdConfigCallback.onFail(new ErrorBean("AdConfigDataResponse is null", new DefaultContextInfo(null)));//错误
                    }
                }
            }

            @Override
            public void onConnectionError(AdProtocalTask task, Exception e) {
                // The exception itself is not passed on; the callback gets only a fixed message.
                if (iLoadAdConfigCallback != null) {
                    iLoadAdConfigCallback.onFail(new ErrorBean("网络异常", new DefaultContextInfo(null)));//错误
                }
            }
        });
    }

    private void setAdPositionInfo(AdConfigDataResponse adConfigDataResponse) {
        // Each position gets the response-level adLoad; if either adLoad or the positions list is
        // null, nothing is changed.
        if (adConfigDataResponse.getAdLoad() != null && adConfigDataResponse.getPositions() != null) {
            for (AdPositionBean bean : adConfigDataResponse.getPositions()) {
                bean.setAdLoad(adConfigDataResponse.getAdLoad());
            }
        }
    }

    /**
     * 从网络请求广告配置数据
     *
     * @param adConfigDataRequest      广告配置请求参数
     * @param iAdProtocalTaskListener 网络请求回调监听
     */
    private void requestConfigDataFromNet(AdConfigDataRequest adConfigDataRequest, AdProtocalTaskListener iAdProtocalTaskListener) {
        AdLog.i(TAG, "开始发起网络请求获取广告配置");
        // The listener passed in receives the task's result; this method returns as soon as the
        // task is queued on AdTaskHandler.
        GetAdConfigDataTask task = new GetAdConfigDataTask(AdApplication.getApplication(), iAdProtocalTaskListener, adConfigDataRequest);
        task.setPriority(3);
        AdTaskHandler.getInstance().addTask(task);
    }

    /**
     * 获取广告商属性回调（Json格式字符串，如果为空，则说明对应的场景未开启广告配置）
     *
     * @param adPosition            广告位ID
     * @param toleratePositionExpired 忍受广告位数据的过期时间（true表示忍受，false表示不忍受）
     * @param iAdRuleLoader         广告商属性回调
     */
    public void getAdBusinessRuleAsync(final long adPosition, final boolean toleratePositionExpired, final IAdRuleLoader iAdRuleLoader) {
        // With no loader there is nothing to answer, so the call returns silently.
        if (iAdRuleLoader == null) {
            return;
        }

        // An answer is always given through onSuccess: the position's properties as JSON, or null
        // when no position is found.
        getAdConfigDataByAdPosition(adPosition, toleratePositionExpired, new IAdPositionsLoadListener() {
            @Override
            public void onSuccess(AdPositionBean data) {
                if (data != null) {
                    iAdRuleLoader.onSuccess(GsonUtil.objectToJson(data.getProperties()));
                } else {
                    iAdRuleLoader.onSuccess(null);
                }
            }
        });
    }

    @Deprecated
    public String getAdBusinessRuleSync(long adPosition, boolean toleratePositionExpired) {
        if (mPositionDataCacheHashMap == null) {
            return null;
        }
        // Memory first, then a synchronous DB read on the calling thread. An expired entry gives
        // null unless tolerated, and nothing is refetched; the DB result is not put into memory.
        AdPositionBean data = mPositionDataCacheHashMap.get(adPosition);
        if (data != null) {
            if (!toleratePositionExpired && data.isExpired()) {
                return null;
            }
            return GsonUtil.objectToJson(data.getProperties());
        }

        //内存中没有，从DB读取
        AdPositionBean adConfigDataFromDB = AdDBHandler.getInstance().getAdConfigDataFromDB(adPosition);
        if (adConfigDataFromDB != null) {
            if (!toleratePositionExpired && adConfigDataFromDB.isExpired()) {
                return null;
            }
            return GsonUtil.objectToJson(adConfigDataFromDB.getProperties());
        }
        return null;
    }

    /**
     * 对请求到的广告配置数据进行缓存到本地DB
     *
     * @param adConfigDataResponse     广告配置请求参数
     * @param iAdSaveConfigCallback 广告配置请求保存回调
     */
    private void saveAdData2DB(final AdConfigDataResponse adConfigDataResponse, final IAdSaveConfigCallback iAdSaveConfigCallback) {
        // A null response counts as saved at once, without queuing a task.
        if (adConfigDataResponse == null) {
            if (iAdSaveConfigCallback != null) {
                iAdSaveConfigCallback.onSuccess();
            }
            return;
        }

        // The write is handed to a queued short task; saveAdDataAsync is given the callback and
        // reports the outcome through it.
        AdTaskHandler.getInstance().addTask(new AdShortTask() {
            @Override
            public void run() {
                AdDBHandler.getInstance().saveAdDataAsync(adConfigDataResponse, iAdSaveConfigCallback);
            }
        });
    }

    /**
     * 获取广告配置监听
     *
     * @param adPosition               广告位ID
     * @param adPositionsLoadListener 广告商属性回调
     */
    public void getAdConfigDataByAdPosition(final long adPosition, final IAdPositionsLoadListener adPositionsLoadListener) {
        // Defaults to not tolerating expiry, so an expired position triggers the one-off refetch
        // in judgeAvailabilityBeforeReturn.
        getAdConfigDataByAdPosition(adPosition, false, adPositionsLoadListener);
    }


    /**
     * 获取广告位配置数据
     *
     * @param adPosition            广告位ID
     * @param toleratePositionExpired 忍受广告位数据的过期时间（true表示忍受，false表示不忍受）
     * @param iAdPositionsLoadListener  广告位配置回调
     */
    public void getAdConfigDataByAdPosition(final long adPosition, final boolean toleratePositionExpired, final IAdPositionsLoadListener iAdPositionsLoadListener) {
        if (iAdPositionsLoadListener == null) {
            return;
        }

        if (mPositionDataCacheHashMap == null) {
            iAdPositionsLoadListener.onSuccess(null);
            return;
        }
        // A memory hit answers without a DB read; it is synchronous unless the entry is expired
        // and not tolerated.
        if (mPositionDataCacheHashMap.containsKey(adPosition) && mPositionDataCacheHashMap.get(adPosition) != null) {
            AdPositionBean cacheData = mPositionDataCacheHashMap.get(adPosition);
            if (toleratePositionExpired) {
                iAdPositionsLoadListener.onSuccess(cacheData);
            } else {
                judgeAvailabilityBeforeReturn(cacheData, iAdPositionsLoadListener);
            }
        } else {
            // On a miss the DB answers asynchronously; a found position is stored in memory so the
            // next lookup is a hit, and a missing one answers null.
            AdDBHandler.getInstance().getAdConfigDataAsync(adPosition, new IAdPositionsLoadListener() {
                @Override
                public void onSuccess(AdPositionBean adPositionBean) {
                    if (adPositionBean != null) {
                        mPositionDataCacheHashMap.put(adPosition, adPositionBean);
                    }
                    if (adPositionBean != null) {
                        if (toleratePositionExpired) {
                            iAdPositionsLoadListener.onSuccess(adPositionBean);
                        } else {
                            judgeAvailabilityBeforeReturn(adPositionBean, iAdPositionsLoadListener);
                        }
                    } else {
                        iAdPositionsLoadListener.onSuccess(null);
                    }
                }
            });
        }
    }

    /**
     * 获取运营广告配置位置
     *
     * @param adOperationPosition            广告位ID
     * @param operationLoadListener 运营广告商属性回调
     */
    public void getAdOperationDataByPosition(final long adOperationPosition, final IAdOperationsLoadListener operationLoadListener) {
        if (operationLoadListener == null) {
            return;
        }

        if (mOperationDataCacheHashMap == null) {
            operationLoadListener.onSuccess(null);
            return;
        }

        // Memory hit answers at once; otherwise the DB is read asynchronously, a found entry is
        // cached, and null is passed through unchanged.
        if (mOperationDataCacheHashMap.containsKey(adOperationPosition) && mOperationDataCacheHashMap.get(adOperationPosition) != null) {
            operationLoadListener.onSuccess(mOperationDataCacheHashMap.get(adOperationPosition));
        } else {
            //缓存中不存在，从DB缓存中获取
            AdDBHandler.getInstance().getAdOperationDataAsync(adOperationPosition, new IAdOperationsLoadListener() {
                @Override
                public void onSuccess(OperationPositionBean operationPositionBean) {
                    if (operationPositionBean != null) {
                        mOperationDataCacheHashMap.put(adOperationPosition, operationPositionBean);
                    }
                    operationLoadListener.onSuccess(operationPositionBean);
                }
            });
        }
    }

    /**
     * 针对过期的广告配置 进行重新请求并返回对应结果
     *
     * @param adPositionBean       参考的广告位
     * @param iAdPositionsLoadListener 返回请求结果
     */
    private void judgeAvailabilityBeforeReturn(final AdPositionBean adPositionBean, final IAdPositionsLoadListener iAdPositionsLoadListener) {
        // An expired position starts one network request and no timer. Null or unexpired input
        // goes straight back to the listener.
        if (adPositionBean != null && adPositionBean.isExpired()) {
            //数据已经过期了
            AdLog.i(TAG, "场景id:" + adPositionBean.getId() + "，expire:" + adPositionBean.getExpireTime() + "秒，过期了！！！" + "准备重拉配置（注意：只会重拉一次，且不会触发内部更新逻辑）");
            // The request carries no positions, operations, book ID or pass-through info.
            AdConfigDataRequest adConfigDataRequest = new AdConfigDataRequest();
            requestConfigDataFromNet(adConfigDataRequest, new AdProtocalTaskListener() {
                @Override
                public void onConnectionReceiveData(AdProtocalTask task, String responseDataStr) {
                    logResponseString(responseDataStr);
                    // Only the position map is emptied here; cached operation positions survive.
                    mPositionDataCacheHashMap.clear();//清空内存中的数据
                    AdConfigDataResponse adConfigDataResponse = GsonUtil.parseJsonWithGson(
                            responseDataStr, AdConfigDataResponse.class);
                    if (adConfigDataResponse != null && adConfigDataResponse.getCode() == 0) {
                        setAdPositionInfo(adConfigDataResponse);
                        //存了平台信息
                        AdAppIdHandler.savePlatforms(adConfigDataResponse.getPlatforms());
                        List<AdPositionBean> adPositionBeans = adConfigDataResponse.getPositions();//保存广告场景数据
                        if (adPositionBeans != null) {
                            //只把与请求的场景相同的广告位放入内存缓存
                            for (AdPositionBean item : adPositionBeans) {
                                if (item.getId() == adPositionBean.getId()) {
                                    mPositionDataCacheHashMap.put(item.getId(), item);//更新内存
                                    break;
                                }
                            }
                        }

                        // After the DB write, the answer is read back from the memory map, so it
                        // is null if the response lacked the requested ID.
                        saveAdData2DB(adConfigDataResponse, new IAdSaveConfigCallback() {
                            @Override
                            public void onSuccess() {
                                if (iAdPositionsLoadListener != null) {
                                    long positionId = adPositionBean.getId();//取出场景广告的id到现在对应的缓存取
                                    AdPositionBean cachePosition = mPositionDataCacheHashMap.get(positionId);//更新后的内存缓存取
                                    iAdPositionsLoadListener.onSuccess(cachePosition);
                                }
                            }

                            @Override
                            public void onFail(ErrorBean errorBean) {
                                // A failed save answers null even though the memory map may
                                // already hold the refreshed position.
                                if (iAdPositionsLoadListener != null) {
                                    iAdPositionsLoadListener.onSuccess(null);
                                }
                            }
                        });
                    } else {
                        if (iAdPositionsLoadListener != null) {
                            iAdPositionsLoadListener.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onConnectionError(AdProtocalTask task, Exception e) {
                    // Every failure path answers through onSuccess(null); this listener has no
                    // failure method.
                    if (iAdPositionsLoadListener != null) {
                        iAdPositionsLoadListener.onSuccess(null);
                    }
                }
            });
        } else {
            iAdPositionsLoadListener.onSuccess(adPositionBean);
        }
    }

    /**
     * 打印请求的的广告配置返回值
     *
     * @param str 响应信息Json字符串
     */
    private void logResponseString(String str) {
        AdLog.e(TAG, "logResponseString():str=\n" + str);
    }

    /**
     * 检测广告位是否可用
     *
     * @param adPosition          广告位ID
     * @param iAdConfigListener 广告配置监听
     */
    public void checkAdPositionEnable(final long adPosition, final IAdConfigListener iAdConfigListener) {
        if (iAdConfigListener == null) {
            return;
        }

        //检测当前场景广告有没有开启
        getAdConfigDataByAdPosition(adPosition, new IAdPositionsLoadListener() {
            @Override
            public void onSuccess(AdPositionBean positionBean) {
                // The position is enabled only when it is found (and is not expired, or was
                // refetched) and lists at least one platform.
                if (positionBean == null) {
                    iAdConfigListener.onSuccess(false);
                } else {//不为空，还要检测平台
                    if (positionBean.getPlatforms() != null && positionBean.getPlatforms().size() > 0) {
                        iAdConfigListener.onSuccess(true);
                    } else {
                        iAdConfigListener.onSuccess(false);
                    }
                }
            }
        });
    }

    /**
     * 暂停所有自动更新配置的行为
     */
    public void pauseAllUpdateAction() {
        AdLog.i(TAG, "尝试暂停所有更新配置的行为");
        //暂停书籍无关广告配置刷新
        if (updateAdConfigRunnable != null) {
            // Pausing only removes pending posts and keeps the params, so resume can restart the
            // same runnable. A request already in flight still reposts from its callback.
            updateAdConfigRunnable.pause();
        }
        //暂停书籍相关广告配置刷新
        if (updateBookAdConfigRunnableMap != null) {
            for (String bid : updateBookAdConfigRunnableMap.keySet()) {
                UpdateBookAdConfigRunnable updateBookAdConfigRunnable = updateBookAdConfigRunnableMap.get(bid);
                updateBookAdConfigRunnable.pause();
            }
        }
    }

    /**
     * 恢复所有自动更新配置的行为
     */
    public void resumeAllUpdateAction() {
        AdLog.i(TAG, "尝试恢复所有更新配置的行为");

        //恢复书籍无关广告配置刷新
        if (updateAdConfigRunnable != null) {
            // Every resumed runnable is posted with the fixed 3-minute delay, whatever time was
            // left on its interval.
            updateAdConfigRunnable.resume();
        }
        //恢复书籍相关广告配置刷新
        if (updateBookAdConfigRunnableMap != null) {
            for (String bid : updateBookAdConfigRunnableMap.keySet()) {
                UpdateBookAdConfigRunnable updateBookAdConfigRunnable = updateBookAdConfigRunnableMap.get(bid);
                updateBookAdConfigRunnable.resume();
            }
        }
    }

    @Override
    public void onAppStatusSwitched(boolean isForeground) {
        AdLog.i(TAG, "onAppStatusSwitched,isForeground:" + isForeground);
        // getInstance() returns this same singleton, so both branches act on this object.
        if (isForeground) {
            //  在前台
            getInstance().resumeAllUpdateAction();
        } else {
            //  在后台
            getInstance().pauseAllUpdateAction();
        }
    }

    /**
     * 定时更新广告配置的Runnable基类
     */
    public abstract class AbsConfigUpdateRunnable implements Runnable {
        /**
         * 更新配置的时间间隔
         */
        protected long updateInterval;

        /**
         * 更新配置失败的时间间隔
         */
        protected long updateFailedInterval;

        /**
         * 启动刷新队列
         */
        public void start() {
            // Posts a single run; later runs are reposted by the subclasses' request callbacks.
            handler.postDelayed(this, updateInterval);
        }

        /**
         * 停止刷新队列
         */
        public void stop() {
            // Besides removing the pending post, the params are released, so a run already queued
            // or a later resume does nothing.
            handler.removeCallbacks(this);
            release();
        }

        /**
         * 释放内存
         */
        public abstract void release();

        /**
         * 暂停刷新队列
         */
        public void pause() {
            // Unlike stop, pause keeps the params.
            handler.removeCallbacks(this);
        }

        /**
         * 恢复刷新队列
         */
        public void resume() {
            // Removing first keeps two posts of the same runnable from being pending at once.
            handler.removeCallbacks(this);
            handler.postDelayed(this, FETCH_DELAY_MIN_MILLIS);
        }


        /**
         * 重置下一次更新的间隔
         *
         * @param adConfigDataResponse 广告配置响应信息
         */
        protected void resetUpdateInterval(AdConfigDataResponse adConfigDataResponse) {
            // The failure retry is half the success interval. Example: 240000 ms gives 120000 ms;
            // the 600000 ms default gives 300000 ms.
            updateInterval = getFetchDelay(adConfigDataResponse);
            updateFailedInterval = updateInterval / 2L;
        }
    }

    /**
     * 书籍无关广告配置刷新Runnable
     */
    public class UpdateAdConfigRunnable extends AbsConfigUpdateRunnable {
        /**
         * 刷新广告配置请求参数
         */
        private LoadConfigParams loadConfigParams;

        /**
         * The failure interval starts at half the given interval. Example: the 180000 ms floor
         * gives a 90000 ms retry.
         */
        public UpdateAdConfigRunnable(LoadConfigParams loadConfigParams, long updateInterval) {
            this.loadConfigParams = loadConfigParams;
            this.updateInterval = updateInterval;
            updateFailedInterval = updateInterval / 2L;
            AdLog.i(TAG, "初始化更新书籍无关广告配置Runnable，loadConfigParams:" + loadConfigParams + ",updateInterval:" + updateInterval);
        }

        @Override
        public void release() {
            // Nulling the params turns every later run into a no-op.
            if (loadConfigParams != null) {
                loadConfigParams = null;
            }
        }

        @Override
        public void start() {
            AdLog.i(TAG, "设定下一次刷新书籍无关广告配置的时间间隔：" + updateInterval);
            super.start();
        }

        @Override
        public void stop() {
            AdLog.i(TAG, "停止刷新书籍无关广告配置");
            super.stop();
        }

        @Override
        public void pause() {
            AdLog.i(TAG, "停止刷新书籍无关广告配置");
            super.pause();
        }

        @Override
        public void resume() {
            AdLog.i(TAG, "恢复刷新书籍无关广告配置,3分钟后刷新");
            super.resume();
        }

        @Override
        public void run() {
            // With released params, no request is made and nothing is reposted, so the cycle ends
            // here.
            if (loadConfigParams != null) {
                AdLog.i(TAG, "触发刷新书籍无关广告配置请求，loadConfigParams:" + loadConfigParams);
                requestConfigDataInternal(loadConfigParams, new ILoadAdConfigCallback() {
                    @Override
                    public void onSuccess(AdConfigDataResponse adConfigDataResponse) {
                        AdLog.i(TAG, "书籍无关广告配置刷新成功");
                        // Listeners are notified before the next interval is computed; the memory
                        // maps were emptied and reloaded from the DB by requestConfigDataInternal.
                        notifyAdConfigUpdated();
                        resetUpdateInterval(adConfigDataResponse);
                        AdLog.i(TAG, "设定下一次刷新书籍无关广告配置的时间间隔：" + updateInterval);
                        // Removing first drops any post made meanwhile, for example by resume, so
                        // only one refresh is pending.
                        handler.removeCallbacks(UpdateAdConfigRunnable.this);
                        handler.postDelayed(UpdateAdConfigRunnable.this, updateInterval);
                    }

                    @Override
                    public void onFail(ErrorBean errorBean) {
                        // The success interval is left unchanged, so repeated failures keep
                        // retrying at the same half interval.
                        AdLog.i(TAG, "书籍无关广告配置刷新失败，设定下一次刷新时间间隔：" + updateFailedInterval);
                        handler.removeCallbacks(UpdateAdConfigRunnable.this);
                        handler.postDelayed(UpdateAdConfigRunnable.this, updateFailedInterval);
                    }
                });
            }
        }
    }

    /**
     * 书籍相关广告配置刷新Runnable
     */
    public class UpdateBookAdConfigRunnable extends AbsConfigUpdateRunnable {
        /**
         * 刷新相关书籍广告配置请求参数
         */
        private LoadBookAdConfigParams loadConfigParams;

        /**
         * The failure interval starts at half the given interval; the params carry the book ID
         * used for every refresh.
         */
        public UpdateBookAdConfigRunnable(LoadBookAdConfigParams loadConfigParams, long updateInterval) {
            this.loadConfigParams = loadConfigParams;
            this.updateInterval = updateInterval;
            updateFailedInterval = updateInterval / 2L;
            AdLog.i(TAG, "初始化更新书籍相关广告配置Runnable，loadConfigParams:" + loadConfigParams.toString() + ",updateInterval:" + updateInterval);
        }

        @Override
        public void release() {
            if (loadConfigParams != null) {
                loadConfigParams = null;
            }
        }

        @Override
        public void start() {
            AdLog.i(TAG, "设定下一次刷新书籍相关广告配置的时间间隔：" + updateInterval + ",bid:" + loadConfigParams.getBookId());
            super.start();
        }

        @Override
        public void stop() {
            AdLog.i(TAG, "停止刷新书籍相关广告配置,bid:" + loadConfigParams.getBookId());
            super.stop();
        }

        @Override
        public void pause() {
            AdLog.i(TAG, "停止刷新书籍相关广告配置,bid:" + loadConfigParams.getBookId());
            super.pause();
        }

        @Override
        public void resume() {
            AdLog.i(TAG, "恢复刷新书籍相关广告配置,3分钟后刷新,bid:" + loadConfigParams.getBookId());
            super.resume();
        }

        @Override
        public void run() {
            // Once stop has released the params, the run makes no request and the book's cycle
            // ends.
            if (loadConfigParams != null) {
                AdLog.i(TAG, "触发刷新书籍相关广告配置请求，loadConfigParams:" + loadConfigParams);
                requestSingleBookConfigDataInternal(loadConfigParams, new ILoadAdConfigCallback() {
                    @Override
                    public void onSuccess(AdConfigDataResponse adConfigDataResponse) {
                        // Stopped while the request was in flight: its params are released and
                        // the newer runnable goes on.
                        if (loadConfigParams == null) {
                            return;
                        }
                        AdLog.i(TAG, "书籍相关广告配置刷新成功，bid:" + loadConfigParams.getBookId());
                        // Only the listener registered for this book is notified; the
                        // book-independent listeners are not.
                        String bid = loadConfigParams.getBookId();
                        if (!TextUtils.isEmpty(bid)) {
                            UpdateConfigListener updateConfigListener = updateConfigListenerMap.get(bid);
                            if (updateConfigListener != null) {
                                AdLog.i(TAG, "通知书籍相关广告配置成功刷新了，bid:" + loadConfigParams.getBookId());
                                updateConfigListener.configUpdated();
                            }
                        }
                        //重设下一轮刷新时间
                        resetUpdateInterval(adConfigDataResponse);
                        AdLog.i(TAG, "设定下一次刷新书籍相关广告配置的时间间隔：" + updateInterval+",bid:" + loadConfigParams.getBookId());
                        handler.removeCallbacks(UpdateBookAdConfigRunnable.this);
                        handler.postDelayed(UpdateBookAdConfigRunnable.this, updateInterval);
                    }

                    @Override
                    public void onFail(ErrorBean errorBean) {
                        AdLog.i(TAG, "书籍相关广告配置刷新失败，设定下一次刷新时间间隔：" + updateFailedInterval);
                        // Retries after half the current interval; the interval itself is
                        // unchanged.
                        handler.removeCallbacks(UpdateBookAdConfigRunnable.this);
                        handler.postDelayed(UpdateBookAdConfigRunnable.this, updateFailedInterval);
                    }
                });
            }
        }
    }
}
