/*
 * Marker event with no state; its type alone is the signal.
 */
package com.daltetix.event;

public class DismissEvent {

    public DismissEvent() {

    }
}
