/*
 * Interaction callback with one int-coded event method and the inherited onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface IInteractionadListener extends IAdBaseErrorListener {
    /** 1 exposure, 2 click, 3 close. */
    void onCallBack(int type);
}
