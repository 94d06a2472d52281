/*
 * Event that carries only an integer id, passed to the base class.
 */
package com.jaltelio.QDReader.component.events;

public class WelfareEvent extends QDBaseEvent {
    public WelfareEvent(int id) {
        super(id);
    }
}
