package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

public interface IAdContextBaseListener {
    /** The book's ad context, or null when the book has no config. */
    void onSuccess(AdConfigDataResponse.ContextBean contextBean);
}
