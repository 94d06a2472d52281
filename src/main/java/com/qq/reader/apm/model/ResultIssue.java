/*
 * Turns one monitoring issue into a JSON report. The report joins the issue's own fields and
 * content with a snapshot of app, user, device, battery, network, CPU and memory state. The
 * constructor takes that whole snapshot at once, so the report describes the moment the
 * ResultIssue was built, not the moment it is serialized. The first call to toJsonString or
 * toEncodedJsonString runs three tag-specific passes that write extra keys into the issue's
 * content object. It then builds the report and caches it, and every later call reuses that cached
 * object.
 */
package com.qq.reader.apm.model;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.qq.reader.apm.info.AppInfo;
import com.qq.reader.apm.info.DeviceInfo;
import com.qq.reader.apm.info.ExtraInfo;
import com.qq.reader.apm.info.UserInfo;
import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.matrix.utils.MatrixUtil;
import com.qq.reader.apm.utils.NetUtils;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.core.UIThreadMonitor;
import com.tencent.matrix.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultIssue {

    private final Issue issue;
    private Context context;

    private final String appid;
    private final String appName;
    private final String uid;
    private final String qimei;
    private final String channel;
    private final String mversion;
    private final String imei;
    private final String mac;
    private final String manu;
    private final String model;
    private final String systemVersion;
    private final String cpuArchitecture;
    private final int phonePower;
    private final boolean isForeground;
    private final int netState;
    private final int cores;
    private final double cpuRate;
    private final double appCPURate;
    private final long totalMemory;
    private final int memoryClass;
    private final long lowMemoryThresold;
    private final boolean lowMemory;
    private final long freeMemory;
    private final long usedMemory;
    private final String yapmVersion;
    private final long time;
    private final String date;

    private final Map<String,String> extraInfoMap;

    private JSONObject jsonObject;

    /**
     * Throws IllegalArgumentException when either argument is null; otherwise every field below is
     * read right here, so each construction pays for all the device queries at once.
     */
    public ResultIssue(Context context, Issue issue) {
        if(context == null || issue == null){
            throw new IllegalArgumentException("context or issue must not be null");
        }
        // Only the application context is kept, but the reads below use the context exactly as
        // passed.
        this.context = context.getApplicationContext();
        this.issue = issue;

        appid = AppInfo.appId;
        appName= AppInfo.getAppName(context);
        uid= UserInfo.uid;
        qimei= DeviceInfo.qimei;
        channel= AppInfo.channel;
        mversion= AppInfo.getVersion(context);

        imei= DeviceInfo.getImei();
        mac= DeviceInfo.getMac();
        manu=Build.MANUFACTURER;
        model= Build.MODEL;
        systemVersion= Build.VERSION.RELEASE;

        // On API 21 and up all supported ABIs are joined with commas, e.g. arm64-v8a and
        // armeabi-v7a become "arm64-v8a,armeabi-v7a", with CPU_ABI used when that list is empty;
        // older releases use CPU_ABI alone and record phonePower as -1, which later prints as
        // "-1%".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String arch = "";
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < Build.SUPPORTED_ABIS.length; ++i) {
                    stringBuilder.append(Build.SUPPORTED_ABIS[i]);
                    if (i != Build.SUPPORTED_ABIS.length - 1) {
                        stringBuilder.append(",");
                    }
                }
                arch = stringBuilder.toString();
            } else {
                arch = Build.CPU_ABI;
            }
            cpuArchitecture= arch;

            BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            phonePower = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        }else{
            cpuArchitecture= Build.CPU_ABI;
            phonePower=-1;
        }

        isForeground= AppInfo.isForeground();
        netState= NetUtils.getAPNType(context);

        cores= MatrixUtil.getNumOfCores();
        // The first element is stored as the device-wide rate and the second as this app's rate;
        // both are multiplied by 100 and rounded only at output time.
        double[] cpuRates = MatrixUtil.getCurrentCpuRate();
        cpuRate=cpuRates[0];
        appCPURate=cpuRates[1];

        // These are integer divisions, so each result is truncated, e.g. 3,000,000 divided by 1024
        // twice gives 2.
        totalMemory=DeviceUtil.getTotalMemory(context)/1024/1024;
        memoryClass= DeviceUtil.getMemoryClass(context)/1024;
        lowMemoryThresold=DeviceUtil.getLowMemoryThresold(context)/1024/1024;
        lowMemory= DeviceUtil.isLowMemory(context);
        freeMemory= DeviceUtil.getMemFree(context)/1024;
        usedMemory = DeviceInfo.getUsedMemory(context);

        yapmVersion = "1.1.6";
        // time is epoch milliseconds and date a separate clock read formatted in the default time
        // zone as yyyy-MM-dd HH:mm:ss, so the two can differ slightly.
        time = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = dateFormat.format(new Date());

        // Captured now and written under customExtraInfo only when non-null and non-empty.
        extraInfoMap = ExtraInfo.getExtraInfo();

    }

    /**
     * Trace_EvilMethod的stackKey为空时,从stack第一行中取出并手动赋值
     */
    private void checkEvilMethodIssueStackKey(){
        // getString throws when stackKey or stack is absent, so such content is left as is and the
        // exception only printed. With an empty stackKey, the first stack line is split on commas
        // and its second field plus a newline becomes the key, e.g. first line "0,a.B.run,5"
        // yields "a.B.run\n"; a line with fewer than two fields leaves the key empty.
        if (issue != null && "Trace_EvilMethod".equals(issue.getTag())) {
            JSONObject contentJsonObject = issue.getContent();
            if(contentJsonObject!=null){
                try{
                    String stackKey = contentJsonObject.getString("stackKey");
                    if (TextUtils.isEmpty(stackKey)) {
                        String stack = contentJsonObject.getString("stack");
                        if (!TextUtils.isEmpty(stack)) {
                            String[] origin = stack.split("\n")[0].split(",");
                            if (origin.length > 1) {
                                stackKey = origin[1] + "\n";
                                issue.getContent().put("stackKey", stackKey);
                                YAPMLog.info("YAPM.ResultIssue","checkEvilMethodIssueStackKey,set stackKey:%s",issue.getContent().getString("stackKey"));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 添加aggregation_key字段,代表聚合规则
     */
    private void addNetIssueKey(){
        // The first transaction drives aggregation: its url with any query cut off becomes
        // aggregation_key, e.g. "/api/list?page=2" gives "/api/list", and that whole transaction
        // is copied under "first". A missing url stores an empty key; a missing or empty array
        // adds nothing.
        if(issue!=null && "network_monitor".equals(issue.getTag())){
            JSONObject contentJsonObject = issue.getContent();
            if(contentJsonObject!=null){
                try{
                    JSONArray jsonArray = contentJsonObject.optJSONArray("transactions");
                    if(jsonArray!=null&&jsonArray.length()>0){
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if(jsonObject!=null){
                            String firstUrl = jsonObject.optString("url");
                            String firstNetApi = firstUrl;
                            if(!TextUtils.isEmpty(firstUrl)&&firstUrl.contains("?")){
                                firstNetApi = firstUrl.substring(0,firstUrl.indexOf("?"));
                            }
                            contentJsonObject.put("aggregation_key",firstNetApi);
                            contentJsonObject.put("first",jsonObject);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 添加fpsFrequency字段
     */
    private void addFPSIssueReFreshRate(){
        // The rate uses the UI thread monitor's frame interval at report time, e.g. 16,666,667 ns
        // gives 59; any exception is logged and fpsFrequency is simply not added.
        if (issue != null && "Trace_FPS".equals(issue.getTag())) {

            JSONObject contentJsonObject = issue.getContent();
            try{
                if(contentJsonObject!=null){
                    // Frames per second from the frame interval; the fractional part is dropped, e.g. 59.9 is stored as 59.
                    contentJsonObject.put("fpsFrequency",(int) (1000000000f / UIThreadMonitor.getMonitor().getFrameIntervalNanos()));
                }else{
                    YAPMLog.warn("YAPM.ResultIssue","TAG_PLUGIN_FPS contentJsonObject is null");
                }

            }catch (Exception e){
                YAPMLog.error("YAPM.ResultIssue","Exception:"+e.toString());
                e.printStackTrace();
            }


        }

    }

    /**
     * The three passes run first because they edit the issue's content in place before it is
     * copied. es_index, tag, plugin, key and issue_type are written before the content, so a
     * content key of the same name replaces them, while extra_info and customExtraInfo are written
     * last and win over content. A JSONException stops the remaining puts, leaving a partly filled
     * object that is still cached.
     */
    private void generateJsonObject(){

        checkEvilMethodIssueStackKey();
        addNetIssueKey();
        addFPSIssueReFreshRate();

        jsonObject =new JSONObject();
        try {
            // e.g. appid "demo" and tag "Trace_EvilMethod" give "demo-traceevilmethod".
            jsonObject.put("es_index",
                    appid + "-" + issue.getTag().toLowerCase().replaceAll("_",""));
            jsonObject.put("tag",issue.getTag());
            if(issue.getPlugin()!=null) {
                jsonObject.put("plugin", issue.getPlugin().getClass().getSimpleName());
            }
            jsonObject.put("key",issue.getKey());
            jsonObject.put("issue_type",issue.getType());

            JSONObject contentObj = issue.getContent();
            if(issue.getContent()!=null){
                Iterator<String> iterator = contentObj.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    jsonObject.put(key,contentObj.opt(key));
                }
            }


            JSONObject extraInfoJson = new JSONObject();
            extraInfoJson.put("app_id",appid);
            extraInfoJson.put("app_name",appName);
            extraInfoJson.put("uid",uid);
            extraInfoJson.put("qimei",qimei);
            extraInfoJson.put("channel",channel);
            extraInfoJson.put("m_version",mversion);
            extraInfoJson.put("manu",manu);
            extraInfoJson.put("model",model);
            extraInfoJson.put("system_version",systemVersion);
            extraInfoJson.put("cpu_architecture",cpuArchitecture);
            extraInfoJson.put("is_foreground",isForeground);
            // Percentages go out as strings: phonePower 80 becomes "80%", and a cpuRate of 0.237
            // becomes Math.round(23.7) = 24, i.e. "24%".
            extraInfoJson.put("phone_power",phonePower+"%");
            extraInfoJson.put("net_state",netState);
            extraInfoJson.put("cores",cores);
            extraInfoJson.put("cpu_rate",Math.round(cpuRate*100)+"%");
            extraInfoJson.put("app_cpu_rate",Math.round(appCPURate*100)+"%");
            extraInfoJson.put("total_memory",totalMemory);
            extraInfoJson.put("memoryclass",memoryClass);
            extraInfoJson.put("lowmemory_thresold",lowMemoryThresold);
            extraInfoJson.put("is_lowmemory",lowMemory);
            extraInfoJson.put("freememory",freeMemory);
            extraInfoJson.put("used_memory",usedMemory);
            extraInfoJson.put("time",time);
            extraInfoJson.put("date",date);
            extraInfoJson.put("yapm_version",yapmVersion);

            jsonObject.put("extra_info", extraInfoJson);

            if(extraInfoMap!=null&&extraInfoMap.size()>0){
                JSONObject customExtraInfo = new JSONObject(extraInfoMap);
                jsonObject.put("customExtraInfo",customExtraInfo);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the result is cached, the content edits run only once no matter how often this is
     * called.
     */
    public String toJsonString(){
        if(jsonObject==null) {
            generateJsonObject();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the same cached report with four-space indentation, or an empty string if that
     * formatting throws.
     */
    public String toEncodedJsonString(){
        if(jsonObject==null) {
            generateJsonObject();
        }
        String encodedJsonString = "";
        try {
             encodedJsonString = jsonObject.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encodedJsonString;
    }



}
