/*
 * Delivers a built View together with its BaseAdViewHolder, or an ErrorBean on failure.
 */
package com.ixlefen.cooperate.adsdk.interf;

import android.view.View;

import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

public interface IAdViewGetListener extends IAdBaseErrorListener {
    void onSuccess(View view, BaseAdViewHolder baseAdViewHolder);
}
