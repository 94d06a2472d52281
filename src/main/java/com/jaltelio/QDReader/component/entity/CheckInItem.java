package com.jaltelio.QDReader.component.entity;

/**
 * One day of the check-in calendar: whether the user checked in, its reward and its date.
 */
public class CheckInItem {
    public int CheckIn;
    public int Icon;
    public String Msg;
    public int NobreakTimes;
    public int RewardCount;
    public int RewardType;
    public int Status;
    public long Time;
    public String FormatData;
    public long ServerTimeToday;
}
