/*
 * Callback that receives the HBRouteInfo of a call reported as not found.
 */
package com.ixlefen.hibridge.impl;

import com.ixlefen.hibridge.model.HBRouteInfo;

public interface INotFoundListener {
    void notFound(HBRouteInfo info);
}
