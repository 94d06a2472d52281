/*
 * Splash callbacks for show, exposure, click, countdown tick and completion, plus onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

public interface ISplashAdShowListener extends IAdBaseErrorListener {
    void onShow(AdContextInfo adContextInfo);

    void onExposed();

    void onClick(int clickType);

    /**
     * Receives the remaining time as a long, named in milliseconds.
     */
    void onADTick(long millisUntilFinished);

    void onComplete();
}
