/*
 * Holds three int display-frequency limits and has no behaviour of its own.
 */
package com.daltetix.http.model.home;

public class HXADConfigBean {
    /**
     * 展示频次
     */
    public int showFrequency;
    /**
     * 首页展示频次
     */
    public int showFrequencyOfHome;
    /**
     * 每天最多展示次数
     */
    public int showCountOfDay;
}
