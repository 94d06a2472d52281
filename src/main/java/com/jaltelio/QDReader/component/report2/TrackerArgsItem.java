/*
 * One mutable key/value pair of a tracking event.
 */
package com.jaltelio.QDReader.component.report2;

public class TrackerArgsItem {

    public String key;
    public String value;

    public TrackerArgsItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
