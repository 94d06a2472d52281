package com.ixlefen.library.widgets.event;

/**
 * Bus event for the book and buy pages: 1 the limited-free time changed (limitExpiredTime), 2 and 4
 * refresh requests, 3 exchange a coupon (couponId, detailId, bookId).
 */
public class ShowBookEvent {
    private final int eventId;
    private long limitExpiredTime;
    private String counponId;
    private String detailId;
    private String bookId;

    public ShowBookEvent(int eventId) {
        this.eventId = eventId;
    }

    public ShowBookEvent(int eventId, long limitExpiredTime) {
        this.eventId = eventId;
        this.limitExpiredTime = limitExpiredTime;
    }

    public ShowBookEvent(int eventId, String counponId, String detailId, String bookId) {
        this.eventId = eventId;
        this.counponId = counponId;
        this.detailId = detailId;
        this.bookId = bookId;
    }

    public int getEventId() {
        return eventId;
    }

    public long getLimitExpiredTime() {
        return limitExpiredTime;
    }

    public String getCounponId() {
        return counponId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getBookId() {
        return bookId;
    }
}
