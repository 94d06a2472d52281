/*
 * Event holding a share success flag and a channel code that can be changed later; the code is
 * compared against the SHARE_ constants.
 */
package com.belveren.event;

public class ShareEvent {
    public boolean isSuccess;

    public ShareEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setChannel(int channel){
        mChannel = channel;
    }

    public int getChannel(){
        return mChannel;
    }

    /**
     * Defaults to 0 until setChannel is called, and 0 matches none of the constants below.
     */
    public int mChannel;

    public static final int SHARE_WX_SUCC = 1;
    public static final int SHARE_WXZONE_SUCC = 2;
    public static final int SHARE_QQ_SUCC = 3;
    public static final int SHARE_QQZONE_SUCC = 4;
    public static final int SHARE_WEIBO = 5;

    public static final int SHARE_FAILURE = -1;
}
