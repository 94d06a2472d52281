package com.jaltelio.QDReader.core.util;

import com.jaltelio.QDReader.framework.core.log.Logger;

public class ReadTimeReportInfo {

    private boolean isPostIng = false;

    private static ReadTimeReportInfo mInstance;

    /**
     * Created lazily on the first call. All callers share this single flag.
     */
    public static ReadTimeReportInfo getInstance() {
        if (mInstance == null) {
            mInstance = new ReadTimeReportInfo();
        }
        return mInstance;
    }


    public boolean isPostIng() {
        return isPostIng;
    }

    public void setPostIng(boolean postIng) {
        Logger.d("ReadTime_report_data", "setPostIng " + String.valueOf(postIng));
        isPostIng = postIng;

    }



}
