/*
 * Same shape as IRewardVideoDownloadListener: AdContextInfo on success, ErrorBean on failure.
 */
package com.ixlefen.cooperate.adsdk.interf.abs;

import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

public interface IAbsRewardVideoDownloadListener extends IAdBaseErrorListener {
    void onSuccess(AdContextInfo adContextInfo);
}
