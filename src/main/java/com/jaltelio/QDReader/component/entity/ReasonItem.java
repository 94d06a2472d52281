package com.jaltelio.QDReader.component.entity;

/**
 * A report reason: its id and its text.
 */
public class ReasonItem {
    private int id;
    private String reason;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
