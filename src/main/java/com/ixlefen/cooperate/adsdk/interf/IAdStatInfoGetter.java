/*
 * Supplies a string-to-string map of position info for statistics.
 */
package com.ixlefen.cooperate.adsdk.interf;

import java.util.Map;

public interface IAdStatInfoGetter {
    Map<String, String> getAdStatPositionInfo();
}
