package com.jaltelio.QDReader.socket.conn;

import android.net.NetworkInfo;

/**
 * The state of the network that the message socket runs on: whether it is connected, its type
 * and sub-type. Two infos are equal when all three match, so a change of network shows.
 */
public class PushNetworkInfo {
    private boolean mAvailable;
    private int mType = -1;
    private int mSubType = -1;

    public PushNetworkInfo(NetworkInfo info) {
        if (info != null) {
            mAvailable = info.isConnected();
            mType = info.getType();
            mSubType = info.getSubtype();
        }
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void update(PushNetworkInfo other) {
        mAvailable = other.mAvailable;
        mType = other.mType;
        mSubType = other.mSubType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PushNetworkInfo)) {
            return false;
        }
        PushNetworkInfo other = (PushNetworkInfo) o;
        return mAvailable == other.mAvailable && mType == other.mType && mSubType == other.mSubType;
    }

    @Override
    public int hashCode() {
        return (mAvailable ? 1 : 0) * 31 * 31 + mType * 31 + mSubType;
    }
}
