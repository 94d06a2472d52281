package com.ixlefen.hibridge.impl;

import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBInvokeResult;

import java.util.Map;

/**
 * The other side of the bridge (a web page, Flutter): receives results and is called by route.
 */
public interface IHBTarget {
    HBInvokeResult receiveResult(HBData data);

    HBInvokeResult invoke(String route);

    HBInvokeResult invoke(String route, Map<String, String> extraQuery);
}
