package com.jaltelio.QDReader.components.api;

import com.jaltelio.QDReader.components.entity.CheckInReminderAward;

/** Told when missed days have been checked in afterwards. */
public interface CheckInRemindInfo {
    void onExecute(CheckInReminderAward result);
}
