/*
 * Defines the numeric codes for share outcomes (success, cancel, denied, unknown result) and
 * passes one of them to the base event constructor.
 */
package com.jaltelio.QDReader.component.share;

import com.jaltelio.QDReader.component.events.QDBaseEvent;

public class QDShareEvent extends QDBaseEvent {
    public static final int EVENT_SHARE_SUCCESS = 401;
    public static final int EVENT_SHARE_CANCEL = 402;
    public static final int EVENT_SHARE_DENIED = 403;
    public static final int EVENT_SHARE_RESULT_UNKNOWN = 404;

    public QDShareEvent(int eventCode) {
        super(eventCode);
    }
}
