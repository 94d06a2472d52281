package com.jaltelio.QDReader.core.util;

import com.jaltelio.QDReader.framework.core.log.Logger;

public class ReadTimeReportInfo {

    private volatile boolean isPostIng = false;

    private static ReadTimeReportInfo mInstance;

    /**
     * Created lazily on the first call. All callers share this single flag.
     */
    public static synchronized ReadTimeReportInfo getInstance() {
        if (mInstance == null) {
            mInstance = new ReadTimeReportInfo();
        }
        return mInstance;
    }


    public boolean isPostIng() {
        return isPostIng;
    }

    /**
     * Check and set in one step: sets the flag and returns true only when no post is running.
     */
    public synchronized boolean startPost() {
        if (isPostIng) {
            return false;
        }
        setPostIng(true);
        return true;
    }

    public void setPostIng(boolean postIng) {
        Logger.d("ReadTime_report_data", "setPostIng " + String.valueOf(postIng));
        isPostIng = postIng;

    }



}
