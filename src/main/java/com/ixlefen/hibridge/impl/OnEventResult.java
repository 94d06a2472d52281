/*
 * Callback that receives an event's data map and the target it came from.
 */
package com.ixlefen.hibridge.impl;

import java.util.Map;

public interface OnEventResult {
    void onEventResult(Map<String, String> data, IHBTarget target);
}
