/*
 * Read-only click event identified only by the string key given at construction.
 */
package com.daltetix.event;

/**
 * 按钮点击事件
 */

public class BtnClickEvent {
    private String key;

    public BtnClickEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
