/*
 * Static helpers that each put string values into a HashMap and pass it to BeaconReportManager
 * under a fixed event name. Every call uses a success flag of true and false for the last
 * argument. All helpers but statisticRouteNotFoundResult also add the user's guid and the device
 * model. Numbers and booleans become text by being appended to "", so true becomes "true" and 42
 * becomes "42".
 */
package com.jaltelio.QDReader.component.report;

import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MtaStatistic
{
    public static void statisticChapterListEmpty(long bId, String bName, boolean isEmpty)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("bId", (new StringBuilder()).append("").append(bId).toString());
        hashmap.put("empty", (new StringBuilder()).append("").append(isEmpty).toString());
        // The book name is stored as given, and a null name is kept as a null value.
        hashmap.put("bName", bName);
        hashmap.put("model", android.os.Build.MODEL);
        hashmap.put("guid", (new StringBuilder()).append("").append(QDUserManager.getInstance().getYWGuid()).toString());
        BeaconReportManager.getInstance().onBeaconReport("chapter_list_empty", true, hashmap, false);
    }

    public static void statisticHXReaderDirectorExist(boolean isDirectorExist, long bId, long cId)
    {
        HashMap hashmap = new HashMap();
        String rootPath = HXAppPath.getRootPath();
        File file = new File(rootPath);
        boolean rootExists;
        // Checks the HX root directory on disk at call time. That path is also reported under
        // "path".
        if (file.exists())
            rootExists = true;
        else
            rootExists = false;
        // Booleans become "1" or "0" here, not "true"/"false" as in statisticChapterListEmpty.
        hashmap.put("hx", (new StringBuilder()).append("").append(rootExists ? 1 : 0).toString());
        hashmap.put("bsf", (new StringBuilder()).append("").append(isDirectorExist ? 1 : 0).toString());
        hashmap.put("bid", (new StringBuilder()).append("").append(bId).toString());
        hashmap.put("cid", (new StringBuilder()).append("").append(cId).toString());
        hashmap.put("path", rootPath);
        hashmap.put("guid", (new StringBuilder()).append("").append(QDUserManager.getInstance().getYWGuid()).toString());
        hashmap.put("model", android.os.Build.MODEL);
        BeaconReportManager.getInstance().onBeaconReport("root_path_exist", true, hashmap, false);
    }

    public static void statisticHeaderViewIndexOut()
    {
        HashMap hashmap = new HashMap();
        hashmap.put("guid", (new StringBuilder()).append("").append(QDUserManager.getInstance().getYWGuid()).toString());
        hashmap.put("model", android.os.Build.MODEL);
        BeaconReportManager.getInstance().onBeaconReport("header_view_index_out", true, hashmap, false);
    }

    public static void statisticChapterProcessResult(long bId, int result)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("bid", (new StringBuilder()).append("").append(bId).toString());
        hashmap.put("re", (new StringBuilder()).append("").append(result).toString());
        hashmap.put("guid", (new StringBuilder()).append("").append(QDUserManager.getInstance().getYWGuid()).toString());
        hashmap.put("model", (new StringBuilder()).append("").append(android.os.Build.MODEL).toString());
        BeaconReportManager.getInstance().onBeaconReport("book_chapter_process_result", true, hashmap, false);
    }

    public static void statisticRouteNotFoundResult(String url)
    {
        Map map = new HashMap();
        // Only the unmatched url is sent, with no guid or model.
        map.put("url", url);
        BeaconReportManager.getInstance().onBeaconReport("route_not_found", true, map, false);
    }
}
