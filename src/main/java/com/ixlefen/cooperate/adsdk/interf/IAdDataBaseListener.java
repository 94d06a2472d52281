/*
 * Callback that receives a single AdPositionBean from the configuration model.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

public interface IAdDataBaseListener {
    void onSuccess(AdConfigDataResponse.AdPositionBean adPositionBean);
}
