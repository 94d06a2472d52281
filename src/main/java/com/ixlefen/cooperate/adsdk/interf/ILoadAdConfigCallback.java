/*
 * Delivers the whole AdConfigDataResponse, or an ErrorBean through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

public interface ILoadAdConfigCallback extends IAdBaseErrorListener {
    void onSuccess(AdConfigDataResponse adConfigDataResponse);
}
