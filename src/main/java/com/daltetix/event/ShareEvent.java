/*
 * Share result event: a success flag set at construction and a channel code set afterwards through
 * setChannel. Until setChannel runs, the channel stays 0, which matches none of the constants. The
 * success flag is kept apart from SHARE_FAILURE.
 */
package com.daltetix.event;

public class ShareEvent {

    public static final int SHARE_FAILURE = -1;
    public static final int SHARE_WX_SUCC = 1;
    public static final int SHARE_WXZONE_SUCC = 2;
    public static final int SHARE_QQ_SUCC = 3;
    public static final int SHARE_QQZONE_SUCC = 4;
    public static final int SHARE_WEIBO = 5;


    public boolean isSuccess;
    public int mChannel;

    public ShareEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public int getChannel() {
        return mChannel;
    }
}
