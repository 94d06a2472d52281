/*
 * Forwards statistic events and resets to the implementation returned by
 * PluginManager.getInstance().getStatisticImpl(), looked up again on each call; statistic and
 * statisticOnlyOne differ only in passing false or true as the third argument.
 */
package com.belveren.statistic;

import com.belveren.manager.PluginManager;

import java.util.Map;

class StatisticDelegate {

    static void statistic(String code, Map<Integer, String> map) {
        PluginManager.getInstance().getStatisticImpl().statistic(code, map, false);
    }

    static void statisticOnlyOne(String code, Map<Integer, String> map) {
        PluginManager.getInstance().getStatisticImpl().statistic(code, map, true);
    }

    static void reset() {
        PluginManager.getInstance().getStatisticImpl().reset();
    }
}
