/*
 * Callback that receives the HBData result of an invocation.
 */
package com.ixlefen.hibridge.impl;

import com.ixlefen.hibridge.base.HBData;

public interface OnInvokeResult {
    void onResult(HBData data);
}
