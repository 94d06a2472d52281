/*
 * Callback that receives one OperationPositionBean from the ad config model.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

public interface IAdOperationsLoadListener {
    void onSuccess(AdConfigDataResponse.OperationPositionBean operationPositionBean);
}
