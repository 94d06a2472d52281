package com.ixlefen.cooperate.adsdk.stat;

import java.util.Map;

/** Statistic events of the library, handed to the host's AdStatImp; dropped without one. */
public class AdStat {

    public interface AdStatImp {
        void stat(String eventName, Map<String, String> map);
    }

    private static volatile AdStatImp adStatImp;

    public static void setStatImp(AdStatImp imp) {
        adStatImp = imp;
    }

    public static void stat(String eventName, Map<String, String> map) {
        AdStatImp imp = adStatImp;
        if (imp != null) {
            imp.stat(eventName, map);
        }
    }
}
