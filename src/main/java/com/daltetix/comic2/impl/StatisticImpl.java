/*
 * Turns a tracking code and a map of numbered arguments into a CmfuTracker event. Calls flagged
 * onlyOnce are remembered by code in a set, so each such code is reported once until reset clears
 * the set.
 */
package com.daltetix.comic2.impl;

import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.belveren.inject.IStatistic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 打点统计实现
 */

public class StatisticImpl implements IStatistic {
    /**
     * Holds only codes sent with onlyOnce; plain two-argument calls never add to it.
     */
    private Set<String> mCodeSet = new HashSet<>();

    @Override
    public void statistic(String code, Map<Integer, String> params, boolean onlyOnce) {
        // 是否需要只上报一次打点信息
        if (onlyOnce) {
            // 如果已经以及上报过
            if (mCodeSet.contains(code)) return;
            else {
                mCodeSet.add(code);
            }
        }
        statistic(code, params);
    }

    /**
     * Each map entry becomes one CmfuTrackerArgsItem in the map's iteration order; for example
     * {1:"a", 2:"b"} yields two items. An empty map still sends the code with an empty array.
     */
    public void statistic(String code, Map<Integer, String> params) {
        List<CmfuTrackerArgsItem> itemList = new ArrayList<>(params.size());
        for (Map.Entry<Integer, String> entry : params.entrySet()) {
            int type = entry.getKey();
            String value = entry.getValue();
            CmfuTrackerArgsItem item = new CmfuTrackerArgsItem(type, value);
            itemList.add(item);

        }
        CmfuTrackerArgsItem[] nodeArgsArray = new CmfuTrackerArgsItem[itemList.size()];
        itemList.toArray(nodeArgsArray);
        CmfuTracker.CmfuTracker(code, false, nodeArgsArray);
    }

    /**
     * After clearing, onlyOnce codes are reported again on their next call.
     */
    @Override
    public void reset() {
        mCodeSet.clear();
    }
}
