/*
 * Static facade for ad configuration: every method forwards to the AdConfigManager singleton, so
 * all loaded data, listeners and refresh state live there. Callers load the global config, or one
 * book's config keyed by bid, then read business or operation rules by position or operation id,
 * either returned directly or delivered through a callback. Overloads chain toward the widest
 * signature, filling in default parameters and turning caching on unless told otherwise.
 */
package com.ixlefen.cooperate.adsdk.core.config;

import com.ixlefen.cooperate.adsdk.config.LoadBookAdConfigParams;
import com.ixlefen.cooperate.adsdk.config.LoadConfigParams;
import com.ixlefen.cooperate.adsdk.config.interf.UpdateConfigListener;
import com.ixlefen.cooperate.adsdk.interf.IAdConfigListener;
import com.ixlefen.cooperate.adsdk.interf.IAdContextBaseListener;
import com.ixlefen.cooperate.adsdk.interf.IAdRequestConfigCallback;
import com.ixlefen.cooperate.adsdk.interf.IAdRuleLoader;
import com.ixlefen.cooperate.adsdk.util.Preconditions;

import java.util.List;

/**
 * Has no fields, so it keeps no state of its own; two callers using this class share whatever the
 * manager holds.
 */
public final class AdConfig {

    /**
     * 首次启动加载全部广告数据
     *
     * @param requestAdListener
     */
    @Deprecated
    public static void loadConfigData(IAdRequestConfigCallback requestAdListener) {
        // Builds params with no setters applied, then goes through the two-argument overload, so
        // this path also ends up with useCache set to true.
        AdConfig.loadConfigData(new LoadConfigParams.Builder().build(), requestAdListener);
    }

    /**
     * 首次启动加载全部广告数据
     *
     * @param requestAdListener
     */

    public static void loadConfigData(LoadConfigParams loadConfigParams, IAdRequestConfigCallback requestAdListener) {
        // Caching defaults to on; call the three-argument form to bypass the cache.
        loadConfigData(loadConfigParams, true, requestAdListener);
    }

    /**
     * 首次启动加载全部广告数据
     *
     * @param loadConfigParams
     * @param useCache         true :使用缓存，false : 不使用缓存
     * @param requestAdListener
     */
    public static void loadConfigData(LoadConfigParams loadConfigParams, boolean useCache, IAdRequestConfigCallback requestAdListener) {
        // Both shorter overloads end at this call, so it is the only place the global load reaches
        // the manager.
        AdConfigManager.getInstance().requestConfigData(loadConfigParams, useCache, requestAdListener);
    }

    /**
     * 根据bid 加载一本书的广告数据
     *
     * @deprecated use {@link #loadConfigDataWithBid(LoadBookAdConfigParams, IAdRequestConfigCallback)}
     */
    @Deprecated
    public static void loadConfigDataWithBid(String bid, List<Long> positionIds, List<Long> adOperIds, IAdRequestConfigCallback requestAdListener) {
        // Packs the loose ids into a params object and routes through the two-argument overload,
        // which turns caching on.
        loadConfigDataWithBid(new LoadBookAdConfigParams.Builder()
                .setBookId(bid)
                .setPositions(positionIds)
                .setOperations(adOperIds)
                .build(), requestAdListener);

    }

    public static void loadConfigDataWithBid(LoadBookAdConfigParams param, IAdRequestConfigCallback listener) {
        // As with the global load, the book load uses the cache unless the caller passes false.
        loadConfigDataWithBid(param, true, listener);
    }

    public static void loadConfigDataWithBid(LoadBookAdConfigParams param, boolean isUseCache, IAdRequestConfigCallback listener) {
        // The param object is checked first because the next line calls getBookId on it; the book
        // id is the key the manager uses for per-book data.
        Preconditions.checkNotNull(param, true);
        Preconditions.checkNotNull(param.getBookId(), true);
        AdConfigManager.getInstance().requestSingleBookConfigData(param, isUseCache, listener);
    }

    /**
     * Pair with removeAdConfigUpdateListener, passing the same instance to unregister.
     */
    public static void addAdConfigUpdateListener(UpdateConfigListener updateAdConfigListener) {
        AdConfigManager.getInstance().addAdConfigUpdateListener(updateAdConfigListener);
    }

    public static void removeAdConfigUpdateListener(UpdateConfigListener updateAdConfigListener) {
        AdConfigManager.getInstance().removeAdConfigUpdateListener(updateAdConfigListener);
    }

