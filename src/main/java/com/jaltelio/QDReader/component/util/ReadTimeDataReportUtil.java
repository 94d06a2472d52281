/*
 * Uploads stored reading-time records to a server on a pool thread, one upload at a time. Both
 * entry points claim a shared in-progress flag through ReadTimeReportInfo.startPost before
 * submitting work. reportReadTime clears that flag in its finally block, and the delete variant
 * also clears it if loading the records throws. Records are turned into a JSON body with data,
 * detail and intelligentData arrays. Only a successful response whose code is 0 marks them as
 * reported in the SDK database.
 */
package com.jaltelio.QDReader.component.util;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.util.ReadTimeReportInfo;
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

    /**
     * description:起线程去上报数据，外面控制是否需要上报了
     *
     * @param reportData
     * @param url
     */
    public static void reportReadTimeToService(final List<ReportEntity> reportData, final String url) {
        // A call made while an upload runs is dropped, not queued.
        // Set on the calling thread before submit, so calls after this see the flag even if the
        // task has not started yet.
        if (!ReadTimeReportInfo.getInstance().startPost())
            return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //上报数据
                reportReadTime(reportData, url);
            }
        };
        // The task performs a blocking network request, which is why it runs on the pool rather
        // than the caller's thread.
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * description: 此方法是为了上报数据库中的所有数据，上报前先删除过期数据
     *
     * @param userId  用户id
     * @param url     地址
     * @param maxDays 过期数据的天数
     */
    public static void reportReadTimeToServiceWithDelete(final long userId, final String url, final int maxDays) {
        if (!ReadTimeReportInfo.getInstance().startPost())
            return;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<ReportEntity> reportData;
                // Stale records are removed before reading, so expired entries are not uploaded.
                try {
                    //删除过期数据
                    ReadTimeStatisticsSDK.deleteStaleData(maxDays);
                    //获取数据
                    reportData = ReadTimeStatisticsSDK.getReportData(userId);
                } catch (RuntimeException e) {
                    // The flag must be cleared here before rethrowing, because reportReadTime and
                    // its finally block never run on this path. Otherwise every later upload would
                    // be refused.
                    ReadTimeReportInfo.getInstance().setPostIng(false);
                    throw e;
                }
                //上报数据
                reportReadTime(reportData, url);
            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * description:上报数据的接口，拿到数据直接调用此方法
     *
     * @param reportInfo 数据
     * @param url        地址
     */
    private static void reportReadTime(List<ReportEntity> reportInfo, String url) {
        try {
            // A null result means no usable records. No request is sent, but the finally block
            // still clears the flag.
            JSONObject contentValues = changeReportEntityListToContentValues(reportInfo);
            if (contentValues != null) {
                // Lazy loading and caching are turned off, so each upload is a fresh POST.
                QDHttpClient qdHttpClient = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).build();
                //同步请求
                QDHttpResp response = qdHttpClient.postJson(url, contentValues.toString());
                // An HTTP failure or a non-zero code leaves the records unmarked, so they are sent
                // again on the next upload.
                if (response != null && response.isSuccess()) {
                    JSONObject jsonObject = response.getJson();
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            CosXLog.d("ReadTime_report_data", "上报成功，刷数据库状态");
                            ReadTimeStatisticsSDK.updateReportedData(reportInfo);
                        }
                    }
                }
            }
        } finally {
            //标记为上报结束,可以执行下一次上报了
            ReadTimeReportInfo.getInstance().setPostIng(false);
        }
    }

    /**
     * 把数据库里的数据转变成要传递给服务器的数据结构
     *
     * @param reportEntityList 传入的数据
     * @return 拼接好的json数据
     */
    private static JSONObject changeReportEntityListToContentValues(List<ReportEntity> reportEntityList) {
        JSONArray dateArr = new JSONArray();
        JSONArray detailArr = new JSONArray();
        JSONArray intelligentArr = new JSONArray();
        if (reportEntityList != null && reportEntityList.size() > 0) {
            try {
                for (int i = 0; i < reportEntityList.size(); i++) {
                    ReportEntity entity = reportEntityList.get(i);
                    if (entity != null) {
                        // This rewrites the entity itself, so the same list later passed to
                        // updateReportedData carries -1 instead of 0.
                        if (entity.bookType == 0) {
                            entity.bookType = -1;
                        }
                        JSONObject date = new JSONObject();
                        date.put("bookId", entity.bookId);
                        // dayId is the start time's local date as eight digits (year, month, day),
                        // parsed to an int.
                        date.put("dayId", Integer.valueOf(getDateString(entity.startTime)));
                        //转换成秒
                        date.put("duration", durationToMiao(entity.totalTime));
                        date.put("bookType", entity.bookType);
                        date.put("chapterId", entity.chapterId);
                        date.put("chapterVipStatus", entity.chapterVIP);
                        date.put("unlockStatus", entity.unlockStatus);
                        date.put("unlockReason", entity.unlockReason);
                        dateArr.put(date);

                        JSONObject detail = new JSONObject();
                        detail.put("bookId", entity.bookId);
                        detail.put("dayId", Integer.valueOf(getDateString(entity.startTime)));
                        detail.put("startTime", entity.startTime);
                        detail.put("endTime", entity.endTime);
                        detail.put("bookType", entity.bookType);
                        detail.put("chapterId", entity.chapterId);
                        detail.put("chapterVipStatus", entity.chapterVIP);
                        detailArr.put(detail);

                        // Entries are added once per record, so records for the same book produce
                        // repeated intelligentData entries.
                        String future = IntelligenceProvider.getInstance().get(entity.bookId);
                        //排除空字符串
                        if (!TextUtils.isEmpty(future)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bookId", entity.bookId);
                            jsonObject.put("intelliRecomInfoStr", future);
                            intelligentArr.put(jsonObject);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both arrays gain one entry per non-null record, so they are empty or non-empty together.
        if (dateArr.length() > 0 || detailArr.length() > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("data", dateArr);
                json.put("detail", detailArr);
                json.put("intelligentData", intelligentArr);
                CosXLog.d("ReadTime_report_data", json.toString());
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also reached when building the final object fails.
        Logger.d("ReadTime_report_data", "无数据");
        return null;
    }

    private static String getDateString(long millisecond) {
        final long time = (millisecond);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(new Date(time));
    }

    private static long durationToMiao(long millisecond) {
        return millisecond / 1000;
    }

}
