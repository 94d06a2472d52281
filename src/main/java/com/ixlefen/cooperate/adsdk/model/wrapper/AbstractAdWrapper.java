package com.ixlefen.cooperate.adsdk.model.wrapper;

import android.os.SystemClock;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.util.bid.RevenueUtils;

/**
 * A loaded ad waiting in a cache: the position and strategy it was loaded for, the ad, and when
 * it arrived. Ads go stale: one older than VALID_MILLIS is no longer available.
 */
public abstract class AbstractAdWrapper {
    /** How long a loaded ad may be shown, in ms (30 minutes). */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final AdConfigDataResponse.AdPositionBean adPositionBean;
    private final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
    private final AdvBean advBean;
    private final long requestSuccessTime;

    /** requestSuccessTime is SystemClock.elapsedRealtime() when the ad arrived. */
    public AbstractAdWrapper(AdConfigDataResponse.AdPositionBean adPositionBean,
                             AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                             AdvBean advBean, long requestSuccessTime) {
        this.adPositionBean = adPositionBean;
        this.strategyBean = strategyBean;
        this.advBean = advBean;
        this.requestSuccessTime = requestSuccessTime;
    }

    public AdConfigDataResponse.AdPositionBean getAdPositionBean() {
        return adPositionBean;
    }

    public AdConfigDataResponse.AdPositionBean.StrategyBean getStrategyBean() {
        return strategyBean;
    }

    public AdvBean getAdvBean() {
        return advBean;
    }

    /** What showing this ad is expected to earn (see RevenueUtils). */
    public float getExpectedRevenue() {
        return RevenueUtils.calculateExpectedRevenue(strategyBean, advBean);
    }

    /** Still fresh enough to be shown. */
    public boolean isAvailable() {
        return advBean != null && SystemClock.elapsedRealtime() - requestSuccessTime < VALID_MILLIS;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{position=" + (adPositionBean == null ? null : adPositionBean.getId())
                + ", strategy=" + (strategyBean == null ? null : strategyBean.getPosition()) + ", adv=" + advBean + "}";
    }
}
