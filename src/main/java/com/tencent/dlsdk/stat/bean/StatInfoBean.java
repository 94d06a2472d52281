package com.tencent.dlsdk.stat.bean;

/**
 * A row of table_statistic_info: where a download was started from (ad type, scene, slot), keyed
 * by the download's ticket.
 */
public class StatInfoBean {
    public String downloadTicket;
    public int adType;
    public String scene;
    public String slot;
}
