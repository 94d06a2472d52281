/*
 * Request callback: onSuccess carries no data, and failures go through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface IAdRequestConfigCallback extends IAdBaseErrorListener {
    void onSuccess();
}
