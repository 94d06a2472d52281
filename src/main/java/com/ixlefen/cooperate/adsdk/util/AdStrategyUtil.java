package com.ixlefen.cooperate.adsdk.util;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk through a position's strategies (the waterfall): the first configured strategy is
 * tried first, each retry takes the next one, and a selection with no strategy left is illegal,
 * which ends the walk.
 */
public class AdStrategyUtil {

    /** Selection at the first strategy of the position, or null when the position has none. */
    public static AdSelectStrategyBean convertToAdStrategySelectBean(AdConfigDataResponse.AdPositionBean adPositionBean) {
        if (adPositionBean == null || adPositionBean.getPlatforms() == null || adPositionBean.getPlatforms().isEmpty()) {
            return null;
        }
        List<AdConfigDataResponse.AdPositionBean.StrategyBean> rest = new ArrayList<>(adPositionBean.getPlatforms());
        AdSelectStrategyBean bean = new AdSelectStrategyBean();
        bean.setAdPositionBean(adPositionBean);
        bean.setSelectedStrategy(rest.remove(0));
        bean.setUnSelectStrategyList(rest);
        bean.setCurrentIndex(0);
        return bean;
    }

    /**
     * Selection at the next strategy; the given one is left as it is. When none is left the
     * result has no selected strategy (isAdSelectStrategyLegal is false).
     */
    public static AdSelectStrategyBean retrySelectStrategy(AdSelectStrategyBean current) {
        if (current == null) {
            return null;
        }
        List<AdConfigDataResponse.AdPositionBean.StrategyBean> rest = current.getUnSelectStrategyList() == null
                ? new ArrayList<AdConfigDataResponse.AdPositionBean.StrategyBean>()
                : new ArrayList<>(current.getUnSelectStrategyList());
        AdSelectStrategyBean next = new AdSelectStrategyBean();
        next.setAdPositionBean(current.getAdPositionBean());
        next.setSelectedStrategy(rest.isEmpty() ? null : rest.remove(0));
        next.setUnSelectStrategyList(rest);
        next.setCurrentIndex(current.getCurrentIndex() + 1);
        return next;
    }

    /** A selection that names a position and a strategy to try. */
    public static boolean isAdSelectStrategyLegal(AdSelectStrategyBean bean) {
        return bean != null && bean.getAdPositionBean() != null && bean.getSelectedStrategy() != null;
    }

    /** A strategy that may be requested now (e.g. the apps it needs are installed). */
    public static boolean isAdStrategyAvailable(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        return strategyBean != null && strategyBean.isAvailable();
    }

    public static NativeAdParamWrapper getParamWrapper(AdSelectStrategyBean bean, NativeAdRequestParam requestParam) {
        NativeAdParamWrapper wrapper = new NativeAdParamWrapper();
        wrapper.setAdRequestParam(requestParam);
        wrapper.setAdSelectStrategyBean(bean);
        return wrapper;
    }

    /** The business position id of the selection, or -1 without one. */
    public static long getAdPositionId(AdSelectStrategyBean bean) {
        return bean == null || bean.getAdPositionBean() == null ? -1 : bean.getAdPositionBean().getId();
    }
}
