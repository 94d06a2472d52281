/*
 * One promotion slot with icon, name and link, parsed from the bare array SpreadServices returns.
 */
package cn.xs8.app.api.model;

import java.io.Serializable;

/**
 * 推广位广告
 */
public class Spread implements Serializable {

    /** 推广位icon地址*/
    public String icon;

    /** 推广位对应名称*/
    public String gamename;

    /** 推广位对应下载链接*/
    public String link;

    @Override
    public String toString() {
        // Joins the three fields with commas; a null field prints as "null".
        return icon + "," + gamename +","+link;
    }
}
