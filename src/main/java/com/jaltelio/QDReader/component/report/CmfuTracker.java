/*
 * Entry point for tracking events. Each call gets extra fields, becomes a CmfuTrackerItem, is
 * echoed to WebLogger when that setting is on, is queued in CmfuTrackerNews and is also sent to
 * BeaconReportManager. A two-step trail of page events, path1 and path2, is shared static state
 * guarded by the class lock, and the earlier pages are appended to each later event. A/B values
 * set through setAb are attached to every event once set. Click events take a separate route that
 * skips the trail, A/B values, WebLogger and Beacon.
 */
package com.jaltelio.QDReader.component.report;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.core.weblog.WebLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class CmfuTracker {
    static {
        // The native library is loaded when the class is first initialized, before any tracking
        // call runs.
        System.loadLibrary("ffi_native_bi");
    }
    private static boolean DEBUG = false;
    public static final String APP_NAME = "welvitec";

    /**
     * Used only by CmfuTrackerWithString, to parse the JSON off the caller's thread.
     */
    private static final ExecutorService mExecutor = QDThreadPool.getInstance(-1);
    private static final Gson gson = new Gson();

    public static void initCmfuTrackerUrl() {
        init();
    }

    private static void init() {
    }

    private static CmfuTrackerArgsItem abtest;
    private static CmfuTrackerArgsItem abdm;

    // 设置AB
    public static void setAb(String abtestValue, String abdmValue) {
        // Both items are replaced together, so abdm is set whenever abtest is.
        abtest = new CmfuTrackerArgsItem("abtest", abtestValue);
        abdm = new CmfuTrackerArgsItem("abdm", abdmValue);
    }

    /**
     * Trail of the two latest path events: path2 is the newest and path1 the one before it. An
     * empty string means no event has filled that slot yet.
     */
    private static String path1 = "";
    private static String path2 = "";

    /**
     * Copies the varargs into an ArrayList because the list overload appends items to it.
     */
    public static void CmfuTracker(String eventId, boolean saveDelay, CmfuTrackerArgsItem... argItems) {
        List<CmfuTrackerArgsItem> list = new ArrayList<CmfuTrackerArgsItem>();
        Collections.addAll(list, argItems);
        CmfuTracker(eventId, saveDelay, list);
    }

    public static void CmfuTracker(String eventId, boolean saveDelay, List<CmfuTrackerArgsItem> argItems) {
        // 记录来源页面和跳转页面
        synchronized (CmfuTracker.class) {
        // Example: the first hx_P_minicard sets path2 and adds nothing. A later hx_A_minicard_top
        // gets ftwo_c=hx_P_minicard, then becomes path2 while path1 becomes hx_P_minicard. The
        // next event then gets both fone_c and ftwo_c.
        if (TextUtils.isEmpty(path2)) {// 开始
            if (isPath(eventId)) {
                path2 = eventId;
            }

        } else { // 之后
            if (TextUtils.isEmpty(path1)) {
                argItems.add(new CmfuTrackerArgsItem("ftwo_c", path2));
            } else {
                CmfuTrackerArgsItem from = new CmfuTrackerArgsItem("fone_c", path1);
                CmfuTrackerArgsItem to = new CmfuTrackerArgsItem("ftwo_c", path2);
                argItems.add(from);
                argItems.add(to);
            }
            if (isPath(eventId)) {
                path1 = path2;
                path2 = eventId;
            }

        }
        }
        // Added only after setAb has been called.
        if (abtest != null) {
            argItems.add(abtest);
            argItems.add(abdm);
        }
        Submit(eventId, argItems, saveDelay);
    }

    public static void CmfuTrackerWithString(final String eventId, final String paramsJsonString, final boolean startNow) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // An empty id, empty JSON or an empty map is dropped. A parse error is printed and
                // the event is not sent.
                if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(paramsJsonString)) {
                    return;
                }
                try {
                    Map<String, String> params = gson.fromJson(paramsJsonString, new TypeToken<Map<String, String>>() {}.getType());
                    if (params == null || params.isEmpty()) {
                        return;
                    }
                    List<CmfuTrackerArgsItem> argItems = new ArrayList<>();
                    Set<Map.Entry<String, String>> entrys = params.entrySet();
                    for (Map.Entry<String, String> param : entrys) {
                        argItems.add(new CmfuTrackerArgsItem(param.getKey(), param.getValue()));
                    }
                    // startNow is passed on as the flag that makes Submit upload the item at once.
                    CmfuTracker(eventId, startNow, argItems.toArray(new CmfuTrackerArgsItem[argItems.size()]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static boolean isPath(String evenId) {
        // Exposure (hx_E) and hx_PR events leave the page trail as it is. Every other id,
        // including hx_P and hx_A ids, moves it.
        return !evenId.startsWith("hx_E") && !evenId.startsWith("hx_PR");
    }

    public static void CmfuTrackerClick(String eventId, boolean startNow, CmfuTrackerArgsItem... argItems) {
        List<CmfuTrackerArgsItem> list = new ArrayList<CmfuTrackerArgsItem>();
        Collections.addAll(list, argItems);
        SubmitClick(eventId, list, startNow);
    }

    private static void SubmitClick(String eventId, List<CmfuTrackerArgsItem> list, boolean startNow) {
        // Adds event=click and hands the item to CmfuTrackerNews.postClick.
        list.add(new CmfuTrackerArgsItem("event", CmfuTrackerItem.EVENT_CLICK));
        CmfuTrackerItem item = new CmfuTrackerItem(eventId, list);
        CmfuTrackerNews.getInstance().postClick(item);
    }

    private static void Submit(String eventId, List<CmfuTrackerArgsItem> list, boolean startNow) {
        CmfuTrackerItem item = new CmfuTrackerItem(eventId, list);

        // The JSON echo to WebLogger runs only when the WEBLOG_STATISTIC_OPEN setting is exactly
        // the string "true".
        String ff = QDConfig.getInstance().GetSetting("WEBLOG_STATISTIC_OPEN", "false");
        if ("true".equals(ff)) {
            WebLogger.send(item.prettyString());
        }
        CmfuTrackerNews.getInstance().add(item);
        // doStaff is called only for immediate sends. Otherwise only add is called on
        // CmfuTrackerNews.
        if (startNow) {
            CmfuTrackerNews.getInstance().doStaff();
        }
        // 上报 Beacon
        SubmitBeacon(item, startNow);
    }

    private static void SubmitBeacon(CmfuTrackerItem item, boolean sendnow) {
        Map<String, String> param = item.toMap();
        // event_id is taken out of the map and used as the Beacon event name. A missing id becomes
        // an empty name.
        String eventId = param.remove("event_id");
        if (eventId == null) {
            eventId = "";
        }
        BeaconReportManager.getInstance().onBeaconReport(eventId, true, param, sendnow);
    }
}
