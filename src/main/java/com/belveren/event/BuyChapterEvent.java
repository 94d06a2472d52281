/*
 * Event holding a chapter purchase result code, such as CODE_BUY_WHOLE_SUCCESS.
 */
package com.belveren.event;

public class BuyChapterEvent {

    public static final int CODE_BUY_WHOLE_SUCCESS = 1;
    public int mCode;
    public BuyChapterEvent(int code){
        this.mCode = code;
    }
}