    public static void stopRefreshAdConfigData() {
        AdConfigManager.getInstance().stopRefreshAdConfigData();
    }


    /**
     * 设置刷新回调和bid
     *
     * @param bid
     * @param updateConfigListener
     */
    public static void setBookAdConfigUpdateListener(String bid, UpdateConfigListener updateConfigListener) {
        // The listener is registered under the bid, and removeBookAdConfigUpdateListener takes
        // only that bid to undo it.
        AdConfigManager.getInstance().setBookAdConfigUpdateListener(bid, updateConfigListener);
    }

    /**
     * 取消刷新listener
     *
     * @param bid
     */
    public static void removeBookAdConfigUpdateListener(String bid) {
        AdConfigManager.getInstance().removeBookAdConfigUpdateListener(bid);
    }

    /**
     * 根据bid 停止刷新此书所有广告
     *
     * @param bid
     */
    public static void stopRefreshBookAdConfigData(String bid) {
        // Scoped to one book, unlike stopRefreshAdConfigData, which takes no bid.
        AdConfigManager.getInstance().stopRefreshBookAdConfigData(bid);
    }

    /**
     * 根据bid clear此书数据
     */
    public static void clearConfigDataWithBid(String bid) {
        // Goes by the same bid used in loadConfigDataWithBid.
        AdConfigManager.getInstance().clearSingleBookConfigData(bid);
    }


    /**
     * 根据bid去拉取一本书籍的context数据
     *
     * @param adConfigListener
     */
    public static void getConfigContextDataWithBid(String bid, IAdContextBaseListener adConfigListener) {
        // Nothing is returned; the context data reaches the caller only through adConfigListener.
        AdConfigManager.getInstance().getSingBookAdConfigContextData(bid, adConfigListener);
    }

    /**
     * 根据广告位ID并指定bid获取一本书业务规则
     *
     * @param bid
     * @param positionId
     * @return
     */
    public static String getConfigBusinessRuleWithBid(String bid, long positionId) {
        // Returns the rule immediately, looked up by both book id and position id.
        return AdConfigManager.getInstance().getSingleBookBusinessRule(bid, positionId);
    }

    /**
     * 根据操作ID异步获取相应的操作规则
     *
     * @param id
     * @param adRuleLoader
     */
    public static void getOperationRule(long id, IAdRuleLoader adRuleLoader) {
        // Unlike getConfigBusinessRule, this asynchronous lookup takes no cache flag; the result
        // arrives through adRuleLoader.
        AdConfigManager.getInstance().getAdOperationRule(id, adRuleLoader);
    }

    /**
     * 根据操作ID并指定bid获取操作规则
     *
     * @param bid
     * @param operationId
     */
    public static String getOperationRuleWithBid(String bid, long operationId) {
        return AdConfigManager.getInstance().getSingBookOperationAdRule(bid, operationId);
    }

    /**
     * 根据广告位ID异步获取相应的业务规则
     *
     * @param id
     * @param useCache
     * @param adRuleLoader
     */
    public static void getConfigBusinessRule(long id, boolean useCache, IAdRuleLoader adRuleLoader) {
        // Callback counterpart of the deprecated synchronous getConfigBusinessRule(long, boolean)
        // below.
        AdConfigManager.getInstance().getAdBusinessRuleAsync(id, useCache, adRuleLoader);
    }

    /**
     * 根据广告位ID获取该位置业务规则
     *
     * @param adPositionId
     * @param useCache
     * @return
     * @deprecated 建议使用{@link #getConfigBusinessRule(long, boolean, IAdRuleLoader)} 回调获取规则
     */
    @Deprecated
    public static String getConfigBusinessRule(long adPositionId, boolean useCache) {
        // Returns the rule string directly rather than through a loader.
        return AdConfigManager.getInstance().getAdBusinessRuleSync(adPositionId, useCache);
    }

    /**
     * 查询某个广告位是否可用
     *
     * @param adPositionId 广告位id
     * @param listener     结果回调
     */
    @Deprecated
    public static void isAdPositionEnable(long adPositionId, IAdConfigListener listener) {
        // Forwards to the same manager method as checkAdPositionEnable, so the two behave the
        // same.
        AdConfigManager.getInstance().checkAdPositionEnable(adPositionId, listener);
    }

    public static void checkAdPositionEnable(long adPositionId, IAdConfigListener listener) {
        AdConfigManager.getInstance().checkAdPositionEnable(adPositionId, listener);
    }

}
