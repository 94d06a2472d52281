package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.ErrorBean;

/** Every ad callback can end in a failure that carries the reason and the strategy it came from. */
public interface IAdBaseErrorListener {
    void onFail(ErrorBean errorBean);
}
