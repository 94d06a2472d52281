/*
 * Callback that receives a business configuration response as a string.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface IAdBusinessConfig {
    void onSuccess(String response);
}
