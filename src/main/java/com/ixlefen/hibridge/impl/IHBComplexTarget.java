package com.ixlefen.hibridge.impl;

import com.ixlefen.hibridge.model.HBRouteInfo;

/**
 * A target that wraps another object (e.g. a WebView) and answers calls later through callback ids.
 */
public interface IHBComplexTarget extends IHBTarget {
    void handleCallback(HBRouteInfo info);

    void bindingDidDealloc();

    String callbackKeyForInfo(HBRouteInfo info);

    Object getComplexTargetReference();
}
