/*
 * Message entry point whose init takes a user-info map and always reports success.
 */
package com.jaltelio.QDReader.socket;

import java.util.HashMap;

public class QDMsg {
    private static boolean hasStartXG = false;

    public boolean init(HashMap<String, Object> userInfo) {
        return true;
    }
}
