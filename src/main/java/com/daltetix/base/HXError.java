/*
 * Holds a string key that names an activity start failure.
 */
package com.daltetix.base;

public class HXError {

    public static final String TYPE_START_ACTIVITY_ERROR = "start_activity_error";

}
