package com.tencent.dlsdk.db.entity;

/**
 * A row of table_global_setting: a key/value setting of one user (uin), with optional binary data.
 * An id of 0 lets the database pick the key.
 */
public class GlobalSetting {
    public long id;
    public String uin;
    public String key;
    public String value;
    public byte[] data;
}
