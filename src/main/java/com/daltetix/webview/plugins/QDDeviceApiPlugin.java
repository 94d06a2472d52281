/*
 * Answers JavaScript bridge calls from a web page with device, network, app, CPU, memory,
 * notification and microphone-permission data. handleJsRequest picks a branch by method name. Most
 * branches parse params[0] as JSON, read a "callback" name, build a data object and pass it to
 * callJs, either wrapped by getResult or as a hand-built object with "result" 0 and a "data"
 * field. The CPU and memory helpers read kernel files under /sys and /proc, or run cat on them,
 * and fall back to "N/A", null or 1 when the read fails.
 */
package com.daltetix.webview.plugins;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.daltetix.R;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.util.NotificationHelper;
import com.daltetix.webview.common.ui.BrowserActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QDDeviceApiPlugin extends WebViewPlugin {

    /**
     * Log tag prefix used by getNumCore; it is built from the simple class name, so renaming the
     * class changes the tag.
     */
    private static final String TAG = "QDJSSDK."
            + QDDeviceApiPlugin.class.getSimpleName() + ".";

    /**
     * Every branch that replies needs params[0] to be a JSON string. A malformed string, or a
     * missing "callback" key in branches that use getString, throws JSONException, which is
     * printed and no reply is sent. The method returns true for every method name, including names
     * that match no branch.
     */
    @Override
    protected boolean handleJsRequest(String url, String pluginName,
                                      String methodName, String... params) {
        if ("getDeviceInfo".equals(methodName)) {
            // The TelephonyManager is fetched before params are parsed; it is used only to read
            // the device id below.
            TelephonyManager tm = (TelephonyManager) mRuntime.getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                // An empty callback name means no reply is sent at all, even though the data could
                // be built.
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    data.put("model", Build.MODEL);
                    data.put("systemVersion", Build.VERSION.RELEASE);
                    String identifier = null;
                    // getDeviceId throws SecurityException when the app lacks phone-state
                    // permission; it is caught here, so identifier stays null and the rest of the
                    // reply is still sent.
                    try {
                        identifier = tm.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    data.put("identifier", identifier);
                    data.put("systemName", "android");
                    // Both "model" and "modelVersion" carry Build.MODEL, and "manu" carries the
                    // manufacturer.
                    data.put("modelVersion", Build.MODEL);
                    data.put("manu", Build.MANUFACTURER);
                    callJs(callBack, getResult(data));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getNetworkInfo".equals(methodName)) {
            // These are the defaults for a connected mobile network. Subtype cases that set only
            // networkType keep type 3. For example, HSDPA reports "NETWORK_TYPE_HSDPA" with type
            // 3, LTE reports 4, and GPRS reports 2.
            String networkType = "NETWORK_TYPE_UNKNOWN";
            int type = 3;
            ConnectivityManager cm = (ConnectivityManager) mRuntime
                    .getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork;
            // The active network is fetched inside the condition, so it is read only once, and
            // short-circuiting skips the fetch when cm is null. No manager, no active network or a
            // disconnected one all give "NETWORK_TYPE_NO" with type 0.
            if (cm != null
                    && (activeNetwork = cm.getActiveNetworkInfo()) != null
                    && activeNetwork.isConnected()) {
                // Type codes sent to the page are: 0 for no network, 1 for WiFi, 2 to 4 for mobile
                // generations, and -1 for anything not listed.
                int _type = activeNetwork.getType();
                switch (_type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (activeNetwork.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:

                                networkType = "NETWORK_TYPE_GPRS";
                                type = 2;
                                break;

                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                networkType = "NETWORK_TYPE_EDGE";
                                type = 2;
                                break;

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                networkType = "NETWORK_TYPE_UMTS";
                                type = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                networkType = "NETWORK_TYPE_HSDPA";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                networkType = "NETWORK_TYPE_HSUPA";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                networkType = "NETWORK_TYPE_HSPA";
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                networkType = "NETWORK_TYPE_CDMA";
                                type = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                networkType = "NETWORK_TYPE_EVDO_0";
                                type = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                networkType = "NETWORK_TYPE_EVDO_A";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                networkType = "NETWORK_TYPE_EVDO_B";
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                networkType = "NETWORK_TYPE_1xRTT";
                                type = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                networkType = "NETWORK_TYPE_IDEN";
                                type = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                networkType = "NETWORK_TYPE_LTE";
                                type = 4;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                networkType = "NETWORK_TYPE_EHRPD";

                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                networkType = "NETWORK_TYPE_HSPAP";

                                break;
                            // An unlisted mobile subtype keeps the name "NETWORK_TYPE_UNKNOWN" but
                            // gets type -1 instead of the default 3.
                            default:
                                type = -1;
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = "NETWORK_TYPE_WIFI";
                        type = 1;
                        break;
                    // A connected network that is neither mobile nor WiFi also reports -1 with
                    // "NETWORK_TYPE_UNKNOWN".
                    default:
                        type = -1;
                        break;
                }
            } else {
                networkType = "NETWORK_TYPE_NO";
                type = 0;
            }

            // The network state is worked out before the params are parsed, so the system service
            // is queried even when no callback is given.
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    data.put("type", type);
                    data.put("radio", networkType);
                    callJs(callBack, getResult(data));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getClientInfo".equals(methodName)) {
            // Looks up this app's own package. If the lookup fails, info stays null and the page
            // gets no reply.
            PackageManager pm = mRuntime.context.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(
                        mRuntime.context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                try {
                    JSONObject jsonObject = new JSONObject(params[0]);
                    String callBack = jsonObject.getString("callback");
                    if (!TextUtils.isEmpty(callBack)) {
                        JSONObject data = new JSONObject();
                        data.put("version", info.versionName);
                        // "build" is always sent as 0; only versionName comes from the package.
                        data.put("build", 0);
                        callJs(callBack, getResult(data));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("getCPUInfo".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    // All four CPU values come from the helper methods below as strings. CPUName
                    // can be null when /proc/cpuinfo cannot be read.
                    data.put("maxFreq", this.getMaxCpuFreq());
                    data.put("minFreq", this.getMinCpuFreq());
                    data.put("curFreq", this.getCurCpuFreq());
                    data.put("CPUName", this.getCpuName());
                    callJs(callBack, getResult(data));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getMemInfo".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    // Both values are in kilobytes: idleMem comes from ActivityManager and
                    // totalMem from the first line of /proc/meminfo.
                    data.put("idleMem", this.getIdleMem());
                    data.put("totalMem", this.getTotalMem());
                    callJs(callBack, getResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getCPUCoreNum".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    data.put("count", this.getNumCore());
                    callJs(callBack, getResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("systemVersion".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    data.put("systemVersion", Build.VERSION.RELEASE);
                    // optInt gives 0 when "callbackId" is missing or not a number. The id is
                    // echoed so the page can match the reply to its request.
                    data.put("callbackId", jsonObject.optInt("callbackId"));
                    callJs(callBack, getResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("header".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    // Sends the encrypted info string from the app info singleton, together with
                    // the configured H5 host.
                    data.put("header", QDAppInfo.getInstance().getQDInfoEncrypt());
                    data.put("h5Host", QDH5Config.NET_CONFIG_HOST);
                    data.put("callbackId", jsonObject.optInt("callbackId"));

                    callJs(callBack, getResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("versionCode".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    JSONObject data = new JSONObject();
                    data.put("versionCode", QDAppInfo.getInstance().getVersionCode());
                    data.put("callbackId", jsonObject.optInt("callbackId"));
                    callJs(callBack, getResult(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("clientSpeedData".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callBack)) {
                    try {
                        // The cast throws ClassCastException when the plugin runs in any other
                        // activity. The inner catch logs it and no reply is sent.
                        BrowserActivity browserActivity = (BrowserActivity) mRuntime.getActivity();
                        JSONObject data = browserActivity.getSpeedData();
                        // The page's callbackId is added to the speed data object before it is
                        // wrapped and sent.
                        data.put("callbackId" ,jsonObject.optInt("callbackId"));
                        callJs(callBack, getResult(data));
                    } catch (Exception e2) {
                        QDLog.exception(e2);
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }else if ("notificationStatus".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                // optString with an empty default means a missing "callback" skips the reply
                // without throwing. Unlike the branches above, the id is echoed as a string.
                String callBack = jsonObject.optString("callback" ,"");
                if (!TextUtils.isEmpty(callBack)) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("result" ,0);

                        JSONObject data = new JSONObject();
                        data.put("callbackId" , jsonObject.optString("callbackId"));
                        // "status" is the boolean from NotificationHelper for the application
                        // context, inside a hand-built reply whose "result" is always 0.
                        data.put("status" , NotificationHelper.areNotificationsEnabled(mRuntime.getActivity().getApplication()));
                        result.put("data" , data);
                        callJs(callBack, result);
                    } catch (Exception e2) {
                        QDLog.exception(e2);
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        else if ("openNotificationPage".equals(methodName)) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String callBack = jsonObject.optString("callback" ,"");
                if (!TextUtils.isEmpty(callBack)) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("result" ,0);

                        JSONObject data = new JSONObject();
                        data.put("callbackId" , jsonObject.optString("callbackId"));
                        // The reply is sent as soon as open returns and carries only the
                        // callbackId, with "result" 0.
                        NotificationHelper.open(mRuntime.getActivity());
                        result.put("data" , data);
                        callJs(callBack, result);
                    } catch (Exception e2) {
                        QDLog.exception(e2);
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        else if ("audioStatus".equals(methodName)) {
            // The raw JSON string is passed on; checkAudioStatus does its own parsing and reply.
            checkAudioStatus(params[0]);
        }
        else if ("requestRecordPermission".equals(methodName)) {
            // params are ignored here, and this method sends no callback to the page.
            requestRecordPermission();
        }


        return true;
    }

    /**
     * Runs cat as a child process on cpu0's maximum-frequency file and reads its output in 24-byte
     * chunks into a string. Only cpu0 is read. An IOException gives "N/A", and trim removes the
     * trailing newline and padding.
     */
    public String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Works like getMaxCpuFreq, but reads cpu0's minimum-frequency file; it returns "N/A" on
     * IOException.
     */
    public String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * Reads cpu0's current scaling frequency directly from the file, with no child process. Only
     * the first line is used, trimmed. If the file cannot be opened or read, the method returns
     * "N/A". Try-with-resources closes both readers.
     */
    public String getCurCpuFreq() {
        String result = "N/A";
        try (FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            result = text.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the first line of /proc/cpuinfo and splits it on the first colon plus the whitespace
     * after it, into at most two parts, then returns the part after the colon. For example,
     * "Processor\t: ARMv7 rev 3" gives "ARMv7 rev 3". If the file cannot be read, the method
     * returns null.
     */
    public String getCpuName() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * availMem is in bytes and is divided by 1024 to give kilobytes. For example, 2147483648 bytes
     * gives 2097152.
     */
    public long getIdleMem() {
        long size = 0;
        ActivityManager am = (ActivityManager) mRuntime.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        size = info.availMem / 1024;
        return size;
    }

    /**
     * Reads only the first line of /proc/meminfo, which is the MemTotal line, and returns its
     * number in kilobytes. For example, "MemTotal:  3882764 kB" has ':' at index 8 and 'k' at the
     * unit. The text between them, trimmed, is "3882764", and parseInt turns it into 3882764.
     */
    public long getTotalMem() {
        String fileName = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // The 8 is the reader's buffer size in characters; a single line is all that is read.
            br = new BufferedReader(new FileReader(fileName), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int begin = content.indexOf(':');
        int end = content.indexOf('k');
        content = content.substring(begin + 1, end).trim();
        int memSize = Integer.parseInt(content);
        return memSize;
    }

    /**
     * Counts entries in /sys/devices/system/cpu whose whole name is "cpu" followed by exactly one
     * digit. Names such as cpufreq, cpuidle or cpu12 do not match. Any exception, including a null
     * listing from listFiles, is caught, and the method then returns 1.
     */
    private int getNumCore() {
        try {
            //Private Class to display only CPU devices in the directory listing
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Logs the count before returning it.
            QDLog.d(TAG, "CPU Count: " + files.length);
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            QDLog.d(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Replies with "status" 1 when the audio permission group check passes and 0 otherwise, along
     * with the echoed callbackId as a string and an empty "msg". The reply is built by hand with
     * "result" 0 instead of going through getResult. A missing callback skips the reply, and
     * errors during the check are logged.
     */
    private void checkAudioStatus(String param) {
        try {
            JSONObject object = new JSONObject(param);
            String callBack = object.optString("callback","");
            if (!TextUtils.isEmpty(callBack)) {
                try{
                    JSONObject result = new JSONObject();
                    result.put("result",0);
                    JSONObject data = new JSONObject();
                    data.put("callbackId",object.optString("callbackId"));
                    if(AppPermissionsUtil.checkPermissions(new PermissionsParam.PermissionsParamBuilder(
                            mRuntime.getActivity(),PermissionsConstant.PERMISSIONS_AUDIO_MW).build())){
                        data.put("status",1);
                    }else{
                        data.put("status",0);
                    }
                    result.put("data" , data);
                    result.put("msg" , "");
                    callJs(callBack , result);
                }catch (Exception e){
                    QDLog.exception(e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the audio permission group and shows a rationale dialog whose title and description
     * come from string resources. The outcome is not reported back to the page from here, and any
     * exception is only logged.
     */
    private void requestRecordPermission() {
        try {
            AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(
                    mRuntime.getActivity(),PermissionsConstant.PERMISSIONS_AUDIO_MW)
                    .produce(DialogSetting.DialogSettingBuilder.produceBuild(
                            mRuntime.getActivity().getString(R.string.produce_audio_and_external_title),
                            mRuntime.getActivity().getString(R.string.produce_audio_and_external_desc)))
                    .build());
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }
}
