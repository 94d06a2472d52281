/*
 * Event holding a code, an optional payload, and the time it was created in epoch milliseconds.
 */
package com.belveren.event;

public class InitEvent {
    
    public int code;
    public Object data;
    public long time;

    public InitEvent(int code){
        this.code = code;
        time = System.currentTimeMillis();
    }

    public InitEvent(int code, Object data) {
        this.code = code;
        this.data = data;
        time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so it prints the class name and hash code, not the fields.
        return super.toString();
    }
}
