/*
 * Delivers AdContextInfo when a reward video download succeeds, or an ErrorBean through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

public interface IRewardVideoDownloadListener extends IAdBaseErrorListener {
    void onSuccess(AdContextInfo adContextInfo);
}
