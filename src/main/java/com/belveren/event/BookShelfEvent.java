/*
 * Event holding a bookshelf code; CODE_REFRESH is the only value defined here.
 */
package com.belveren.event;

public class BookShelfEvent {

    public static final int CODE_REFRESH = 1;
    public int code;

    public BookShelfEvent(int code){
        this.code = code;
    }
}
