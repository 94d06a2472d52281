/*
 * Defines three refresh codes, 301 to 303, and an event type that only forwards its code to
 * QDBaseEvent.
 */
package com.jaltelio.QDReader.component.events;

public class QDInteractionEvent extends QDBaseEvent {
    public static final int EVENT_REFRESH_YP_AVAILABLE = 301;//刷新应援月票剩余数量
    public static final int EVENT_REFRESH_TJP_AVAILABLE = 302;//刷新推荐票月票剩余数量
    public static final int EVENT_INTERACTION_DATA = 303;//刷新应援数据
    public QDInteractionEvent(int eventCode) {
        super(eventCode);
    }
}
