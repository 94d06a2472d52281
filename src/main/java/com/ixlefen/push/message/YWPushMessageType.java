package com.ixlefen.push.message;

/** A notification the system shows, or a pass-through message the app shows itself. */
public enum YWPushMessageType {
    Notification,
    PassThrough
}
