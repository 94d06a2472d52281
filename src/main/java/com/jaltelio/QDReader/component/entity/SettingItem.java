package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;

/**
 * A key and value of the setting table.
 */
public class SettingItem {
    public String Key;
    public String Value;

    /**
     * The row of the setting table: its Key and Value columns.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Key", Key);
        values.put("Value", Value);
        return values;
    }
}
