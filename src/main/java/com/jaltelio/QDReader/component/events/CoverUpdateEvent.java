/*
 * Carries a map from long keys to long values and hands back the same map the constructor
 * received.
 */
package com.jaltelio.QDReader.component.events;

import java.util.HashMap;

public class CoverUpdateEvent {

    /**
     * The constructor replaces this initial empty map with its argument, so passing null makes
     * getUpdateCoverMap return null.
     */
    private HashMap<Long, Long> mUpdateCoverMap = new HashMap<>();

    public CoverUpdateEvent(HashMap<Long, Long> updateCoverMap) {
        mUpdateCoverMap = updateCoverMap;
    }

    public HashMap<Long, Long> getUpdateCoverMap() {
        return mUpdateCoverMap;
    }
}
