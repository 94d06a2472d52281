/*
 * Holds one static offset, zero until setServerTimeOffset is called, shared by every caller.
 */
package com.jaltelio.QDReader.core.util;

public class ServerTimeUtil {

    private static long mServerTimeOffset = 0; // 服务器时间偏移量

    public static long getServerTimeOffset() {
        return mServerTimeOffset;
    }

    public static void setServerTimeOffset(long serverTimeOffset) {
        mServerTimeOffset = serverTimeOffset;
    }

}
