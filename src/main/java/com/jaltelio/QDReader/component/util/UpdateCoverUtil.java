/*
 * Tracks the latest cover update time for each book and announces newer ones. On first access, the
 * shared instance loads every stored time into a static map. putUpdateCoverMap accepts only times
 * newer than the stored one, and writes each to that map, to a second map read by the RN side, and
 * to the database. updateCoverToRN posts the second map on the event bus.
 */
package com.jaltelio.QDReader.component.util;

import com.jaltelio.QDReader.component.db.TBUpdateCover;
import com.jaltelio.QDReader.component.events.CoverUpdateEvent;
import com.jaltelio.QDReader.core.event.BusProvider;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateCoverUtil {

    private static volatile UpdateCoverUtil mInstance;

    private HashMap<Long, Long> mUpdateCoverMap = new HashMap<>();//rn缓存的封面更新map
    private static HashMap<Long, Long> sNativeCoverMap = new HashMap<>();//native缓存的封面更新map

    /**
     * Double-checked locking on a volatile field. The static map is replaced before the instance
     * is published.
     */
    public static UpdateCoverUtil getInstance() {
        if (mInstance == null) {
            synchronized (UpdateCoverUtil.class) {
                if (mInstance == null) {
                    sNativeCoverMap = TBUpdateCover.getAllCoverUpdateTime();
                    mInstance = new UpdateCoverUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 解析json数据中的coverUpdateTime
     */
    public void parseUpdateCoverInfo(JSONObject object, long qdBookId) {
        // A missing key yields 0.
        long timeStamp = object.optLong("coverUpdateTime");

        putUpdateCoverMap(qdBookId, timeStamp);
        updateCoverToRN();
    }

    /**
     * 更新缓存map
     *
     * @param timeStamp 传入数据的更新时间
     */
    public void putUpdateCoverMap(long qdBookId, long timeStamp) {
        // The new time is compared with the database value, not with the in-memory map.
        if (timeStamp > TBUpdateCover.getCoverUpdateTime(qdBookId)) {//传入的更新时间大于本地的更新时间
            //更新内存
            sNativeCoverMap.put(qdBookId, timeStamp);
            //放在rn的缓存map 以便启动rn时读取
            mUpdateCoverMap.put(qdBookId, timeStamp);
            //更新数据库
            TBUpdateCover.saveCoverUpdateTime(qdBookId, timeStamp);
        }
    }

    /**
     * 获得native缓存的时间
     *
     * @return long
     */
    public long getNativeCoverTime(long qdBookId) {
        long nativeCoverTime = 0;
        // Books with no recorded time report 0.
        if (sNativeCoverMap.get(qdBookId) != null) {
            nativeCoverTime = sNativeCoverMap.get(qdBookId);
        }
        return nativeCoverTime;
    }

    /**
     * 有更新时通知rn更新封面
     */
    public void updateCoverToRN() {
        // Nothing is posted until a newer time has been recorded. The map is not cleared here, so
        // each post carries every entry gathered so far.
        if (mUpdateCoverMap.isEmpty()) {
            return;
        }
        CoverUpdateEvent event = new CoverUpdateEvent(mUpdateCoverMap);
        BusProvider.getInstance().post(event);
    }
}
