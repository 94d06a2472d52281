/*
 * Marker event with no fields of its own beyond those of QDBaseEvent.
 */
package com.daltetix.event;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

public class ActivityCloseEvent extends QDBaseEvent {
}
