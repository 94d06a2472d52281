/*
 * Bookshelf event that passes its code to QDBaseEvent and carries a selected index set after
 * construction.
 */
package com.jaltelio.QDReader.component.events;

public class QDBookShelfEvent extends QDBaseEvent {

    public static final int EVENT_BOOK_SHELF_FILTER = 1001;
    /**
     * Stays 0 until setmSelectedIndex is called.
     */
    private int mSelectedIndex;

    public QDBookShelfEvent(int eventCode) {
        super(eventCode);
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }

    public void setmSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }
}
