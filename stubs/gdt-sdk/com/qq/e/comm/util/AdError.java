// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.comm.util;

public class AdError {
    /** Code of the stand-in's answer to every ad request: there is no ad. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError() {
        this(NO_AD, "no ad");
    }

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return 0;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
