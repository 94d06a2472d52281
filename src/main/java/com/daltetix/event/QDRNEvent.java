/*
 * QDBaseEvent subclass that pairs an integer react tag with a JSON payload, both set and read
 * through plain accessors. The tag is 0 and the payload null until set.
 */
package com.daltetix.event;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

import org.json.JSONObject;

/**
 * Class Describe : RN
 */

public class QDRNEvent extends QDBaseEvent {
    private int reactTag;
    private JSONObject data;

    public int getReactTag() {
        return reactTag;
    }

    public void setReactTag(int reactTag) {
        this.reactTag = reactTag;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
