/*
 * Event that extends QDBaseEvent with an integer react tag and a JSON object payload, both set
 * through setters after construction.
 */
package com.belveren.event;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

import org.json.JSONObject;

public class QDRNEvent extends QDBaseEvent {
    private int reactTag;
    
    /**
     * Stays null until setData is called.
     */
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
