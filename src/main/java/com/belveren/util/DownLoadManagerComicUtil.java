/*
 * Maps a download status code to a display string from the comic module's resources: codes 1 to 5
 * each have their own download_ string, and every other value, including 0 and negatives, gets
 * download_unknown.
 */
package com.belveren.util;

import android.content.Context;

import com.jaltelio.QDReader.comic.R;

public class DownLoadManagerComicUtil {

    public static String getDownStatuStr(Context context, int status) {
        String result = "";
        switch (status) {
            case 1:
                result = context.getString(R.string.download_dengdai);
                break;
            case 2:
                result = context.getString(R.string.download_xiazai);
                break;
            case 3:
                result = context.getString(R.string.download_zanting);
                break;
            case 4:
                result = context.getString(R.string.download_error);
                break;
            case 5:
                result = context.getString(R.string.download_success);
                break;
            // Unmapped statuses never yield an empty string, because every branch overwrites the
            // initial "".
            default:
                result = context.getString(R.string.download_unknown);
                break;
        }
        return result;
    }
}
