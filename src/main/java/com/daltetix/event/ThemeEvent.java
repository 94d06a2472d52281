/*
 * Carries a theme index in a public field that defaults to 0.
 */
package com.daltetix.event;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

/**
 * Class Describe : 标记主题有变化
 */

public class ThemeEvent extends QDBaseEvent {
    public int themeIndex;
}
