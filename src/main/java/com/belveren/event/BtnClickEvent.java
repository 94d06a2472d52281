/*
 * Event that names a clicked button by a string key, which can only be read through getKey.
 */
package com.belveren.event;

public class BtnClickEvent {
    private String key;

    public BtnClickEvent(String key){
        this.key = key;
    }

    public String getKey(){
        return key;
    }
}
