package com.jaltelio.QDReader.debug;

/** One stored setting: its key and value. */
class SettingItem {
    String key;
    String value;

    SettingItem(DebugSettingListFragment fragment) {
    }
}
