/*
 * Uploads reading-time records to a server on a background thread. Each public entry point runs
 * only when ReadTimeReportInfo.startPost returns true, and its finally block calls
 * setPostIng(false) whether the upload works or throws. reportReadTime turns the records into a
 * JSON body with parallel "data" and "detail" arrays and posts it. Only a successful HTTP reply
 * whose body has code 0 makes it call updateReportedData for the list.
 */
package com.jaltelio.QDReader.core.util;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.readtimestatisticssdk.ReadTimeStatisticsSDK;
import com.ixlefen.readtimestatisticssdk.entity.ReportEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeDataReportUtil {

    public static void reportReadTimeToService(final List<ReportEntity> list, final String url) {
        // When startPost returns false nothing is submitted and the list is not sent.
        if (ReadTimeReportInfo.getInstance().startPost()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        reportReadTime(list, url);
                    } finally {
                        // In finally so that a thrown exception still releases the posting flag
                        // for the next report.
                        ReadTimeReportInfo.getInstance().setPostIng(false);
                    }
                }
            };
            ThreadPool.getInstance(0).submit(runnable);
        }
    }

    public static void reportReadTimeToServiceWithDelete(final long userId, final String url,final int maxDays) {
        if (ReadTimeReportInfo.getInstance().startPost()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // maxDays goes to deleteStaleData before this user's report data is read,
                        // so the read runs after the deletion.
                        ReadTimeStatisticsSDK.deleteStaleData(maxDays);
                        List<ReportEntity> list = ReadTimeStatisticsSDK.getReportData(userId);
                        reportReadTime(list, url);
                    } finally {
                        ReadTimeReportInfo.getInstance().setPostIng(false);
                    }
                }
            };
            ThreadPool.getInstance(0).submit(runnable);
        }
    }

    private static void reportReadTime(final List<ReportEntity> list, final String url) {
        // Null means no entries to send, and then no request is made.
        JSONObject data = changeReportEntityListToContentValues(list);
        if (data != null) {
            QDHttpClient http = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).build();
            QDHttpResp qdHttpResp = http.postJson(url, data.toString());
            if (qdHttpResp != null && qdHttpResp.isSuccess()) {
                JSONObject jsonObject = qdHttpResp.getJson();
                // A reply with no "code" defaults to -1 and counts as failure, and then
                // updateReportedData is not called.
                if (jsonObject != null && jsonObject.optInt("code", -1) == 0) {
                    Logger.d("ReadTime_report_data", "上报成功，刷数据库状态");
                    // The whole input list is passed, including any null entries that were left
                    // out of the JSON.
                    ReadTimeStatisticsSDK.updateReportedData(list);
                }
            }
        }
    }

    /**
     * 上报数据转成json
     */
    private static JSONObject changeReportEntityListToContentValues(List<ReportEntity> tempList) {
        // Each non-null entry adds one object to each array: data holds bookId, dayId and duration
        // in seconds; detail holds bookId, dayId and the raw start and end times.
        JSONArray jsonArrayData = new JSONArray();
        JSONArray jsonArrayDetail = new JSONArray();
        if (tempList != null && tempList.size() > 0) {
            try {
                // An exception stops the loop, but entries already added stay and are still sent.
                for (int i = 0; i < tempList.size(); i++) {
                    ReportEntity entity = tempList.get(i);
                    if (entity != null) {
                        JSONObject objData = new JSONObject();
                        objData.put("bookId", entity.bookId);
                        // dayId is startTime formatted as eight digits (year, month, day) in the
                        // device's default time zone and parsed into an int.
                        objData.put("dayId", Integer.valueOf(getDateString(entity.startTime)));
                        objData.put("duration", durationToMiao(entity.totalTime));
                        jsonArrayData.put(objData);

                        JSONObject objDetail = new JSONObject();
                        objDetail.put("bookId", entity.bookId);
                        objDetail.put("dayId", Integer.valueOf(getDateString(entity.startTime)));
                        objDetail.put("startTime", entity.startTime);
                        objDetail.put("endTime", entity.endTime);
                        jsonArrayDetail.put(objDetail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // False when there were no non-null entries or the first put failed, which gives the null
        // "nothing to send" result.
        if (jsonArrayData.length() > 0 || jsonArrayDetail.length() > 0) {
            JSONObject allInfo = new JSONObject();
            try {
                allInfo.put("data", jsonArrayData);
                allInfo.put("detail", jsonArrayDetail);
                Logger.d("ReadTime_report_data", allInfo.toString());
                return allInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger.d("ReadTime_report_data", "无数据");
        return null;
    }
    
    private static String getDateString(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }
    
    private static long durationToMiao(long duration) {
        // Integer division truncates, e.g. 90500 ms gives 90 and 999 ms gives 0.
        return duration/1000;
    }
}
