/*
 * Keeps in-memory pools of ad wrappers keyed by position id, one map for image ads and one for
 * video ads, and serves them by matching each wrapper's own StrategyBean against a requested
 * strategy. Adds append to the per-position list. Size counts the matches, peek returns the first
 * match and leaves it in place, and poll returns the first match and removes it. Per-position list
 * work locks on the map object itself, so reading, scanning and rewriting a list happen as one
 * step; the clearInvalid methods drop unavailable wrappers for one position, and the clear methods
 * drop whole maps or one key.
 */
package com.ixlefen.cooperate.adsdk.core.cache;

import com.ixlefen.cooperate.adsdk.interf.NativeAdCacheApi;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdCache<AdWrapper extends AbstractAdWrapper> implements NativeAdCacheApi<AdWrapper> {

    private static final String TAG = "YWAD.NativeAdCache";

    /**
     * Image wrappers by position id; each list keeps insertion order, so peek and poll return the
     * earliest-added match.
     */
    protected final Map<Long, List<AdWrapper>> nativeAdCachedMap = new ConcurrentHashMap<>();
    /**
     * Video counterpart, locked separately, so image and video operations do not block each other.
     */
    protected final Map<Long, List<AdWrapper>> nativeVideoAdCachedMap = new ConcurrentHashMap<>();
    @Override
    public void addImage(AdConfigDataResponse.AdPositionBean position, AdWrapper cache) {
        addOne(nativeAdCachedMap, position, cache);
    }

    @Override
    public void addImages(AdConfigDataResponse.AdPositionBean position, List<AdWrapper> caches) {
        addSome(nativeAdCachedMap, position, caches);
    }

    @Override
    public void addVideo(AdConfigDataResponse.AdPositionBean position, AdWrapper cache) {
        addOne(nativeVideoAdCachedMap, position, cache);
    }

    @Override
    public void addVideos(AdConfigDataResponse.AdPositionBean position, List<AdWrapper> caches) {
        addSome(nativeVideoAdCachedMap, position, caches);
    }

    /**
     * Appends one wrapper to the list for `position.getId()`, creating the list on first use; a
     * null wrapper is ignored and duplicates are not checked. The get/create/put runs under the
     * map lock, so two concurrent adds to a new position cannot each create a list and lose one.
     */
    private void addOne(Map<Long, List<AdWrapper>> cacheMap, AdConfigDataResponse.AdPositionBean position, AdWrapper cache) {
        if (cache != null) {
            long positionId = position.getId();
            synchronized (cacheMap) {
                List<AdWrapper> list = cacheMap.get(positionId);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(cache);
                cacheMap.put(positionId, list);
                AdLog.i(TAG, "场景id:" + positionId + "添加1个缓存成功");
            }
        }
    }

    /**
     * Like `addOne` but appends all wrappers in order. Null or empty input creates no list. Null
     * elements are stored, then skipped by `isCacheFit` and removed by `clearInvalid`.
     */
    private void addSome(Map<Long, List<AdWrapper>> cacheMap, AdConfigDataResponse.AdPositionBean position, List<AdWrapper> caches) {
        if (caches != null && caches.size() > 0) {
            long positionId = position.getId();
            synchronized (cacheMap) {
                List<AdWrapper> list = cacheMap.get(positionId);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(caches);
                cacheMap.put(positionId, list);
                AdLog.i(TAG, "场景id:" + positionId + "添加" + caches.size() + "个缓存成功");
            }
        }
    }

    @Override
    public int imageSize(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        return getCacheCount(nativeAdCachedMap, position, strategy);
    }

    @Override
    public int videoSize(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        return getCacheCount(nativeVideoAdCachedMap, position, strategy);
    }

    /**
     * Counts the position's wrappers that pass `isCacheFit`; an unknown position or a null
     * strategy gives 0. E.g. [A(p1, 10), B(p1, 12), C(p1, 10)] with strategy (p1, 10) counts 2.
     */
    private int getCacheCount(Map<Long, List<AdWrapper>> cacheMap, AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        long positionId = position.getId();
        synchronized (cacheMap) {
            int count = 0;
            if (cacheMap != null && cacheMap.containsKey(positionId)) {
                List<AdWrapper> list = cacheMap.get(positionId);
                if (list != null) {
                    for (AbstractAdWrapper adWrapper : list) {
                        if (isCacheFit((AdWrapper) adWrapper, strategy)) {
                            count ++;
                        }
                    }
                }
            }
            return count;
        }
    }

    /**
     * 仅peek，返回第一个符合策略的缓存，不从缓存列表中移除
     */
    @Override
    public AdWrapper peekImage(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        // Scans in insertion order and returns the first fitting wrapper, or null when the list is
        // missing, empty or has no match. The wrapper stays cached, so a later poll with the same
        // strategy returns this same object unless another caller polls it first.
        long positionId = position.getId();
        synchronized (nativeAdCachedMap) {
            List<AdWrapper> list = nativeAdCachedMap.get(positionId);
            AdLog.i(TAG, "场景id:" + positionId + ",尝试peek图片缓存");
            AdWrapper nativeAdWrapper = null;
            if (list != null && list.size() > 0) {
                for (Iterator<AdWrapper> iterator = list.iterator(); iterator != null && iterator.hasNext();) {
                    AbstractAdWrapper cache = iterator.next();
                    if (isCacheFit((AdWrapper) cache, strategy)) {
                        nativeAdWrapper = (AdWrapper) cache;
                        break;
                    }
                }
            } else {
                AdLog.i(TAG, "场景id:" + positionId + "对应的图片缓存列表为空！");
            }
            return nativeAdWrapper;
        }
    }

    /**
     * 仅peek，返回第一个符合策略的缓存，不从缓存列表中移除
     */
    @Override
    public AdWrapper peekVideo(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        // Same lookup as `peekImage`, over the video map and under its lock.
        long positionId = position.getId();
        synchronized (nativeVideoAdCachedMap) {
            List<AdWrapper> list = nativeVideoAdCachedMap.get(positionId);
            AdLog.i(TAG, "场景id:" + positionId + ",尝试peek视频缓存");
            AdWrapper nativeAdWrapper = null;
            if (list != null && list.size() > 0) {
                for (Iterator<AdWrapper> iterator = list.iterator(); iterator != null && iterator.hasNext();) {
                    AbstractAdWrapper cache = iterator.next();
                    if (isCacheFit((AdWrapper) cache, strategy)) {
                        nativeAdWrapper = (AdWrapper) cache;
                        break;
                    }
                }
            } else {
                AdLog.i(TAG, "场景id:" + positionId + "对应的视频缓存列表为空！");
            }
            return nativeAdWrapper;
        }
    }

    /**
     * 需要保证cacheMap数据一致性，因此需要做加锁处理！
     */
    @Override
    public AdWrapper pollImage(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        // Removes and returns only the first fitting wrapper, via the iterator. E.g. with [A(p1,
        // 10), B(p1, 10)] and strategy (p1, 10), the first poll returns A and leaves [B]. Scan and
        // removal hold the map lock, so two pollers cannot take the same wrapper.
        long positionId = position.getId();
        synchronized (nativeAdCachedMap) {
            List<AdWrapper> list = nativeAdCachedMap.get(positionId);
            AdLog.i(TAG, "场景id:" + positionId + ",尝试poll图片缓存");
            AdWrapper nativeAdWrapper = null;
            if (list != null && list.size() > 0) {
                for (Iterator<AdWrapper> iterator = list.iterator(); iterator != null && iterator.hasNext();) {
                    AbstractAdWrapper cache = iterator.next();
                    if (isCacheFit((AdWrapper) cache, strategy)) {
                        nativeAdWrapper = (AdWrapper) cache;
                        iterator.remove();
                        break;
                    }
                }
                //更新缓存列表
                nativeAdCachedMap.put(positionId, list);
            } else {
                AdLog.i(TAG, "场景id:" + positionId + "对应的图片缓存列表为空！");
            }
            return nativeAdWrapper;
        }
    }

    /**
     * 需要保证cacheMap数据一致性，因此需要做加锁处理！
     */
    @Override
    public AdWrapper pollVideo(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        // Video counterpart of `pollImage`, with identical matching and removal rules.
        long positionId = position.getId();
        synchronized (nativeVideoAdCachedMap) {

            List<AdWrapper> list = nativeVideoAdCachedMap.get(positionId);
            AdLog.i(TAG, "场景id:" + positionId + ",尝试poll视频缓存");

            AdWrapper nativeAdWrapper = null;
            if (list != null && list.size() > 0) {
                for (Iterator<AdWrapper> iterator = list.iterator(); iterator != null && iterator.hasNext();) {
                    AbstractAdWrapper cache = iterator.next();

                    if (isCacheFit((AdWrapper) cache, strategy)) {
                        nativeAdWrapper = (AdWrapper) cache;
                        iterator.remove();
                        break;
                    }
                }
                //更新缓存列表
                nativeVideoAdCachedMap.put(positionId, list);
            } else {
                AdLog.i(TAG, "场景id:" + positionId + "对应的视频缓存列表为空！");
            }

            return nativeAdWrapper;
        }
    }

    /**
     * 根据广告请求时的策略来判断获取到缓存是否符合广告请求要求
     */
    private boolean isCacheFit(AdWrapper cache, AdConfigDataResponse.AdPositionBean.StrategyBean strategy) {
        // The wrapper's own strategy must match the request in both position (by equals) and price
        // (by ==). A higher cached price does not count as a fit. A null cache, cached strategy or
        // requested strategy gives false.
        boolean isFit = false;
        if (cache != null && cache.getStrategyBean() != null && strategy != null) {
            AdConfigDataResponse.AdPositionBean.StrategyBean cacheStrategy = cache.getStrategyBean();
            //1.轮播广告位是否一致
            boolean findSamePosition = cacheStrategy.getPosition().equals(strategy.getPosition());
            //2.价格是否一致
            boolean findSameEcpm = (cacheStrategy.getPrice() == strategy.getPrice());
            //3.轮播广告位和价格都一致，表示找到了符合策略要求的缓存！
            isFit = findSamePosition && findSameEcpm;
        }
        return isFit;
    }

    @Override
    public void clearInvalidImages(AdConfigDataResponse.AdPositionBean position) {
        // For one position, drops null wrappers and those whose `isAvailable()` is false, keeping
        // the rest in order. E.g. [A available, B unavailable, null] becomes [A]. Unknown or empty
        // positions are left untouched.
        long positionId = position.getId();
        synchronized (nativeAdCachedMap) {
            List<AdWrapper> list = nativeAdCachedMap.get(positionId);
            if (list != null && list.size() > 0) {
                for (Iterator<AdWrapper> iterator = list.iterator(); iterator.hasNext();) {
                    AbstractAdWrapper cache = iterator.next();
                    if (cache!=null && cache.isAvailable()) {

                    } else {
                        iterator.remove();
                    }
                }
                nativeAdCachedMap.put(positionId, list);
            }
        }
    }

    @Override
    public void clearInvalidVideos(AdConfigDataResponse.AdPositionBean position) {
        // Video counterpart of `clearInvalidImages`, under the video map lock.
        long positionId = position.getId();
        synchronized (nativeVideoAdCachedMap) {
            List<AdWrapper> list = nativeVideoAdCachedMap.get(positionId);
            if (list != null && list.size() > 0) {
                for (Iterator<AdWrapper> iterator = list.iterator(); iterator.hasNext();) {
                    AbstractAdWrapper cache = iterator.next();
                    if (cache!=null && cache.isAvailable()) {

                    } else {
                        iterator.remove();
                    }
                }
                nativeVideoAdCachedMap.put(positionId, list);
            }
        }
    }

    @Override
    public void clearImages() {
        // Removes every position's image list from the map; a list already fetched by a running
        // add or poll is detached, not emptied.
        nativeAdCachedMap.clear();
    }

    @Override
    public void clearVideos() {
        // Video counterpart of `clearImages()`.
        nativeVideoAdCachedMap.clear();
    }

    @Override
    public void clearImages(long positionId) {
        // Removes just this position's image list; an id with no entry changes nothing.
        nativeAdCachedMap.remove(positionId);
    }

    @Override
    public void clearVideos(long positionId) {
        // Video counterpart of `clearImages(long)`.
        nativeVideoAdCachedMap.remove(positionId);
    }

}
