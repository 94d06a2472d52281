/*
 * Config callback that answers with a single boolean named enable.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface IAdConfigListener {
    void onSuccess(boolean enable);
}
