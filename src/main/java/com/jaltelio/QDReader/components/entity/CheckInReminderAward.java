package com.jaltelio.QDReader.components.entity;

/** What a re-check-in (a missed day checked in afterwards) brought. */
public class CheckInReminderAward {
}
