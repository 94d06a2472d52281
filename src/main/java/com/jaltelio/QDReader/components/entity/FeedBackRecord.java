package com.jaltelio.QDReader.components.entity;

/** A feedback message the reader sent: its title, when it was sent and when it was last answered. */
public class FeedBackRecord {
    public int id;
    public String title;
    public long createTime;
    public long lastPostTime;
}
