/*
 * Per-position native ad store. It is generic over the wrapper type, so each network can keep its
 * own AbstractAdWrapper subclass. Its image and video methods come in mirrored pairs, and adds,
 * lookups and clears are all keyed by position.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;

import java.util.List;

/**
 * Pool of loaded native ads per position, kept apart for image and video ads. Lookups return the
 * first cached ad that fits the strategy; poll also removes it.
 */
public interface NativeAdCacheApi<AdWrapper extends AbstractAdWrapper> {
    /**
     * Stores one wrapper under the position. The plural form below takes a list for the same
     * position.
     */
    void addImage(AdConfigDataResponse.AdPositionBean position, AdWrapper cache);

    void addImages(AdConfigDataResponse.AdPositionBean position, List<AdWrapper> caches);

    void addVideo(AdConfigDataResponse.AdPositionBean position, AdWrapper cache);

    void addVideos(AdConfigDataResponse.AdPositionBean position, List<AdWrapper> caches);

    /**
     * Takes the strategy as well as the position, so the count can be limited to ads that fit that
     * strategy rather than everything stored.
     */
    int imageSize(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy);

    int videoSize(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy);

    /**
     * Peek leaves the ad in the store, so a second peek can return the same ad. Poll takes it out.
     */
    AdWrapper peekImage(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy);

    AdWrapper peekVideo(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy);

    AdWrapper pollImage(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy);

    AdWrapper pollVideo(AdConfigDataResponse.AdPositionBean position, AdConfigDataResponse.AdPositionBean.StrategyBean strategy);

    /**
     * Cleans one position. Which ads count as invalid is decided by the implementation.
     */
    void clearInvalidImages(AdConfigDataResponse.AdPositionBean position);

    void clearInvalidVideos(AdConfigDataResponse.AdPositionBean position);

    /**
     * The no-argument clears cover every position. The overloads below take a numeric position id
     * instead of a bean.
     */
    void clearImages();

    void clearVideos();

    void clearImages(long positionId);

    void clearVideos(long positionId);
}
