/*
 * Abstract contract that supplies network constants and the cookie string for a URL.
 */
package com.ixlefen.reactnative.bridge.inject;

import java.util.Map;

public abstract class INetworkPlugin {

    public abstract Map<String, Object> getConstants();

    public abstract String getCookie(String url);

}
