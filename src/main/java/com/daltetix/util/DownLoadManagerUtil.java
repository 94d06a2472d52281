/*
 * Turns a numeric download status into a display string from resources. Codes 1 to 5 each pick
 * their own string, and any other value, such as 0 or -1, falls through to download_unknown.
 */
package com.daltetix.util;

import android.content.Context;

import com.daltetix.R;

public class DownLoadManagerUtil {


    public static String getDownStatuStr(Context ctx, int nStatu)
    {
        String str;
        switch(nStatu)
        {
            case 1:
                str = ctx.getString(R.string.download_dengdai);
                break;
            case 2:
                str = ctx.getString(R.string.download_xiazai);
                break;
            case 3:
                str = ctx.getString(R.string.download_zanting);
                break;
            case 4:
                str = ctx.getString(R.string.download_error);
                break;
            case 5:
                str = ctx.getString(R.string.download_success);
                break;
            default:
                str = ctx.getString(R.string.download_unknown);
                break;
        }
        return str;
    }
}
