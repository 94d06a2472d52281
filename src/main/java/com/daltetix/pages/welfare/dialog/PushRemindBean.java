/*
 * Holds four integer counters parsed from a JSON response and serializes itself back to JSON for
 * toString, both through the Gson instance that GsonWrap builds.
 */
package com.daltetix.pages.welfare.dialog;

import com.google.gson.Gson;
import com.daltetix.common.gson.GsonWrap;

import java.io.Serializable;

public class PushRemindBean implements Serializable {
    public int closeMonth;
    public int lastMonth;
    public int currentNum;
    public int totalNum;

    /**
     * A null or unparsable response is handled by Gson itself; nothing here checks it.
     */
    public static PushRemindBean convertUserExpMessageBean(String response){
        Gson gson = GsonWrap.buildGson();
        return gson.fromJson(response,PushRemindBean.class);
    }
    @Override
    public String toString() {
        Gson gson = GsonWrap.buildGson();
        return gson.toJson(this);
    }
}
