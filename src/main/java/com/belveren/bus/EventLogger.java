/*
 * Writes an event's code and the milliseconds since its creation to the Android log when the
 * OPEN_LOG switch is on.
 */
package com.belveren.bus;

import android.util.Log;

public class EventLogger{
    private final static String TAG = "EventLog";
    private static final boolean OPEN_LOG = true;
    public static void log(Event event){
        if(OPEN_LOG){
            long interval = System.currentTimeMillis() - event.time;
            // Under 10 ms since creation logs at debug level; 10 ms or more logs as a warning, so
            // 25 ms goes to Log.w.
            if(interval < 10){
                Log.d(TAG,"code: " + code2String(event.code) + ",time = " + interval);
            }else{
                Log.w(TAG,"code: " + code2String(event.code) + ",time = " + interval);
            }
        }
    }

    private static String code2String(int code){
        return String.valueOf(code);
    }
}
