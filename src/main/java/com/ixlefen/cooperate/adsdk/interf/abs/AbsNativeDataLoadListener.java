/*
 * Native data callback: a cache-use flag and the chosen AdSelectStrategyBean on success, or an
 * ErrorBean through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf.abs;

import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

public interface AbsNativeDataLoadListener extends IAdBaseErrorListener {
    void onLoadSuccess(boolean isUseCache, AdSelectStrategyBean adSelectStrategyBean);
}
