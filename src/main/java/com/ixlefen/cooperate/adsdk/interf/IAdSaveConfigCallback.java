/*
 * Save callback: onSuccess carries no data, and failures go through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface IAdSaveConfigCallback extends IAdBaseErrorListener {
    void onSuccess();
}
