/*
 * Playback callbacks for native video. Unlike most listeners here, it does not extend
 * IAdBaseErrorListener.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.ErrorBean;

import com.ixlefen.cooperate.adsdk.model.NativeVideoAdInfo;

public interface INativeVideoAdListener {
    void onVideoLoaded(NativeVideoAdInfo nativeVideoAdInfo);

    void onVideoStartPlay();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    /**
     * Carries its own failure method, which takes the same ErrorBean type that onFail uses
     * elsewhere.
     */
    void onVideoFail(ErrorBean errorBean);
}
