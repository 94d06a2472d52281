/*
 * QDBaseEvent subclass that carries only a public theme index.
 */
package com.belveren.event;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

public class ThemeEvent extends QDBaseEvent {
    public int themeIndex;
}
