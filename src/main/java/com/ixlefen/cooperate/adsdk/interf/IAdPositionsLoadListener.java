/*
 * Callback that receives one AdPositionBean from the ad config model.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

public interface IAdPositionsLoadListener {
    void onSuccess(AdConfigDataResponse.AdPositionBean adPositionBean);
}
