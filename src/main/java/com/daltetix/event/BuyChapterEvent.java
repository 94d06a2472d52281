/*
 * Carries one result code in mCode; CODE_BUY_WHOLE_SUCCESS is the only defined value.
 */
package com.daltetix.event;

//购买整本成功
public class BuyChapterEvent {
    public  static final int CODE_BUY_WHOLE_SUCCESS = 1;
    public int mCode;

    public BuyChapterEvent(int code){
        mCode = code;
    }
}
