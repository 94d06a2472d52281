/*
 * Delivers the loaded mantle ads as a list, or an ErrorBean through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

import java.util.List;

public interface IMantleAdLoadListener extends IAdBaseErrorListener {
    void onLoadSuccess(List<MantleAd> models);
}
